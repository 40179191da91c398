package com.ralrobex.spaceplus.util;

import android.graphics.Paint;

/**
 * Common Paint set-ups for the custom views.
 */
public class PaintConfigUtils {

    /** An anti-aliased paint of the given colour, stroke width and style. */
    public static void configNormal(Paint paint, int color, float strokeWidth, Paint.Style style) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(style);
    }

    /** Round line caps and joins, for arcs and frames without sharp ends. */
    public static void configRound(Paint paint) {
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }
}
