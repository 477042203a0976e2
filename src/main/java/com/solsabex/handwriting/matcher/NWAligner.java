/*
 * Aligns the vector sequences of two polylines with a Needleman–Wunsch style table, then uses the
 * alignment to resample both polylines. The constructor runs init, process and align in that
 * order, and subclasses change the scoring by overriding those steps and getSimilarity. The path
 * is stored as points holding a left index, a top index, or -1 for a gap, and align(Polyline,
 * Polyline) turns matched pairs into extra vertex indexes spaced by arc length.
 */
package com.solsabex.handwriting.matcher;

import android.graphics.Point;
import android.util.Pair;

import com.solsabex.handwriting.Polyline;
import com.solsabex.handwriting.Vector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NWAligner {

	protected Polyline leftPolyline;
	protected Polyline topPolyline;

	protected List<Vector> leftVectors;
	protected List<Vector> topVectors;
	/**
	 * Cell (i, j) scores the first i left vectors against the first j top vectors, so table
	 * indexes are one above vector indexes.
	 */
	protected double[][] data;
	protected List<Point> alignPoints;

	public NWAligner(Polyline leftPolyline, Polyline topPolyline) {
		super();
		this.leftPolyline = leftPolyline;
		this.topPolyline = topPolyline;

		leftVectors = leftPolyline.getVectors();
		topVectors = topPolyline.getVectors();

		data = new double[leftVectors.size() + 1][topVectors.size() + 1];
		alignPoints = new ArrayList<Point>();

		// These calls are virtual, so subclass overrides run here, before the subclass constructor
		// body.
		init();
		process();
		align();
	}

	protected void init() {
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				if (i == 0) {
					data[i][j] = j;
				} else if (j == 0) {
					data[i][j] = i;
				} else {
					data[i][j] = 0;
				}
			}
		}
	}

	/**
	 * A similar pair extends the diagonal by one; otherwise the cell keeps its best neighbour,
	 * giving a count of matched pairs along the best path.
	 */
	protected void process() {
		for (int i = 1; i < data.length; i++) {
			for (int j = 1; j < data[i].length; j++) {
				if(isSimilar(i, j)){
					data[i][j] = data[i-1][j-1]+1;
				}else{
					data[i][j] = getMax(data[i - 1][j], data[i][j - 1], data[i - 1][j - 1]);
				}
			}
		}
	}
	
	/**
	 * Traces back from (n, m), inserting at the front so the list ends in forward order; the first
	 * entry (n, m) is an end marker. A gap in top is stored as (x, -1) and moves only up, a gap in
	 * left as (-1, y). Ties prefer the diagonal.
	 */
	public void align(){
		int xIndex = leftVectors.size(), yIndex = topVectors.size();
		
		alignPoints.add(0,new Point(xIndex, yIndex));
		while(xIndex>0&&yIndex>0){
			if(isSimilar(xIndex, yIndex)){
				alignPoints.add(0,new Point(xIndex-1, yIndex-1));
				xIndex--;
			}else{
				double max = getMax(data[xIndex-1][yIndex-1], data[xIndex][yIndex-1], data[xIndex-1][yIndex]);
				if(max==data[xIndex-1][yIndex-1]){
					alignPoints.add(0,new Point(xIndex-1, yIndex-1));
					xIndex--;
				}else if(max==data[xIndex-1][yIndex]){
					alignPoints.add(0,new Point(xIndex-1, -1));
					xIndex--;
					continue;
				}else{
					alignPoints.add(0,new Point(-1, yIndex-1));
				}
			}
			yIndex--;
		}
	}
	
	public List<Point> getAlignPoints(){
		return alignPoints;
	}
	
	/**
	 * Keeps pairs without -1, including the (n, m) end marker.
	 */
	public List<Point> getMatchPoints(){
		List<Point> result = new ArrayList<Point>();
		for(int i=0;i<alignPoints.size();i++){
			Point p = alignPoints.get(i);
			if(p.x!=-1&&p.y!=-1){
				result.add(p);
			}
		}
		return result;
	}

	protected boolean isSimilar(int x, int y) {
		// Example: parallel vectors give acos(1) = 0, so with distances differing by 0.5 the
		// similarity is 1 - 0.4*0.5 = 0.8, above 0.6.
		if (getSimilarity(x, y) > 0.6) {
			return true;
		}
		return false;
	}

	protected double getSimilarity(int x, int y) {
		double result = 0;
		Vector v1, v2;
		v1 = leftVectors.get(x - 1);
		v2 = topVectors.get(y - 1);

		double score1 = (v1.start.x * v2.start.x + v1.start.y * v2.start.y + v1.end.x * v2.end.x + v1.end.y * v2.end.y)
				/ (Math.hypot(v1.start.x, v1.start.y) * Math.hypot(v1.end.x, v1.end.y) + Math.hypot(v2.start.x, v2.start.y) * Math.hypot(v2.end.x, v2.end.y));

		score1 = Math.acos(score1);
		if (score1 < 0) {
			score1 = Math.PI + score1;
		}
		score1 = score1 / 2 / Math.PI;

		double score2 = Math.abs(v1.distance - v2.distance);

		result = 1 - (0.6 * score1 + 0.4 * score2);

		return result;
	}

	/**
	 * Starts at -1, so values all below -1 or no arguments yield -1.
	 */
	protected double getMax(double... arr) {
		double max = -1;
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] > max) {
				max = arr[i];
			}
		}
		return max;
	}
	
	
	public Pair<Polyline,Polyline> align(Polyline polyline1,Polyline polyline2){
		List<Point> matchPoints = getMatchPoints();
		List<Integer> indexes1 = new ArrayList<Integer>();
		List<Integer> indexes2 = new ArrayList<Integer>();
		int lastX = -1, lastY = -1;
		for(int i=0;i<matchPoints.size();i++){
			Point pt = matchPoints.get(i);

			appendIndex(indexes1, polyline1, lastX, pt.x, lastY, pt.y);
			appendIndex(indexes2, polyline2, lastY, pt.y, lastX, pt.x);
			
			lastX = pt.x;
			lastY = pt.y;
		}
		// Original vertices are added back and the lists sorted, so new indexes fall between them.
		indexes1.addAll(polyline1.getIndexes());
		indexes2.addAll(polyline2.getIndexes());
		Collections.sort(indexes1);
		Collections.sort(indexes2);
		
		return new Pair<Polyline, Polyline>(new Polyline(polyline1.getGesture(),indexes1), new Polyline(polyline2.getGesture(),indexes2));
	}
	

	/**
	 * x and lastX index this polyline, y and lastY the other. It adds as many vertices as the
	 * other has strictly between its matches, at equal arc-length steps. Example: lastY 2, y 5
	 * gives step 3 and two indexes at one and two thirds of the length from vertex lastX to x. For
	 * the first match the span starts at vertex 0 and y points are added.
	 */
	private void appendIndex(List<Integer> list, Polyline polyline, int lastX, int x, int lastY, int y) {
		int c = 0;
		int step = y - lastY;
		if (lastY == -1) {
			c = y;
			step = y;
			lastX = 0;
		} else {
			c = step - 1;
		}
		double unit = (polyline.getGesture().getLength(polyline.getIndexes().get(x)) - polyline.getGesture().getLength(polyline.getIndexes().get(lastX))) / step;
		double len = unit;
		for (int j = 0; j < c; j++) {
			int index = getIndex(polyline, polyline.getIndexes().get(lastX), polyline.getIndexes().get(x), len);
			list.add(index);
			len = len + unit;
		}
	}

	/**
	 * Returns the first gesture point from start whose arc length past start reaches len, or end
	 * if none does.
	 */
	private int getIndex(Polyline polyline, int start, int end, double len) {
		for (int i = start; i <= end; i++) {
			if (polyline.getGesture().getLength(i) - polyline.getGesture().getLength(start) >= len) {
				return i;
			}
		}
		return end;
	}

}
