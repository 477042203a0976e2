/*
 * Erases rectangles from the view. The first point gives the size shared by every rectangle, and
 * each later point gives one rectangle's top-left corner, all as canvas fractions. The path is
 * drawn with CLEAR, which turns the covered pixels transparent.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.solsabex.live.rtc.board.bean.Point;
import com.solsabex.live.rtc.board.bean.Stroke;

public class EraserDrawer extends ShapeDrawer {

    private Path path = new Path();
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);
        if (stroke != null && stroke.points != null && !stroke.points.isEmpty()) {
            path.reset();
            paint.setXfermode(clearMode);

            Point xy = stroke.points.get(0);
            // A size of (0.02, 0.04) on a 1000x500 canvas gives 20x20-pixel rectangles.
            float width = xy.x * canvasWidth;
            float height = xy.y * canvasHeight;

            // The loop starts at 1 because point 0 holds the size, so a one-point stroke erases
            // nothing.
            for (int i = 1; i < stroke.points.size(); i++) {

                float[] pos = toScreenCoords(stroke.points.get(i), canvasWidth, canvasHeight);
                path.addRect(pos[0], pos[1], pos[0] + width, pos[1] + height, Path.Direction.CW);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            // The CLEAR mode is taken off the paint at once, although the paint reset at the next
            // draw would also remove it.
            paint.setXfermode(null);
        }
    }
}
