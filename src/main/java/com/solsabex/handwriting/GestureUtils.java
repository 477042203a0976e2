/*
 * Geometry on lists of stroke points: the bounding box, the mean point, rotation about a centre
 * and the angle at a vertex. ResampleReducer uses the box and the mean to scale a stroke and move
 * it to the origin.
 */
package com.solsabex.handwriting;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class GestureUtils {

	public static RectF getBoundBox(List<TPoint> points) {
		RectF box = new RectF();
		if (points == null || points.isEmpty()) {
			return box;
		}
		// Seeding the box with the first point keeps (0,0) out of it; e.g. the points (5,5) and
		// (7,9) give the box 5,5 to 7,9.
		box.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
		for (TPoint p : points) {
			box.union(p.x, p.y);
		}
		return box;
	}

	public static TPoint getCenterPoint(List<TPoint> points) {
		float x = 0, y = 0;
		for (TPoint p : points) {
			x += p.x;
			y += p.y;
		}
		// An empty list divides by a size of zero, which gives NaN coordinates.
		return new TPoint(x / points.size(), y / points.size());
	}

	/**
	 * Rotates the points about c by theta degrees.
	 */
	public static List<TPoint> rotate(List<TPoint> points, TPoint c, float theta) {
		double rad = Math.toRadians(theta);
		double cos = Math.cos(rad), sin = Math.sin(rad);
		List<TPoint> result = new ArrayList<TPoint>();
		for (TPoint p : points) {
			double dx = p.x - c.x, dy = p.y - c.y;
			result.add(new TPoint((float) (dx * cos - dy * sin + c.x), (float) (dx * sin + dy * cos + c.y)));
		}
		return result;
	}

	/**
	 * The angle in degrees, 0 to 180, that the lines from vertex to a and to b make at vertex.
	 */
	public static double getAngle(TPoint a, TPoint b, TPoint vertex) {
		double a1 = Math.atan2(a.y - vertex.y, a.x - vertex.x);
		double a2 = Math.atan2(b.y - vertex.y, b.x - vertex.x);
		double angle = Math.abs(Math.toDegrees(a1 - a2));
		return angle > 180 ? 360 - angle : angle;
	}
}
