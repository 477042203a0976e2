/*
 * Draws pen, temporary-pen and polygon strokes as one path through the points; only polygons are
 * closed. The path is drawn twice: first with the paint style from applyPaint, then as an outline.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;

import com.solsabex.live.rtc.board.bean.Stroke;

public class PointLineDrawer extends ShapeDrawer {

    private Path path = new Path();

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        path.reset();

        if (stroke != null && stroke.points != null && !stroke.points.isEmpty()) {
            for (int i = 0; i < stroke.points.size(); i++) {

                float[] pos = toScreenCoords(stroke.points.get(i), canvasWidth, canvasHeight);

                if (i == 0) {
                    path.moveTo(pos[0], pos[1]);
                } else {
                    path.lineTo(pos[0], pos[1]);
                }
            }

            // Closing adds a segment from the last point back to the first; pen paths stay open.
            if (stroke.type == Stroke.POLYGON) {
                //闭合
                path.close();
            }

            // applyPaint picked FILL under the same fill test, so with a fill color this pass
            // fills the shape. Without one, it strokes in the stroke color, and the second pass
            // repeats that.
            if (!TextUtils.isEmpty(stroke.fillColor) && !"NULL".equals(stroke.fillColor)) {
                paint.setColor(Color.parseColor(stroke.fillColor));
            }
            canvas.drawPath(path, paint);

            // The second pass always outlines the path in the stroke color, over any fill.
            paint.setStyle(Paint.Style.STROKE);
            if (!TextUtils.isEmpty(stroke.strokeColor)) {
                paint.setColor(Color.parseColor(stroke.strokeColor));
            }
            canvas.drawPath(path, paint);
        }
    }
}
