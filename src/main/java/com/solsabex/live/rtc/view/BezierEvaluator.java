/*
 * Evaluates a quadratic Bezier curve between two Points for a property animator, bending the path
 * toward the control point given at construction.
 */
package com.solsabex.live.rtc.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class BezierEvaluator implements TypeEvaluator {

    private Point controlPoint;

    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return bezierPoint(t, (Point) startValue, (Point) endValue);
    }

    public BezierEvaluator(Point controlPoint) {
        this.controlPoint = controlPoint;
    }

    public Point bezierPoint(float t, Point p0, Point p2) {
        float dis = 1 - t;

        // B(t) = (1-t)^2 p0 + 2t(1-t)c + t^2 p2. With p0 (0,0), c (100,0), p2 (100,100) and t 0.5
        // this gives (75,25); the int casts truncate.
        float x = dis * dis * p0.x + 2 * t * dis * controlPoint.x + t * t * p2.x;
        float y = dis * dis * p0.y + 2 * t * dis * controlPoint.y + t * t * p2.y;
        return new Point((int)x, (int)y);
    }
}
