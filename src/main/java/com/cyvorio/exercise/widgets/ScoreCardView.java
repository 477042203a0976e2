/*
 * setScore turns the score into its decimal text, and onDraw draws one rounded card for each
 * character of it, so a negative score also gets a card for its minus sign. The cards take the
 * view's full height and are centred as a group.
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
 * A score shown as a row of cards, one digit on each.
 */
public class ScoreCardView extends View {

    private final Paint cardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String digits = "0";

    public ScoreCardView(Context context) {
        this(context, null);
    }

    public ScoreCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cardPaint.setColor(0xFFFF6464);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    public void setScore(int score) {
        digits = String.valueOf(score);
        setContentDescription(digits);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = digits.length();
        float gap = getHeight() / 8f;
        // The card width is the smaller of 0.7 times the height and an equal share of the width
        // left after the gaps; e.g. height 80, width 300 and "95" give gap 10, width min(56, 145)
        // = 56, and the row starts at 89.
        float cardWidth = Math.min(getHeight() * 0.7f, (getWidth() - gap * (count - 1)) / count);
        float left = (getWidth() - cardWidth * count - gap * (count - 1)) / 2f;
        textPaint.setTextSize(cardWidth);
        for (int i = 0; i < count; i++) {
            rect.set(left, 0, left + cardWidth, getHeight());
            canvas.drawRoundRect(rect, gap, gap, cardPaint);
            canvas.drawText(String.valueOf(digits.charAt(i)), rect.centerX(),
                    rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
            left += cardWidth + gap;
        }
    }
}
