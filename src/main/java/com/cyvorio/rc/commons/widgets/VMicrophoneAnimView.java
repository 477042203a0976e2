/*
 * Animates a microphone level meter. The ImageView shows the "empty" drawable as its normal image.
 * onDraw then paints the "full" bitmap over it, clipped to a top fraction of the bitmap's height.
 * A looping animator started in the constructor moves that fraction between 0.6 and 0.1 and
 * requests a redraw on each update. Attaching to a window starts an animator that is not running,
 * and detaching cancels it.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.ValueAnimator;

public class VMicrophoneAnimView extends ImageView {
    private Bitmap fullBitmap = null;
    private ValueAnimator animator;
    /**
     * Starts at 1, so the full bitmap is drawn uncut until the first animator update arrives.
     */
    private float fraction = 1f;

    public VMicrophoneAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VMicrophoneAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmaps();
        playAnimation();
    }

    private void initBitmaps() {
        setImageResource(R.drawable.homework_voice_recording_empty);
        fullBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.homework_voice_recording_full);
    }

    /**
     * Does not invalidate, so the new bitmap appears on the next redraw, which the running
     * animator normally triggers.
     */
    public void setFullBitmap(int resId) {
        fullBitmap = BitmapFactory.decodeResource(getResources(), resId);
    }

    public void setEmptyBitmap(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        int width = fullBitmap.getWidth();
        int height = fullBitmap.getHeight();
        // Clip example: for a bitmap 100px tall and a fraction of 0.6, only rows 0 to 60 of the
        // full bitmap show. The bitmap is drawn unscaled at the view's top-left corner, regardless
        // of the ImageView scale type.
        canvas.clipRect(0,0, width, height * fraction);
        canvas.drawBitmap(fullBitmap, 0, 0, null);
        canvas.restore();
    }

    private void createAnimator() {
        animator = ValueAnimator.ofFloat(0.6F, 0.1F);
        animator.setDuration(1000);
        // 无限重复，往返播放
        animator.setRepeatCount(-1);
        animator.setRepeatMode(2);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (float) valueAnimator.getAnimatedValue();
                VMicrophoneAnimView.this.fraction = fraction;
                // postInvalidate schedules the redraw through the view's message queue, so it
                // works whatever thread delivers the update.
                VMicrophoneAnimView.this.postInvalidate();
            }
        });
        animator.start();
    }

    /**
     * Builds and starts a new animator each time it is called; the constructor already calls it
     * once.
     */
    public void playAnimation() {
        createAnimator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check prevents restarting an animator that is still running, such as the
        // one started in the constructor before the first attach. After a detach has cancelled it,
        // a later attach starts it again.
        if (animator != null && !animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
