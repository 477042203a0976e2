/*
 * Connects a voice-evaluation keyboard to outside listeners. startEvaluation picks the text type,
 * audio type and duration from the question's showType and passes them to the parent's setData.
 * Recording callbacks go only to the record listener. Replay callbacks run the parent's handling
 * first and then reach the replay listener. getState turns the inherited state and lastResult into
 * LanvatiaService voice states for callers.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.solsabex.live.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * Speaking keyboard that forwards recording and replay events to external listeners.
 */

public class HwEnSpeakKeyBoard extends HwEnVoxEvalKeyBoard {

    private Activity activity;

    private IVoiceRecordListener voiceRecordListener;
    private IVoiceReplayListener voiceReplayListener;
    /**
     * Duration passed for showType 524. The word duration below is half of this.
     */
    private final long sentenceDuration = 20000;
    private final long wordDuration = 10000;


    public HwEnSpeakKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVoiceRecordListener(IVoiceRecordListener listener) {
        voiceRecordListener = listener;
    }

    public void setVoiceReplayListener(IVoiceReplayListener listener) {
        voiceReplayListener = listener;
    }


    /**
     * Defaults are en_sent_child text, E audio and 20000, and isMulti is true only for a non-empty
     * url. For showType 523 both types become en_word_child and the duration becomes 10000. Any
     * other showType keeps the defaults.
     */
    public void startEvaluation(QuestionInfo question, String title, String url, String voxContent) {
        VoxEvalService.VoxType textType = VoxEvalService.VoxType.en_sent_child;
        boolean isMulti = !TextUtils.isEmpty(url);
        VoxEvalService.VoxType audioType = VoxEvalService.VoxType.E;
        long duration = 20000;
        if (question.showType == 524) {
            audioType = VoxEvalService.VoxType.en_sent_child;
            textType = VoxEvalService.VoxType.en_sent_child;
            duration = sentenceDuration;
        } else if (question.showType == 523) {
            audioType = VoxEvalService.VoxType.en_word_child;
            textType = VoxEvalService.VoxType.en_word_child;
            duration = wordDuration;
        }
        setData(textType, audioType, title, url, question.questionId, question.showType, isMulti, false, duration, voxContent, false);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tells the record listener that recording started, stops any recording in the service, then
     * resets to READY. A listener set after this call misses that start event.
     */
    public void initViews() {
        onRecordStart();
        voxService.stopRecord();
        setState(VoxState.READY);
    }


    public LanvatiaService.VoiceState getState() {
        // This is checked before the switch so that READY with a stored result reports RESULT
        // instead of START.
        if (state == VoxState.READY && lastResult != null) {
            return LanvatiaService.VoiceState.RESULT;
        }
        switch (state) {
            case READY:
                return LanvatiaService.VoiceState.START;
            case RECORDING:
                return LanvatiaService.VoiceState.RECORDING;
            case REPLAY:
                return LanvatiaService.VoiceState.REPEAT;

        }
        // Reached for any state the switch does not list.
        return LanvatiaService.VoiceState.START;
    }


    public boolean initWordPlay() {
        return super.initWordPlay();
    }

    public void togglePlayback() {
        super.togglePlayback();
    }

    @Override
    public void onRecordPrepare() {
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordPrepare();
        }
    }

    @Override
    public void onRecordStart() {
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordStart();
        }
    }

    @Override
    public void onResult(VoxResult result) {
        if (voiceRecordListener != null) {
            voiceRecordListener.onResult(result);
        }
    }

    @Override
    public void onRecordStop() {
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordStop();
        }
    }

    @Override
    public void onRecordCancel() {
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordCancel();
        }
    }

    @Override
    public void onReplayStart() {
        // The parent's handling runs before the listener is notified, here and in both replay
        // methods below.
        super.onReplayStart();
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayStart();
        }
    }

    @Override
    public void onReplayEnd() {
        super.onReplayEnd();
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayEnd();
        }
    }

    @Override
    public void onReplayError() {
        super.onReplayError();
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayError();
        }
    }
}
