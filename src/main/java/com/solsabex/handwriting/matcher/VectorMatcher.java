package com.solsabex.handwriting.matcher;

import android.util.Log;

import com.solsabex.handwriting.GestureUtils;
import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.TPoint;

import java.math.BigDecimal;
import java.util.List;

/**
 * Blends a rotation-searched point distance with a cosine similarity of point coordinates.
 */
public class VectorMatcher implements Matcher {

	/**
	 * About 0.618, the ratio golden-section search uses to place its two probe angles.
	 */
	public static float Phi = (float) (0.5 * (-1.0 + Math.sqrt(5.0)));

	public VectorMatcher() {
	}

	@Override
	public float getSimilar(Polyline thisPolyline, Polyline templatePolyline) {
		float score = 0;
		float score1 = getBestAngleSimilar(thisPolyline, templatePolyline);
		float score2 = getCosineSimilar(thisPolyline, templatePolyline);
		Log.v("yangzc", "score1: " + score1 + ", score2: " + score2 + ", tag1: " + thisPolyline.getTag() + ", tag2: " + templatePolyline.getTag() + ", thisDimens: "
				+ thisPolyline.getGesture().getDimensionalNum() + ", otherDimens: " + templatePolyline.getGesture().getDimensionalNum());
		// Weighted 0.4 and 0.6. A non-finite score becomes 0, and the result is rounded half-up to
		// two decimals, e.g. 0.8261 becomes 0.83.
		score = (float) (score1 * 0.4F + 0.6F * score2);
		if (Double.isInfinite(score) || Double.isNaN(score)) {
			return 0;
		}
		BigDecimal bd = new BigDecimal((double) score);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	public float getBestAngleSimilar(Polyline thisPolyline, Polyline templatePolyline) {
		// Searches rotations from -45 to 45 in steps narrowing until the bracket is 2 wide.
		float cosineDistance = distanceAtBestAngle(thisPolyline.getPoints(), templatePolyline.getPoints(), -45.0f, 45.0f, 2.0f);
		// Normalised by half the diagonal of a 200 by 200 square, about 141.42. A distance of
		// 14.14 scores 0.9, and distances above 141.42 go negative.
		float score = (float) (1 - (cosineDistance / (0.5 * Math.sqrt(2 * 200 * 200))));
		return score;
	}

	public float getCosineSimilar(Polyline thisPolyline, Polyline templatePolyline) {
		float x1, y1, x2, y2;
		double conv = 0;
		double sqrt = 0;
		// Both polylines must have the same point count; indexing follows thisPolyline. All-zero
		// magnitudes give NaN, which getSimilar turns into 0.
		for (int i = 0; i < thisPolyline.getPoints().size(); i++) {

			x1 = thisPolyline.getPoints().get(i).x;
			y1 = thisPolyline.getPoints().get(i).y;
			x2 = templatePolyline.getPoints().get(i).x;
			y2 = templatePolyline.getPoints().get(i).y;
			conv += x1 * x2 + y1 * y2;
			sqrt += Math.hypot(x1, y1) * Math.hypot(x2, y2);
		}
		float score = (float) Math.abs(conv / sqrt);
		return score;
	}

	/**
	 * Searches the given angle range (golden-section search) for the rotation
	 * giving the smallest distance between two strokes
	 * 
	 * @param pts1
	 *            A stroke to match
	 * @param pts2
	 *            A stroke to match
	 * @param a
	 *            start angle for search
	 * @param b
	 *            end angle for search
	 * @param threshold
	 *            threshold for terminal condition
	 * @return distance for best match angle
	 */
	private float distanceAtBestAngle(List<TPoint> pts1, List<TPoint> pts2, float a, float b, float threshold) {
		float x1 = (float) (Phi * a + (1.0 - Phi) * b);
		float fx1 = getDistanceAtAngle(pts1, pts2, x1);

		float x2 = (float) ((1.0 - Phi) * a + Phi * b);
		float fx2 = getDistanceAtAngle(pts1, pts2, x2);

		while (Math.abs(b - a) > threshold) {
			// The lower value lies left, so the bracket shrinks to [a, x2] and the old x1 is
			// reused as the new x2. Only one new distance is evaluated per loop.
			if (fx1 < fx2) {
				b = x2;
				x2 = x1;
				fx2 = fx1;
				x1 = (float) (Phi * a + (1.0 - Phi) * b);
				fx1 = getDistanceAtAngle(pts1, pts2, x1);
			} else {
				a = x1;
				x1 = x2;
				fx1 = fx2;
				x2 = (float) ((1.0 - Phi) * a + Phi * b);
				fx2 = getDistanceAtAngle(pts1, pts2, x2);
			}
		}

		return Math.min(fx1, fx2);
	}

	/**
	 * Calculates Euclidean distance between two strokes after rotating pts1 by
	 * theta
	 * 
	 * @param pts1
	 *            A stroke to match
	 * @param pts2
	 *            A stroke to match
	 * @param theta
	 *            rotation angle
	 */
	private float getDistanceAtAngle(List<TPoint> pts1, List<TPoint> pts2, float theta) {
		List<TPoint> newpoints = rotateBy(pts1, theta);
		return getDistance(newpoints, pts2);
	}

	/**
	 * caculates distance between two strokes
	 */
	private float getDistance(List<TPoint> pts1, List<TPoint> pts2) {
		float d = 0;
		for (int i = 0; i < pts1.size(); i++) {
			TPoint pt1 = pts1.get(i);
			TPoint pt2 = pts2.get(i);
			d += Math.pow((pt1.x - pt2.x), 2) + Math.pow((pt1.y - pt2.y), 2);
		}
		// This is the root of the summed squares divided by the count, not a mean of per-point
		// distances. Two points each off by 3 in x give √18 / 2, about 2.12.
		d = (float) (Math.sqrt(d) / pts1.size());
		return d;
	}

	private List<TPoint> rotateBy(List<TPoint> pts1, float theta) {
		// Rotation is about the point GestureUtils.getCenterPoint returns for pts1.
		TPoint c = GestureUtils.getCenterPoint(pts1);
		return GestureUtils.rotate(pts1, c, theta);
	}

}
