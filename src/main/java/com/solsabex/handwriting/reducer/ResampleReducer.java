/*
 * reduce resamples the raw points, scales them, moves their mean to the origin and wraps them in a
 * new gesture whose polyline selects every point in order. resample builds new points, so the
 * input gesture's points stay unchanged.
 */
package com.solsabex.handwriting.reducer;

import android.graphics.RectF;

import com.solsabex.handwriting.Gesture;
import com.solsabex.handwriting.GestureUtils;
import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.TPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Resamples a stroke to a fixed number of evenly spaced points, scales it into a square of SIZE
 * (a line keeps its proportions) and moves its centre to the origin, so that strokes of any size
 * and place compare point by point.
 */
public class ResampleReducer implements Reducer {
	public static final int POINT_COUNT = 32;
	public static final float SIZE = 200;

	@Override
	public Polyline reduce(Gesture gesture) {
		List<TPoint> points = resample(gesture.getPoints(), POINT_COUNT);
		boolean line = gesture.getDimensionalNum() == 1;
		RectF box = GestureUtils.getBoundBox(points);
		// Sides under 1 count as 1, so no division is by zero. E.g. a stroke 100 wide and 10 high
		// is a line (0.1 < 0.3), so both axes scale by 200/100 = 2.
		float longSide = Math.max(Math.max(box.width(), box.height()), 1);
		float sx = line ? SIZE / longSide : SIZE / Math.max(box.width(), 1);
		float sy = line ? SIZE / longSide : SIZE / Math.max(box.height(), 1);
		for (TPoint p : points) {
			p.x *= sx;
			p.y *= sy;
		}
		TPoint c = GestureUtils.getCenterPoint(points);
		List<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < points.size(); i++) {
			points.get(i).x -= c.x;
			points.get(i).y -= c.y;
			indexes.add(i);
		}
		return new Polyline(new Gesture(points), indexes);
	}

	private List<TPoint> resample(List<TPoint> src, int n) {
		List<TPoint> result = new ArrayList<TPoint>();
		double total = new Gesture(src).getLength(src.size() - 1);
		if (total == 0) {
			for (int i = 0; i < n; i++) {
				result.add(new TPoint(src.get(0).x, src.get(0).y));
			}
			return result;
		}
		// n points span n-1 gaps; e.g. a length of 310 with n = 32 puts a point every 10 units.
		double step = total / (n - 1);
		double walked = 0;
		result.add(new TPoint(src.get(0).x, src.get(0).y));
		TPoint prev = src.get(0);
		int i = 1;
		while (i < src.size() && result.size() < n) {
			TPoint cur = src.get(i);
			double d = Math.hypot(cur.x - prev.x, cur.y - prev.y);
			if (d > 0 && walked + d >= step) {
				// Places the point inside the current segment and restarts from it without
				// advancing i, so one long segment can yield several points.
				double t = (step - walked) / d;
				TPoint q = new TPoint((float) (prev.x + t * (cur.x - prev.x)), (float) (prev.y + t * (cur.y - prev.y)));
				result.add(q);
				prev = q;
				walked = 0;
			} else {
				walked += d;
				prev = cur;
				i++;
			}
		}
		// Float rounding can leave the walk short of n points, so copies of the last source point
		// fill the rest.
		TPoint last = src.get(src.size() - 1);
		while (result.size() < n) {
			result.add(new TPoint(last.x, last.y));
		}
		return result;
	}
}
