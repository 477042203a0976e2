/*
 * Runs one spoken-English practice card: it shows the question's English and Chinese text, plays
 * the reference audio or the saved recording through the shared player bus, starts and stops voice
 * evaluation, and shows the score once a result is saved. setData fills the card from an
 * EnVoiceQuestionInfo and must run before clicks or startPlay do anything. onResultSaved writes
 * the result back into that same question object and redraws from it. Player events are handled
 * only when their URL matches the source this card last requested, so its buttons follow its own
 * audio. For questions with examIndex 5, stars fly from the record button to the score label on a
 * full-window overlay, and refreshQuestion redraws the card when the animation ends or is
 * cancelled.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnVoiceQuestionInfo;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.player.guide.EnglishVoiceRuleGuide;
import com.cyvorio.rc.commons.services.engrole.AudioPlayRecordStatusListener;
import com.cyvorio.rc.commons.services.engrole.EnAudioDownloadHelper;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 评测控件
 */
public class EnglishVoiceSubView extends EnBaseVoiceView implements View.OnClickListener {
    private static final String TAG = EnglishVoiceSubView.class.getSimpleName();

    /*******小组件******/
    //原音图标
    protected ImageView btnPlayOrigin;
    //原音动画
    private AnimationDrawable playOriginDrawable;
    //跟读
    protected ImageView btnRecord;
    private ImageView ivScore;
    private ImageView ivHeadPhoto;
    //原音通用跟读播放按钮
    protected ImageView btnPlayRecord;
    /**
     * 题目英文内容
     */
    protected TextView tvEnglishContent;
    /**
     * 遮住英文内容的控件
     */
    private View viewContentMask;
    /**
     * 题目中文内容
     */
    private TextView tvChineseContent;
    /**
     * 语音根布局
     */
    protected RelativeLayout layoutVoiceControl;
    /**
     * 录音布局
     */
    protected LinearLayout layoutRecording;
    /**
     * 音符动画1
     */
    private LottieAnimationView anim1;
    /**
     * 音符动画2
     */
    private LottieAnimationView anim2;
    /**
     * 音符动画--音频播放动画
     */
    private LottieAnimationView animPlayRecord;
    /**
     * 加载动画
     */
    protected LottieAnimationView animLoading;
    /**
     * 停止录音
     */
    private ImageView btnStopRecord;
    /**
     * 数字索引
     */
    private TextView tvNumberIndex;
    /*******当前状态****/
    /**
     * 当前播放状态
     */
    private int playStatus;
    /**
     * Also holds results: onResultSaved writes the score, word scores, recording URL and token
     * back into it, and setData redraws from those fields.
     */
    protected EnVoiceQuestionInfo questionInfo;
    /**
     * Set from questionInfo.voiceInfo in setData; while it is null, onClick ignores every tap.
     */
    protected EnVoiceQuestionInfo.EnVoiceInfo infoDetail;
    public VoxResult voxResult;
    /**
     * Zero-based position from showIndex, passed back to recordStateListener after a result so the
     * owner knows which item changed.
     */
    private int currentIndex;
    /**
     * True when the view was detached while playState was 1, 2 or 3; it keeps the bus listener
     * registered until onPlayStarted removes it.
     */
    protected boolean hasPendingPlay;
    protected Context context;
    private PlayerBusService playerBus;
    /**
     * Receives the codes 1 to 4 sent by the notify methods and onResultReady.
     */
    private AudioPlayRecordStatusListener statusListener;

    /**
     * Source of the current playback; canHandleSong compares a song's URL with audioUrl for ORIGIN
     * and with groupName for RECORD, and rejects every song for NONE.
     */
    private static final int PLAY_FROM_NONE = 0;
    private static final int PLAY_FROM_ORIGIN = 1;
    private static final int PLAY_FROM_RECORD = 2;
    /**
     * When true, a scored question shows the finished icon instead of a grade, and the rule guide
     * is never shown.
     */
    private boolean isExam;

    private TextView matchScoreTxt;
    public EnglishVoiceSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        // The listener stays registered on the shared player bus until detach, or until
        // onPlayStarted runs with a pending play.
        playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);

        ivScore = (ImageView) findViewById(R.id.iv_score);
        ivHeadPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        tvEnglishContent = (TextView) findViewById(R.id.tv_question_english_content);
        viewContentMask = findViewById(R.id.view_content_mask);
        tvChineseContent = (TextView) findViewById(R.id.tv_question_chinese_content);
        layoutVoiceControl = (RelativeLayout) findViewById(R.id.layout_voice_control);

        btnPlayOrigin = (ImageView) findViewById(R.id.btn_play_origin);
        // The layout's initial image is captured as the frame animation before the selector
        // replaces it, so updatePlayState can swap the animation back in while the reference audio
        // plays.
        playOriginDrawable = (AnimationDrawable) btnPlayOrigin.getDrawable();
        btnPlayOrigin.setImageResource(R.drawable.selector_english_voice_play_origin);

        btnRecord = (ImageView) findViewById(R.id.btn_record);
        btnPlayRecord = (ImageView) findViewById(R.id.btn_play_record);
        anim1 = (LottieAnimationView) findViewById(R.id.anim_view_1);
        anim2 = (LottieAnimationView) findViewById(R.id.anim_view_2);
        animPlayRecord = (LottieAnimationView) findViewById(R.id.anim_paly_record);
        animLoading = (LottieAnimationView) findViewById(R.id.anim_loading);

        // Every Lottie view is drawn at half scale; the same scale is set again before the views
        // are reused.
        anim1.setScale(0.5f);
        anim2.setScale(0.5f);
        animPlayRecord.setScale(0.5f);
        animLoading.setScale(0.5f);

        layoutRecording = (LinearLayout) findViewById(R.id.layout_recording);
        btnStopRecord = (ImageView) findViewById(R.id.btn_stop_record);
        tvNumberIndex = (TextView) findViewById(R.id.tv_number_index);
        matchScoreTxt = (TextView) findViewById(R.id.match_score_txt);

        // One listener serves all five click targets, and onClick dispatches on the view id.
        btnPlayOrigin.setOnClickListener(this);
        btnRecord.setOnClickListener(this);
        btnPlayRecord.setOnClickListener(this);
        animPlayRecord.setOnClickListener(this);
        btnStopRecord.setOnClickListener(this);
    }

    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }

        // examIndex 5 marks the read-aloud type, which hides the question number.
        if (isReadAloudType(questionInfo)) {
            tvNumberIndex.setVisibility(INVISIBLE);
        } else {
            tvNumberIndex.setVisibility(VISIBLE);
        }

        this.questionInfo = questionInfo;
        infoDetail = questionInfo.voiceInfo;
        // Clearing exiting and hasPendingPlay lets a reused card play again after an earlier
        // interrupt or detach.
        exiting = false;
        hasPendingPlay = false;
        tvChineseContent.setText(infoDetail.chineseText);
        resetLayout();

        tvEnglishContent.setVisibility(VISIBLE);
        tvEnglishContent.setText(infoDetail.englishRead);
        // An empty typeName means the question has not been scored; typeName is filled from the
        // result token in onResultSaved.
        if (TextUtils.isEmpty(questionInfo.typeName)) {
            //还没有评测的时候不显示分数，隐藏跟读图标
            ivScore.setVisibility(GONE);
            btnPlayRecord.setEnabled(false);
            matchScoreTxt.setAlpha(0);
            matchScoreTxt.setText("");
        } else {

            // When shouldShowScore is false, ivScore keeps its earlier visibility here; only the
            // read-aloud branch below hides it.
            if (shouldShowScore(questionInfo)) {
                ivScore.setVisibility(VISIBLE);
            }
            matchScoreTxt.setAlpha(0);
            // Exam mode takes precedence over both the read-aloud score label and the grade icons.
            if (isExam){

                ivScore.setImageResource(R.drawable.icon_en_record_finished);

            }else if (isReadAloudType(questionInfo)) {
                ivScore.setVisibility(GONE);
                matchScoreTxt.setAlpha(1);
                matchScoreTxt.setText(questionInfo.level + "分");
                // The background switches at 55: level 55 gets the blue badge, 54 the red one.
                matchScoreTxt.setBackgroundResource(questionInfo.level >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                Utils.setScoreText(tvEnglishContent, infoDetail.englishRead, questionInfo.repeatCount);
            } else {
                // Grades are tested from the top, so level 90 fails the first test and gets the
                // fine icon, 81 also gets fine, 80 gets pass, and 54 gets unpass.
                if (questionInfo.level > 90) {
                    //优
                    ivScore.setImageResource(R.drawable.icon_voice_score_good);
                } else if (questionInfo.level > 80) {
                    //良
                    ivScore.setImageResource(R.drawable.icon_voice_score_fine);
                } else if (questionInfo.level >= 55) {
                    //及格
                    ivScore.setImageResource(R.drawable.icon_voice_score_pass);
                } else {
                    //不及格
                    ivScore.setImageResource(R.drawable.icon_voice_score_unpass);
                }
                Utils.setHighlightedText(tvEnglishContent, infoDetail.englishRead, questionInfo.packName);
            }
            btnPlayRecord.setEnabled(true);
        }

        // Loads the role's head image with rounded display, falling back to the default head
        // drawable.
        ImageFetcher.getInstance().displayWithDisplayer(infoDetail.roleImg, new RoundDisplayer(ivHeadPhoto), R.drawable.icon_english_voice_default_head);
        // playState is cleared without stopping the player; stopPlay is the path that also
        // stops audio.
        playState = 0;
        updatePlayState(false);
    }

    /**
     * Returns the card to idle: controls shown, recording panel and loader hidden, record button
     * enabled, and replayEnabled cleared so the next tap on record is accepted again.
     */
    protected void resetLayout() {
        layoutVoiceControl.setVisibility(VISIBLE);
        layoutRecording.setVisibility(INVISIBLE);
        animLoading.setVisibility(GONE);
        btnRecord.setEnabled(true);
        replayEnabled = false;

        if (viewContentMask != null) {
            viewContentMask.setVisibility(GONE);
        }
    }

    /**
     * 是否是朗读单词或句子
     */
    private boolean isReadAloudType(EnVoiceQuestionInfo questionInfo) {
        return questionInfo.examIndex == 5;
    }

    private boolean showScore = true;

    /**
     * 是否应该显示评分
     */
    private boolean shouldShowScore(EnVoiceQuestionInfo questionInfo) {
        // False for read-aloud questions even when showScore is true, because those show a numeric
        // label instead of the icon.
        return showScore && !isReadAloudType(questionInfo);
    }

    /**
     * 显示题序
     */
    public void showIndex(int index, int count) {
        this.currentIndex = index;
        // Index is zero-based; index 2 with count 10 shows "3/10" with the 3 in blue.
        Spanned spanned = Html.fromHtml("<font color='#4faaff'>" + (index + 1) + "</font>" + "/" + count);
        tvNumberIndex.setText(spanned);
    }

    /**
     * 如果没有评分结果，自动播放一次音频
     */
    public void startPlay() {
        // Needs setData to have run first. Auto-play happens only for an unscored question, while
        // not exiting, and never for questionType 19.
        if (TextUtils.isEmpty(questionInfo.typeName) && !exiting && questionInfo.questionType != 19) {
            playAudio(1, infoDetail.audioUrl);
        }
    }

    @Override
    public void onClick(View v) {
        if (infoDetail == null) {
            return;
        }
        if (R.id.btn_play_origin == v.getId()) {
            // playState 4 is treated as active playback, so the same button toggles between
            // stopping and starting.
            if (4 == playState) {
                stopPlay();
            } else {
                playAudio(1, infoDetail.audioUrl);
            }
        } else if (R.id.btn_record == v.getId()) {
            // Ignores taps while recording or after a recording was already started from this
            // layout, until resetLayout clears replayEnabled.
            if (state == VoxState.RECORDING || replayEnabled) {
                return;
            }
            if (4 == playState) {
                stopPlay();
            }
            // Stops reference audio first so it does not play into the recording.
            if (!checkPrerequisites(context)) {
                return;
            }

            if (TextUtils.isEmpty(questionInfo.role)) {
                ToastUtils.showShortToast(context, "没有测评单词或句子");
                return;
            }
            // Blocks a second record tap until resetLayout runs.
            replayEnabled = true;
            layoutVoiceControl.setVisibility(INVISIBLE);
            layoutRecording.setVisibility(VISIBLE);
            anim1.setScale(0.5f);
            anim2.setScale(0.5f);
            // For questionType 20 the English sentence is hidden behind the mask while recording;
            // resetLayout removes the mask afterwards.
            if (questionInfo.questionType == 20) {
                //把句子遮起来
                tvEnglishContent.setVisibility(INVISIBLE);
                viewContentMask.setVisibility(VISIBLE);
            }
            postRecordTick();
        } else if (R.id.btn_play_record == v.getId()) {
            if (4 == playState) {
                stopPlay();
            } else {
                // groupName holds the saved recording's audio URL, set in onResultSaved.
                playAudio(2, questionInfo.groupName);
            }
        } else if (R.id.anim_paly_record == v.getId()) {
            if (4 == playState) {
                stopPlay();
            }
        } else if (R.id.btn_stop_record == v.getId()) {
            // The stop button leads to init, which shows the loader until a result arrives.
            init();
        }
    }

    /**
     * Shows the loader and disables the record button until onResultReady succeeds or setData runs
     * again, then stops any playback and ends the recording.
     */
    protected void init() {
        layoutVoiceControl.setVisibility(VISIBLE);
        layoutRecording.setVisibility(INVISIBLE);
        animLoading.setVisibility(VISIBLE);
        btnRecord.setEnabled(false);
        if (4 == playState) {
            stopPlay();
        }
        stopEvaluation();
    }

    @Override
    public synchronized void onRecordTick() {
        // Reports code 3 before the recording session starts.
        notifyRecordEnd();
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int curVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.debug(TAG, "volume: " + curVolume + ",volumeMax: " + maxVolume);

        // A muted music stream only warns; recording still goes ahead.
        if (curVolume == 0) {
            ToastUtils.showShortToast(context, "手机音量过小，请增大音量");
        }

        if (TextUtils.isEmpty(infoDetail.englishRead)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }
        // interruptRecording sets destroyed; it is cleared here before a new session starts.
        destroyed = false;
        updateEvalSession(questionInfo.questionId, questionInfo.questionType);

        startEvaluation(null, infoDetail.englishRead);
    }

    /**
     * park is the reference text sent to the recorder with this view's recordListener.
     */
    protected void startEvaluation(RefText refText, String park) {
        voxService.setQuestionId(questionInfo.questionId);
        try {
            voxService.startRecord(context, voxType, park, recordListener);
        } catch (Exception e) {
            e.printStackTrace();
            resetLayout();
            tvEnglishContent.setVisibility(VISIBLE);
        }
    }

    @Override
    protected boolean canHandleSong(Song song) {
        // Example: while playing the recording, a song whose URL equals audioUrl is rejected
        // because it does not match groupName, so this card's buttons are left alone.
        if (song == null
                || playStatus == PLAY_FROM_NONE
                || (playStatus == PLAY_FROM_ORIGIN && !song.getUrl().equals(infoDetail.audioUrl))
                || (playStatus == PLAY_FROM_RECORD && !song.getUrl().equals(questionInfo.groupName))) {
            return false;
        }
        return super.canHandleSong(song);
    }

    @Override
    protected void onPlayStarted() {
        // While leaving or recording, playback that starts is stopped. If detach kept the listener
        // alive for a pending play, it is removed here.
        if (exiting || state == VoxState.RECORDING) {
            stopPlay();
            if (hasPendingPlay && null != playerBus) {
                hasPendingPlay = false;
                playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
            }
            return;
        }
        // The button change is posted through UiThreadHandler so it runs as a UI-thread task.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                updatePlayState(true);
            }
        });

    }

    @Override
    protected void onPlayError(Song song) {
        // Only logs the failure with the question id and URL; the buttons are not reset here.
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", questionInfo.questionId + "");
        map.put("playUrl", song.getUrl() + "");
        BoxLogUtils.logEvent("8038", map, false);
    }

    @Override
    protected void onPlayFinished() {
        // Restores both play buttons, then sends code 2 to statusListener.
        updatePlayState(false);
        notifyPlayStart();
    }

    /**
     * The playing branch changes only the button for the current source, while the stopped branch
     * restores both buttons no matter which source played.
     */
    protected void updatePlayState(boolean isPlaying) {
        LogUtil.info(TAG, "isPlaying:" + isPlaying + ",playStatus:" + playStatus);
        if (isPlaying) {
            if (playStatus == PLAY_FROM_ORIGIN && playOriginDrawable != null) {
                btnPlayOrigin.setImageDrawable(playOriginDrawable);
                if (!playOriginDrawable.isRunning()) {
                    playOriginDrawable.start();
                }
            } else if (playStatus == PLAY_FROM_RECORD) {
                // During recording playback the static button is swapped for the Lottie animation,
                // which is also clickable to stop playback.
                btnPlayRecord.setVisibility(GONE);
                animPlayRecord.setScale(0.5f);
                animPlayRecord.setVisibility(VISIBLE);
            }
        } else {
            if (playOriginDrawable != null) {
                if (playOriginDrawable.isRunning()) {
                    playOriginDrawable.stop();
                }
                btnPlayOrigin.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
            btnPlayRecord.setVisibility(VISIBLE);
            animPlayRecord.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when voxService is null.
     */
    public void stopEvaluation() {
        if (voxService != null) {
            voxService.stopRecord();
        }
    }

    /**
     * exiting blocks startPlay and makes onPlayStarted stop playback until the window becomes
     * visible again.
     */
    public void interruptRecording() {
        exiting = true;
        stopPlay();

        // Only a session not in READY is stopped; destroyed is set before stopRecord, and the
        // state is forced back to READY.
        if (state != VoxState.READY && voxService != null) {

            destroyed = true;
            voxService.stopRecord();
            setState(VoxState.READY);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Coming back into view clears the exiting flag set by interruptRecording.
        if (visibility == VISIBLE) {
            exiting = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If playback is in state 1, 2 or 3 at detach, the status listener is kept so onPlayStarted
        // can still stop the audio and unregister.
        if (playState == 1
                || playState == 2
                || playState == 3) {
            hasPendingPlay = true;
        }
        // With no pending play, the listener is removed so the shared bus no longer calls this
        // detached view.
        if (!hasPendingPlay && null != playerBus) {
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    /**
     * playStatus is 1 for the reference audio and 2 for the recording; it must be set before play
     * so canHandleSong accepts the events for this URL.
     */
    public void playAudio(int playStatus, String url) {

        // When muted or offline, only a toast is shown and playStatus stays unchanged.
        if (Utils.isMuted(context)) {
            ToastUtils.showShortToast(getContext(), "当前为静音模式");
            return;
        }

        if (!NetworkHelpers.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }
        // Sends code 1 to statusListener before playback is requested.
        notifyRecordStart();
        this.playStatus = playStatus;
        if (infoDetail != null
                && !TextUtils.isEmpty(url)) {

            Song song;
            // A downloaded copy is played from its local file path; otherwise the Song is built
            // with true and an empty path.
            if (EnAudioDownloadHelper.getInstance().audioExists(url)) {
                song = new Song(false, url, FileUtils.getAudioFilePath(url));
            } else {
                song = new Song(true, url, "");
            }

            try {
                // Player failures are only printed; the button state is not changed.
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopPlay() {
        // Clearing playStatus first makes canHandleSong reject any event still arriving for the
        // stopped song.
        playStatus = PLAY_FROM_NONE;
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // playState is reset even when playerBus is null or stop throws.
        playState = 0;
        updatePlayState(false);
    }

    @Override
    protected void onResultSaved(VoxResult result) {
        setState(VoxState.READY);
        voxResult = result;
        // status is set to 2 on the result itself before being copied into sortOrder.
        result.status = 2;
        questionInfo.sortOrder = voxResult.status;
        // The recording URL is copied even when resultJson is empty, so the recording can be
        // played back either way.
        questionInfo.groupName = voxResult.audioUrl;
        // Without the engine's result block, the earlier score, word scores and typeName are kept.
        // packName takes the per-word scores that highlightWords colours, typeName the result's
        // token, whose presence marks the question as scored.
        if (!TextUtils.isEmpty(result.resultJson)) {
            questionInfo.repeatCount = voxResult.score;
            questionInfo.packName = voxResult.colorNote;
            questionInfo.typeName = voxResult.tokenId;
            questionInfo.level = voxResult.score;
        }

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // For question types 18, 19 and 20 the recording plays back right away, or after
                // the rule guide is dismissed the first time for this user.
                if (questionInfo.questionType == 19
                        || questionInfo.questionType == 18
                        || questionInfo.questionType == 20) {
                    // The flag defaults to true, so a user with no stored value sees the guide
                    // once; showRuleGuide then stores false.
                    if (AppPreferences.getBoolean("sp_english_rule_guide" + BaseApp.getUserInfo().userId, true) && !isExam) {//测试时不显示操作指引
                      showRuleGuide();
                    } else {
                        playAudio(2, questionInfo.groupName);
                    }
                }
                // Non-read-aloud cards redraw at once; read-aloud cards redraw through
                // refreshQuestion after the star animation.
                if (questionInfo.examIndex != 5) {
                    setData(questionInfo);
                    recordStateListener.onRecordStateChanged(currentIndex);
                }
            }
        });

        // Both runnables are posted to the same handler, so this one runs after the
        // redraw-and-playback task above.
        if (questionInfo.examIndex == 5) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    animLoading.setVisibility(GONE);
                    matchScoreTxt.setAlpha(1);
                    matchScoreTxt.setText("");
                    matchScoreTxt.setBackgroundResource(questionInfo.level >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                    // The label is left empty here; the score text appears when refreshQuestion
                    // calls setData.
                    animateScoreStars(btnRecord, matchScoreTxt);

                }
            });
        }

    }

    private final String ruleGuideKey = "sp_english_rule_guide";

    /**
     * Shows a full-screen guide overlay with no target view at alpha 180; dismissing it plays the
     * recording.
     */
    private void showRuleGuide() {
        GuideBuilder guideBuilder = new GuideBuilder((Activity) context);
        guideBuilder.setTargetView((View) null)
                .setAlpha(180)
                .setOverlayTarget(true)
                .addComponent(new EnglishVoiceRuleGuide())
                .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onDismiss(String s) {

                        playAudio(2, questionInfo.groupName);
                    }

                    @Override
                    public void onShown(String s) {

                    }
                }, "two")
                .show((Activity) context);


        // The per-user flag is written right after show, so the guide is not shown again even if
        // the app exits before it is dismissed.
        AppPreferences.setBoolean(ruleGuideKey + BaseApp.getUserInfo().userId, false);
    }


    private EnglishVoiceAdapter.RecordStateListener recordStateListener;

    public void setRecordStateListener(EnglishVoiceAdapter.RecordStateListener onRecordListener) {
        this.recordStateListener = onRecordListener;
    }

    /**
     * Status codes sent to statusListener: 1 when playback is requested, 2 when playback finishes,
     * 3 when a recording session starts, and 4 when a result is ready.
     */
    private void notifyRecordStart() {
        if (statusListener != null) {
            statusListener.onStatusChanged(1);
        }
    }

    private void notifyPlayStart() {
        if (statusListener != null) {
            statusListener.onStatusChanged(2);
        }
    }

    private void notifyRecordEnd() {
        if (statusListener != null) {
            statusListener.onStatusChanged(3);
        }
    }


    @Override
    protected void onResultReady(boolean isResultSuccess) {
        if (statusListener != null) {
            statusListener.onStatusChanged(4);
        }
        if (isResultSuccess) {
            resetLayout();
        }
    }


    @Override
    protected void onRecordStarted() {
        super.onRecordStarted();
        resetLayout();
        interruptRecording();
    }

    public void setStatusListener(AudioPlayRecordStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setIsShowScore(boolean showScore) {
        this.showScore = showScore;
    }
    /**
     * Window position of the score label, recorded when the stars start; it places the completion
     * animation and is used to detect scrolling.
     */
    private int starStartX;
    private int starStartY;
    private RelativeLayout starLayer;
    private ArrayList<MoveImageView> starViews;
    /**
     * Counts star flights that have ended; the fifth triggers the completion animation.
     */
    private int animEndCount;
    /**
     * Set by a touch on the overlay or by a scroll; it stops later animation steps and the
     * completion callback.
     */
    private boolean cancelled;
    /**
     * Runs when one star's flight set ends: that star is removed from the overlay, and after all
     * five have ended the completion animation starts.
     */
    private Animator.AnimatorListener animEndListener = new AnimatorListenerAdapter() {
        @Override

        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            for (Animator anim : (((AnimatorSet) animation).getChildAnimations())) {

                ObjectAnimator objectAnimator = (ObjectAnimator) anim;
                // Only the path animator targets the star view; the two scale animators have the
                // same target, so matching by property avoids removing it more than once.
                if (objectAnimator.getPropertyName().equals("mPointF")) {
                    View animView = (View) objectAnimator.getTarget();
                    starLayer.removeView(animView);
                }
            }
            animEndCount++;
            if (animEndCount == 5) {
                showCompletionAnimation();
            }
        }
    };
    /**
     * Any touch on the overlay cancels the sequence, hides the overlay and redraws the card;
     * returning false leaves the event unconsumed.
     */
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            cancelled = true;
            starLayer.setVisibility(GONE);
            refreshQuestion();
            return false;
        }
    };

    /**
     * Flies five stars from the centre of responseView to topView's window position on an overlay
     * added to the activity's decor view. Each star first grows, then flies along a curve while
     * shrinking.
     */
    private void animateScoreStars(View responseView, View topView) {
        animEndCount = 0;
        cancelled = false;
        int[] startXY = new int[2];
        int[] endXY = new int[2];
        responseView.getLocationInWindow(startXY);
        topView.getLocationInWindow(endXY);
        starStartX = endXY[0];
        starStartY = endXY[1];

        ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // The overlay is created once and reused; later calls only clear and show it.
        if (starLayer == null) {
            starLayer = new RelativeLayout(context);
            RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            starLayer.setLayoutParams(llp);
            starLayer.setId(Integer.MAX_VALUE);
            starLayer.setBackgroundResource(android.R.color.transparent);
            starLayer.setOnTouchListener(touchListener);
            rootView.addView(starLayer);
        }

        starLayer.removeAllViews();
        starLayer.setVisibility(View.VISIBLE);
        starViews = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            MoveImageView imageView = new MoveImageView(context);
            imageView.setImageResource(R.drawable.icon_role_read_star);
            imageView.setScaleY(0.3f);
            imageView.setScaleX(0.3f);
            int startX = startXY[0];
            int startY = startXY[1];
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtils.dip2px(30), UIUtils.dip2px(30));
            // Centres a 30dp star on responseView: with the view at x 500 and width 120 px, and
            // 15dp equal to 45 px, the left margin is 500 + 60 - 45 = 515.
            lp.leftMargin = startX + responseView.getWidth() / 2 - UIUtils.dip2px(15);
            lp.topMargin = startY + responseView.getHeight() / 2 - UIUtils.dip2px(15);
            imageView.setLayoutParams(lp);
            starLayer.addView(imageView);
            starViews.add(imageView);
        }
        PointF point0 = new PointF();
        PointF point2 = new PointF();
        PointF controlP = new PointF();
        point0.x = startXY[0] + responseView.getWidth() / 2 - UIUtils.dip2px(15);
        point0.y = startXY[1] + responseView.getHeight() / 2 - UIUtils.dip2px(15);

        point2.x = endXY[0];
        point2.y = endXY[1];

        // The control point sits at half the start x and at the end height, which bends the path.
        controlP.x = point0.x / 2;
        controlP.y = point2.y;
        for (int i = 0; i < 5; i++) {
            final View target = starViews.get(i);
            // Start delays of 0, 80, 160, 240 and 320 ms make the stars grow one after another,
            // each over 150 ms.
            target.animate()
                    .scaleY(1.4f)
                    .scaleX(1.4f)
                    .setStartDelay(i * 80)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Skips the flight if the sequence was cancelled while this star was
                            // growing.
                            if (cancelled) return;


                            // After 200 ms, scale goes from 1.4 to 0.8 while the star moves along
                            // the curve over 300 ms.
                            AnimatorSet set = new AnimatorSet();
                            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", new float[]{1.4f, 0.8f});
                            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.4f, 0.8f});
                            ObjectAnimator translateAnim = ObjectAnimator.ofObject(target, "mPointF", new PointFTypeEvaluator(controlP), point0, point2);
                            set.setDuration(300);
                            set.setInterpolator(new AccelerateDecelerateInterpolator());
                            set.play(scaleXAnim).with(scaleYAnim).with(translateAnim);
                            set.addListener(animEndListener);
                            set.setStartDelay(200);
                            set.start();
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            int[] location = new int[2];
                            topView.getLocationInWindow(location);
                            // If the score label's window y has changed since the start, for
                            // example after the list scrolled, the flight would miss it, so the
                            // sequence is cancelled and the card is redrawn.
                            if (location[1] != starStartY && starLayer.isShown()) {
                                cancelled = true;
                                starLayer.setVisibility(View.GONE);
                                refreshQuestion();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Quadratic Bezier evaluator: the start and end come from the animator, and the control point
     * is fixed at construction.
     */
    public class PointFTypeEvaluator implements TypeEvaluator {

        /**
         * Reused on every call, so each returned point is overwritten by the next evaluation; each
         * star gets its own evaluator.
         */
        PointF tempPoint = new PointF();
        PointF controlPoint;

        @Override
        public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }


        public PointFTypeEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }


        public PointF interpolate(float t, PointF value1, PointF value2) {

            return bezierPoint(value1, value2, controlPoint, t);
        }

        private PointF bezierPoint(PointF p0, PointF p1, PointF p2, float t) {
            // p2 is the control point. For start (400,1200), control (200,300) and end (100,300)
            // at t = 0.5: x = 0.25·400 + 0.5·200 + 0.25·100 = 225, and y = 0.25·1200 + 0.5·300 +
            // 0.25·300 = 525.
            tempPoint.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * p2.x + t * t * p1.x;
            tempPoint.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * p2.y + t * t * p1.y;
            return tempPoint;
        }

    }

    /**
     * Plays the star-burst Lottie once over the score label, then hides the overlay and redraws
     * the card unless the sequence was cancelled first.
     */
    private void showCompletionAnimation() {
        if (cancelled) return;
        final LottieAnimationView animationView = new LottieAnimationView(context.getApplicationContext());
        animationView.setAnimation("lottie/xingxing/xingxing.json");
        animationView.setImageAssetsFolder("lottie/xingxing/images");
        animationView.loop(false);
        animationView.setScale(0.5f);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (cancelled) return;
                starLayer.setVisibility(View.GONE);
                refreshQuestion();
            }
        });
        starLayer.addView(animationView);
        RelativeLayout.LayoutParams animLayoutParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(100), UIUtils.dip2px(100));
        // The 100dp animation is shifted 25dp up and left from the label's top-left corner.
        animLayoutParams.leftMargin = starStartX - UIUtils.dip2px(25);
        animLayoutParams.topMargin = starStartY - UIUtils.dip2px(25);
        animationView.setLayoutParams(animLayoutParams);
        animationView.playAnimation();
    }

    /**
     * Redraws the card from the stored question and tells the list owner which index changed, if a
     * listener is set.
     */
    protected void refreshQuestion() {
        setData(questionInfo);
        if (recordStateListener != null) {
            recordStateListener.onRecordStateChanged(currentIndex);
        }
    }
}
