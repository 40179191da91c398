/*
 * Evaluates a cubic Bézier curve from an animation's start point to its end point, bending it
 * through two fixed control points given at construction, so an animator can move a point along a
 * curve.
 */
package com.ralsalia.launcher.bubble;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF control1;
    private PointF control2;

    public BezierEvaluator(PointF control1, PointF control2) {
        this.control1 = control1;
        this.control2 = control2;
    }

    @Override
    public PointF evaluate(float t, PointF startValue, PointF endValue) {
        PointF pointF = new PointF();
        // negative is (1 - t). At t = 0.5 the four terms weigh 0.125, 0.375, 0.375 and 0.125, so
        // both ends and both control points shape the midpoint.
        float negative = 1F - t;
        pointF.x = startValue.x * (negative * negative * negative) + 3f * control1.x* (negative * negative * t) + 3f * control2.x * (negative * t * t) + endValue.x * (t * t * t);
        pointF.y = startValue.y * (negative * negative * negative) + 3f * control1.y* (negative * negative * t) + 3f * control2.y * (negative * t * t) + endValue.y * (t * t * t);
        return pointF;
    }

}
