/*
 * Wraps a toast whose text view shows a countdown: the inner timer writes the prefix plus the
 * whole seconds left on each tick and cancels the toast when it finishes.
 */
package com.solsabex.live.utils;

import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {
    private Toast toast;

    private TextView messageView;

    private String prefix;

    /**
     * 取消显示
     */
    public void dismiss() {
        // Does nothing if no toast was set.
        if (toast != null) {
            toast.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        protected TimeCount() {
            super(0, 0);
        }

        @Override
        public void onFinish() {
            dismiss();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2500 ms left shows as the prefix followed by "2s".
            messageView.setText(prefix + millisUntilFinished / 1000 + "s");
        }
    }
}
