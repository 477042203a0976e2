/*
 * Splits the width into maxValue equal segments and paints each one by the result stored for its
 * index, or a neutral colour when none is stored. setMaxValue starts a new set of results, and
 * updateProgress fills them in one by one.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;

/**
 * A bar in as many segments as questions; each answered segment is green when right and red when
 * wrong.
 */
public class ScoreInfoBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseBooleanArray answers = new SparseBooleanArray();
    private int maxValue;

    public ScoreInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Results from an earlier question set are dropped so that they do not colour the new
        // segments.
        answers.clear();
        invalidate();
    }

    public void updateProgress(int index, boolean isRight) {
        // Storing an index again replaces its earlier result.
        answers.put(index, isRight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (maxValue <= 0) {
            return;
        }
        float width = getWidth() / (float) maxValue;
        // The gap is a tenth of a segment but at most 4 px: 5 segments in 300 px are 60 wide and
        // painted from 4 to 56, while 15 px segments get a 1.5 px gap.
        float gap = Math.min(width / 10f, 4f);
        for (int i = 0; i < maxValue; i++) {
            // The key is tested first because get on a missing key returns false, which would
            // paint an unanswered segment as wrong.
            if (answers.indexOfKey(i) < 0) {
                paint.setColor(0xffe6ebf0);
            } else {
                paint.setColor(answers.get(i) ? 0xff44cc66 : 0xffff6464);
            }
            canvas.drawRect(width * i + gap, 0, width * (i + 1) - gap, getHeight(), paint);
        }
    }
}
