/*
 * Draws a row of slanted, evenly spaced filled rectangles that scroll sideways without end. When
 * bounds change, onBoundsChange stores the size and calls configure, which works out the stripe
 * period and count and restarts a repeating animator that runs from 0 to one period. Each animator
 * tick stores its value as the horizontal offset and invalidates the drawable, and draw shifts
 * every stripe by that offset on a skewed canvas. An optional outside listener is told of each
 * tick so a host view can redraw itself. The animation begins only once bounds are set, and stop
 * cancels it.
 */
package com.cyvorio.exercise.widgets;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * A drawable with animated diagonal lines...like candy stripes! :)
 */
public class CandyStripesDrawable extends Drawable implements ValueAnimator.AnimatorUpdateListener
{
    private RectF rect;
    private Paint paint;
    private int width, height;
    private int stripeCount = 0;
    private int stripeWidth;
    private int gap;
    private int period;
    private int color = 0;
    private float skew = -0.5f;
    private int duration = 500;
    private int offset = 0;
    private ValueAnimator animator;
    private ValueAnimator.AnimatorUpdateListener updateListener;

    /**
     * Create a new CandyStripesDrawable with the given stripe width, gap and color
     *
     * @param width  stripe width in pixels
     * @param gap    gap between stripes in pixels
     * @param color  stripe color
     */
    public CandyStripesDrawable(int width, int gap, int color)
    {
        this.color = color;
        stripeWidth = width;
        this.gap = gap;
        rect = new RectF();
        paint = new Paint();
        animator = new ValueAnimator();
    }

    @Override protected void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);
        width = bounds.width();
        height = bounds.height();
        configure();
    }

    /**
     * Configure stripe rect, paint and animator
     */
    private void configure()
    {
        // Cancel first so that a running animation restarts with the new period and size instead
        // of carrying on with old values.
        animator.cancel();
        period = stripeWidth + gap;
        // Example: width 400, stripe 50 and gap 50 give period 100, so ceil(4) + 2 = 6 stripes.
        // The two extra stripes fill the edges left open by the half-period start, the moving
        // offset and the skew.
        stripeCount = (int) Math.ceil(1f * width / period) + 2;
        rect.set(0, 0, stripeWidth, height);
        paint.setColor(color);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        // Shifting by exactly one period makes the pattern look the same again, so RESTART loops
        // with no visible jump.
        animator.setIntValues(new int[]{0, period});
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        // configure runs on every bounds change, so removing the listener first keeps it
        // registered once.
        animator.removeUpdateListener(this);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        setOffset((int) animation.getAnimatedValue());
        if(updateListener != null) updateListener.onAnimationUpdate(animation);
    }

    private void setOffset(int offset)
    {
        // The last animated value can equal period, and the modulo turns it back into 0, which
        // keeps offset in 0..period-1. stripeWidth + gap must not be 0, because the modulo divides
        // by period.
        this.offset = offset % period;
        invalidateSelf();
    }

    public void stop()
    {
        animator.cancel();
    }

    @Override public void draw(Canvas canvas)
    {
        canvas.save();
        // Each row is shifted left by half its y, which slants the vertical rectangles into
        // diagonals.
        canvas.skew(skew, 0);
        for(int i = 0; i < stripeCount; i++)
        {
            // Example with period 100 and offset 0: stripe 0 starts at x = -50 and stripe 5 starts
            // at x = 450.
            rect.offsetTo(i * period - period / 2 + offset, 0);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }

    /**
     * Set an additional listener that is notified on each stripe animation update
     * @param updateListener listener to notify, or null
     */
    public void setUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener)
    {
        this.updateListener = updateListener;
    }

    @Override public int getIntrinsicWidth()
    {
        // Reports the last bounds size, which is 0 until bounds have been set.
        return width;
    }

    @Override public int getIntrinsicHeight()
    {
        return height;
    }

    @Override public void setAlpha(int alpha)
    {
        paint.setAlpha(alpha);
    }

    @Override public void setColorFilter(ColorFilter cf)
    {
        paint.setColorFilter(cf);
    }

    @Override public int getOpacity()
    {
        // The gaps between stripes are left undrawn, so the result is not opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
