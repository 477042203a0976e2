package com.solsabex.live.rtc.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Snow falling over the rank dialogs: flakes fall from the top at their own speed and start again
 * at the top once they leave the view, redrawn each frame while it snows.
 */
public class SnowFall extends View {

    private static final int FLAKES_PER_LEVEL = 15;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<float[]> flakes = new ArrayList<>();
    private boolean snowing;

    public SnowFall(Context context) {
        this(context, null);
    }

    public SnowFall(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Starts the snow; a higher level gives more flakes.
     */
    public void startSnow(int level) {
        flakes.clear();
        for (int i = 0; i < FLAKES_PER_LEVEL * Math.max(level, 1); i++) {
            flakes.add(newFlake(true));
        }
        snowing = true;
        invalidate();
    }

    public void stopSnow() {
        snowing = false;
        flakes.clear();
        invalidate();
    }

    /** x, y, radius, speed per frame; a new flake starts above the view unless anywhere is asked. */
    private float[] newFlake(boolean anywhere) {
        float width = Math.max(getWidth(), 1);
        float height = Math.max(getHeight(), 1);
        float radius = 2 + random.nextFloat() * 4;
        return new float[]{random.nextFloat() * width, anywhere ? random.nextFloat() * height : -radius,
                radius, 2 + random.nextFloat() * 4};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!snowing) {
            return;
        }
        for (int i = 0; i < flakes.size(); i++) {
            float[] flake = flakes.get(i);
            canvas.drawCircle(flake[0], flake[1], flake[2], paint);
            flake[1] += flake[3];
            if (flake[1] - flake[2] > getHeight()) {
                flakes.set(i, newFlake(false));
            }
        }
        postInvalidateOnAnimation();
    }
}
