/*
 * Replaces match counting with a scored alignment: each cell takes the diagonal plus a similarity,
 * or a neighbour plus a fixed gap value, whichever is larger. Similarity mixes the angle at a
 * vertex with its relative position along the polyline.
 */
package com.solsabex.handwriting.matcher;

import android.graphics.Point;

import com.solsabex.handwriting.GestureUtils;
import com.solsabex.handwriting.Polyline;

public class NWPolyAligner extends NWAligner {
	
	private static final double GAP_COST = 0.4;

	public NWPolyAligner(Polyline leftPolyline, Polyline topPolyline) {
		super(leftPolyline, topPolyline);
	}

	@Override
	protected void init() {
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				if (i == 0) {
					// Border cells grow by GAP_COST per step; as a static constant it is already
					// set although this runs inside the base constructor.
					data[i][j] = j * GAP_COST;
				} else if (j == 0) {
					data[i][j] = i * GAP_COST;
				} else {
					data[i][j] = 0;
				}
			}
		}
	}

	@Override
	protected void process() {
		for (int i = 1; i < data.length; i++) {
			for (int j = 1; j < data[i].length; j++) {
				double score = data[i - 1][j - 1] // 前一成绩
						+ getSimilarity(i, j); // 两个点的相似分数

				double up = data[i - 1][j] + GAP_COST;
				double left = data[i][j - 1] + GAP_COST;
				data[i][j] = getMax(score, up, left);
			}
		}
	}
	
	@Override
	public void align(){
		int xIndex = leftVectors.size(), yIndex = topVectors.size();
		
		alignPoints.add(0,new Point(xIndex, yIndex));
		while(xIndex>0&&yIndex>0){
			double score = data[xIndex][yIndex];
			double score1 = data[xIndex-1][yIndex-1]+getSimilarity(xIndex, yIndex);
			double score2 = data[xIndex-1][yIndex]+GAP_COST;
			// Each stored cell is exactly one of getMax's arguments, so recomputing the same sums
			// and comparing with == finds the step taken; ties prefer the diagonal, then up.
			if(score==score1){
				alignPoints.add(0,new Point(xIndex-1, yIndex-1));
				xIndex--;
			}else if(score==score2){
				alignPoints.add(0,new Point(xIndex-1, -1));
				xIndex--;
				continue;
			}else{
				alignPoints.add(0,new Point(-1, yIndex-1));
			}
			yIndex--;
		}
	}
	
	
	@Override
	protected boolean isSimilar(int x, int y) {
		return super.isSimilar(x, y);
	}

	@Override
	protected double getSimilarity(int x, int y) {
		double angle1 = getAngle(leftPolyline, x);
		double angle2 = getAngle(topPolyline, y);
		
		// Example: angles 90 and 60 with relative positions 0.5 and 0.4 give 1 - (0.6*30/360 +
		// 0.4*0.1) = 0.91.
		double score1 = Math.abs(angle1-angle2)/360;
		
		double dist1 = leftPolyline.getLength(x-1)/leftPolyline.getTotalLength();
		double dist2 = topPolyline.getLength(y-1)/topPolyline.getTotalLength();
		double score2 = Math.abs(dist1-dist2);
		return 1 - (0.6 * score1 + 0.4 * score2);
	}
	
	private double getAngle(Polyline polyline1,int x){
		// Positions below 2 or past the last index have no point triple, so their angle counts as
		// 0.
		if(x<2||x>=polyline1.getIndexes().size()){
			return 0;
		}
		return GestureUtils.getAngle(polyline1.getPoint(x-2), polyline1.getPoint(x), polyline1.getPoint(x-1));
	}

}
