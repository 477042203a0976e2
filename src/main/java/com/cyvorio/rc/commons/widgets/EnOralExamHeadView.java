/*
 * Header for an oral-exam question that steps through four statuses. In 0 it shows the guide text,
 * in 1 it plays the guide audio, in 2 it runs a preparation countdown, and in 3 it plays a fixed
 * prompt clip and asks the user to answer. setData chooses 0 for paper 1 and 1 otherwise. The end
 * of the guide audio moves 1 to 2, the countdown reaching zero moves 2 to 3, and completion of the
 * prompt moves 3 back to 0. The status listener must be set before setData, which notifies it
 * directly. The prompt clip is downloaded during construction if it is not already cached.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.services.engrole.EnAudioPlayHelper;
import com.cyvorio.rc.commons.services.engrole.EnRoleAudioPlayHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 口语考试模式头部
 */
public class EnOralExamHeadView extends LinearLayout {

    private EnAudioPlayHelper playHelper;

    private ImageView playButton;
    private TextView guideText;

    private LinearLayout timeLayout;
    private TextView timeText;

    private EnVoiceQuestionInfo questionInfo;

    private int status;
    /**
     * Whole seconds taken from examVoice.prepareTime, with 0 replaced by 5.
     */
    private int countdownSeconds;
    private OnStatusChangeListener statusListener;

    private Timer countdownTimer;

    public EnOralExamHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        playHelper = new EnAudioPlayHelper(getContext());
        playHelper.setStatusListener(playStatusListener);

        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.question_en_oral_exam_header, this);

        playButton = (ImageView) findViewById(R.id.btn_play_guide);
        guideText = (TextView) findViewById(R.id.tv_guide);
        timeLayout = (LinearLayout) findViewById(R.id.layout_analyze_time);
        timeText = (TextView) findViewById(R.id.tv_analyze_time);

        if (!EnAudioDownloadHelper.getInstance().audioExists("http://cdn.media.example/audio/a67e832f26494438bd8655d45928f5b2.mp3")) {
            List<String> preLoadAudio = new ArrayList<>();
            preLoadAudio.add("http://cdn.media.example/audio/a67e832f26494438bd8655d45928f5b2.mp3");
            EnAudioDownloadHelper.getInstance().download(preLoadAudio, null);
        }
    }

    public void setData(EnVoiceQuestionInfo questionInfo) {
        // Data without examVoice is ignored, and the earlier question stays in place.
        if (questionInfo == null || questionInfo.examVoice == null) {
            return;
        }
        this.questionInfo = questionInfo;
        playHelper.setAudioUrl(questionInfo.examVoice.audioUrl);
        playHelper.setPlayButton(playButton);
        guideText.setText(questionInfo.examVoice.text);
        // Only paper 1 starts idle with play enabled, and the listener receives that same boolean.
        // Any other paper starts playing the guide audio at once.
        playButton.setEnabled(questionInfo.paperNo == 1);
        statusListener.onStatusChanged(questionInfo.paperNo == 1);
        setStatus(questionInfo.paperNo == 1 ? 0 : 1);
        countdownSeconds = questionInfo.examVoice.prepareTime;
        if (countdownSeconds == 0) {
            countdownSeconds = 5;
        }
    }

    /**
     * 设置状态
     * @param status 0-初始，1-播放引导语音，2-审题倒计时，3-提示开始答题
     */
    public void setStatus(int status) {
        // The countdown area is hidden on every change and shown again only in status 2. Every
        // branch reads questionInfo, so setData must come first.
        this.status = status;
        timeLayout.setVisibility(GONE);
        switch (status) {
            case 0:
                guideText.setText(questionInfo.examVoice.text);
                break;
            case 1:
                playHelper.play(questionInfo.examVoice.audioUrl);
                playHelper.setQuestionId(questionInfo.questionId);
                guideText.setText(questionInfo.examVoice.text);
                break;
            case 2:
                timeLayout.setVisibility(VISIBLE);
                guideText.setText("开始审题：倒计时");
                startCountdown();
                break;
            case 3:
                playHelper.play("http://cdn.media.example/audio/a67e832f26494438bd8655d45928f5b2.mp3");
                playHelper.setQuestionId(questionInfo.questionId);
                guideText.setText("请开始答题");
                break;
        }
    }

    public void release() {
        if (playHelper != null) {
            // Stops and frees the player and cancels any countdown.
            playHelper.stopPlay(true);
            playHelper.release();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    public void setPlayBtnEnable(boolean enable) {
        // Disabling the button also pauses playback and resets the button's look.
        playButton.setEnabled(enable);
        if (!enable) {
            playHelper.pause();
            playHelper.resetPlayButton();
        }
    }

    private void startCountdown() {
        // The first tick comes after one second, then one per second. Example with 3 seconds: the
        // display shows 3, then 2, 1 and 0. At 0 the timer cancels itself and the view moves to
        // status 3.
        timeText.setText(countdownSeconds + "");
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            int elapsed = 0;
            @Override
            public void run() {
                UiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        elapsed += 1;
                        timeText.setText((countdownSeconds - elapsed) + "");
                        if (elapsed == countdownSeconds) {
                            countdownTimer.cancel();
                            setStatus(3);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.statusListener = listener;
    }

    /**
     * 播放状态监听器
     */
    private EnRoleAudioPlayHelper.CurrentAudioPlayStatusListener playStatusListener
            = new EnRoleAudioPlayHelper.CurrentAudioPlayStatusListener() {

        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {
            // Stopping the guide audio early also starts the preparation countdown. Stops in other
            // statuses are ignored.
            if (1 == status) {
                setStatus(2);
            }
        }

        @Override
        public void onPlayComplete() {
            if (1 == status) {
                setStatus(2);
            } else if (3 == status) {
                setStatus(0);
                playHelper.setAudioUrl(questionInfo.examVoice.audioUrl);
                statusListener.onStatusChanged(true);
                playButton.setEnabled(true);
            }
        }
    };

    public interface OnStatusChangeListener {
        void onStatusChanged(boolean show);
    }
}
