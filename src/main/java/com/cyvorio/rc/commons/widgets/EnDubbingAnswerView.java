/*
 * Dubbing answer area built on EnglishRoleReadAnswerView. Recording length is the clip's endTime
 * minus startTime. It is shown as a countdown in tenths of a second with a circular progress ring,
 * and recording stops when the countdown runs out. Availability, playback and record-finished
 * handling are delegated to OnClickCallBack. onRecordTick, onRecordPlayClick and onRecordComplete
 * call it directly, so it must be set before recording.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 英语配音作答区域
 */
public class EnDubbingAnswerView extends EnglishRoleReadAnswerView {

    //左侧倒计时布局
    private View timeLayout;
    private TextView timeText;
    private TextView secondText;

    //题号
    private TextView indexText;
    //录音进度
    private CircleProgressBar progressBar;

    /**
     * Created on each onRecordTick. Cancelled and cleared by stopCountdown and by
     * onDetachedFromWindow.
     */
    private Timer countdownTimer;
    private int answerIndex;

    // 外部回调接口
    OnClickCallBack callBack;

    public EnDubbingAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeLayout = findViewById(R.id.layout_answer_time);
        timeText = (TextView) findViewById(R.id.tv_answer_time);
        secondText = (TextView) findViewById(R.id.tv_answer_sceond);
        indexText = (TextView) findViewById(R.id.tv_number_index);

        // 去掉录音按钮容器的外边距
        RelativeLayout voiceContainer = (RelativeLayout) findViewById(R.id.layout_voice_container);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) voiceContainer.getLayoutParams();
        // Clears all margins on the record-button container.
        params.setMargins(0, 0, 0, 0);

        // The record button starts disabled, and this class never enables it.
        recordButton.setEnabled(false);
        progressBar = (CircleProgressBar) findViewById(R.id.btn_record_progress);
        progressBar.setVisibility(VISIBLE);
        progressBar.setProgressBgColor(Color.TRANSPARENT);
        progressBar.setProgressColor(Color.WHITE);
        progressBar.setProgressWidth(UIUtils.dip2px(3.0f));
    }

    private void startCountdown() {
        // Times are in milliseconds. The timer fires every 100 ms starting immediately, and each
        // tick runs on the UI thread. Example with duration 3000: tick 1 shows 3.0 and sets
        // progress to 100*100/3000 = 3. Tick 30 shows 0.1 and reaches progress 100. Tick 31 finds
        // elapsed equal to 3000 and calls stopRecord, which cancels this timer.
        final long duration = voiceInfo.endTime - voiceInfo.startTime;
        timeText.setText(String.format("%.1f", duration / 1000f));
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            int elapsed = 0;
            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (elapsed >= duration) {
                            stopRecord();
                        }
                        timeText.setText(String.format("%.1f", (duration - elapsed)/1000f));
                        elapsed += 100;
                        progressBar.setProgress((int)(elapsed * 100/duration));
                    }
                });
            }
        }, 0, 100);
    }

    private void stopCountdown() {
        // Hides both the countdown and the progress ring.
        timeLayout.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void setUserData(EnVoiceQuestionInfo questionInfo) {
        // 屏蔽掉用户信息
        userHeadView.setVisibility(GONE);
        userNameView.setVisibility(GONE);
    }

    @Override
    public synchronized void onRecordTick() {
        // The recorder's duration is fixed to the clip length before the parent tick runs. The
        // countdown then starts and the host is notified.
        long duration = voiceInfo.endTime - voiceInfo.startTime;
        voxService.setRecordDuration(duration);

        super.onRecordTick();
        timeLayout.setVisibility(VISIBLE);
        startCountdown();
        callBack.onRecordStart();
        progressBar.setVisibility(VISIBLE);
    }

    @Override
    protected void stopRecord() {
        // Recording is stopped first, then the countdown.
        super.stopRecord();
        stopCountdown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer from posting UI updates after the view leaves the window.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    protected void onPlayClick() {
        // Nothing plays without a dubbing file. In play state 4 playback resumes. Otherwise the
        // host starts playback and the record-playback button replaces the recording view.
        if (callBack != null && callBack.hasDubbingFile()) {
            if (4 == playState) {
                resumePlay();
            } else {
                callBack.onStartPlay();
                setRecordingVisible(false);
            }
        } else {
            ToastUtils.showShortToast(getContext(), "配音文件不在了哟，请退出后再作答吧～");
        }
    }

    @Override
    protected void onRecordPlayClick() {
        // Uses the same state-4 rule, but otherwise asks the host to play the recording for
        // answerIndex.
        if (4 == playState) {
            resumePlay();
        } else {
            callBack.onPlayRecord(answerIndex);
        }
    }

    @Override
    protected boolean checkPrerequisites(Context context) {
        // The dubbing-file check runs before the base network, permission and engine checks.
        if (callBack != null && callBack.hasDubbingFile()) {
            return super.checkPrerequisites(context);
        } else {
            ToastUtils.showShortToast(getContext(), "配音文件不在了哟，请退出后再作答吧～");
            return false;
        }
    }

    public void setRecordingVisible(boolean aBoolean) {
        // true shows the recording view at half scale instead of the play-record button. false
        // restores the button's image and hides the recording view.
        if (aBoolean) {
            playRecordButton.setVisibility(GONE);
            recordingView.setScale(0.5f);
            recordingView.setVisibility(VISIBLE);
        } else {
            playRecordButton.setImageResource(R.drawable.selector_english_voice_play_record);
            playRecordButton.setVisibility(VISIBLE);
            recordingView.setVisibility(GONE);
        }
    }

    @Override
    protected void onRecordComplete() {
        super.onRecordComplete();
        callBack.onRecordFinish(answerIndex);
    }

    /**
     * 设置回调接口
     */
    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void resetAnswer() {
        // stopCountdown comes last, so the timer views end up hidden whatever refreshViews shows.
        super.resetAnswer();
        refreshViews();
        stopCountdown();
    }

    public interface OnClickCallBack{
        void onPlayRecord(int answerIndex);
        void onRecordFinish(int answerIndex);
        void onStartPlay();
        // 配音文件是否可用
        boolean hasDubbingFile();

        void onRecordStart();

    }
}
