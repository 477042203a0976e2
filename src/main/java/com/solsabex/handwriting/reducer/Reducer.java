package com.solsabex.handwriting.reducer;

import com.solsabex.handwriting.Gesture;
import com.solsabex.handwriting.Polyline;

/**
 * Turns a stroke into the polyline that the matcher compares.
 */
public interface Reducer {
	Polyline reduce(Gesture gesture);
}
