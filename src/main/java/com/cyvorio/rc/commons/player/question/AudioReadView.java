/*
 * Shows a read-aloud question and evaluates the recording. showQuestion parses questionJson for
 * text and audio, lays the text out in questionTextView with custom blank, paragraph and coloured
 * text blocks, sets voiceKeyBoard up for evaluation and plays the question audio through
 * playerBus. A finished evaluation arrives through VoiceRecordListener.onResult, which calls
 * showResult to store voxResult, slide in a score icon and colour the text. submit later copies
 * that result into questionInfo, where isPassed reads the score. The static nested listener and
 * thread classes each hold an audioReadView field and reach private methods through the
 * callShowResult and callSetAnimationPlaying bridges.
 */
package com.cyvorio.rc.commons.player.question;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：音频评测
 */
public class AudioReadView extends RelativeLayout implements IQuestionView<AudioReadView.AudioReadQuestionInfo> {
    /**
     * Focus target, looked up only on a showQuestion call that finds it null.
     */
    protected ICYEditable editable;
    protected QuestionTextView questionTextView;
    private CoreTextBlockBuilder.ParagraphStyle paragraphStyle;
    /**
     * Local copy of the tip sound, written by playTipAudio or TipAudioCopyThread, whichever finds
     * it missing first.
     */
    File tipAudioFile;
    VoiceQuestionView.OnVoiceResultListener voiceResultListener;
    private CYSinglePageView.Builder builder;
    private String text;

    private AudioReadQuestionInfo questionInfo;

    private IQuestionView.IndexChangeListener indexChangeListener;
    private IQuestionView.NextClickListener nextClickListener;
    private AudioServiceGraded audioService;

    private AnimationDrawable speakerAnimation;
    private PlayerBusService playerBus;
    private PlayStatusChangeListener playStatusListener;

    /**
     * Latest evaluation result; null until loadVoxResult or a recording result sets it. getAnswer,
     * getVoiceAnswer and the re-render on visibility read it.
     */
    private VoxResult voxResult;

    private IVoiceRecordListener voiceRecordListener;
    private VoiceKeyBoard voiceKeyBoard;

    ImageView animatedImage;
    View resultView;
    private Activity activity;
    private ImageView animationView;

    // 供同包的回调类调用私有方法
    static void callShowResult(AudioReadView view, VoxResult result) {
        view.showResult(result);
    }

    static void callSetAnimationPlaying(AudioReadView view, boolean isPlaying) {
        view.setAnimationPlaying(isPlaying);
    }

    protected AudioReadView() {
        super(null);
    }

    @Override
    public View showQuestion(AudioReadQuestionInfo t) {
        // The listener is told (-1, 0, true) before any layout happens.
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChanged(-1, 0, true);
        }

        if (questionTextView != null) {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            String content = t.questionJson;
            // questionJson is expected to be an object with text and audio, and optString gives ""
            // for a missing key. If parsing fails, content stays the raw string and t.audio keeps
            // its given value.
            try {
                JSONObject jsonObject = new JSONObject(content);
                content = jsonObject.optString("text");
                t.audio = jsonObject.optString("audio");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Page width is the screen width less 20 dp on each side; for example 1080 - 2 × 20 ×
            // 3 = 960 px when Const.DP_1 is 3.
            builder = questionTextView
                    .getBuilder(content);
            text = content;
            LogUtil.error("question xxx " + text);
            builder.setBlockBuilder(new CoreTextBlockBuilder() {
                @Override
                protected <T extends CYBlock> T createBlock(TextEnv textEnv, String blockType, String value) {
                    if ("blank".equals(blockType)) {
                        // Blanks override setX so a blank on its own line (Style_MONOPOLY) placed
                        // at x 0 is centred. A 960 px page and a 300 px blank give x = (960 - 300)
                        // / 2 = 330.
                        return (T) new BlankBlock(textEnv, value) {
                            @Override
                            public void setX(int nX) {
                                if (getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY) {
                                    //独占一行时居中
                                    nX = nX == 0 ? (getTextEnv().getPageWidth() - getWidth()) / 2 : nX;
                                }
                                super.setX(nX);
                            }
                        };
                    } else if ("para_begin".equals(blockType)) {
                        // Paragraph starts use the paragraphStyle field; every other block type
                        // falls through to the default builder.
                        return (T) createParagraphBlock(paragraphStyle, textEnv, value);
                    }
                    return super.createBlock(textEnv, blockType, value);
                }

                @Override
                public CYTextBlock createTextBlock(TextEnv textEnv, String value) {
                    return new ColorTextBlock(textEnv, value);
                }
            })
                    .setPageWidth(width - 20 * Const.DP_1 * 2)
                    .setEditable(true)
                    .build();
        }

        questionInfo = t;
        if (editable == null) {
            // The focused blank is the first entry of t.blanks, or index 1 when there are none.
            // Focus is set only when an editable exists at that index.
            int questionIndex = 1;
            if (t.blanks != null && t.blanks.size() > 0) {
                questionIndex = t.blanks.get(0).questionIndex;
            }
            editable = questionTextView.findEditable(questionIndex);
            if (editable != null) {
                questionTextView.setFocus(questionIndex);
            }
        }

        // The keyboard receives its listener, activity and evaluation inputs before the question
        // audio starts.
        voiceKeyBoard.setVoiceRecordListener(voiceRecordListener);
        voiceKeyBoard.setActivity(activity);
        voiceKeyBoard.initEval(VoxEvalService.VoxType.cn_sent_score, VoxEvalService.VoxType.E,
                questionInfo.answerText, questionInfo.audio, questionInfo.refText, questionInfo.questionType,
                questionInfo.voiceAnswer, questionInfo.readOnly);

        playQuestionAudio();

        // A stored voice answer is restored only when the question is not read-only.
        if (!TextUtils.isEmpty(t.voiceAnswer) && !questionInfo.readOnly) {
            loadVoxResult(t.voiceAnswer);
        }
        return this;
    }

    /**
     * voxResult is replaced before parsing. If parse or any later step throws, the exception is
     * only logged, the new instance stays in voxResult and the remaining steps are skipped.
     */
    public void loadVoxResult(String json) {
        try {
            voxResult = new VoxResult();
            voxResult.parse(json);
            voiceKeyBoard.setResult(voxResult);
            showResult(voxResult);
            voiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a result exists; otherwise the result is serialized together with the
     * keyboard's voice count.
     */
    public String getVoiceAnswer() {
        if (voxResult != null) {
            return voxResult.toJson(voiceKeyBoard.getVoiceCount());
        }
        return null;
    }

    @Override
    public boolean isAnswered() {
        return false;
    }

    @Override
    public void addQuestionView(View view) {

    }

    private void playQuestionAudio() {
        try {
            playerBus.play(new Song(true, questionInfo.audio, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so TipAudioClickListener can call it. Nothing plays while getCnEvalService
     * reports running.
     */
    final void playTipAudio() {
        if (OralEvalServiceHelper.getInstance().getCnEvalService(activity).isRunning()) {
            //评测服务运行中，不播放提示音
            return;
        }

        try {
            // Copies the tip from assets on first use. TipAudioCopyThread does the same copy on its
            // own thread, so either may create the file.
            if (!tipAudioFile.exists()) {
                tipAudioFile.createNewFile();
                try {
                    FileUtils.copyToFile(getContext().getAssets().open("sound/audio_read_tip.mp3"), tipAudioFile);
                } catch (Exception e) {
                    // A failed copy deletes the partly written file and rethrows to the outer
                    // catch, so nothing plays and the next call tries the copy again.
                    tipAudioFile.delete();
                    throw e;
                }
            }
            playerBus.play(new Song(false, "", tipAudioFile.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while speakerAnimation is null. Turning off stops the animation and shows the
     * static audio_read_3 frame.
     */
    private void setAnimationPlaying(boolean isPlaying) {
        if (isPlaying) {
            if (speakerAnimation != null) {
                animationView.setImageDrawable(speakerAnimation);
                if (!speakerAnimation.isRunning()) {
                    speakerAnimation.start();
                }
            }
        } else {
            if (speakerAnimation != null) {
                if (speakerAnimation.isRunning()) {
                    speakerAnimation.stop();
                }
                animationView.setImageResource(R.drawable.audio_read_3);
            }
        }
    }

    @Override
    public void setAnswer(String answer) {
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        loadVoxResult(answer);
    }

    @Override
    public boolean submit() {
        //提交时停止录音
        if (voiceKeyBoard.isRecording()) {
            voiceKeyBoard.stopRecord();
        }

        //提交时，结果赋值给questionInfo
        if (voxResult != null && questionInfo != null) {
            questionInfo.recordPath = voxResult.recordPath;
            questionInfo.audioUrl = voxResult.audioUrl;
            questionInfo.score = voxResult.score;
            questionInfo.colorNote = voxResult.colorNote;
            questionInfo.appraise = voxResult.appraise;
        }

        if (voiceKeyBoard != null) {
            voiceKeyBoard.setState(VoxEvalKeyBoard.VoxState.READY);
        }

        try {
            // Both calls share one try, so if playerBus.stop throws, AudioBlock.clear is skipped.
            playerBus.stop();
            AudioBlock.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isPassed() {
        // In this class only submit writes score, so before submit it holds whatever the caller
        // put in questionInfo. 60 is also where getScoreIconRes moves from fail to standard.
        return questionInfo.score >= 60;
    }

    @Override
    public String getAnswer() {
        // Without a result this returns "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            if (voxResult != null) {
                jsonObject.put("audioUrl", voxResult.audioUrl);
                jsonObject.put("colorNote", voxResult.colorNote);
                jsonObject.put("appraise", voxResult.appraise);//点评语
                jsonObject.put("audioScore", voxResult.score);//语音评测分数
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void setAnswerState(String answer, boolean isComplete) {

    }

    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void reset() {
        // Also unregisters playStatusListener. onDetachedFromWindow calls this, so a detached view
        // stops its playback and animation.
        setAnimationPlaying(false);
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    @Override
    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    @Override
    public void setNextClickListener(NextClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }

    private void showResult(VoxResult result) {
        voxResult = result;

        // Read-only questions skip the score icon and colour note. In every case resultView is
        // re-enabled (onRecordStart disables it), and its parent, which must be a LinearLayout,
        // turns white.
        if (!questionInfo.readOnly) {
            showScoreIcon(voxResult.score);
            QuestionRenderHelper.renderColorNote(questionTextView, questionInfo.answerText, questionInfo.evalMode != 2, voxResult.colorNote);
        }
        resultView.setEnabled(true);
        ((LinearLayout) resultView.getParent()).setBackgroundColor(getResources().getColor(R.color.color_white_100));
    }

    public LanvatiaService.VoiceState getVoiceState() {
        return voiceKeyBoard.getState();
    }

    public void stopAudio() {
        if (playerBus != null) {
            // Both calls share one try, so if playerBus.stop throws, audioService is not paused.
            try {
                //停止播放正在播放的音频
                playerBus.stop();
                audioService.pausePlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // On becoming visible, audioService is paused after 100 ms and the coloured text is
        // redrawn when a result exists. On any other visibility only playerBus is stopped.
        if (visibility == View.VISIBLE) {
            //停止预加载的音频
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioService.pausePlayback();
                }
            }, 100L);
            //重新渲染标题文字
            if (questionTextView != null && voxResult != null && text != null) {
                QuestionRenderHelper.renderColorNote(questionTextView, questionInfo.answerText, questionInfo.evalMode != 2, voxResult.colorNote);
            }
        } else {
            if (playerBus != null) {
                try {
                    playerBus.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showScoreIcon(int grade) {
        animatedImage.setVisibility(VISIBLE);
        int resId = getScoreIconRes(grade);
        animatedImage.setImageResource(resId);
        // The icon slides in from one icon width to the right of its resting place over 300 ms;
        // that width is read when the animation is built.
        ObjectAnimator animator = ObjectAnimator.ofFloat(animatedImage, "translationX",
                animatedImage.getWidth(), 0);
        animator.setDuration(300L);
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

    private int getScoreIconRes(int grad) {
        // Bands are 85 and up excellent, 70 to 84 good, 60 to 69 standard and below 60 fail; for
        // example 84 is good and 59 is fail.
        if (grad >= 85) {
            return R.drawable.bg_vox_score_excellent;
        } else if (grad >= 70 && grad < 85) {
            return R.drawable.bg_vox_score_good;
        } else if (grad >= 60 && grad < 70) {
            return R.drawable.bg_vox_score_standard;
        } else {
            return R.drawable.bg_vox_score_fail;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    public void setOnVoiceResultListener(VoiceQuestionView.OnVoiceResultListener listener) {
        this.voiceResultListener = listener;
    }

    public static class AudioReadQuestionInfo {
        public List<VoiceQuestionView.AnswerInfo> blanks;
        public String audio;
        public String audioUrl;
        public String colorNote;
        public String appraise;
        public String recordPath;
        public int score;
        public String refText;
        public String answerText;
        public String voiceAnswer;
        public boolean readOnly;
        public int evalMode;
        public int questionType;
        public String questionJson;

    }

    static class TipAudioClickListener implements View.OnClickListener {
        /**
         * Must be set before the first click.
         */
        AudioReadView audioReadView;

        @Override
        public void onClick(View v) {
            audioReadView.playTipAudio();
        }
    }

    static class TipPlayStatusListener implements PlayStatusChangeListener {
        AudioReadView audioReadView;

        @Override
        public void onStatusChange(Song song, int playingStatus) {
            // Any other song, or a song without a file, turns the animation off on the UI thread.
            if (song.getFile() == null || !"audio_read_tip.mp3".equals(song.getFile().getName())) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioReadView.callSetAnimationPlaying(audioReadView, false);
                    }
                });
                return;
            }
            // Tip events are ignored while the view is not shown, so the animation keeps its last
            // state.
            if(!audioReadView.isShown()) {
                return;
            }
            // Status 4 starts the speaker animation, while -1 and 5 to 8 stop it; any other status
            // leaves it unchanged. Both paths post the change to the UI thread.
            switch (playingStatus) {
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AudioReadView.callSetAnimationPlaying(audioReadView, true);
                        }
                    });
                    break;
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            AudioReadView.callSetAnimationPlaying(audioReadView, false);
                        }
                    });
                    break;
            }
        }
    }

    static class TipAudioCopyThread extends Thread {
        AudioReadView audioReadView;

        @Override
        public void run() {
            // Thread.run does nothing here because no Runnable was passed, so only the copy below
            // runs.
            super.run();
            // Same copy as playTipAudio, except that an IOException is only logged after the
            // partial file is deleted.
            if (!audioReadView.tipAudioFile.exists()) {
                try {
                    audioReadView.tipAudioFile.createNewFile();
                    FileUtils.copyToFile(audioReadView.getContext().getAssets().open("sound/audio_read_tip.mp3"), audioReadView.tipAudioFile);
                } catch (IOException e) {
                    audioReadView.tipAudioFile.delete();
                    e.printStackTrace();
                }
            }
        }
    }

    static class VoiceRecordListener implements IVoiceRecordListener {
        AudioReadView audioReadView;

        @Override
        public void onReady() {
            // Question or tip audio is stopped once the recorder reports ready.
            audioReadView.stopAudio();
        }

        @Override
        public void onResult(final VoxResult result) {
            // Result handling is serialized on the VoiceQuestionView class lock, which any other
            // code locking that class also contends for. The result listener is called only after
            // the view has been updated.
            synchronized (VoiceQuestionView.class) {
                AudioReadView.callShowResult(audioReadView, result);
                if(audioReadView.voiceResultListener != null) {
                    audioReadView.voiceResultListener.onVoiceResult();
                }
            }
        }

        @Override
        public void onRecordStart() {
            // A new recording disables resultView and hides the old score icon until showResult
            // brings them back.
            audioReadView.resultView.setEnabled(false);
            audioReadView.animatedImage.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onRecordCancel() {
            //停止音频播放
            audioReadView.stopAudio();
        }

        @Override
        public void onRecordEnd() {

        }
    }
}
