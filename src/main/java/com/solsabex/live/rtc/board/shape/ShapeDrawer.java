/*
 * Base for the shape drawers. Each subclass's draw calls this draw first, which resets the
 * drawer's own Paint and sets it up from the stroke. Subclasses may then change the paint during
 * their own draw. toScreenCoords turns a point's canvas fractions into pixels.
 */
package com.solsabex.live.rtc.board.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.live.rtc.board.bean.Point;
import com.solsabex.live.rtc.board.bean.Stroke;

public abstract class ShapeDrawer {

    protected Paint paint = new Paint();

    /**
     * Dashes of 20 pixels with gaps of 5, used for strokes with style 1.
     */
    protected DashPathEffect dashEffect = new DashPathEffect(new float[]{20, 5}, 0);

    public void draw(Canvas canvas, Stroke stroke, int canvasWidth, int canvasHeight) {
        applyPaint(stroke, canvasWidth, canvasHeight);
    }

    protected float[] toScreenCoords(Point point, int canvasWidth, int canvasHeight) {

        float[] result = new float[2];
        // Point (0.5, 0.25) on an 800x600 canvas maps to (400, 150).
        result[0] = point.x * canvasWidth;
        result[1] = point.y * canvasHeight;
        return result;
    }

    protected void applyPaint(Stroke stroke, int canvasWidth, int canvasHeight) {
        paint.reset();

        // The width is a fraction of the canvas width: 0.005 on a 1000-pixel-wide canvas gives a
        // 5-pixel line.
        paint.setStrokeWidth(stroke.width * canvasWidth);
        paint.setStyle(stroke.hasFill() ? Paint.Style.FILL : Paint.Style.STROKE);

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse; a null or
        // empty color leaves the paint at its default black.
        if (!TextUtils.isEmpty(stroke.strokeColor)) {
            int color = Color.parseColor(stroke.strokeColor);
            paint.setColor(color);
        }
        paint.setAntiAlias(true);

        if (stroke.style == 1) {
            paint.setPathEffect(dashEffect);
        }
    }
}
