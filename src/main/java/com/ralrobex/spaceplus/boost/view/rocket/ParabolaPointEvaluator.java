/*
 * Maps an animated x coordinate to a Point on the parabola y = a(x − x0)² + y0, whose vertex is
 * topPoint and which passes through startPoint. The start and end values must be Integer x
 * coordinates; the evaluator returns a new Point for each frame.
 */
package com.ralrobex.spaceplus.boost.view.rocket;

import android.animation.TypeEvaluator;
import android.graphics.Point;

/**
 * 抛物线点估值
 */
public class ParabolaPointEvaluator implements TypeEvaluator {
    private float mA;
    private int mX0;
    private int mY0;

    /**
     * 抛物线求值，需要估图中的两个点
     * @param topPoint
     * @param startPoint
     */
    public ParabolaPointEvaluator( Point topPoint, Point startPoint) {
        // The squared x distance is the divisor below, so CloudViewV2 uses this evaluator only
        // when the two x values differ.
        if(topPoint.equals(startPoint)){
            throw  new IllegalStateException("topPoint can't not equal with startPoint");
        }
        mX0 = topPoint.x;
        mY0 = topPoint.y;
        // Example: start (540, 1900) and top (300, 500) give a = 1400 / 57600 ≈ 0.0243. Screen y
        // grows downward, so a positive a makes the vertex the highest point.
        mA = (startPoint.y-mY0)*1F/((startPoint.x-mX0)*(startPoint.x-mX0));
    }


    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startx = (Integer)startValue;
        int endx = (Integer)endValue;
        // x moves linearly with fraction; y is then computed from it and cut to int.
        int curX = (int) (startx+fraction*(endx-startx));
        int curY = (int) (mA*(curX-mX0)*(curX-mX0)+mY0);

        return  new Point(curX, curY);
    }

}
