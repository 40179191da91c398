/*
 * A GIF view whose height is always derived from the width it is offered, giving a fixed 16:9 box.
 */
package com.ralsalia.newsflow.view;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

public class ScaleGifImageView extends GifImageView {
    public ScaleGifImageView(Context context) {
        super(context);
    }

    public ScaleGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 0.5625 is 9/16, and the height spec is ignored. The cast truncates, so width 1080 gives
        // 607 (607.5).
        int height = (int) (width *0.5625f);
        setMeasuredDimension(width, height);
    }
}
