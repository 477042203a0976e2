/*
 * Counts down whole seconds, showing the label with the remaining count and calling
 * CallBack.onFinish when it reaches zero. startCountdown only sets the label and the count.
 * Ticking starts through scheduleTick, which becoming visible also calls, and a Handler message
 * re-posts itself each second. Hiding or detaching the view removes pending ticks but keeps the
 * count, so showing it again resumes.
 */
package com.solsabex.live.rtc.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.solsabex.live.rtc.R;

public class TimerTextView extends AppCompatTextView {
    private String label;
    private int seconds;
    private CallBack callBack;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick that arrives with no time left does nothing.
            if (seconds <= 0) {
                return;
            }
            seconds--;
            setText(label + "（" + seconds + "s）");
            if (seconds == 0) {
                // Example: startCountdown with 3 shows 3s, then the ticks show 2s, 1s and 0s, with
                // onFinish after about three seconds.
                callBack.onFinish();
                handler.removeCallbacksAndMessages(null);
            } else {
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        setTextColor(getResources().getColor(R.color.b3d8e8ff));
    }

    public void startCountdown(String label, int second) {
        setText(label + "(" + second + "s)");
        this.label = label;
        this.seconds = second;
    }

    public void scheduleTick() {
        // Removing any pending tick first keeps repeated calls from running two ticks per second.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            scheduleTick();
        } else {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface CallBack {
        void onFinish();
    }
}
