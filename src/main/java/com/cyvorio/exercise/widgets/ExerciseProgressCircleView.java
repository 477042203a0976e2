/*
 * Keeps one clamped progress value that setProgress stores and onDraw reads; each set also updates
 * the content description and asks for a redraw. The ring is sized from the smaller side of the
 * view, so it stays round and centred in a view of any shape.
 */
package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with a percentage (0 to 100), the number in its middle.
 */
public class ExerciseProgressCircleView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ExerciseProgressCircleView(Context context) {
        this(context, null);
    }

    public ExerciseProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Values outside 0 to 100 are held at the nearest end.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        setContentDescription(this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10f;
        // The oval is inset by half the stroke because a stroke is drawn centred on its path; e.g.
        // a 200 by 300 view gives size 200, stroke 20 and an oval from (10, 60) to (190, 240).
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0x55FFFFFF);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFFFFD126);
        // An angle of -90 is twelve o'clock, so 45 percent sweeps 162 degrees clockwise from the
        // top.
        canvas.drawArc(oval, -90, 360f * progress / 100f, false, ringPaint);
        textPaint.setTextSize(size / 4f);
        // Moving the baseline by half of ascent plus descent centres the glyphs on the view's
        // middle.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
