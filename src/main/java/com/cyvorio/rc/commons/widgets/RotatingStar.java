/*
 * Custom view that spins a bitmap around its centre. startRotation sets the bitmap and runs an
 * endlessly repeating 1.5-second animator whose value becomes the drawing angle, and onDraw
 * rotates the canvas by that angle. Attaching the view restarts the animator and detaching cancels
 * it. Under AT_MOST or UNSPECIFIED measure specs the view takes the bitmap's size.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 自转的星星
 */
public class RotatingStar extends View {

    private Paint paint;
    private Bitmap bitmap;
    private Rect bounds;
    /**
     * Degrees, recomputed on each frame from the animated fraction plus the offset; values above
     * 360 are fine because rotation wraps.
     */
    private int angle = 0;
    private ValueAnimator animator;

    public RotatingStar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public RotatingStar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bounds = new Rect();
    }

    /**
     * Cancels any earlier animator first, so two animations never write the angle at once.
     * requestLayout is needed because the measured size depends on the new bitmap.
     */
    public void startRotation(Bitmap bitmap, final int offset) {
        this.bitmap = bitmap;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: fraction 0.25 and offset 30 give 0.25 * 360 + 30 = 120 degrees; the
                // linear interpolator keeps the spin speed constant.
                angle = (int) ((Float) animation.getAnimatedValue() * 360) + offset;
                postInvalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
        requestLayout();
    }

    /**
     * Restarts an animator that a detach cancelled, so the star spins again once the view is
     * re-attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops frame updates for a view that is no longer shown.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until startRotation provides a bitmap.
        if (bitmap == null) {
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        // Save and restore keep the rotation from affecting anything drawn on the canvas
        // afterwards; the bitmap is scaled to fill the whole view.
        canvas.save();
        canvas.rotate(angle, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // AT_MOST and UNSPECIFIED both use the bitmap's width without capping it at the given
        // limit, and give 0 without a bitmap; EXACTLY uses the spec size.
        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            if (bitmap != null) {
                result = bitmap.getWidth();
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

    /**
     * Same rules as measureWidth, applied to the bitmap's height.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST || specMode == MeasureSpec.UNSPECIFIED) {
            if (bitmap != null) {
                result = bitmap.getHeight();
            }
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        return result;
    }

}
