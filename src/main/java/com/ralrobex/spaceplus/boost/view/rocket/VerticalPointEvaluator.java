/*
 * Evaluates a vertical round trip from start to end and back for Point-valued animators, keeping x
 * fixed.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class VerticalPointEvaluator implements TypeEvaluator {
    /**
     * 纵向往返运动：前半段从起点移到终点，后半段回到起点，x保持不变
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point startPoint = (Point) startValue;
        Point endPoint = (Point) endValue;
        float x = startPoint.x;
        float y;
        // For example, with start y 0 and end y 100, fractions 0.25, 0.5 and 0.75 give 50, 100 and
        // 50.
        if (fraction < 0.5) {
            y = startPoint.y + 2 * fraction * (endPoint.y - startPoint.y);
        } else {
            y = startPoint.y + 2 * (1 - fraction) * (endPoint.y - startPoint.y);
        }
        return new Point((int) x, (int) y);
    }

}
