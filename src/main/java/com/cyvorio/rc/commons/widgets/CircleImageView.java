/*
 * Draws the picture through the framework's round displayer and, once a positive maximum is set,
 * strokes an arc over it that starts at the top and sweeps progress / maxValue of a full turn
 * clockwise. Both setters only store their value and call invalidate, so the ring is redrawn from
 * the latest pair on the next frame.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;

/**
 * A round image with a ring around it that shows the playing progress of its audio or video.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxValue;
    private int progress;

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff5ebaff);
    }

    public void setImageUrl(String url) {
        ImageFetcher.getInstance().displayWithDisplayer(url, new RoundDisplayer(this), 0);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setprogress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero or negative maximum would make the sweep a division by zero or meaningless, so
        // only the picture is drawn then.
        if (maxValue <= 0) {
            return;
        }
        // The ring is a sixteenth of the shorter side, and the oval is inset by half of it so the
        // whole line stays inside the view; a 160 px square gives a 10 px ring inset 5 px.
        float stroke = Math.min(getWidth(), getHeight()) / 16f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // Progress is capped at maxValue so the arc never passes a full circle; progress 30 of 120
        // sweeps 90 degrees from the top.
        canvas.drawArc(oval, -90, 360f * Math.min(progress, maxValue) / maxValue, false, paint);
    }
}
