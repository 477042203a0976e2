/*
 * Drives one read-aloud question card. It fills the English and Chinese text and the score area
 * from an EnVoiceQuestionInfo, and plays either the reference audio or the user's own recording
 * through the player bus service. It also records speech through the inherited voice service and
 * writes the saved result back onto the question. Clicks go through onClick to playAudio,
 * stopPlayback, postRecordTick or stopRecording, and the overridden hooks onRecordTick,
 * onPlayStarted, onPlayFinished and onResultSaved continue the flow. The playStatus field records
 * which audio was last requested and decides which control animates. For examIndex 5 or 8, five
 * stars fly from the record button to a placeholder on a window-wide overlay before the question
 * is refreshed.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvatia.cube.pattern.RefText;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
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
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.CheckAudioPermissionUtils;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 跟读单个view
 */
public class EnglishMatchVoiceSubView extends EnBaseVoiceView implements View.OnClickListener {
    private static final String logTag = EnglishMatchVoiceSubView.class.getSimpleName();
    /**
     * 问题
     */
    protected EnVoiceQuestionInfo questionInfo;
    /**
     * 跟读信息
     */
    protected EnVoiceQuestionInfo.EnVoiceInfo voiceInfo;
    protected TextView questionEnText;
    private TextView scoreText;
    private ImageView scoreBgView;
    protected Context context;
    protected RelativeLayout controlLayout;
    //录音中界面
    protected LinearLayout recordingLayout;
    protected ImageView recordBtn;
    protected ImageView playRecordBtn;
    private LottieAnimationView playRecordAnim;
    protected LottieAnimationView loadingAnim;
    protected ImageView originPlayBtn;
    private AnimationDrawable originPlayDrawable;
    private ImageView stopRecordBtn;
    /**
     * When true, startPlay does nothing and onPlayStarted stops any playback that begins; setData
     * and the window becoming visible clear it.
     */
    protected boolean needsRefresh;
    // 当前题目的序号，回调给录音状态监听
    private int index;
    /**
     * Looked up as the system service named player_bus only outside edit mode, so it may stay
     * null; stopPlayback and the detach path check for that.
     */
    private PlayerBusService playerBus;
    /**
     * Source of the last request: 1 for the reference audio, 2 for the user's recording, 0 after
     * stopPlayback. canHandleSong and updatePlayState branch on this value.
     */
    private int playStatus;
    private View voiceContainer;
    private TextView chineseContentView;
    private LottieAnimationView leftStarAnim;
    private LottieAnimationView rightStarAnim;

    private View starPlaceholder;

    /**
     * Joined with the user id to form the preference key for the rule guide; reading it defaults
     * to true, and showRuleGuide writes false.
     */
    private final String ruleGuideKey = "sp_english_rule_guide";
    private AudioPlayRecordStatusListener statusListener;
    private boolean isExam;
    private PermissionService permissionService;
    /**
     * Set just before the microphone permission is requested and cleared by the permission
     * callbacks.
     */
    private boolean requestingPermission;
    /**
     * Last result passed to onResultSaved; its status is overwritten with 2 there.
     */
    public VoxResult savedResult;
    private EnglishVoiceAdapter.RecordStateListener recordStateListener;

    /**
     * The five star views of the current run, in creation order, so the second loop in flyStarsTo
     * can animate them by index.
     */
    private ArrayList<MoveImageView> starViews;
    /**
     * Counts finished star flights; when the fifth ends, starEndListener starts the lottie burst.
     */
    private int animEndCount;
    /**
     * Set when a touch or a moved target aborts the star run; every later animation step checks it
     * and stops.
     */
    private boolean animCancelled;
    /**
     * Window-wide overlay, added once to the activity's decor view and reused by later runs; it
     * also catches touches that abort a run.
     */
    private RelativeLayout starLayer;
    /**
     * Window position of the target placeholder, taken when a run starts. playStarAnimation
     * centers the burst on it, and the y value is used to detect that the target has moved.
     */
    private int starStartX;
    private int starStartY;
    /**
     * Set on detach while playback is starting, so the play listener stays registered until
     * onPlayStarted removes it.
     */
    protected boolean resumePending;

    public EnglishMatchVoiceSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

    }

    /**
     * When true, a saved result skips the rule guide and plays the user's recording directly.
     */
    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The player bus and its listener are looked up only outside the layout editor.
        if (!isInEditMode()) {
            playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            if (playerBus != null) {
                playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
            }
        }

        // The permission listener only clears requestingPermission; a grant does not start
        // recording, so the user must tap record again.
        this.permissionService = (PermissionService) getContext().getSystemService("service_permission");
        this.permissionService.getObserver().addListener(new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String s) {
                requestingPermission = false;
            }

            @Override
            public void onPermissionDenied(String s) {
                requestingPermission = false;
            }

            @Override
            public void onPermissionNeverAsk(String s) {
                if (requestingPermission) {
                    requestingPermission = false;
                }
            }
        });

        scoreBgView = findViewById(R.id.iv_match_voice_score_bg);
        voiceContainer = findViewById(R.id.layout_voice_container);
        questionEnText = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContentView = (TextView) findViewById(R.id.tv_question_chinese_content);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_match_voice_control);
        originPlayBtn = findViewById(R.id.iv_match_voice_origin_play);
        recordBtn = findViewById(R.id.iv_match_voice_record);
        playRecordBtn = findViewById(R.id.btn_play_record);
        leftStarAnim = (LottieAnimationView) findViewById(R.id.anim_view_left);
        rightStarAnim = (LottieAnimationView) findViewById(R.id.anim_view_right);
        playRecordAnim = findViewById(R.id.anim_paly_record);
        loadingAnim = findViewById(R.id.anim_loading);
        recordingLayout = findViewById(R.id.ll_match_recording);
        stopRecordBtn = findViewById(R.id.btn_stop_record);
        scoreText = (TextView) findViewById(R.id.match_score_txt);
        starPlaceholder = findViewById(R.id.v_star_placeholder);

        // Drawables and click listeners are set only outside the editor, and the lottie views are
        // drawn at half scale.
        if (!isInEditMode()) {
            originPlayDrawable = (AnimationDrawable) ContextCompat.getDrawable(context, R.drawable.en_match_voice_play_origin_anim);
            originPlayBtn.setImageResource(R.drawable.selector_english_voice_play_origin);
            leftStarAnim.setScale(0.5f);
            rightStarAnim.setScale(0.5f);
            playRecordAnim.setScale(0.5f);
            loadingAnim.setScale(0.5f);
            originPlayBtn.setOnClickListener(this);
            recordBtn.setOnClickListener(this);
            playRecordBtn.setOnClickListener(this);
            playRecordAnim.setOnClickListener(this);
            stopRecordBtn.setOnClickListener(this);
        }
    }

    /**
     * Null input is ignored, and the previous question stays. An empty typeName means the question
     * has no result yet: the own-recording button is disabled and the score is hidden. Otherwise
     * the score background shows, and examIndex 5 or 8 also shows the score text. The background
     * is blue at level 55 or above and red below, so level 55 is blue and level 54 is red.
     */
    public void setData(EnVoiceQuestionInfo questionInfo) {
        if (questionInfo == null) return;
        this.questionInfo = questionInfo;
        this.voiceInfo = questionInfo.voiceInfo;
        needsRefresh = false;
        resumePending = false;
        chineseContentView.setText(voiceInfo.chineseText);
        resetRecordUi();
        questionEnText.setVisibility(VISIBLE);
        questionEnText.setText(voiceInfo.englishRead);
        if (TextUtils.isEmpty(questionInfo.typeName)) {
            playRecordBtn.setEnabled(false);
            scoreText.setAlpha(0);
            scoreText.setText("");
            scoreBgView.setVisibility(GONE);
        } else {
            scoreBgView.setVisibility(VISIBLE);
            scoreText.setAlpha(0);
            if (questionInfo.examIndex == 0x05) {
                scoreText.setAlpha(1);
                scoreText.setText(context.getString(R.string.en_match_score, questionInfo.level));
                scoreBgView.setBackgroundResource(questionInfo.level >= 55 ? R.drawable.icon_eng_match_scroe_blue : R.drawable.icon_eng_match_scroe_red);

                // examIndex 5 passes repeatCount, which onResultSaved fills with the score, to
                // Utils.setScoreText. The other branches pass packName, which holds the per-word
                // notes from the result.
                Utils.setScoreText(questionEnText, voiceInfo.englishRead, questionInfo.repeatCount);
            } else if (questionInfo.examIndex == 0x08) {
                scoreText.setAlpha(1);
                scoreText.setText(context.getString(R.string.en_match_score, questionInfo.level));
                scoreBgView.setBackgroundResource(questionInfo.level >= 55 ? R.drawable.icon_eng_match_scroe_blue : R.drawable.icon_eng_match_scroe_red);

                Utils.setHighlightedText(questionEnText, voiceInfo.englishRead, questionInfo.packName);
            } else {

                Utils.setHighlightedText(questionEnText, voiceInfo.englishRead, questionInfo.packName);
            }
            playRecordBtn.setEnabled(true);
        }

        // Resetting playState and calling updatePlayState(false) returns both play controls to
        // idle when the question changes.
        playState = 0;
        updatePlayState(false);
    }

    /**
     * Auto-plays the reference audio only when the question is unscored, no refresh is pending and
     * questionType is not 19. setData must have been called first, because questionInfo is read
     * without a null check.
     */
    public void startPlay() {
        if (TextUtils.isEmpty(questionInfo.typeName) && !needsRefresh && questionInfo.questionType != 19) {
            this.playAudio(1, voiceInfo.audioUrl);
        }
    }

    /**
     * The existing params object is changed in place, so the new margin applies when the container
     * is next laid out.
     */
    public void setVoiceControlMarginTop(int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceContainer.getLayoutParams();
        layoutParams.topMargin = topMargin;
    }

    @Override
    public void onClick(View view) {
        // Clicks that arrive before setData are ignored.
        if (null == voiceInfo) return;

        // 播放、停止问题
        if (R.id.iv_match_voice_origin_play == view.getId()) {
            // When playState equals 4, the tap stops current playback; otherwise it starts the
            // reference audio, so one button toggles between the two.
            if (4 == playState) {
                stopPlayback();
            } else {
                playAudio(1, voiceInfo.audioUrl);
            }

        }
        // 录音
        else if (R.id.iv_match_voice_record == view.getId()) {
            // Ignored while recording, or once replayEnabled marks a recording cycle as begun, so
            // repeated taps cannot start a second session.
            if (state == VoxState.RECORDING || replayEnabled) return;

            if (4 == playState) {
                stopPlayback();
            }
            if (!NetworkHelpers.isNetworkAvailable(context)) {
                ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
                return;
            }

            if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
                ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
                return;
            }

            // Without microphone permission, the request is made and the tap ends there. The cast
            // requires the view's context to be a FragmentActivity.
            if (!CheckAudioPermissionUtils.hasAudioPermission()) {
                requestingPermission = true;
                permissionService.requestPermissions((FragmentActivity) getContext(),
                        "语音评分功能需打开麦克风权限", true, android.Manifest.permission.RECORD_AUDIO);
                return;
            }

            if (!voxService.isAvailable()) {
                ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
                return;
            }

            if (TextUtils.isEmpty(questionInfo.role)) {
                ToastUtils.showShortToast(context, "没有测评单词或句子");
                return;
            }

            // Marks the recording cycle as begun; resetRecordUi clears the flag again.
            replayEnabled = true;

            controlLayout.setVisibility(View.INVISIBLE);
            recordingLayout.setVisibility(View.VISIBLE);
            leftStarAnim.setScale(0.5f);
            rightStarAnim.setScale(0.5f);
            // For questionType 20 the English text is hidden while recording; setData shows it
            // again.
            if (questionInfo.questionType == 20) {
                questionEnText.setVisibility(View.INVISIBLE);
            }

            postRecordTick();
        }
        // 播放自己录制的音频
        else if (R.id.btn_play_record == view.getId()) {
            if (4 == playState) {
                stopPlayback();
            } else {
                // groupName holds the URL of the user's last recording, stored there by
                // onResultSaved.
                playAudio(2, questionInfo.groupName);
            }
        }
        // 停止播放
        else if (R.id.anim_paly_record == view.getId()) {
            if (4 == playState) {
                stopPlayback();
            }
        } else if (R.id.btn_stop_record == view.getId()) {
            stopRecording();
        }
    }

    /**
     * Switches to the loading spinner and disables record. resetRecordUi, reached through setData
     * or onRecordStarted, undoes this, and so does the examIndex 5 or 8 path in onResultSaved,
     * which hides the spinner.
     */
    protected void stopRecording() {
        controlLayout.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.VISIBLE);
        recordBtn.setEnabled(false);
        if (4 == playState) {
            stopPlayback();
        }
        resetEngine();
    }

    @Override
    public synchronized void onRecordTick() {
        notifyEvalStart();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.debug(logTag, "volume: " + volume + ",volumeMax: " + volumeMax);
        if (volume == 0) {
            ToastUtils.showShortToast(context, "手机音量过小，请增大音量");
        }
        if (TextUtils.isEmpty(voiceInfo.englishRead)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }
        destroyed = false;
        updateEvalSession(questionInfo.questionId, questionInfo.questionType);
        evaluateText(null, voiceInfo.englishRead);
    }

    /**
     * refText is not passed to the service here. A failed start prints the exception and returns
     * the record controls to the idle state.
     */
    protected void evaluateText(RefText refText, String words) {
        try {
            voxService.startRecord(context, voxType, words, recordListener);
        } catch (Exception e) {
            e.printStackTrace();
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    resetRecordUi();
                }
            });
        }
    }

    /**
     * Accepts a song only if something was requested and its URL matches that request:
     * voiceInfo.audioUrl for playStatus 1, and groupName for playStatus 2. Other nonzero statuses
     * skip both URL checks. For example, with playStatus 2, a song at voiceInfo.audioUrl is
     * rejected unless groupName holds the same URL. The base class check must pass as well.
     */
    @Override
    protected boolean canHandleSong(Song song) {
        return song != null && playStatus != 0
                && (playStatus != 1 || song.getUrl().equals(voiceInfo.audioUrl))
                && (playStatus != 2 || song.getUrl().equals(questionInfo.groupName))
                && super.canHandleSong(song);
    }

    @Override
    protected void onPlayStarted() {
        // Playback that starts during recording or while a refresh is pending is stopped at
        // once instead of showing as playing.
        if (!needsRefresh && state != VoxState.RECORDING) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updatePlayState(true);
                }
            });
        } else {
            stopPlayback();
            // The listener that onDetachedFromWindow left registered is removed here.
            if (resumePending && playerBus != null) {
                resumePending = false;
                playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
            }
        }
    }

    @Override
    protected void onPlayError(Song song) {
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", "" + questionInfo.questionId);
        map.put("playUrl", "" + song.getUrl());
        BoxLogUtils.logEvent("8038", map, false);
    }


    @Override
    protected void onPlayFinished() {
        updatePlayState(false);
        notifyPlayStart();
    }


    /**
     * While playing, animates only the control for the current playStatus. Status 1 runs the frame
     * animation on the origin button, if the drawable loaded. Status 2 swaps the own-recording
     * button for its lottie view. When not playing, both controls are reset whatever playStatus
     * is.
     */
    protected void updatePlayState(boolean isPlaying) {
        LogUtil.debug(logTag, "isPlaying:" + isPlaying + ",playStatus:" + playStatus);
        if (isPlaying) {
            if (playStatus == 1 && null != originPlayDrawable) {
                originPlayBtn.setImageDrawable(originPlayDrawable);
                if (!originPlayDrawable.isRunning()) {
                    originPlayDrawable.start();
                }
            } else if (playStatus == 2) {
                playRecordBtn.setVisibility(View.GONE);
                playRecordAnim.setScale(0.5f);
                playRecordAnim.setVisibility(View.VISIBLE);
            }
        } else {
            if (null != originPlayDrawable) {
                if (originPlayDrawable.isRunning()) {
                    originPlayDrawable.stop();
                }
                originPlayBtn.setImageResource(R.drawable.eng_match_voice_origin_normal);
            }
            playRecordBtn.setVisibility(View.VISIBLE);
            playRecordAnim.setVisibility(View.GONE);
        }
    }

    /**
     * 设置序号
     *
     * @param index 序号
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Stops recording in the voice service; stopRecording calls this after switching the UI to
     * loading.
     */
    public void resetEngine() {
        if (null != voxService) {
            voxService.stopRecord();
        }
    }


    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Becoming visible again clears needsRefresh, so startPlay and onPlayStarted go back to
        // normal.
        if (visibility == VISIBLE) {
            needsRefresh = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // While playState is 1, 2 or 3 the play listener is kept after detach, so the pending
        // start callback can still arrive. onPlayStarted then removes the listener.
        if (playState == 1 || playState == 2 || playState == 3) {
            resumePending = true;
        }
        if (!resumePending && playerBus != null) {
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    /**
     * Muted or offline devices get a toast and nothing plays. Status 1 is reported, and playStatus
     * is set before the null and empty-URL checks, so a request that returns early still changes
     * which source canHandleSong accepts.
     */
    public void playAudio(int playType, String audioUrl) {
        if (Utils.isMuted(context)) {
            ToastUtils.showShortToast(getContext(), "当前为静音模式");
            return;
        }
        if (!NetworkHelpers.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }
        notifyRecordStart();
        playStatus = playType;
        if (null == voiceInfo) {
            return;
        }

        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }

        Song song;
        // A file that EnAudioDownloadHelper reports as present is played from the local path given
        // by FileUtils. Otherwise the Song gets the flag true and an empty path.
        if (EnAudioDownloadHelper.getInstance().audioExists(audioUrl)) {
            song = new Song(false, audioUrl,
                    FileUtils.getAudioFilePath(audioUrl));
        } else {
            song = new Song(true, audioUrl, "");
        }

        // Exceptions from the player bus are printed and dropped, and the controls stay as they
        // were.
        try {
            playerBus.play(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * playStatus is cleared first, so canHandleSong rejects later callbacks for the stopped song.
     * playState and the controls are then reset even when the player bus is missing or stop
     * throws.
     */
    private void stopPlayback() {
        playStatus = 0;
        if (playerBus != null) {
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playState = 0;
        updatePlayState(false);
    }

    @Override
    protected void onResultSaved(final VoxResult result) {
        setState(VoxState.READY);
        this.savedResult = result;
        savedResult.status = 2;
        questionInfo.sortOrder = savedResult.status;
        questionInfo.groupName = savedResult.audioUrl;
        // packName takes the per-word scores, typeName the engine's result block, whose presence
        // marks the question as scored.
        if (!TextUtils.isEmpty(result.resultJson)) {
            questionInfo.repeatCount = savedResult.score;
            questionInfo.packName = savedResult.colorNote;
            questionInfo.typeName = savedResult.resultJson;
            questionInfo.level = savedResult.score;
        }
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // For questionTypes 18, 19 and 20 the user's recording is replayed. The one-time
                // rule guide plays it instead when the guide is still due for this user and this
                // is not an exam.
                if (questionInfo.questionType == 19 || questionInfo.questionType == 18 || questionInfo.questionType == 20) {
                    if (AppPreferences.getBoolean(ruleGuideKey + BaseApp.getUserInfo().userId, true) && !isExam) {
                        showRuleGuide();
                    } else {
                        playAudio(2, questionInfo.groupName);
                    }
                }
                // examIndex 5 skips the immediate refresh, because the star run calls
                // refreshQuestion when it ends or is aborted. examIndex 8 refreshes here and then
                // also runs the stars, which refresh once more.
                if (questionInfo.examIndex != 5) {
                    setData(questionInfo);
                    recordStateListener.onRecordStateChanged(index);
                }
            }
        });

        // While the stars fly, the score text is blank and the background uses the same 55
        // threshold as setData; the refresh then fills in the text.
        if (questionInfo.examIndex == 5 || questionInfo.examIndex == 8) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnim.setVisibility(View.GONE);
                    scoreText.setAlpha(1);
                    scoreText.setText("");
                    scoreBgView.setVisibility(VISIBLE);
                    scoreBgView.setBackgroundResource(questionInfo.level >= 55 ? R.drawable.icon_eng_match_scroe_blue : R.drawable.icon_eng_match_scroe_red);
                    flyStarsTo(recordBtn, starPlaceholder);
                }
            });

        }

    }

    @Override
    protected void onRecordStarted() {
        // After the base handling, resetRecordUi also clears replayEnabled, so record taps are
        // accepted again.
        super.onRecordStarted();
        resetRecordUi();
    }

    /**
     * Idle layout: controls visible, recording panel and spinner hidden, record enabled and
     * replayEnabled cleared.
     */
    private void resetRecordUi() {
        controlLayout.setVisibility(View.VISIBLE);
        recordingLayout.setVisibility(View.INVISIBLE);
        loadingAnim.setVisibility(View.GONE);
        recordBtn.setEnabled(true);
        replayEnabled = false;
    }


    /**
     * The context must be an Activity. The user's recording plays when the guide is dismissed. The
     * preference is set to false right after show, so the guide appears once per user id.
     */
    private void showRuleGuide() {
        GuideBuilder builder = new GuideBuilder((Activity) context);
        builder.setTargetView(null).setAlpha(180)
                .setAutoDismiss(true).addComponent(new EnglishVoiceRuleGuide())
                .setOnVisibleChangeListener(new GuideBuilder.OnVisibleChangeListener() {
                    @Override
                    public void onShown(String s) {

                    }

                    @Override
                    public void onDismiss(String s) {
                        playAudio(2, questionInfo.groupName);
                    }
                }, "two").show((Activity) context);
        AppPreferences.setBoolean(ruleGuideKey + BaseApp.getUserInfo().userId, false);
    }

    public void setRecordStateListener(EnglishVoiceAdapter.RecordStateListener listener) {
        recordStateListener = listener;
    }

    /**
     * Status codes sent to the listener: 1 from playAudio, 2 when playback finishes, 3 when
     * evaluation starts and 4 when a result is ready.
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

    private void notifyEvalStart() {
        if (statusListener != null) {
            statusListener.onStatusChanged(3);
        }
    }

    @Override
    protected void onResultReady(boolean isReplay) {

        if (null != statusListener) {
            statusListener.onStatusChanged(4);
        }

        if (isReplay) {
            resetRecordUi();
        }
    }

    public void setStatusListener(AudioPlayRecordStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Creates five 30dp stars centered on the source view inside the overlay. Each then grows to
     * 1.4x over 150 ms, with start delays of 0, 80, 160, 240 and 320 ms. After a further 200 ms
     * each star flies along a curve to the target over 300 ms while shrinking to 0.8x. Both
     * positions come from getLocationInWindow, so they serve directly as margins in the
     * window-wide overlay.
     */
    private void flyStarsTo(final View imageView, final View target) {
        animEndCount = 0;
        animCancelled = false;
        final int[] fromLoc = new int[2];
        final int[] toLoc = new int[2];
        imageView.getLocationInWindow(fromLoc);
        target.getLocationInWindow(toLoc);
        starStartX = toLoc[0];
        starStartY = toLoc[1];

        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        if (starLayer == null) {
            starLayer = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            starLayer.setLayoutParams(layoutParams);
            starLayer.setId(Integer.MAX_VALUE);
            starLayer.setBackgroundResource(android.R.color.transparent);
            starLayer.setOnTouchListener(touchListener);
            decorView.addView(starLayer);
        }

        // The reused overlay is emptied first, so views left from an earlier run, such as the
        // lottie burst, do not pile up.
        starLayer.removeAllViews();
        starLayer.setVisibility(VISIBLE);
        starViews = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            final MoveImageView starView = new MoveImageView(context);
            starView.setImageResource(R.drawable.icon_role_read_star);
            starView.setScaleX(0.3f);
            starView.setScaleY(0.3f);
            //将star图片置于按钮中央
            int markLeft = fromLoc[0];
            int markTop = fromLoc[1];
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (UIUtils.dip2px(30), UIUtils.dip2px(30));
            // Subtracting 15dp, half the star size, centers the star on the source view. For
            // example, if 15dp is 45px, a 100px-wide button at x=200 gives leftMargin 200 + 50 -
            // 45 = 205.
            layoutParams.leftMargin = markLeft + imageView.getWidth() / 2 - UIUtils.dip2px(15);
            layoutParams.topMargin = markTop + imageView.getHeight() / 2 - UIUtils.dip2px(15);
            starView.setLayoutParams(layoutParams);
            starLayer.addView(starView);
            starViews.add(starView);
        }

        final PointF startP = new PointF();
        final PointF endP = new PointF();
        final PointF controlP = new PointF();

        startP.x = fromLoc[0] + imageView.getWidth() / 2 - UIUtils.dip2px(15);
        startP.y = fromLoc[1] + imageView.getHeight() / 2 - UIUtils.dip2px(15);
        endP.x = toLoc[0];
        endP.y = toLoc[1];
        // The control point takes half the start x and the end y, which bends the path. For
        // example, a start of (400,900) and an end of (100,200) give a control point of (200,200).
        controlP.x = startP.x / 2;
        controlP.y = endP.y;


        for (int i = 0; i <= 4; i++) {

            final View starView = starViews.get(i);

            starView.animate().scaleY(1.4f).scaleX(1.4f)
                    .setStartDelay(i * 80)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // If the run was aborted during the scale-up, this star never flies;
                            // the overlay is already hidden.
                            if (animCancelled) return;
                            AnimatorSet animatorSet = new AnimatorSet();
                            ObjectAnimator scaleX = ObjectAnimator
                                    .ofFloat(starView, "scaleX", 1.4f, 0.8f);
                            ObjectAnimator scaleY = ObjectAnimator
                                    .ofFloat(starView, "scaleY", 1.4f, 0.8f);
                            // ObjectAnimator drives the property named mPointF through its setter
                            // on MoveImageView, with each point computed on the curve by
                            // PointFTypeEvaluator.
                            ObjectAnimator xyAnimator = ObjectAnimator
                                    .ofObject(starView, "mPointF", new PointFTypeEvaluator(controlP), startP, endP);

                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
                            animatorSet.play(scaleX).with(scaleY).with(xyAnimator);
                            animatorSet.addListener(starEndListener);
                            animatorSet.setStartDelay(200);
                            animatorSet.start();

                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            int[] location = new int[2];
                            target.getLocationInWindow(location);
                            // When a scale-up starts, the target's window y is compared with the
                            // value taken at the start of the run. If it differs while the overlay
                            // is shown, the whole run is aborted and the question is refreshed at
                            // once.
                            if (location[1] != starStartY && starLayer.isShown()) {
                                animCancelled = true;
                                starLayer.setVisibility(GONE);
                                refreshQuestion();
                            }
                        }
                    })
                    .start();
        }
    }

    /**
     * Plays the lottie burst once, in a 100dp square offset 25dp up and left from the target's
     * window position. When it ends, it hides the overlay and refreshes the question, unless the
     * run was aborted first.
     */
    private void playStarAnimation() {
        if (animCancelled) return;
        LottieAnimationView animationView = new LottieAnimationView(context.getApplicationContext());

        animationView.setAnimation("lottie/xingxing/xingxing.json");
        animationView.setImageAssetsFolder("lottie/xingxing/images");
        animationView.loop(false);
        animationView.setScale(0.5f);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (animCancelled) return;
                starLayer.setVisibility(GONE);
                refreshQuestion();
            }
        });
        starLayer.addView(animationView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (UIUtils.dip2px(100), UIUtils.dip2px(100));
        layoutParams.leftMargin = starStartX - UIUtils.dip2px(25);
        layoutParams.topMargin = starStartY - UIUtils.dip2px(25);
        animationView.setLayoutParams(layoutParams);
        animationView.playAnimation();
    }

    /**
     * Runs after each star flight. It removes that star's view, found as the target of the
     * animator driving mPointF, so the star stays visible until its flight ends. The fifth call
     * starts the burst; flyStarsTo resets the count at the start of each run.
     */
    private Animator.AnimatorListener starEndListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            AnimatorSet set = (AnimatorSet) animation;
            ArrayList<Animator> animators = set.getChildAnimations();
            //移除view 动画结束才移除 否则保留最后一帧显示
            for (Animator anim : animators) {
                ObjectAnimator animator = (ObjectAnimator) anim;
                if (TextUtils.equals("mPointF", animator.getPropertyName())) {
                    Object target = animator.getTarget();
                    starLayer.removeView((View) target);
                }
            }
            animEndCount++;
            if (animEndCount == 5) {
                playStarAnimation();
            }


        }
    };


    /**
     * Any touch on the overlay aborts the run and refreshes at once; returning false leaves the
     * event unconsumed.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            animCancelled = true;
            starLayer.setVisibility(GONE);
            refreshQuestion();
            return false;
        }
    };

    /**
     * Redraws the card from the stored question and passes this card's index to the adapter
     * listener, if one is set.
     */
    protected void refreshQuestion() {
        setData(questionInfo);
        if (recordStateListener != null) {
            recordStateListener.onRecordStateChanged(index);
        }
    }


    /**
     * Returns the point on the quadratic Bezier curve through the start, the fixed control point
     * and the end, at fraction t. At t=0.5 with start (0,0), control (100,0) and end (100,100): x
     * = 0.25*0 + 0.5*100 + 0.25*100 = 75, and y = 0 + 0 + 0.25*100 = 25.
     */
    public class PointFTypeEvaluator implements TypeEvaluator {

        PointF controlP;
        /**
         * One PointF is reused for every evaluation, so each returned point is overwritten by the
         * next call and must be read before then.
         */
        PointF tempPointF = new PointF();

        private PointFTypeEvaluator(PointF controlP) {

            this.controlP = controlP;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            PointF startPointF = (PointF) startValue;
            PointF endPointF = (PointF) endValue;
            return interpolate(fraction, startPointF, endPointF);
        }

        public PointF interpolate(float t, PointF p0, PointF p2) {
            return quadraticBezier(p0, p2, controlP, t);
        }

        private PointF quadraticBezier(PointF p0, PointF p2, PointF cP, float t) {

            tempPointF.x = (1 - t) * (1 - t) * p0.x + 2 * t * (1 - t) * cP.x + t * t * p2.x;
            tempPointF.y = (1 - t) * (1 - t) * p0.y + 2 * t * (1 - t) * cP.y + t * t * p2.y;
            return tempPointF;
        }

    }

}
