package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * One dot per question of an exercise: green for a right answer, red for a wrong one, a ring
 * around the current question and grey for those not reached.
 */
public class PlayIndicatorBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int questionCount;
    private int currentIndex;
    private List<Boolean> results = new ArrayList<Boolean>();

    public PlayIndicatorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuestionCount(int count) {
        questionCount = count;
        invalidate();
    }

    /**
     * results holds the answers given so far, in question order.
     */
    public void update(int currentIndex, List<Boolean> results) {
        this.currentIndex = currentIndex;
        this.results = results == null ? new ArrayList<Boolean>() : results;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (questionCount <= 0) {
            return;
        }
        float step = getWidth() / (float) questionCount;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < questionCount; i++) {
            float cx = step * i + step / 2;
            float cy = getHeight() / 2f;
            if (i < results.size() && results.get(i) != null) {
                paint.setColor(results.get(i) ? 0xff44cc66 : 0xffff6464);
            } else {
                paint.setColor(0xffd9e2ea);
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
            if (i == currentIndex) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(radius / 2);
                paint.setColor(0xff33b4ff);
                canvas.drawCircle(cx, cy, radius * 1.6f, paint);
            }
        }
    }
}
