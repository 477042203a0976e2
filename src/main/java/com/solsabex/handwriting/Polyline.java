package com.solsabex.handwriting;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection of a gesture's points, given by their indexes in the gesture.
 */
public class Polyline {
	private Gesture gesture;
	private List<Integer> indexes;
	private String tag;

	public Polyline(Gesture gesture, List<Integer> indexes) {
		this.gesture = gesture;
		this.indexes = indexes;
	}

	public Gesture getGesture() {
		return gesture;
	}

	public List<Integer> getIndexes() {
		return indexes;
	}

	public TPoint getPoint(int i) {
		return gesture.getPoints().get(indexes.get(i));
	}

	public List<TPoint> getPoints() {
		List<TPoint> points = new ArrayList<TPoint>();
		for (int i = 0; i < indexes.size(); i++) {
			points.add(getPoint(i));
		}
		return points;
	}

	/**
	 * Length along the gesture up to the i-th selected point.
	 */
	public double getLength(int i) {
		return gesture.getLength(indexes.get(i));
	}

	public double getTotalLength() {
		return getLength(indexes.size() - 1);
	}

	/**
	 * The segments between neighbouring points, each with its share of the total length.
	 */
	public List<Vector> getVectors() {
		List<Vector> vectors = new ArrayList<Vector>();
		double total = getTotalLength();
		for (int i = 1; i < indexes.size(); i++) {
			double share = total == 0 ? 0 : (getLength(i) - getLength(i - 1)) / total;
			vectors.add(new Vector(getPoint(i - 1), getPoint(i), share));
		}
		return vectors;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
