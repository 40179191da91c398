/*
 * An AppCompat image view that takes the full width it is offered and a height of nine-sixteenths
 * of that width.
 */
package com.ralsalia.newsflow.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class ScaleImageView extends AppCompatImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored entirely. The cast truncates, so width 720 gives exactly 405
        // and width 1000 gives 562 (562.5).
        int height = (int) (width *0.5625f);
        setMeasuredDimension(width, height);
    }
}
