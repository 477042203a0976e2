package com.solsabex.handwriting;

/**
 * A segment of a polyline: its two end points and its length as a share of the polyline's length.
 */
public class Vector {
	public TPoint start;
	public TPoint end;
	public double distance;

	public Vector(TPoint start, TPoint end, double distance) {
		this.start = start;
		this.end = end;
		this.distance = distance;
	}
}
