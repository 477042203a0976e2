/*
 * Draws the pull-to-refresh arc and runs its three phases. Pulling sets the arc's sweep.
 * startRefreshAnim spins a full arc and locks out pulling. stopRefreshAnim shrinks the arc to
 * nothing and, when the shrink ends, tells the listener. sweep and rotation are the only drawing
 * state, and each phase animates one of them.
 */
package cn.cyvorio.androidaiclass.widgets.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The pull-to-refresh header's picture: an arc that grows with the pull until the pull reaches
 * 64 dp, spins while refreshing, and shrinks away when the refresh stops, after which the listener
 * is told.
 */
public class RefreshImageUpAndDownView extends View {

    public interface OnRefreshAnimFinishListener {
        void onRefreshAnimFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Arc length in degrees, from 0 to 300.
     */
    private float sweep;
    /**
     * Start angle offset in degrees, from 0 to 360 while spinning.
     */
    private float rotation;
    private ValueAnimator spinAnimator;
    private ValueAnimator shrinkAnimator;
    private OnRefreshAnimFinishListener onRefreshAnimFinishListener;

    public RefreshImageUpAndDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.rgb(0x43, 0xA5, 0xF3));
    }

    public void setOnRefreshAnimFinishListener(OnRefreshAnimFinishListener listener) {
        onRefreshAnimFinishListener = listener;
    }

    /**
     * How far the list is pulled, in pixels.
     */
    public void setProgress(int translation) {
        // While spinning, pulling does not resize the arc.
        if (spinAnimator != null) {
            return;
        }
        float full = 64 * getResources().getDisplayMetrics().density;
        // At density 2 a full pull is 128 px: a pull of 64 px gives 150 degrees, and anything past
        // 128 stays at 300.
        sweep = 300 * Math.min(1f, translation / full);
        invalidate();
    }

    public void startRefreshAnim() {
        // A second start while spinning is ignored, so only one spinner runs.
        if (spinAnimator != null) {
            return;
        }
        if (shrinkAnimator != null) {
            // Listeners are removed before cancelling because cancel also ends the animator; the
            // finish listener would then fire for a refresh that is starting again.
            shrinkAnimator.removeAllListeners();
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
        sweep = 300;
        spinAnimator = ValueAnimator.ofFloat(0, 360);
        spinAnimator.setDuration(800);
        // The spin repeats until stopRefreshAnim cancels it, with a linear interpolator so the
        // speed stays even.
        spinAnimator.setRepeatCount(ValueAnimator.INFINITE);
        spinAnimator.setInterpolator(new LinearInterpolator());
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        spinAnimator.start();
    }

    public void stopRefreshAnim() {
        if (spinAnimator != null) {
            spinAnimator.cancel();
            spinAnimator = null;
        }
        // The shrink starts from whatever sweep is showing, so a stop part-way through a pull
        // still animates from there.
        ValueAnimator shrink = ValueAnimator.ofFloat(sweep, 0);
        shrink.setDuration(200);
        shrink.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the shrink that is still current clears the field, so an older shrink that
                // ends late does not drop a newer one.
                if (shrinkAnimator == animation) {
                    shrinkAnimator = null;
                }
                // The rotation goes back to 0 so the next pull draws from the top again.
                rotation = 0;
                if (onRefreshAnimFinishListener != null) {
                    onRefreshAnimFinishListener.onRefreshAnimFinish();
                }
            }
        });
        shrinkAnimator = shrink;
        shrink.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by the stroke width keeps the thick line inside the view.
        float inset = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Starting at -90 puts angle 0 at the top, so the arc grows clockwise from twelve o'clock.
        canvas.drawArc(oval, rotation - 90, sweep, false, paint);
    }
}
