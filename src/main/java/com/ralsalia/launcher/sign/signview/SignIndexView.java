/*
 * A frame whose height is always 483/1034 of its width, whatever the parent's height spec says.
 * For example, 1034 px wide gives 483 px tall.
 */
package com.ralsalia.launcher.sign.signview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SignIndexView  extends FrameLayout{


    public SignIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize=MeasureSpec.getSize(widthMeasureSpec);
        int heightSize=widthSize*483/1034;
        // The spec variable is reused to hold only the parent's height mode. Children get the
        // computed height under that same mode.
        heightMeasureSpec=MeasureSpec.getMode(heightMeasureSpec);
        setMeasuredDimension(widthSize,heightSize);
        measureChildren(widthMeasureSpec,MeasureSpec.makeMeasureSpec(heightSize,heightMeasureSpec));

    }
}
