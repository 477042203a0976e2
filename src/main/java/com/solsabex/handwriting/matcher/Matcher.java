package com.solsabex.handwriting.matcher;

import com.solsabex.handwriting.Polyline;

/**
 * Scores how alike a stroke is to a template; higher is more alike.
 */
public interface Matcher {
	float getSimilar(Polyline thisPolyline, Polyline templatePolyline);
}
