/*
 * Shows an exam notice from its own layout with the question count, score and time range, and
 * confirms after a 30-second countdown or a tap on confirm. setData stores the exam and callback
 * and wires the confirm button. It must follow createContentView and come before
 * onViewCreatedImpl, which fills the subtitle and starts the timer. The timer is cancelled when
 * the view is destroyed.
 */
package com.solsabex.live.rtc.dialog;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.xutils.DateUtil;

public class ExamOutTimeNoticeDialog extends FrameDialog {
    private TextView subTitleText;
    private TextView confirmView;
    private TextView countdownText;

    private ExamQuestionInfo examInfo;
    private OnCallBack callBack;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivityIn(), R.layout.layout_exam_out_time_notice_dialog, null);
        subTitleText = ((TextView) contentView.findViewById(R.id.sub_title));
        confirmView = ((TextView) contentView.findViewById(R.id.tv_right));
        countdownText = contentView.findViewById(R.id.time);
        return contentView;
    }

    public void setData(ExamQuestionInfo examInfo, OnCallBack callBack) {
        this.callBack = callBack;
        this.examInfo = examInfo;
        // Confirm does nothing without a callback; with one it reports onConfirm and closes.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamOutTimeNoticeDialog.this.callBack != null) {
                    ExamOutTimeNoticeDialog.this.callBack.onConfirm();
                    dismiss();
                }
            }
        });
        countdownText.setText("30秒后自动进入测评");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        String startDate = DateUtil.formatTime(examInfo.examInfo.startTime);
        String endDate = DateUtil.formatTime(examInfo.examInfo.endTime);
        // Fills the subtitle from the same resource format: question count, paper score and a
        // "start-end" range, rendered as HTML.
        subTitleText.setText(Html.fromHtml(getResources().getString(R.string.question_exam_notice, examInfo.paperInfo.questionCount, examInfo.paperInfo.paperScore, (startDate + "-" + endDate))));
        countDownTimer.start();
    }

    /**
     * Counts down 30 seconds in one-second ticks and confirms on finish only when a callback is
     * set.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(millisUntilFinished / 1000 + "秒后自动进入测评");
        }

        @Override
        public void onFinish() {
            if (callBack != null) {
                callBack.onConfirm();
                dismiss();
            }
        }
    };

    /**
     * Stops the countdown when the view goes away, so onTick no longer writes to the destroyed
     * text view and onFinish cannot confirm.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnCallBack {
        void onConfirm();
    }

}
