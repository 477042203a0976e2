/*
 * Keeps a list of flakes, each with its picture, position, speed and sideways drift. setSnowRes
 * decodes the pictures, and startSnow scatters flakes above the view and sets falling. While
 * falling, each onDraw paints every flake, moves it and asks for the next frame, so the view
 * animates itself. stopSnow, also run on detach, clears the flakes and ends that loop.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Pictures falling over the screen, e.g. flowers or stars on a result page: startSnow(n) lets
 * n * 10 flakes, drawn from the given pictures, fall from the top and start again there until
 * stopSnow.
 */
public class SnowFall extends View {
    private final Random random = new Random();
    private final List<Flake> flakes = new ArrayList<Flake>();
    private final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private boolean falling;

    private static class Flake {
        Bitmap bitmap;
        float x;
        float y;
        float speed;
        float drift;
    }

    public SnowFall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the earlier pictures; a resource that does not decode to a bitmap is skipped.
     */
    public void setSnowRes(int[] resIds) {
        bitmaps.clear();
        for (int resId : resIds) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
    }

    public void startSnow(int density) {
        flakes.clear();
        // With no pictures the method returns before falling is set, so it does not start falling.
        if (bitmaps.isEmpty()) {
            return;
        }
        for (int i = 0; i < density * 10; i++) {
            Flake flake = new Flake();
            flake.bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
            // Math.max keeps positions usable before layout, when width and height are still 0.
            flake.x = random.nextFloat() * Math.max(getWidth(), 1);
            // Each flake starts up to one view height above the top, so they enter over time
            // rather than all at once.
            flake.y = -random.nextFloat() * Math.max(getHeight(), 1);
            // Each frame a flake falls 4 to 12 px and drifts up to 1 px either way.
            flake.speed = 4 + random.nextFloat() * 8;
            flake.drift = random.nextFloat() * 2 - 1;
            flakes.add(flake);
        }
        falling = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stopSnow() {
        falling = false;
        flakes.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!falling) {
            return;
        }
        for (Flake flake : flakes) {
            canvas.drawBitmap(flake.bitmap, flake.x, flake.y, null);
            flake.y += flake.speed;
            flake.x += flake.drift;
            // A flake that has passed the bottom starts again just above the top, by its own
            // height, at a new random x.
            if (flake.y > getHeight()) {
                flake.y = -flake.bitmap.getHeight();
                flake.x = random.nextFloat() * getWidth();
            }
        }
        // Asks for the next frame; the loop ends when onDraw returns early after falling is
        // cleared.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the state here means no more frames are requested once the view leaves the
        // window.
        stopSnow();
        super.onDetachedFromWindow();
    }
}
