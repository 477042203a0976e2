package com.solsabex.handwriting;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke: its points in drawing order.
 */
public class Gesture implements Cloneable {
	/**
	 * A stroke whose bounding box is thinner than this share of its longer side is a line (one
	 * dimension); it is then scaled evenly, so that a line is not blown up into a square.
	 */
	static final float LINE_RATIO = 0.3f;

	private List<TPoint> points;

	public Gesture(List<TPoint> points) {
		this.points = points;
	}

	public List<TPoint> getPoints() {
		return points;
	}

	/**
	 * 1 for a line-like stroke, 2 for one that spreads in both directions.
	 */
	public int getDimensionalNum() {
		RectF box = GestureUtils.getBoundBox(points);
		float longSide = Math.max(box.width(), box.height());
		if (longSide == 0 || Math.min(box.width(), box.height()) / longSide < LINE_RATIO) {
			return 1;
		}
		return 2;
	}

	/**
	 * Length along the stroke from its first point to point index.
	 */
	public double getLength(int index) {
		double length = 0;
		for (int i = 1; i <= index && i < points.size(); i++) {
			length += Math.hypot(points.get(i).x - points.get(i - 1).x, points.get(i).y - points.get(i - 1).y);
		}
		return length;
	}

	@Override
	public Object clone() {
		List<TPoint> copy = new ArrayList<TPoint>();
		if (points != null) {
			for (TPoint p : points) {
				copy.add(new TPoint(p.x, p.y));
			}
		}
		return new Gesture(copy);
	}
}
