/*
 * Drives a read-aloud evaluation for a voice question and reports it to the question view. setData
 * picks the text and starts an evaluation, while startRecord and replay press the keyboard's own
 * buttons. The callbacks inherited from the evaluation keyboard pass its events on to the record
 * and replay listeners, and each call is skipped when that listener is null. getState maps the
 * inherited state onto the voice service's states.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

/**
 * The voice keyboard of the Chinese read-aloud questions: it evaluates the reading of a
 * question's text and tells the question view of the recording, its result and its replay.
 */
public class VoiceKeyBoard extends VoxEvalKeyBoard {
    /** Longest reading recorded, in ms. */
    private static final long TIME_LIMIT = 60000;

    /** Lets a question view show its own dialogs for the keyboard. */
    public interface ShowDialog {
    }

    public interface OnDialogCancel {
        void onCancel();
    }

    private ShowDialog showDialog;
    private Activity activity;
    private IVoiceRecordListener voiceRecordListener;
    private IVoiceReplayListener voiceReplayListener;

    public VoiceKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDialog(ShowDialog showDialog) {
        this.showDialog = showDialog;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setVoiceRecordListener(IVoiceRecordListener listener) {
        voiceRecordListener = listener;
    }

    public void setVoiceReplayListener(IVoiceReplayListener listener) {
        voiceReplayListener = listener;
    }

    /**
     * Evaluates the reading of the question's answer text, a single character as a word and any
     * longer text as a sentence. A saved result in the question is restored.
     */
    public void setData(VoiceQuestionView.VoiceQuestionInfo info) {
        // The first answer's text is preferred; contentText is used when answers are null or
        // empty.
        String text = info.answers != null && !info.answers.isEmpty() ? info.answers.get(0).answerText : info.contentText;
        // A null text, or one longer than one character after trimming, is scored as a sentence; "
        // a " trims to one character and is scored as a word.
        VoxEvalService.VoxType type = text != null && text.trim().length() == 1
                ? VoxEvalService.VoxType.cn_word_score : VoxEvalService.VoxType.cn_sent_score;
        startEvaluation(type, VoxEvalService.VoxType.E, text, info.audioUrl, info.questionId, 0,
                !TextUtils.isEmpty(info.audioUrl), false, TIME_LIMIT, info.resultJson, false);
    }

    public boolean isRecording() {
        return state == VoxState.RECORDING;
    }

    public void startRecord() {
        // Clicking the button runs the same path as a user tap; if the layout lacks the button,
        // nothing happens.
        View startButton = findViewById(R.id.iv_keyboard_vox_start);
        if (startButton != null) {
            startButton.performClick();
        }
    }

    public void stopRecord() {
        // Goes straight to the service rather than through a button.
        voxService.stopRecord();
    }

    public void replay() {
        View replayButton = findViewById(R.id.iv_keyboard_vox_start_replay);
        if (replayButton != null) {
            replayButton.performClick();
        }
    }

    public LanvatiaService.VoiceState getState() {
        switch (state) {
            case RECORDING:
                return LanvatiaService.VoiceState.RECORDING;
            case REPLAY:
                return LanvatiaService.VoiceState.REPEAT;
            default:
                // When neither recording nor replaying, a kept result (for example after an
                // evaluation ends) gives RESULT; otherwise the state is START.
                return result != null ? LanvatiaService.VoiceState.RESULT : LanvatiaService.VoiceState.START;
        }
    }

    @Override
    public void onReady() {
        // Readiness is reported as a record start only while recording.
        if (state == VoxState.RECORDING && voiceRecordListener != null) {
            voiceRecordListener.onRecordStart();
        }
    }

    @Override
    public void onResult(VoxResult result) {
        if (voiceRecordListener != null) {
            // The stop is reported before the result, in that order.
            voiceRecordListener.onRecordStop();
            voiceRecordListener.onResult(result);
        }
    }

    @Override
    public void onErrorDismissed() {
        if (voiceRecordListener != null) {
            voiceRecordListener.onRecordError();
        }
    }

    @Override
    public void onReplayStart() {
        // Only the replay listener hears the start.
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayStart();
        }
    }

    @Override
    public void onReplayFinish() {
        // The end of a replay goes to both listeners, the record listener first.
        if (voiceRecordListener != null) {
            voiceRecordListener.onReplayFinish();
        }
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayEnd();
        }
    }

    @Override
    public void onReplayError() {
        if (voiceReplayListener != null) {
            voiceReplayListener.onReplayError();
        }
    }
}
