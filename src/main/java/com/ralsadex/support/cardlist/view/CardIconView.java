/*
 * Draws the drawable it is given, stretched to the view's size and clipped to a rounded rectangle.
 * setImageDrawable only stores the drawable, and dispatchDraw paints it. Corner radii start at
 * zero and are set to 4dp once the view is inflated from XML.
 */
package com.ralsadex.support.cardlist.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CardIconView extends ImageView {
    private Drawable mIcon;
    private RectF mRectF = new RectF();
    private Path path = new Path();
    PaintFlagsDrawFilter mFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 4dp at density 2.625
        // gives 10.5 + 0.5 = 11.
        return (int) (dpValue * scale + 0.5f);
    }

    public CardIconView(Context context) {
        super(context);
    }

    public CardIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no drawable set, nothing is drawn here.
        if (mIcon != null) {
            canvas.setDrawFilter(mFilter);
            mRectF.left = 0;
            mRectF.top = 0;
            mRectF.right = getWidth();
            mRectF.bottom = getHeight();
            path.reset();
            // The radius array holds an x and y pair for each corner, in the order top-left,
            // top-right, bottom-right, bottom-left.
            path.addRoundRect(mRectF, radiusArray, Path.Direction.CW);
            canvas.clipPath(path);
            mIcon.setBounds(0, 0, getWidth(), getHeight());
            mIcon.draw(canvas);
        }
    }

    /**
     * All zero gives square corners until setRadius is called.
     */
    private float[] radiusArray = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    /**
     * Sets the corner radii: top-left, top-right, bottom-right, bottom-left.
     */
    public void setRadius(float lt, float rt, float rb, float lb) {
        // Each corner gets the same x and y radius, so every corner is a circular arc.
        radiusArray[0] = lt;
        radiusArray[1] = lt;
        radiusArray[2] = rt;
        radiusArray[3] = rt;
        radiusArray[4] = rb;
        radiusArray[5] = rb;
        radiusArray[6] = lb;
        radiusArray[7] = lb;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so views built in code keep
        // square corners unless setRadius is called.
        float radius = dip2px(getContext(), 4.0f);
        setRadius(radius, radius, radius, radius);
    }

    @Override
    public void setImageDrawable(Drawable mIcon) {
        this.mIcon = mIcon;
    }
}
