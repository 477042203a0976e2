/*
 * Draws a circle or pie wedge from four points: the center, then the start angle, sweep angle and
 * radius read from the x of points two to four. The radius is a fraction of the canvas height. The
 * shape is drawn twice, once with the paint style from applyPaint and then as an outline.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;

import com.solsabex.live.rtc.board.bean.Point;
import com.solsabex.live.rtc.board.bean.Stroke;

public class CircleDrawer extends ShapeDrawer {


    private RectF bounds = new RectF();

    @Override
    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        super.draw(canvas, stroke, canvasWidth, canvasHeight);

        if (stroke != null && stroke.points != null && !stroke.points.isEmpty()) {

            // Any point count other than four draws nothing.
            if (stroke.points.size() == 4) {
                Point centerPoint = stroke.points.get(0);
                float startAngle = stroke.points.get(1).x;
                float sweepAngle = stroke.points.get(2).x;
                // Radius 0.1 on a canvas 600 pixels high gives 60 pixels, with no use of the
                // width, so the bounds stay square.
                float radius = stroke.points.get(3).x * canvasHeight;

                float[] center = toScreenCoords(centerPoint, canvasWidth, canvasHeight);

                bounds.set(center[0] - radius, center[1] - radius,
                        center[0] + radius, center[1] + radius);

                // applyPaint already chose FILL when the stroke has a fill color. This pass then
                // fills in that color; without one, it outlines in the stroke color.
                if (!TextUtils.isEmpty(stroke.fillColor) && !"NULL".equals(stroke.fillColor)) {
                    paint.setColor(Color.parseColor(stroke.fillColor));
                }
                // Canvas angles run clockwise, so negating them makes positive values turn
                // counterclockwise. Start 0 with sweep 90 draws from 3 o'clock up to 12 o'clock,
                // and useCenter true adds the radii, forming a wedge.
                canvas.drawArc(bounds, -startAngle, -sweepAngle, true, paint);

                // The second pass always outlines the shape in the stroke color, over the fill.
                paint.setStyle(Paint.Style.STROKE);
                if (!TextUtils.isEmpty(stroke.strokeColor)) {
                    paint.setColor(Color.parseColor(stroke.strokeColor));
                }
                canvas.drawArc(bounds, -startAngle, -sweepAngle, true, paint);
            }
        }
    }
}
