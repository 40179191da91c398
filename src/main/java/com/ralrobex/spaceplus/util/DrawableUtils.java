package com.ralrobex.spaceplus.util;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;

/**
 * Solid-colour backgrounds for the result cards, built in code from a colour value.
 */
public class DrawableUtils {

    private static final float DEFAULT_RADIUS_DP = 2.0f;

    public static ShapeDrawable getShape(int color) {
        return getShape(color, DEFAULT_RADIUS_DP, DEFAULT_RADIUS_DP, DEFAULT_RADIUS_DP, DEFAULT_RADIUS_DP);
    }

    /**
     * A rectangle with the corners rounded by the given radii in dp: top-left, top-right,
     * bottom-right, bottom-left.
     */
    public static ShapeDrawable getShape(int color, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        float tl = ResUtil.dip2px(topLeft);
        float tr = ResUtil.dip2px(topRight);
        float br = ResUtil.dip2px(bottomRight);
        float bl = ResUtil.dip2px(bottomLeft);
        float[] radii = new float[]{tl, tl, tr, tr, br, br, bl, bl};
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    /**
     * A filled circle (an oval filling the view).
     */
    public static ShapeDrawable getShapeAllRound(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
