/*
 * Drives a voice-evaluation question: the constructor caches the graded audio service and the
 * player bus from the host activity, showQuestion stores the question, and bindData connects a
 * recording keyboard to the record listener below. Results arrive through that listener or through
 * setAnswer and are held in voxResult. Each one refreshes the submit view's row and reaches the
 * optional result listener. submit copies the latest result into the question, and isPassed then
 * judges the stored score. onStart, onError, onRecordStop, onReplayStop and showResult are empty
 * here and are called at the matching listener events.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVoiceView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {
    public Activity activity;
    public PlayerBusService playerBus;
    /**
     * This class never assigns keyBoard, yet bindData, submit, applyVoiceResult and the state
     * accessors all call it, so it must be set before any of them.
     */
    public VoiceKeyBoard keyBoard;
    /**
     * Holds the latest evaluation, from a live recording or a parsed answer string; while it is
     * null, getAnswer and getVoiceAnswer return null.
     */
    public VoxResult voxResult;

    public VoiceQuestionView.VoiceQuestionInfo questionInfo;

    /**
     * Must be set through setSubmitView before any result arrives, because updateResultViews
     * enables it and expects its parent to be a LinearLayout that contains a view with id divide.
     */
    public View submitView;
    public VoiceQuestionView.ShowDialog showDialog;

    public BaseVoiceView(BaseUIFragment questionView, VoiceKeyBoard.ShowDialog showDialog, VoiceQuestionView.ShowDialog showDialog1) {
        super(questionView.getContext());
        this.activity = questionView.getActivity();
        audioService = (AudioServiceGraded) activity.getSystemService("srv_bg_audio_graded");
        playerBus = (PlayerBusService) activity.getSystemService("player_bus");
        this.showDialog = showDialog1;
    }

    @Override
    public View showQuestion(VoiceQuestionView.VoiceQuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
        return null;
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer))
            return;
        applyVoiceResult(answer);
    }

    public void showResult(VoxResult result) {
    }

    /**
     * voxResult is replaced before parsing, so if parse or a keyboard call throws, the error is
     * only printed and voxResult holds the new object, not the earlier result.
     */
    public void applyVoiceResult(String answer) {
        try {
            voxResult = new VoxResult();
            voxResult.parse(answer);
            keyBoard.setResult(voxResult);
            keyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
            updateResultViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getVoiceAnswer() {
        if (voxResult != null) {
            // Unlike getAnswer, this serializes through VoxResult itself and passes in the
            // keyboard's voice count.
            return voxResult.toJson(keyBoard.getVoiceCount());
        }
        return null;
    }

    @Override
    public String getAnswer() {
        if (voxResult == null) {
            return null;
        }
        // Holds only the audio URL, colour note, appraisal and score; a JSON error is printed, and
        // whatever was already added is still returned.
        JSONObject subJSON = new JSONObject();
        try {
            subJSON.put("audioUrl", voxResult.audioUrl);
            subJSON.put("colorNote", voxResult.colorNote);
            subJSON.put("appraise", voxResult.appraise);
            subJSON.put("audioScore", voxResult.score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subJSON.toString();
    }

    @Override
    public void addQuestionView(View questionView) {

    }

    @Override
    public boolean submit() {
        if (keyBoard.isRecording()) {
            keyBoard.stopRecord();
        }
        // Copies the latest result into the question so that isPassed, which reads
        // questionInfo.audioScore, sees it; without a result, the question keeps its earlier
        // values.
        if (voxResult != null && questionInfo != null) {
            questionInfo.evalResult = voxResult.resultJson;
            questionInfo.audioUrl = voxResult.audioUrl;
            questionInfo.audioScore = voxResult.score;
            questionInfo.colorNote = voxResult.colorNote;
            questionInfo.appraise = voxResult.appraise;
        }

        if (keyBoard != null) {
            keyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }
        // Stops any playback and clears AudioBlock state; failures are printed and do not change
        // the return value, which is always false.
        try {
            playerBus.stop();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void reset() {

    }

    public void onStart() {
    }

    public void onError() {
    }

    @Override
    public boolean isPassed() {
        // Reads the score that submit copied, not voxResult, so a new recording counts only after
        // submit; for example, 59 fails and 60 passes. questionInfo must already be set.
        return questionInfo.audioScore >= 60;
    }

    @Override
    public void setAnswerState(String inputValue, boolean isBackGo) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {

    }

    /**
     * Requires keyBoard and questionInfo to be set; a saved result is parsed back into the views
     * only when the question is not locked.
     */
    public void bindData() {
        keyBoard.setVoiceRecordListener(voiceRecordListener);
        keyBoard.setActivity(activity);
        keyBoard.setData(questionInfo);
        if (!TextUtils.isEmpty(questionInfo.resultJson) && !questionInfo.locked) {
            applyVoiceResult(questionInfo.resultJson);
        }
    }

    public BaseVoiceView setSubmitView(TextView submitView) {
        this.submitView = submitView;
        return this;
    }

    /**
     * onRecordFinish disables the submit view, and updateResultViews, which runs on every result,
     * enables it again.
     */
    public IVoiceRecordListener voiceRecordListener = new IVoiceRecordListener() {
        @Override
        public void onRecordStart() {
            stopPlayback();
            onStart();
        }

        @Override
        public void onRecordError() {
            onError();
        }

        @Override
        public void onRecordResult(VoxResult result) {
            BaseVoiceView.this.voxResult = result;
            updateResultViews();
            if (resultListener != null) {
                resultListener.onVoiceResult();
            }
        }

        @Override
        public void onRecordFinish() {
            submitView.setEnabled(false);
            BaseVoiceView.this.onRecordStop();
        }

        @Override
        public void onReplayFinish() {
            stopPlayback();
            onReplayStop();
        }

    };

    private VoiceQuestionView.OnVoiceResultListener resultListener;

    public void onRecordStop() {

    }

    public void onReplayStop() {

    }

    public LanvatiaService.VoiceState getVoiceState() {
        return keyBoard.getState();
    }

    public void stopVoiceRecord() {
        keyBoard.stopRecord();
    }

    public void replayVoice() {
        keyBoard.replay();
    }

    public void stopPlayback() {
        try {
            if (playerBus != null) {
                playerBus.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live results and parsed answers both pass through here: it enables submitting, gives the
     * surrounding row the color_white_100 background, hides its divider and hands voxResult to
     * showResult.
     */
    private void updateResultViews() {
        submitView.setEnabled(true);
        LinearLayout resultView = (LinearLayout) submitView.getParent();
        resultView.setBackgroundColor(getResources().getColor(R.color.color_white_100));
        View divideV = resultView.findViewById(R.id.divide);
        divideV.setVisibility(View.GONE);
        showResult(voxResult);
    }

    /**
     * Cached once in the constructor and resumed 100 ms after each time the window becomes
     * visible.
     */
    public AudioServiceGraded audioService;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioService.resume();
                }
            }, 100);
        }
    }

    public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener listener) {
        this.resultListener = listener;
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public void setNextClickListener(NextClickListener listener) {

    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    public static class QuestionStatus {

    }
}
