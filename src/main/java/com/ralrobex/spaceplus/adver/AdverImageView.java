/*
 * Image view for ad pictures that keeps the width it is given and sets its height so that width
 * over height is about 1.9.
 */
package com.ralrobex.spaceplus.adver;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 广告图
 */
public class AdverImageView extends ImageView {

    public AdverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // When the width is zero, the size from super.onMeasure is left unchanged.
        if (width > 0) {
            // For example, width 190 gives 100 + 0.5 = 100.5, which Math.round turns into a height
            // of 101 px.
            setMeasuredDimension(width, Math.round((float)width / 1.9f + 0.5f));
        }
    }
}
