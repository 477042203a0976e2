/*
 * Shows one spoken-answer question inside a RelativeLayout and tracks its evaluation result.
 * showQuestion lays out the question text with a custom block builder, connects the voice keyboard
 * to the record and replay listeners, and re-applies a stored result JSON if there is one. A
 * result can come from voiceRecordListener.onRecordResult or from setAnswer. Either path stores a
 * VoxResult, shows a score badge, colours the text and enables the submit view. submit copies that
 * result into the VoiceQuestionInfo and stops audio. setSubmitView must be called before any
 * result arrives, because both result paths use submitView directly.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.coretext.AudioBlock;
import com.cyvorio.base.coretext.BlankBlock;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.keyboard.VoxEvalKeyBoard;
import com.cyvorio.rc.commons.player.utils.ColorTextBlock;
import com.cyvorio.rc.commons.player.utils.QuestionRenderHelper;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.QuestionService;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several views are driven from the keyboard's record and replay callbacks. These are the cover,
 * the score badge, the submit view and the audio block.
 */
public class VoiceQuestionView extends RelativeLayout implements IQuestionView<VoiceQuestionView.VoiceQuestionInfo> {

    private VoiceQuestionInfo questionInfo;
    protected QuestionTextView questionTextView;
    private VoiceKeyBoard keyBoard;
    private IndexChangeListener indexChangeListener;
    private NextClickListener nextClickListener;
    /**
     * Rebuilt on every showQuestion call and returned unchanged by getBuilder.
     */
    private CYSinglePageView.Builder pageBuilder;
    /**
     * Looked up only while still null, so once a block is found, later showQuestion calls neither
     * search again nor refocus.
     */
    protected ICYEditable editableBlock;
    private String questionContent;

    /**
     * Cleared whenever a result is applied; the play-status listener replays only while it is
     * true.
     */
    private boolean recordPending = false;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    private PlayerBusService playerBus;

    private View submitView;
    private View coverView;
    /**
     * Latest evaluation, or null until a recording result or a non-empty setAnswer arrives;
     * getAnswer, getVoiceAnswer and submit read it.
     */
    private VoxResult voxResult;
    private Activity activity;
    private QuestionService questionService;
    private AudioServiceGraded audioService;
    private ImageView scoreTipView;
    private ShowDialog showDialog;
    private OnVoiceResultListener voiceResultListener;
    /**
     * Holds the audio block most recently built by showQuestion's builder. If the text has several
     * audio blocks, only the last is enabled or disabled by the listeners.
     */
    private CoreTextBlockBuilder.EnableBoxAudioBlock audioBlock;

    /**
     * The context is cast to Activity, so any other context throws ClassCastException. The first
     * dialog callback goes to the keyboard; the second is used by showFinishDialog.
     */
    public VoiceQuestionView(Context context, CoreTextBlockBuilder.ParagraphStyle paragraphStyle, VoiceKeyBoard.ShowDialog showDialog, ShowDialog showDialog2) {
        super(context);
        this.activity = (Activity) context;
        this.paragraphStyle = paragraphStyle;
        audioService = (AudioServiceGraded) activity.getSystemService("srv_bg_audio_graded");
        questionService = (QuestionService) activity.getSystemService("com.cyvorio.questionType");
        this.showDialog = showDialog2;
        setupViews(showDialog);
    }

    private void setupViews(VoiceKeyBoard.ShowDialog dialog) {
        inflate(getContext(), R.layout.layout_question_voice, this);
        questionTextView = findViewById(R.id.voice_question_content);
        keyBoard = findViewById(R.id.voice_keyboard);
        scoreTipView = findViewById(R.id.iv_homework_score_tips);
        keyBoard.setShowDialog(dialog);
        coverView = findViewById(R.id.homework_cover_bg);
        // Returning true consumes every touch, so while the cover is visible the views beneath it
        // receive none.
        coverView.setOnTouchListener((v, event) -> true);
        playerBus = (PlayerBusService) activity.getSystemService("player_bus");

        playerBus.getObserver().addPlayStatusChangeListener(new PlayStatusChangeListener() {
            @Override
            public void onStatusChange(Song song, int playStatus) {
                // Called on every status change of any song on the player bus, but acts only while
                // a record is pending.
                if (recordPending) {
                    keyBoard.replay();
                    recordPending = true;
                }
            }
        });
    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return pageBuilder;
    }

    @Override
    public View showQuestion(VoiceQuestionInfo info) {
        // Sends the fixed arguments (-1, 0, true) to the listener before each display.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }
        if (questionTextView != null) {
            // Page width is the screen width minus 40 dp. For example, a 1080 px screen with
            // Const.DP_1 at 3 gives 1080 - 120 = 960 px.
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            pageBuilder = questionTextView.getBuilder(info.contentText);
            questionContent = info.contentText;
            LogUtil.error("question xxx " + info.contentText);
            pageBuilder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T buildBlock(TextEnv env, String type, String content) {
                    // A blank in monopoly alignment placed at x 0 is centred instead. On a 960 px
                    // page a 200 px blank goes to (960 - 200) / 2 = 380; any other x is kept.
                    if ("blank".equals(type)) {
                        return (T) new BlankBlock(env, content) {
                            @Override
                            public void setX(int x) {
                                super.setX(
                                        (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY && x == 0) ?
                                                (getTextEnv().getPageWidth() - getWidth()) / 2 : x);
                            }
                        };
                    } else if ("para_begin".equals(type)) {
                        return (T) buildParagraphBlock(paragraphStyle, env, content);
                    } else if ("audio".equals(type)) {
                        // The block is kept in audioBlock so that recording and replay can enable
                        // or disable it.
                        CoreTextBlockBuilder.EnableBoxAudioBlock audioBlock1 = new CoreTextBlockBuilder.EnableBoxAudioBlock(env, content, 1);
                        audioBlock1.init(content, false);
                        audioBlock = audioBlock1;
                        return (T) audioBlock1;
                    }
                    return super.buildBlock(env, type, content);
                }

                @Override
                public CYTextBlock buildTextBlock(TextEnv env, String content) {
                    // Every plain text run is built as a ColorTextBlock rather than the default
                    // text block.
                    return new ColorTextBlock(env, content);
                }
            }).setPageWidth(screenWidth - Const.DP_1 * 40).setEditable(true).build();
        }

        questionInfo = info;
        // The tab id to focus is the first answer's questionIndex. It falls back to 1 when the
        // answer list is null or empty.
        if (editableBlock == null) {
            int questionIndex = 1;
            if (info.answers != null && info.answers.size() > 0) {
                questionIndex = info.answers.get(0).questionIndex;
            }
            editableBlock = questionTextView.findEditableByTabId(questionIndex);
            if (editableBlock != null) {
                questionTextView.setFocus(questionIndex);
            }
        }
        keyBoard.setVoiceRecordListener(voiceRecordListener);
        keyBoard.setVoiceReplayListener(voiceReplayListener);
        keyBoard.setActivity(activity);
        keyBoard.setData(questionInfo);
        // A stored result is applied only for an unlocked question. setAnswer, by contrast,
        // applies results to locked ones too.
        if (!TextUtils.isEmpty(info.resultJson)) {
            if (!questionInfo.locked) {
                applyVoiceResult(info.resultJson);
            }
        }

        return this;
    }

    /**
     * Parses the JSON into a fresh VoxResult and hands it to the keyboard. For locked questions
     * the badge and colouring are skipped, but the submit view and audio block are still enabled.
     * Any exception, such as a parse failure or a null submitView, aborts the remaining steps. In
     * that case the keyboard is not set back to READY, and voxResult may already hold the new
     * object.
     */
    private void applyVoiceResult(final String result) {
        try {
            voxResult = new VoxResult();
            voxResult.parse(result);
            keyBoard.setResult(voxResult);
            recordPending = false;
            if (!questionInfo.locked) {
                showScoreTip(voxResult.score);
                try {
                    // The third argument is false only for questionType 2; a colouring failure is
                    // caught here so the remaining steps still run.
                    QuestionRenderHelper.renderColorNote(questionTextView, questionInfo.renderStyle, questionInfo.questionType != 2, voxResult.colorNote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            submitView.setEnabled(true);
            if (audioBlock != null) {
                audioBlock.setEnabled(true);
            }
            keyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获得的评分结果
    public String getVoiceAnswer() {
        // Serialised together with the keyboard's voice count; null means no result has been
        // received yet.
        if (voxResult != null) {
            return voxResult.toJson(keyBoard.getVoiceCount());
        } else {
            return null;
        }
    }

    @Override
    public void setAnswer(final String answerJson) {
        // Null or empty input is ignored, so any earlier result stays in place.
        if (TextUtils.isEmpty(answerJson)) {
            return;
        }
        applyVoiceResult(answerJson);
    }

    @Override
    public boolean submit() {
        // Recording is stopped first so that no recording is still running while the result is
        // copied.
        if (keyBoard.isRecording()) {
            keyBoard.stopRecord();
        }
        // With no result yet, questionInfo keeps whatever values it was given.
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

        // Stopping the bus and clearing audio blocks share one try, so a failure in stop() skips
        // AudioBlock.clear().
        try {
            playerBus.stop();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns false, whether or not a result was copied.
        return false;
    }

    @Override
    public boolean isPassed() {
        // Reads the score copied in by submit, so before submit it reflects whatever the info
        // object carried. The 60 threshold is the same lower bound as the standard badge band.
        return questionInfo.audioScore >= 60;
    }


    @Override
    public String getAnswer() {
        // With no result the four keys are omitted and the string is "{}".
        JSONObject result = new JSONObject();
        try {
            if (voxResult != null) {
                result.put("audioUrl", voxResult.audioUrl);
                result.put("colorNote", voxResult.colorNote);
                result.put("appraise", voxResult.appraise);
                result.put("audioScore", voxResult.score);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    @Override
    public void addQuestionView(View view) {

    }

    @Override
    public void setAnswerState(String errorAnswerStr,boolean hadPermission) {

    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    @Override
    public boolean isAnswered() {
        // Always false, regardless of recordings or results.
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public int getCorrectScore() {
        // Always 0; scoring is reported through audioScore and isPassed instead.
        return 0;
    }

    /**
     * Returns this for chaining. onRecordResult casts the view's parent to LinearLayout, so the
     * view passed here must sit directly in one.
     */
    public VoiceQuestionView setSubmitView(TextView submitView) {
        this.submitView = submitView;
        return this;
    }

    public LanvatiaService.VoiceState getVoiceState() {
        return keyBoard.getState();
    }

    public void startVoiceRecord() {
        keyBoard.startRecord();
    }

    public void stopVoiceRecord() {
        keyBoard.stopRecord();
    }

    public void replayVoice() {
        keyBoard.replay();
    }

    public void stopPlayback() {
        // Read into a local so the null check and the stop call use the same reference.
        PlayerBusService playerBus = this.playerBus;
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showFinishDialog() {
        // questionInfo is read without a null check, so showQuestion must have run before this is
        // called.
        if (activity == null) {
            return;
        }
        // The dialog is shown only for Chinese (subject 1, which the correct notebook puts in
        // questionType); questionInfo must already be set by showQuestion.
        if (questionInfo.questionType == questionService.getOtherConstantOne()) {
            showDialog.showTipDialog();
        }
    }

    /**
     * The audio block is disabled while a replay runs and re-enabled when the replay stops or
     * completes.
     */
    private IVoiceReplayListener voiceReplayListener = new IVoiceReplayListener() {

        @Override
        public void onReplayStart() {
            if (audioBlock != null) {
                audioBlock.setEnabled(false);
            }
        }

        @Override
        public void onReplayStop() {
            if (audioBlock != null) {
                audioBlock.setEnabled(true);
            }
        }

        @Override
        public void onReplayComplete() {
            if (audioBlock != null) {
                audioBlock.setEnabled(true);
            }
        }
    };

    private IVoiceRecordListener voiceRecordListener = new IVoiceRecordListener() {

        @Override
        public void onRecordStart() {
            // Any playing audio is stopped before the cover and audio block are updated.
            stopPlayback();
            // The cover is shown only for a type 4 question (index holds the question type, as the
            // correct notebook fills it) while the keyboard is really recording; otherwise it is
            // hidden.
            if (questionInfo.index == questionService.getConstantFour()
                    && keyBoard.getState() == LanvatiaService.VoiceState.RECORDING) {
                // The cover is shown only if both checks hold at the moment recording starts. A
                // later state change leaves the cover as it was until onRecordStop, onRecordResult
                // or onRecordError.
                coverView.setVisibility(VISIBLE);
            } else {
                coverView.setVisibility(GONE);
            }
            if (audioBlock != null) {
                audioBlock.setEnabled(false);
            }
        }

        @Override
        public void onRecordStop() {
            coverView.setVisibility(GONE);
            if (audioBlock != null) {
                audioBlock.setEnabled(true);
            }
        }

        @Override
        public void onRecordResult(VoxResult result) {
            // Locks on the class object, so result handling is serialised across every
            // VoiceQuestionView instance, not just this one.
            synchronized (VoiceQuestionView.class) {
                voxResult = result;
                recordPending = false;
                // Locked questions get no badge and no colouring, but still have the cover hidden
                // and the submit view enabled.
                if (!questionInfo.locked) {
                    showScoreTip(voxResult.score);
                    try {
                        QuestionRenderHelper.renderColorNote(questionTextView, questionInfo.renderStyle, questionInfo.questionType != 2, voxResult.colorNote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                coverView.setVisibility(GONE);
                // Enabling submit and whitening its parent both assume setSubmitView was called.
                submitView.setEnabled(true);
                ((LinearLayout) submitView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
                // The finish dialog is offered only after a type 6 question's result.
                if (questionInfo.index == questionService.getConstantSix()) {
                    showFinishDialog();
                }
                if (audioBlock != null) {
                    audioBlock.setEnabled(true);
                }
                // The external listener is called last, after every view update in this callback
                // has been made.
                if (voiceResultListener != null) {
                    voiceResultListener.onVoiceResult();
                }
            }
        }

        @Override
        public void onRecordError() {
            // voxResult is not cleared here, so getAnswer and submit still see the previous result
            // while the submit view is disabled.
            coverView.setVisibility(GONE);
            submitView.setEnabled(false);
            scoreTipView.setVisibility(INVISIBLE);
            if (audioBlock != null) {
                audioBlock.setEnabled(true);
            }
        }

        @Override
        public void onRecordPrepare() {
            stopPlayback();
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // 0 is View.VISIBLE. Audio is paused 100 ms later through the UI thread handler.
        if (visibility == 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioService.pausePlayback();
                }
            }, 100);

            if (questionTextView != null) {
                // Colouring is redrawn on return only when both a result and question text exist.
                if (voxResult != null && questionContent != null) {
                    try {
                        QuestionRenderHelper.renderColorNote(questionTextView, questionInfo.renderStyle, questionInfo.questionType != 2, voxResult.colorNote);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * The badge slides from its current width to translationX 0 over 300 ms. If the view has not
     * been laid out yet, the width is 0 and the badge does not move.
     */
    private void showScoreTip(int score) {
        scoreTipView.setVisibility(VISIBLE);
        scoreTipView.setImageResource(getScoreImageRes(score));
        ObjectAnimator animator = ObjectAnimator.ofFloat(scoreTipView, "translationX", scoreTipView.getWidth(), 0);
        animator.setDuration(300);
        // All four callbacks are empty, so the listener has no effect on the animation.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Score bands are 85 and up for excellent, 70–84 for good, 60–69 for standard, and anything
     * lower, negatives included, for fail. For example, 72 fails the first test and passes the
     * second, so it gets the good badge.
     */
    private int getScoreImageRes(int score) {
        if (score >= 85) {
            return R.drawable.bg_vox_score_excellent;
        } else if (score >= 70 && score < 85) {
            return R.drawable.bg_vox_score_good;
        } else if (score >= 60 && score < 70) {
            return R.drawable.bg_vox_score_standard;
        } else {
            return R.drawable.bg_vox_score_fail;
        }
    }

    public void setOnVoiceResultListener(OnVoiceResultListener listener) {
        this.voiceResultListener = listener;
    }


    public interface ShowDialog {
        void showTipDialog();
    }

    public interface OnVoiceResultListener {
        void onVoiceResult();
    }

    /**
     * Plain data carrier filled by the caller and updated by submit.
     */
    public static class VoiceQuestionInfo {
        public String questionId;
        public boolean locked;
        public String evalResult;
        public String tipText;
        public String renderStyle;
        public String appraise;
        public String remark;
        public String colorNote;
        public String audioUrl;
        public int audioScore;
        public String contentText;
        public List<AnswerInfo> answers;
        public int questionType;
        public int index;
        public int level;
        public List<VoiceQuestionInfo> subQuestions;
        public String resultJson;


        @Override
        public boolean equals(Object obj) {
            // With an empty questionId or a null argument, equality falls back to Object identity.
            // Otherwise two infos are equal when their questionIds match.
            if (TextUtils.isEmpty(questionId) || obj == null) {
                return super.equals(obj);
            }
            return TextUtils.equals(questionId, ((VoiceQuestionInfo) obj).questionId);
        }
    }

    public static class AnswerInfo implements Serializable {
        public int questionIndex;
        public String label;
        public String answerText;
        public String remark;

        @Override
        public boolean equals(Object obj) {
            // An answer equals itself. Otherwise both must share a positive questionIndex and
            // equal non-null answer text. For example, two answers with index 0 and the same text
            // are not equal.
            if (this == obj) {
                return true;
            }
            AnswerInfo other = (AnswerInfo) obj;
            if (questionIndex <= 0 || questionIndex != other.questionIndex) {
                return false;
            }
            if (answerText == null || !answerText.equals(other.answerText)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Holds an answer split into single characters, plus an iterator for stepping through them.
     */
    public static class QuestionStatus {
        public List<String> answerChars = new ArrayList<String>();
        public int index = 0;
        public Iterator<String> charIterator;
        private String prompt;
        private String sourceText;

        public QuestionStatus(String answer, String prompt) {
            if (!TextUtils.isEmpty(answer)) {
                answer = answer.trim();
                // split into single characters, skipping empty pieces
                String[] chars = answer.split("");
                for (String ch : chars) {
                    if (!TextUtils.isEmpty(ch)) {
                        answerChars.add(ch);
                    }
                }
            }
            // The iterator is created over the finished list. Adding to answerChars afterwards
            // would make it fail on its next use.
            charIterator = answerChars.iterator();
            this.prompt = prompt;
            // Holds the trimmed answer, or the original value when it was null or empty.
            this.sourceText = answer;
        }
    }
}
