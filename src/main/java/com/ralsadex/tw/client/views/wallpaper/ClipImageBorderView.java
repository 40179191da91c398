/*
 * Draws a translucent mask over the parts of the view outside a clip rectangle and leaves the
 * rectangle itself uncovered, so whatever lies beneath shows through. The rectangle is given as
 * four insets from the view edges through setClipMargins, which stores them and asks for a redraw.
 * onDraw reads them fresh on every pass, so it always paints the latest values.
 */
package com.ralsadex.tw.client.views.wallpaper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 图片裁切框架
 */
public class ClipImageBorderView extends View
{
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框的宽度 单位dp
     */
    private int borderWidth = 1;

    private Paint paint;

    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private int innerWidth;
    private int innerHeight;

    public ClipImageBorderView(Context context)
    {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Insets are in view pixels, since onDraw uses them directly as canvas coordinates. invalidate
     * schedules onDraw so the new window shows on the next frame.
     */
    public void setClipMargins(int marginLeft, int marginTop, int marginRight, int marginBottom)
    {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        invalidate();
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Turns the 1 dp default into pixels using the screen density, for example 3 px at a
        // density of 3.
        borderWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                        .getDisplayMetrics());

        paint = new Paint();
        paint.setAntiAlias(true);

    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        innerWidth = getWidth() - (marginLeft+marginRight);
        innerHeight = getHeight() - (marginTop + marginBottom);

        // 在裁切区域四周绘制半透明遮罩
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);
        // The left and right bands span the full height, while the top and bottom bands run only
        // between the side margins. That way no corner is painted twice and darkened by stacking
        // the translucent fill. With a 1080-wide view and side margins of 40, the top band covers
        // x 40 to 1040.
        canvas.drawRect(0,0,marginLeft,getHeight(),paint);

        canvas.drawRect(getWidth()-marginRight,0,getWidth(),getHeight(),paint);

        canvas.drawRect(marginLeft,0,getWidth()-marginRight,marginTop,paint);

        canvas.drawRect(marginLeft,getHeight()-marginBottom,getWidth()-marginRight,getHeight(),paint);
    }
}
