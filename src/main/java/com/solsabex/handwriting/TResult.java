package com.solsabex.handwriting;

/**
 * A template name with its score for one gesture, and the gesture's bounding box.
 */
public class TResult {
	public String name;
	public float score;
	public int dimensional;
	public float left, top, right, bottom;

	public TResult(String name, float score) {
		this.name = name;
		this.score = score;
	}

	public TResult(String name, float score, int dimensional, float left, float top, float right, float bottom) {
		this(name, score);
		this.dimensional = dimensional;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
