/*
 * Shows an amount with a 30-second countdown driven by a Handler that posts one message to itself
 * per second. showAmount must follow view creation because it writes into the text views, and
 * calling it again restarts the count from 30 on the existing handler. finish clears pending
 * messages, drops the handler and notifies the CallBack, but only when a countdown was started.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

import java.lang.ref.WeakReference;

public class BananaDialog extends FrameDialog {

    private TextView amountText,timerText;
    private TimerHandler timerHandler;
    private CallBack callBack;

    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_banana_dialog, null);
        amountText = (TextView) view.findViewById(R.id.tv_banana);
        timerText = (TextView) view.findViewById(R.id.tv_timer);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    public void showAmount(String amount){
        amountText.setText("×"+amount);
        timerText.setText("点击屏幕结束（30s）");
        // A reused handler first has its queued messages cleared, so two chains of ticks never run
        // at once, and is then reset to 30. A new handler starts at 30 from its field initializer.
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler.secondsLeft = 30;
        } else {
            timerHandler = new TimerHandler(this);
        }
        timerHandler.sendEmptyMessageDelayed(0,1000);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void finish() {
        super.finish();
        // Returns before the callback when no countdown was started or finish already ran.
        // onComplete therefore fires at most once per started countdown.
        if (timerHandler==null) {
            return;
        }
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler=null;
        if (callBack!=null){
            callBack.onComplete();
        }
    }

    /**
     * Holds the dialog through a WeakReference in order to reach its label. Each message
     * decrements the count, redraws the label and schedules the next message until zero.
     */
    private class TimerHandler extends Handler {

        private int secondsLeft = 30;
        private WeakReference<BananaDialog> dialogRef;

        public TimerHandler(BananaDialog dialog) {
            this.dialogRef = new WeakReference<BananaDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Decrements before drawing. Starting at 30, the first message shows 29, and the
            // thirtieth shows 0 and dismisses instead of scheduling another.
            secondsLeft--;
            dialogRef.get().timerText.setText("点击屏幕结束（" + secondsLeft + "s）");
            if (secondsLeft==0){
                dismiss();
            }else{
                timerHandler.sendEmptyMessageDelayed(0,1000);
            }
        }
    }

    public interface CallBack{
        void onComplete();
    }
}
