package com.solsabex.handwriting;

/**
 * One sampled point of a stroke.
 */
public class TPoint {
	public float x;
	public float y;

	public TPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
