/*
 * Shows a single drawable clipped to a rectangle with rounded corners. setImageDrawable only
 * records the drawable, dispatchDraw clips the canvas to a rounded path covering the whole view
 * and stretches the drawable to fill it, and onFinishInflate gives all four corners a 4 dp radius.
 */
package com.ralsalia.launcher.exchange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CardIconView extends ImageView{
    private Drawable mIcon;
    private RectF mRectF = new RectF();
    private Path path = new Path();
    private float[] radiusArray = {0, 0, 0, 0, 0, 0, 0, 0};  //定义一个8位的数组代表每一个圆角的半径，顺序是左上角、右上角、右下角、左下角
    PaintFlagsDrawFilter mFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public CardIconView(Context context) {
        super(context);
    }

    public CardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Converts dp to pixels, rounding to the nearest whole pixel by adding 0.5 before truncating;
     * 4 dp at density 2.75 gives 11.0 + 0.5, which the cast turns into 11.
     */
    private static int dip2px(Context context, float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mIcon == null) return;

        canvas.setDrawFilter(mFilter);
        mRectF.left = 0;
        mRectF.top = 0;
        mRectF.right = getWidth();
        mRectF.bottom = getHeight();
        path.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
        canvas.clipPath(path);
        mIcon.setBounds(0, 0, getWidth(), getHeight());
        mIcon.draw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float radius = dip2px(getContext(), 4);
        setRadius(radius, radius, radius, radius);
    }

    /**
     * The drawable is kept here instead of being handed to ImageView, so dispatchDraw is what
     * paints it, with the rounded clip applied.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        mIcon = drawable;
    }

    /**
     * Fills the array in corner pairs, giving each corner the same x and y radius so every corner
     * is a circular arc.
     */
    public void setRadius(float lt, float rt, float rb, float lb) {
        radiusArray[0] = lt; //lt
        radiusArray[1] = lt;
        radiusArray[2] = rt; //rt
        radiusArray[3] = rt;
        radiusArray[4] = rb; //rb
        radiusArray[5] = rb;
        radiusArray[6] = lb; //lb
        radiusArray[7] = lb;
    }
}
