package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that counts down whole seconds from its base once started, e.g. the wait before a
 * verification code may be asked for again. Each second the listener gets the seconds left, the
 * last time 0; the listener decides what the view shows.
 */
public class ChronometerView extends AppCompatTextView {

    public interface OnTickChangeListener {
        void onTickChange(ChronometerView view, long tickValue);
    }

    private long baseSeconds;
    private long left;
    private OnTickChangeListener onTickChangeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            left--;
            if (onTickChangeListener != null) {
                onTickChangeListener.onTickChange(ChronometerView.this, left);
            }
            if (left > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseSeconds(long baseSeconds) {
        this.baseSeconds = baseSeconds;
    }

    public void setOnTickChangeListener(OnTickChangeListener listener) {
        onTickChangeListener = listener;
    }

    /**
     * Starts the count again from the base.
     */
    public void start() {
        removeCallbacks(tick);
        left = baseSeconds;
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
