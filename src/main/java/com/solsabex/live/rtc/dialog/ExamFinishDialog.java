/*
 * Shows a finish message with an icon and a ten-second countdown that dismisses the dialog when it
 * runs out. setContent or setContentWithHint stores the icon and text, and onViewCreatedImpl
 * applies them before starting the timer; dismiss cancels the timer. Both setters write to
 * timeText, so they need createContentView to have run.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.live.rtc.R;

public class ExamFinishDialog extends FrameDialog {
    private TextView timeText;
    private ImageView iconView;
    private TextView contentText;

    private int iconRes;
    private String content;
    private LinearLayout parentLayout;

    /**
     * Chooses between the "tap to continue" and the auto-enter countdown texts in onTick.
     */
    private boolean clickToContinue = false;

    /**
     * Takes effect only once the view exists and the listener is non-null; otherwise the call is
     * ignored.
     */
    public void setOnParentClickListener(View.OnClickListener listener) {
        if (parentLayout != null && listener != null) {
            parentLayout.setOnClickListener(listener);
        }

    }

    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_exam_finish_dialog, null);
        parentLayout = (LinearLayout) view.findViewById(R.id.parent);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        iconView = (ImageView) view.findViewById(R.id.icon);
        timeText = (TextView) view.findViewById(R.id.time);
        return view;
    }

    public void setContent(int iconRes, String content) {
        this.iconRes = iconRes;
        this.content = content;
        timeText.setText("点击屏幕继续(10s)");
    }

    public void setContentWithHint(int iconRes, String content, boolean clickToContinue) {
        this.iconRes = iconRes;
        this.content = content;
        timeText.setText("点击屏幕继续(10s)");
        this.clickToContinue = clickToContinue;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (contentText != null)
            contentText.setText(content);
        if (iconView != null) {
            iconView.setImageResource(iconRes);
        }
        countDownTimer.start();
    }

    /**
     * Ten seconds with a tick each second; millisUntilFinished / 1000 is integer division, so 9500
     * ms shows as 9.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            if (ExamFinishDialog.this.timeText != null) {
                if (clickToContinue) {
                    timeText.setText("点击屏幕继续(" + millisUntilFinished / 1000 + "s)");
                } else {
                    timeText.setText(millisUntilFinished / 1000 + "秒后自动进入测评");
                }

            }
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // Cancels the timer and sets it to null, so a later dismiss skips it.
        super.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
