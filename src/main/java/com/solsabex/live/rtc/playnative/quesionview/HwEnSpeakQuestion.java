/*
 * Presents a spoken-English question and tracks one evaluation result. showQuestion parses the
 * stem JSON into a title with audio and an image, then connects the record and replay listeners to
 * the HwEnSpeakKeyBoard and starts evaluation with any earlier result. The voxResult field is the
 * shared state: the record listener sets it from a new evaluation, setAnswer rebuilds it from
 * saved JSON, and isPassed and getAnswer read it. submit returns false while the keyboard is in
 * RESULT or START, after resetting the keyboard and stopping the player bus; in any other state it
 * returns true. The player bus is also stopped before recording starts and when recording is
 * cancelled.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.EnSpeakResultMessage;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.playnative.keyboard.HwEnSpeakKeyBoard;
import com.solsabex.live.rtc.playnative.keyboard.HwEnVoxEvalKeyBoard;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONException;
import org.json.JSONObject;

public class HwEnSpeakQuestion extends RelativeLayout implements IQuestionView {

    private HwEnSpeakKeyBoard keyBoard;
    private ImageView scoreTipView;
    private VoxResult voxResult;
    private PlayerBusService playerBus;

    /**
     * The play-status listener re-initialises the keyboard only while this is true. onResult and
     * resetKeyBoard clear it.
     */
    private boolean replayPending = false;

    private QuestionInfo questionInfo;
    private Activity hostActivity;
    /**
     * Set when the view is constructed. getAnswer reports the milliseconds elapsed since then.
     */
    private long startTime = System.currentTimeMillis();
    private AudioServiceGraded audioService;

    /**
     * The Context must be an Activity, because it is cast and then used to look up the
     * custom-named audio and player-bus services.
     */
    public HwEnSpeakQuestion(Context context) {
        super(context);
        hostActivity = (Activity) context;
        audioService = (AudioServiceGraded) hostActivity.getSystemService("srv_bg_audio_graded");
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hw_en_speak_question, this);
        keyBoard = findViewById(R.id.voice_keyboard);
        scoreTipView = findViewById(R.id.iv_homework_score_tips);
        playerBus = (PlayerBusService) hostActivity.getSystemService("player_bus");
        // Registers on the shared player-bus observer. Nothing in this class removes the listener.
        playerBus.getObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onStatusChange(Song song, int statusCode) {
                if (replayPending) {
                    keyBoard.initViews();
                    replayPending = true;
                }
            }
        });
    }

    @Override
    public void addQuestionView(View contentView) {

    }

    @Override
    public View showQuestion(Object data) {
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        questionInfo = ((QuestionInfo) data);
        String content;
        String voiceUrl;
        String imageUrl;
        EnQuestionTitleView titleView = findViewById(R.id.en_speak_question_title);
        ImageView questionImg = findViewById(R.id.en_speak_question_img);
        try {
            JSONObject object = new JSONObject(questionInfo.stem);
            content = object.optString("content");
            voiceUrl = object.optString("audio");
            imageUrl = object.optString("image");
            titleView.setTitleWithVoice(content, voiceUrl);
            ImageFetcher.getInstance().display(imageUrl, questionImg, 0);
            keyBoard.setVoiceRecordListener(voiceRecordListener);
            keyBoard.setVoiceReplayListener(voiceReplayListener);
            keyBoard.setActivity(hostActivity);
            // getVoiceAnswer gives the earlier result as JSON, or null when nothing was recorded
            // or restored, so the keyboard receives any previous attempt.
            keyBoard.startEvaluation(questionInfo, questionInfo.answer, voiceUrl, getVoiceAnswer());
            // With an existing result, the keyboard is set to READY after startEvaluation has run.
            if (voxResult != null) {
                resetKeyBoard();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Instance initialisers run before the constructor body, so this field and voiceReplayListener
     * are already set when showQuestion passes them to the keyboard.
     */
    private IVoiceRecordListener voiceRecordListener = new IVoiceRecordListener() {
        @Override
        public void onRecordPrepare() {
            // Stops the player bus so it is not playing while the microphone records.
            releasePlayer();
        }

        @Override
        public void onRecordStart() {

        }

        @Override
        public void onResult(VoxResult result) {
            // Keeps only the latest evaluation; isPassed and getAnswer read it.
            voxResult = result;
            replayPending = false;
        }

        @Override
        public void onRecordStop() {
            scoreTipView.setVisibility(INVISIBLE);
        }

        @Override
        public void onRecordCancel() {
            releasePlayer();
        }

    };

    private IVoiceReplayListener voiceReplayListener = new IVoiceReplayListener() {
        @Override
        public void onReplayStart() {

        }

        @Override
        public void onReplayEnd() {

        }

        @Override
        public void onReplayError() {

        }
    };


    private void resetKeyBoard() {
        replayPending = false;
        keyBoard.setState(HwEnVoxEvalKeyBoard.VoxState.READY);
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    /**
     * Serialises the result with the keyboard's current voice count.
     */
    private String getVoiceAnswer() {
        if (voxResult != null) {
            return voxResult.toJson(keyBoard.getVoiceCount());
        }
        return null;
    }

    /**
     * Accepts either the answer object itself or a wrapper whose data field holds it, as in
     * {"data":{"answer":"...","rtclivevoxresult":"..."}}. An empty string, null or the literal
     * "null" is ignored. A previous voxResult is replaced.
     */
    @Override
    public void setAnswer(String json) {
        if (!TextUtils.isEmpty(json) && !TextUtils.equals(json, "null")) {
            try {
                JSONObject object = new JSONObject(json);
                if (object.optJSONObject("data") != null) {
                    object = object.optJSONObject("data");
                }

                String detail = object.optString("answer");
                voxResult = new VoxResult();
                voxResult.answer = (detail);
                voxResult.resultJson = (object.optString("rtclivevoxresult"));
                // This reads questionInfo when showQuestion has already run. Otherwise, and for
                // other showTypes, voxType stays unset.
                if(questionInfo != null && questionInfo.showType == 524) {
                    voxResult.voxType = VoxEvalService.VoxType.en_sent_child;
                }else if(questionInfo != null && questionInfo.showType == 523) {
                    voxResult.voxType = VoxEvalService.VoxType.en_word_child;
                }
                if(object.has("reciteWordAnswer")){
                    JSONObject wordEval = object.optJSONObject("reciteWordAnswer");
                    if(wordEval != null){
                        // optInt gives 0 when wordScore is missing. Without a reciteWordAnswer
                        // object, score is left as new VoxResult() set it.
                        voxResult.score = wordEval.optInt("wordScore");
                    }
                }
                // Serialised with a voice count of 0, unlike getVoiceAnswer, which uses the
                // keyboard's count.
                keyBoard.setVoiceAnswer(voxResult.toJson(0));
                keyBoard.setState(HwEnVoxEvalKeyBoard.VoxState.READY);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setAnswerState(String uid, boolean isAnswered) {
    }

    @Override
    public boolean submit() {
        if (keyBoard.getState() == LanvatiaService.VoiceState.RESULT || keyBoard.getState() == LanvatiaService.VoiceState.START) {
            if (keyBoard.initWordPlay()) {
                keyBoard.togglePlayback();
            }
            if (keyBoard != null) {
                stopKeyBoard();
                keyBoard.setState(HwEnVoxEvalKeyBoard.VoxState.READY);
            }
            // Failures while stopping the bus or clearing AudioBlock are printed and ignored, so
            // submit still returns false.
            try {
                playerBus.stop();
                AudioBlock.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
        return true;
    }

    @Override
    public void reset() {

    }

    /**
     * The comparison is inclusive: a score of 60 with passScore 60 passes. If voxResult came from
     * setAnswer before any showQuestion, questionInfo is null here and this throws
     * NullPointerException.
     */
    @Override
    public boolean isPassed() {
        if (voxResult == null) {
            return false;
        }
        return voxResult.score >= questionInfo.passScore;
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return null;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * Returns "" when nothing was recorded or restored. Otherwise the message carries the pass
     * flag and the elapsed time since construction, cast to int milliseconds.
     */
    @Override
    public String getAnswer() {
        if (voxResult == null) {
            return "";
        }
        EnSpeakResultMessage message = new EnSpeakResultMessage(questionInfo, isPassed(), (int) (System.currentTimeMillis() - startTime), voxResult, false, false);
        return message.buildSendJsonString();
    }

    private NextClickListener nextClickListener;

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    private IndexChangeListener indexChangeListener;

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    public LanvatiaService.VoiceState getVoiceState() {
        return keyBoard.getState();
    }

    /**
     * Returns the keyboard to its initial views; submit uses this before setting READY.
     */
    public void stopKeyBoard() {
        keyBoard.initViews();
    }

    /**
     * Stops the player bus, printing and swallowing any exception. It does nothing when the bus
     * lookup gave null.
     */
    public void releasePlayer() {
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each time the window becomes visible, the graded audio service is paused 100 ms later on the
     * UI thread.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioService.pausePlayback();
                }
            }, 100);
        }
    }
}
