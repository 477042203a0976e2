/*
 * Draws an open polyline through a stroke's points, using the paint set up by applyPaint.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Path;

import com.solsabex.live.rtc.board.bean.Stroke;

public class LineDrawer extends ShapeDrawer {

    private Path path = new Path();

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        // The path is reset before the checks, so an empty stroke cannot redraw the previous
        // stroke's path.
        path.reset();

        if (stroke != null && stroke.points != null && !stroke.points.isEmpty()) {

            // The first point starts the path and each later point adds a segment, so a single
            // point draws no visible line.
            for (int i = 0; i < stroke.points.size(); i++) {

                float[] pos = toScreenCoords(stroke.points.get(i), canvasWidth, canvasHeight);

                if (i == 0) {
                    path.moveTo(pos[0], pos[1]);
                } else {
                    path.lineTo(pos[0], pos[1]);
                }
            }
            canvas.drawPath(path, paint);
        }
    }
}
