/*
 * Draws an animated microphone level badge: a filled circle of 40 dp radius with five white
 * rounded bars whose heights pulse. Three ValueAnimators each swing a scale between 1.0 and 0.1
 * indefinitely at different speeds, started 0, 300 and 500 ms apart, and onDraw reads the three
 * scales to size the bars. Animation starts in the constructor, is cancelled on detach and
 * restarts on the next attach. wavesStopped blocks any delayed start that fires while the view is
 * detached.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.ValueAnimator;

public class HMicrophoneAnimView extends View {
    /**
     * Geometry is fixed in dp by initSizes rather than taken from the measured size, so the
     * drawing covers an 80 dp square from the top left.
     */
    private float centerX;
    private float centerY;
    private float outerRadius;

    private float barWidth;
    private float cornerRadiusX;
    private float cornerRadiusY;

    private float shortBarHeight;
    private float tallBarHeight;
    private float longBarHeight;

    private RectF barRect1;
    private RectF barRect2;
    private RectF barRect3;
    private RectF barRect4;
    private RectF barRect5;

    private ValueAnimator firstWaveAnimator;
    private ValueAnimator secondWaveAnimator;
    private ValueAnimator thirdWaveAnimator;

    /**
     * Set on detach and cleared on reattach. startWave returns early while it is set.
     */
    private boolean wavesStopped;

    /**
     * Current height factors for the bars, written by the animators and read in onDraw. A value of
     * 1 draws full-height bars before the first frame.
     */
    private float firstWaveScale = 1;
    private float secondWaveScale = 1;
    private float thirdWaveScale = 1;

    private Paint paint;

    public HMicrophoneAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSizes();
        startWaves();
    }

    public HMicrophoneAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initSizes() {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setStyle(Paint.Style.FILL);
        barRect1 = new RectF();
        barRect2 = new RectF();
        barRect3 = new RectF();
        barRect4 = new RectF();
        barRect5 = new RectF();
        centerX = UIUtils.dip2px(getContext(), 40.0F);
        centerY = UIUtils.dip2px(getContext(), 40.0F);
        outerRadius = UIUtils.dip2px(getContext(), 40.0F);
        shortBarHeight = UIUtils.dip2px(getContext(), 12.0F);
        tallBarHeight = UIUtils.dip2px(getContext(), 23.0F);
        longBarHeight = UIUtils.dip2px(getContext(), 38.0F);
        barWidth = UIUtils.dip2px(getContext(), 5.0F);
        cornerRadiusX = UIUtils.dip2px(getContext(), 10.0F);
        cornerRadiusY = UIUtils.dip2px(getContext(), 10.0F);
    }

    /**
     * Each case cancels the previous animator for that wave before replacing it, so a repeated
     * start does not leave two animators writing the same scale.
     */
    private void startWave(int num) {
        if (wavesStopped) {
            return;
        }
        switch (num) {
            case 1:
                cancelWave(this.firstWaveAnimator);
                this.firstWaveAnimator = ValueAnimator.ofFloat(1.0f, 0.1f);
                this.firstWaveAnimator.setDuration(500);
                // A repeat count of -1 repeats indefinitely and mode 2 reverses each pass, so the
                // scale runs 1.0 → 0.1 → 1.0 on an accelerate-decelerate curve. The three waves
                // differ only in duration: 500, 600 and 800 ms.
                this.firstWaveAnimator.setRepeatCount(-1);
                this.firstWaveAnimator.setRepeatMode(2);
                this.firstWaveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.firstWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float scale = (float) valueAnimator.getAnimatedValue();
                        firstWaveScale = scale;
                        postInvalidate();
                    }
                });
                this.firstWaveAnimator.start();
                break;
            case 2:
                cancelWave(this.secondWaveAnimator);
                this.secondWaveAnimator = ValueAnimator.ofFloat(1.0f, 0.1f);
                this.secondWaveAnimator.setDuration(600);
                this.secondWaveAnimator.setRepeatCount(-1);
                this.secondWaveAnimator.setRepeatMode(2);
                this.secondWaveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.secondWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float scale = (float) valueAnimator.getAnimatedValue();
                        secondWaveScale = scale;
                        postInvalidate();
                    }
                });
                this.secondWaveAnimator.start();
                break;
            case 3:
                cancelWave(this.thirdWaveAnimator);
                this.thirdWaveAnimator = ValueAnimator.ofFloat(1.0f, 0.1f);
                this.thirdWaveAnimator.setDuration(800);
                this.thirdWaveAnimator.setRepeatCount(-1);
                this.thirdWaveAnimator.setRepeatMode(2);
                this.thirdWaveAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                this.thirdWaveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float scale = (float) valueAnimator.getAnimatedValue();
                        thirdWaveScale = scale;
                        postInvalidate();
                    }
                });
                this.thirdWaveAnimator.start();
                break;
        }
    }

    /**
     * The second and third waves are delayed 300 and 500 ms so the bars move out of step. These
     * delayed posts are not removed on detach, which is why startWave checks wavesStopped.
     */
    public void startWaves(){
        startWave(1);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startWave(2);
            }
        },300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startWave(3);
            }
        },500);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started the waves, so they restart here only after a detach
        // stopped them.
        if (wavesStopped) {
            wavesStopped = false;
            startWaves();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is set first so any delayed startWave that runs after this point does nothing.
        wavesStopped = true;
        cancelWave(firstWaveAnimator);
        cancelWave(secondWaveAnimator);
        cancelWave(thirdWaveAnimator);
        super.onDetachedFromWindow();
    }

    private static void cancelWave(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setColor(getResources().getColor(R.color.color_fe7801));
        canvas.drawCircle(centerX, centerY, outerRadius, this.paint);


        this.paint.setColor(getResources().getColor(R.color.color_white_100));
        // Bars are barWidth wide with one barWidth gap between them, centred at 0, ±2 and ±4 bar
        // widths from the centre. The centre bar uses the long height and the first scale, the
        // inner bars the tall height and the outer bars the short height, with the second and
        // third scales crossed between left and right. For example, firstWaveScale 0.5 gives a
        // centre bar 19 dp tall, centred vertically.
        this.barRect1.set(this.centerX - this.barWidth / 2.0f, this.centerY - this.firstWaveScale * this.longBarHeight / 2.0f,
                this.centerX + this.barWidth / 2.0f, this.centerY + this.firstWaveScale * this.longBarHeight / 2.0f);
        this.barRect3.set(this.centerX - 5 * this.barWidth / 2, this.centerY - this.secondWaveScale * this.tallBarHeight / 2, this.centerX - 3 * this.barWidth / 2, this.centerY + this.secondWaveScale * this.tallBarHeight / 2);
        this.barRect2.set(this.centerX - 9 * this.barWidth / 2, this.centerY - this.thirdWaveScale * this.shortBarHeight / 2, this.centerX - 7 * this.barWidth / 2, this.centerY + this.thirdWaveScale * this.shortBarHeight / 2);
        this.barRect5.set(3 * this.barWidth / 2 + this.centerX, this.centerY - this.thirdWaveScale * this.tallBarHeight / 2, 5 * this.barWidth / 2 + this.centerX, this.centerY + this.thirdWaveScale * this.tallBarHeight / 2);
        this.barRect4.set(7 * this.barWidth / 2 + this.centerX, this.centerY - this.secondWaveScale * this.shortBarHeight / 2, 9 * this.barWidth / 2 + this.centerX, this.centerY + this.secondWaveScale * this.shortBarHeight / 2);
        canvas.drawRoundRect(this.barRect1, cornerRadiusX, cornerRadiusY, this.paint);
        canvas.drawRoundRect(this.barRect2, cornerRadiusX, cornerRadiusY, this.paint);
        canvas.drawRoundRect(this.barRect3, cornerRadiusX, cornerRadiusY, this.paint);
        canvas.drawRoundRect(this.barRect4, cornerRadiusX, cornerRadiusY, this.paint);
        canvas.drawRoundRect(this.barRect5, cornerRadiusX, cornerRadiusY, this.paint);
    }
}
