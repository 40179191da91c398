/*
 * A TextView whose measured height is fixed at one or two text lines, chosen by a boolean
 * resource, while it keeps the width the TextView measured.
 */
package com.ralsalia.launcher.selfwidget.hiboost;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralsalia.launcher.R;

public class CleanItemTextView extends TextView {
    public CleanItemTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // One line is the ceiled font height plus 2 px: with ascent -20 and descent 5 that is
        // ceil(25) + 2 = 27.
        int height1 = (int) (Math.ceil(fm.descent - fm.ascent) + 2);
        // Two lines double that and add the font leading once: with leading 3, 2 * 27 + 3 = 57,
        // truncated to int.
        int height2 = (int) (2 * (int) (Math.ceil(fm.descent - fm.ascent) + 2) + fm.leading);

        int wrapContentHeight = getResources().getBoolean(R.bool.def_JrdLauncher_idle_icon_name_is_single_line)
                ? height1 : height2;
        setMeasuredDimension(getMeasuredWidth(), wrapContentHeight);
    }

    public CleanItemTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanItemTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CleanItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
