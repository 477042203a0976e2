/*
 * Shows the exam notice with question count, score and time range, and enters the exam after a
 * 30-second countdown or a tap on confirm. setData stores the exam and callback and wires the
 * confirm button. It must follow createContentView and come before onViewCreatedImpl, which reads
 * examInfo and starts the timer.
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

public class ExamNoticeDialog extends FrameDialog {
    private TextView subTitleText;
    private TextView confirmView;
    private TextView countdownText;

    private ExamQuestionInfo examInfo;
    private OnCallBack callBack;

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivityIn(), R.layout.layout_exam_notice_dialog, null);
        subTitleText = ((TextView) contentView.findViewById(R.id.sub_title));
        confirmView = ((TextView) contentView.findViewById(R.id.tv_right));
        countdownText = contentView.findViewById(R.id.time);
        return contentView;
    }

    public void setData(ExamQuestionInfo examInfo, OnCallBack callBack) {
        this.callBack = callBack;
        this.examInfo = examInfo;
        // Confirm acts only when a callback is set; it reports onConfirm and then closes.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamNoticeDialog.this.callBack != null) {
                    ExamNoticeDialog.this.callBack.onConfirm();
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
        // The string resource takes the question count, the paper score and a "start-end" time
        // range, and the subtitle renders its HTML.
        subTitleText.setText(Html.fromHtml(getResources().getString(R.string.question_exam_notice, examInfo.paperInfo.questionCount, examInfo.paperInfo.paperScore, (startDate + "-" + endDate))));
        countDownTimer.start();
    }

    /**
     * Runs for 30 seconds and updates the text each second; when it runs out it confirms just as
     * the button does.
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

    @Override
    public void dismiss() {
        // Cancels and clears the timer so it cannot confirm after the dialog is gone.
        super.dismiss();

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public interface OnCallBack {
        void onConfirm();
    }

}
