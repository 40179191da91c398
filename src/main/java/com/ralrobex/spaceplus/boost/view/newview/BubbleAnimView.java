/*
 * Draws a circle at (x, y) whose radius and alpha scale with v, then restores the paint's alpha.
 * For example, v 0.5 gives half the radius and alpha 127.
 */
package com.ralrobex.spaceplus.boost.view.newview;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Animation which is bubble type
 * 动画为气泡类型
 */

public class BubbleAnimView extends BoostAnimator {
    private int mRadius;

    public BubbleAnimView(int radius) {
        mRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas, Paint paint, float x, float y, float v) {
        int oldAlpha = paint.getAlpha();
        paint.setAlpha((int)(v*255));
        canvas.drawCircle(x, y, mRadius*v ,paint);
        paint.setAlpha(oldAlpha);
    }

}
