/*
 * Shows a progress bar with centred text made of preText, the current value, a slash and the
 * maximum, and draws the leading part in a second paint once the current value reaches the
 * maximum. Two listener objects move the value. When attached to a 0-to-1 animator, updateListener
 * maps each fraction onto the span from minProgress to endProgress and pushes it into the bar.
 * animatorListener resets state at the start, sets endProgress at the end and forwards both
 * moments to an OnAnimStatusChangeListener. The canNotify flag, which both listeners share, limits
 * onReachMax to one call per run.
 */
package com.cyvorio.rc.commons.widgets.power;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 横向进度指示器
 *
 */
public class HorizontalPowerIndicatiorView extends ProgressBar {

    private String preText = "";// 在进度左侧显示的文字，若设置了onlyShowPreText，则显示该文字且居中
    /**
     * When true, onDraw also draws preText alone at the centre; the progress text is still drawn
     * on top of it whenever maxProgress is positive.
     */
    private boolean onlyShowPreText;
    private int minProgress;
    private int currentProgress;
    /**
     * A value of zero or less makes onDraw return before drawing any progress text.
     */
    private int maxProgress;
    //结束的进度，会将minProgress走到该处
    private int endProgress;
    /**
     * These start as color resource ids, which initPaints resolves into paint colors; the setters
     * store color values.
     */
    private int progressTextColor = R.color.white;
    private int overProgressTextColor = R.color.color_ff6666;
    /**
     * Colours the whole text while below the maximum, and only the " / max" tail after that.
     */
    private TextPaint progressTextPaint = new TextPaint();
    /**
     * Used only for the preText plus current value part once currentProgress reaches maxProgress.
     */
    private TextPaint overProgressTextPaint = new TextPaint();

    /**
     * Offset of the animated value from minProgress; it is truncated to a whole number before
     * being stored in this float.
     */
    private float animOffset;

    private Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Runs from 0 to 1; updateListener scales that fraction onto the minProgress to endProgress
     * span.
     */
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    private OnAnimStatusChangeListener animStatusListener;

    public HorizontalPowerIndicatiorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public HorizontalPowerIndicatiorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setProgressTextColor(int color) {
        progressTextColor = color;
        progressTextPaint.setColor(progressTextColor);
        postInvalidate();
    }

    public void setOverProgressTextColor(int color) {
        overProgressTextColor = color;
        overProgressTextPaint.setColor(overProgressTextColor);
        postInvalidate();
    }

    private void initPaints() {
        // Both paints share bold 12dp text, so the two-paint text in onDraw has the same width and
        // spacing as the single-paint text.
        progressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        progressTextPaint.setTextSize(UIUtils.dipToPx(12));
        progressTextPaint.setColor(getContext().getResources().getColor(progressTextColor));
        overProgressTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        overProgressTextPaint.setTextSize(UIUtils.dipToPx(12));
        overProgressTextPaint.setColor(getContext().getResources().getColor(overProgressTextColor));
    }

    public void setOnlyShowPreText(boolean onlyShowPreText) {
        this.onlyShowPreText = onlyShowPreText;
        postInvalidate();
    }

    public void setOnAnimStatusChangeListener(OnAnimStatusChangeListener animStatusListener) {
        this.animStatusListener = animStatusListener;
    }


    public void setPreText(String preText) {
        this.preText = preText;
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further animation callbacks after the view has left the window.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetricsInt fontMetricsInt = progressTextPaint.getFontMetricsInt();
        // Centres the text vertically, since top is negative and bottom positive: height 40 with
        // top -11 and bottom 3 gives a baseline of (40 - 3 + 11) / 2 = 24.
        int baseline = (getHeight() - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        if (onlyShowPreText) {
            float preTextLen = progressTextPaint.measureText(preText);
            canvas.drawText(preText, getWidth() / 2 - preTextLen / 2, baseline, progressTextPaint);
        }
        if (maxProgress <= 0) {
            return;
        }
        // The full string is measured once, so both branches start at the same left edge and the
        // text stays centred whichever paints colour its parts.
        float originalLen = progressTextPaint.measureText(preText + currentProgress + " / " + maxProgress);
        if (currentProgress < maxProgress) {
            canvas.drawText(preText + currentProgress + " / " + maxProgress, getWidth() / 2 - originalLen / 2, baseline, progressTextPaint);
        } else {
            // Gives the x where the tail continues: a 100px string on a 300px view starts at 100,
            // and with a 60px leading part the " / max" tail starts at 160.
            float beforeLen = progressTextPaint.measureText(preText + currentProgress);
            canvas.drawText(preText + currentProgress, getWidth() / 2 - originalLen / 2, baseline, overProgressTextPaint);
            canvas.drawText(" / " + maxProgress, getWidth() / 2 - originalLen / 2 + beforeLen, baseline, progressTextPaint);
        }
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            final float value = (Float) valueAnimator.getAnimatedValue();
            // Example: a fraction of 0.5 with minProgress 20 and endProgress 80 gives an offset of
            // 30 and a progress of 50.
            animOffset = (int) (value * (endProgress - minProgress));
            currentProgress = (int) (minProgress + animOffset);
            setProgress(currentProgress);
            postInvalidate();
            // canNotify allows one onReachMax per run, and animOffset > 0 keeps it from firing
            // until the progress has actually moved up from minProgress.
            if (canNotify && currentProgress >= maxProgress && animOffset > 0) {
                if (animStatusListener != null) {
                    animStatusListener.onReachMax(currentProgress, maxProgress);
                }
                canNotify = false;
            }
        }
    };

    /**
     * Set back to true on start, end and cancel, so each new run may notify again.
     */
    private boolean canNotify = true;

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationEnd(Animator animator) {
            // Sets the final values directly instead of relying on the last update frame.
            currentProgress = endProgress;
            setProgress(endProgress);
            setMax(maxProgress);
            postInvalidate();
            canNotify = true;
            if (animStatusListener != null) {
                animStatusListener.onAnimEnd(currentProgress, maxProgress);
            }
        }

        @Override
        public void onAnimationStart(Animator animator) {
            // Each run begins at minProgress, wherever the previous run stopped.
            currentProgress = minProgress;
            setProgress(minProgress);
            setMax(maxProgress);
            postInvalidate();
            canNotify = true;
            if (animStatusListener != null) {
                animStatusListener.onAnimStart(minProgress, endProgress);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {
            // Only the flag is reset; the progress keeps the value from the last update frame.
            canNotify = true;
        }
    };

    /**
     * onAnimStart receives the start and end progress of the run, while onReachMax and onAnimEnd
     * receive the current value and the maximum.
     */
    public interface OnAnimStatusChangeListener {
        /**
         * 动画达到了最大值
         *
         * @param curValue
         * @param maxValue
         */
        void onReachMax(int curValue, int maxValue);

        /**
         * 最后的动画执行结束
         *
         * @param curValue
         * @param maxValue
         */
        void onAnimEnd(int curValue, int maxValue);

        /**
         * 动画开始前
         *
         * @param preValue
         * @param curValue
         */
        void onAnimStart(int preValue, int curValue);
    }
}
