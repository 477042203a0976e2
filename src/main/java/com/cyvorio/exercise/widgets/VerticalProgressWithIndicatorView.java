package com.cyvorio.exercise.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical score bar from 0 (bottom) to 100 (top) in three level bands (below 75, 75 to 90,
 * above 90), the reached level's band lit. A thin mark shows the last score and the filled bar with
 * its indicator shows the new score.
 */
public class VerticalProgressWithIndicatorView extends View {

    private static final int[] LEVEL_BOUNDS = {0, 75, 90, 100};
    private static final int[] LEVEL_COLORS = {0xFFFD733D, 0xFFFFD126, 0xFF8CD442};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int level;
    private int lastScore;
    private int score;

    public VerticalProgressWithIndicatorView(Context context) {
        this(context, null);
    }

    public VerticalProgressWithIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * @param level     1, 2 or 3: the band that the score reached
     * @param lastScore the score before, 0 to 100
     * @param score     the score now, 0 to 100
     */
    public void setLevelProgress(int level, int lastScore, int score) {
        this.level = level;
        this.lastScore = clamp(lastScore);
        this.score = clamp(score);
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    private float yOf(int value, float top, float bottom) {
        return bottom - (bottom - top) * value / 100f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / 3f;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < LEVEL_COLORS.length; i++) {
            paint.setColor(i + 1 == level ? LEVEL_COLORS[i] : 0x55FFFFFF);
            rect.set(0, yOf(LEVEL_BOUNDS[i + 1], top, bottom), barWidth, yOf(LEVEL_BOUNDS[i], top, bottom));
            canvas.drawRect(rect, paint);
        }
        paint.setColor(0xFF44CDFC);
        rect.set(barWidth / 4f, yOf(score, top, bottom), barWidth * 3f / 4f, bottom);
        canvas.drawRect(rect, paint);
        float lastY = yOf(lastScore, top, bottom);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, lastY - 2, barWidth, lastY + 2, paint);
        float scoreY = yOf(score, top, bottom);
        paint.setTextSize(barWidth / 2f);
        canvas.drawText("▶" + score, barWidth, scoreY - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
