/*
 * Draws a horizontal bar whose filled part is the fraction animatedProgress / maxValue of the
 * view's width, measured from the left edge or from the right edge. Two values are kept: progress
 * is the target that callers read back, and animatedProgress is what is actually drawn.
 * setProgress moves both at once. increaseProgress and decreaseProgress change progress
 * immediately and run an animator that steps animatedProgress toward it, tinting the bar with a
 * temporary color while it runs. Setters and listeners only change fields and request a redraw,
 * and onDraw turns those fields into paint colors and rectangles.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 类似积分进度条 支持进度方向，动画
 */

public class ScoreProgressBar extends View{
    protected Rect backgroundRect;
    protected Rect progressRect;
    protected Paint backgroundPaint;
    protected Paint progressPaint;

    protected boolean leftToRight = true;
    protected int backgroundColor;
    protected int progressColor;
    protected int maxValue;
    protected int progress;
    /**
     * Kept as a float so the animator can move it between integer targets.
     */
    protected float animatedProgress;


    public ScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        backgroundRect = new Rect();
        progressRect = new Rect();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setIsLeft2Right(boolean left2Right) {
        leftToRight = left2Right;
        invalidate();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgress(int value) {
        progress = value;
        animatedProgress = value;
        invalidate();
    }

    /**
     * Shared by both animated methods, so a new call can find and cancel the one still running.
     */
    private ObjectAnimator animator;
    public void decreaseProgress(final int color, int duration, final int value) {
        // Cancelling fires the old cancel callback, which restores the color and sets
        // animatedProgress to the old target, so the new animation starts from a settled value.
        // Example: the bar is animating from 70 to 50 and is at 60 when decreaseProgress(…, 10) is
        // called; animatedProgress jumps to 50, progress becomes 40, and the bar animates from 50
        // to 40.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        progress -= value;
        animator = ObjectAnimator.ofFloat(ScoreProgressBar.this,
                "tempValue", animatedProgress, animatedProgress-value);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animatedProgress = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            // Captured when the listener is built, so it holds the color from before this call;
            // the end and cancel callbacks put it back.
            private int savedProgressColor = progressColor;
            @Override
            public void onAnimationEnd(Animator animator) {
                progressColor = savedProgressColor;
                // Sets the drawn value to the target so both fields agree once the animation
                // stops.
                animatedProgress = progress;
                postInvalidate();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                progressColor = color;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                progressColor = savedProgressColor;
                animatedProgress = progress;
                postInvalidate();
            }
        });
        animator.start();
    }

    public void increaseProgress(final int color, int duration, final float value) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // progress is an int, so the compound assignment truncates the float sum, while the
        // animator runs to the untruncated animatedProgress + value and the end callback then
        // settles on the truncated target. Example: progress 10 and value 2.7 give progress 12,
        // and the bar animates toward 12.7 and then ends at 12.
        progress += value;

        animator = ObjectAnimator.ofFloat(ScoreProgressBar.this,
                "tempValue", animatedProgress, animatedProgress + value);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animatedProgress = (float) valueAnimator.getAnimatedValue();
                postInvalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            private int savedProgressColor = progressColor;
            @Override
            public void onAnimationEnd(Animator animator) {
                progressColor = savedProgressColor;
                animatedProgress = progress;
                postInvalidate();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                progressColor = color;
                postInvalidate();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                progressColor = savedProgressColor;
                animatedProgress = progress;
                postInvalidate();
            }
        });
        animator.start();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The animation listeners change only the progressColor field, so the paints are refreshed
        // on every draw to pick up the temporary color.
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);

        backgroundRect.set(0, 0, getWidth(), getHeight());
        if (leftToRight) {
            // Example: width 200, maxValue 50 and animatedProgress 20 give a right edge of 200 *
            // 20 / 50 = 80, and the int cast drops any fraction.
            progressRect.set(0, 0, (int) ((getWidth() * animatedProgress) / maxValue), getHeight());
        } else {
            // Mirrored case: with the same numbers the fill runs from 200 - 80 = 120 to the right
            // edge.
            progressRect.set((int)(getWidth() - getWidth() * animatedProgress / maxValue), 0, getWidth(), getHeight());
        }
        canvas.drawRect(backgroundRect, backgroundPaint);
        canvas.drawRect(progressRect, progressPaint);
    }
}
