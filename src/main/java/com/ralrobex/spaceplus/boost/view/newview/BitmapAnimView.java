/*
 * Draws a bitmap as one animation frame, scaled and faded by the progress value v; setBitmap must
 * run before drawing, because it supplies both the bitmap and its full-image source rectangle.
 */
package com.ralrobex.spaceplus.boost.view.newview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Animation which is bitmap type
 * 动画为bitmap类型
 */

public class BitmapAnimView extends BoostAnimator {
    Bitmap mBitmap;
    Rect mDstRect;
    Rect mSrcRect;

    private int radius = 75;

    public BitmapAnimView(int radius) {
        this.radius = radius;
        mDstRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas,Paint paint,float x,float y,float v) {
        int cx = (int)x;
        int cy = (int)y;
        // This is the half-side of the square. For example, radius 75 at v 0.5 gives r 37, a
        // 74-pixel square centred on (x, y).
        int r = (int) (radius*v);
        mDstRect.set(cx-r,cy-r,cx+r,cy+r);
        int oldAlpha = paint.getAlpha();
        paint.setAlpha((int)(v*255));
        canvas.drawBitmap(mBitmap,mSrcRect,mDstRect,paint);
        paint.setAlpha(oldAlpha);
    }

    public void setBitmap(Bitmap bitmap){
        mBitmap = bitmap;
        mSrcRect = new Rect(0,0,mBitmap.getWidth(),mBitmap.getHeight());
    }

}
