/*
 * Draws a rectangle from a top-left point and a size point, both as canvas fractions, with the
 * style and color left by applyPaint.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Path;

import com.solsabex.live.rtc.board.bean.Point;
import com.solsabex.live.rtc.board.bean.Stroke;

public class RectangleDrawer extends ShapeDrawer {

    private Path path = new Path();

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        // At least two points are needed, and any beyond the second are ignored.
        if (stroke != null && stroke.points != null && stroke.points.size() >= 2) {

            path.reset();

            Point xy = stroke.points.get(0);
            Point wh = stroke.points.get(1);

            float[] pos = toScreenCoords(xy, canvasWidth, canvasHeight);

            // A size of (0.25, 0.1) on an 800x600 canvas gives a 200x60-pixel rectangle. No fill
            // color is applied, so a stroke with fill is filled in its stroke color.
            float w = wh.x * canvasWidth;
            float h = wh.y * canvasHeight;

            path.addRect(pos[0], pos[1], pos[0] + w, pos[1] + h, Path.Direction.CW);

            canvas.drawPath(path, paint);
        }
    }
}
