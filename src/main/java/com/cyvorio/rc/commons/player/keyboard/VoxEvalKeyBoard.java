/*
 * Runs a voice-evaluation keyboard that shows one of three inflated layouts: start, recording, or
 * loading. The start button runs a chain of checks and then starts recording on the evaluation
 * service with recordListener. The listener's callbacks are posted to the UI thread, where they
 * switch layouts, replace the engine after errors, show dialogs, or replay the recording through
 * replayListener. Subclasses learn about each step through empty hook methods. The fields state,
 * result, resultJson and voxService are shared across these paths. voxService is replaced whenever
 * restartServiceWithError runs, so code must read the field at call time rather than keep its own
 * reference.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.MusicDir;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.CheckAudioPermissionUtils;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.widgets.BoxLottieAnimationView;
import com.cyvorio.rc.commons.widgets.WordPlayView;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.VowelUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VoxEvalKeyBoard extends KeyBoardView implements IVoiceRecordListener {

    protected ImageView recordStopButton;
    protected VoxEvalService voxService;
    protected VoxResult result;
    /**
     * Written only by setState; replay callbacks read it to tell a user-started replay (READY)
     * from the automatic one that follows a result.
     */
    protected VoxState state = VoxState.READY;
    private VoxEvalService.VoxType voxType;
    private VoxEvalService.VoxType oralVoxType;
    private String evalText;

    private String audioUrl;               //音频播放链接
    private boolean hasAudio;              //是否播放音频
    /**
     * When true, tapping the word audio while it plays pauses it; when false, every tap starts
     * playback again.
     */
    private boolean audioPaused;//音频播放

    private String sessionId;
    private long timeLimit;
    /**
     * May hold a stored result as JSON; replayAudio looks for an "audioUrl" key in it, and it is
     * cleared after a new recording so replay falls back to the service's own recording.
     */
    private String resultJson;
    private boolean hasResultJson;

    private String wordQuestion;
    private String spellQuestion;

    private RelativeLayout startLayout;
    private RelativeLayout recordingLayout;
    private RelativeLayout repeatLayout;

    private ImageView startButton;
    private ImageView replayButton;

    private View replayingView;
    private BoxLottieAnimationView leftWave, rightWave;

    /**
     * Passed to the helper as the level right after each start and then incremented, so the first
     * recording reports 0 and the second reports 1.
     */
    private int retryCount;
    private final int maxRetry = 3;
    /**
     * Reset to false at every recording start; while true, onRecordResult drops the incoming
     * result entirely.
     */
    private boolean ignoreResult = false;

    private VoxErrorTipsDialog errorDialog;
    private CommonDialog tipsDialog;
    private WordPlayView wordPlayView;
    private PlayerBusService playerBus;
    private PermissionService permissionService;
    /**
     * Set when a microphone permission request is sent and cleared by any answer from
     * permissionListener.
     */
    private boolean permissionPending;
    private PermissionRequestListener permissionListener;

    private TextView countText;
    /**
     * Starts from the "count" key of a stored result and grows by one for each result delivered
     * directly to onResult.
     */
    private int voiceCount;

    public enum VoxState {
        READY,
        RECORDING,
        REPLAY
    }

    /**
     * Everything is built in initViews, which casts the context to Activity, so this view must be
     * inflated inside an Activity.
     */
    public VoxEvalKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * 设置评测参数
     *
     * @param voxType       评测类型
     * @param oralVoxType   引擎类型一时使用的评测类型
     * @param text          评测文本
     * @param audioUrl      单词音频链接
     * @param timeLimit     录音限时
     */
    public void startEvaluation(VoxEvalService.VoxType voxType, VoxEvalService.VoxType oralVoxType, String text, String audioUrl, String sessionId, int mode,
                                boolean hasAudio, boolean audioPaused,
                                long timeLimit, String resultJson, boolean hasResultJson) {
        // The parameters are stored before the session id is pushed to the service and helper. The
        // result is cleared before setupWordAudio, so a stored result below is the only one that
        // survives this call.
        this.voxType = voxType;
        this.evalText = text;
        this.audioUrl = audioUrl;
        this.hasAudio = hasAudio;
        this.audioPaused = audioPaused;
        this.timeLimit = timeLimit;
        this.sessionId = sessionId;
        this.oralVoxType = oralVoxType;

        this.resultJson = resultJson;
        this.hasResultJson = hasResultJson;

        voxService.setSessionId(sessionId);
        OralEvalServiceHelper.getInstance().setAppKey(this.sessionId);
        OralEvalServiceHelper.getInstance().setMode(mode);
        result = null;

        setupWordAudio();

        // A stored result is parsed only when the JSON is non-empty and hasResultJson is false;
        // for example, a "count" of 2 sets voiceCount to 2, while a missing key gives 0 and skips
        // the check.
        if (!TextUtils.isEmpty(this.resultJson) && !hasResultJson) {
            result = new VoxResult();
            try {
                result.parse(this.resultJson);
                JSONObject jsonObject = new JSONObject(resultJson);
                voiceCount = jsonObject.optInt("count");
                if (voiceCount > 0) {
                    checkResultLoaded();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null argument is ignored and keeps the old result; otherwise resultJson follows the new
     * result, so a later replay reads that JSON.
     */
    public void setResult(VoxResult result) {
        if (result != null) {
            this.result = result;
            this.resultJson = this.result.toJson(0);
        }
    }

    public void setWordQuestion(String wordQuestion) {
        this.wordQuestion = wordQuestion;
    }

    public void setSpellQuestion(String spellQuestion) {
        this.spellQuestion = spellQuestion;
    }

    /**
     * Hook called each time the start layout is shown, and again once recording has actually
     * started.
     */
    @Override
    public void onReady() {
    }

    /**
     * Hook called after every start-button press that passes the replay and word-audio checks,
     * even when startRecording returned early.
     */
    @Override
    public void onRecordStart() {

    }

    /**
     * Hook receiving the final result, or a fresh zero-score result after the failure dialog is
     * closed.
     */
    @Override
    public void onResult(VoxResult result) {

    }

    /**
     * Hook called after the error tips dialog is cancelled and the keyboard is back in READY.
     */
    @Override
    public void onErrorDismissed() {
    }

    /**
     * Hook called before replayAudio when the replay button is tapped.
     */
    @Override
    public void onReplayClick() {

    }

    public void onReplayStart() {

    }

    public void onReplayFinish() {

    }

    public void onReplayError() {

    }

    /**
     * Hook called after a new engine has replaced voxService, so a subclass can pick up the new
     * instance.
     */
    protected void onServiceReady() {

    }

    /**
     * Services and the permission listener are set up first. The subject is set on the helper
     * before the evaluation service is fetched. All views used by setState are found before the
     * first setState(READY) call.
     */
    private void initViews() {
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");

        permissionService = (PermissionService) getContext().getSystemService("service_permission");
        // A listener is added each time a keyboard is constructed; it leaves the shared observer
        // while the keyboard is off its window.
        permissionService.getObserver().addListener(permissionListener = new PermissionRequestListener() {
            @Override
            public void onGranted(String permission) {
                permissionPending = false;
            }

            @Override
            public void onDenied(String permission) {
                permissionPending = false;
            }

            @Override
            public void onDeniedForever(String permission) {
                // Clears the flag only if it was set, which ends in the same state as the other
                // two answers.
                if (permissionPending) {
                    permissionPending = false;
                }
            }
        });

        OralEvalServiceHelper.getInstance().setSubject(1);
        // The service set to status 1 here is also what restartServiceWithError later sets on the
        // instance being replaced.
        voxService = OralEvalServiceHelper.getInstance().getCnEvalService((Activity) getContext());
        voxService.setStatus(1);

        setBackgroundColor(getResources().getColor(R.color.color_white_90));
        // 开始按钮
        startLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_start, null);
        startButton = startLayout.findViewById(R.id.iv_keyboard_vox_start);
        replayButton = startLayout.findViewById(R.id.iv_keyboard_vox_start_replay);
        replayingView = startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        wordPlayView = startLayout.findViewById(R.id.wpv_key_board_play_audio);
        // Recording is refused while the user's own recording replays (the replay is stopped) or
        // while word audio plays (it is paused); each case shows a toast and returns.
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voxService.isReplaying()) {
                    voxService.stopReplay();
                    ToastUtils.showShortToast(getContext(), "正在播放录音，请稍后再重新录制~");
                    return;
                }else if(wordPlayView.playing){
                    try {
                        playerBus.pause();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(getContext(), "正在播放音频，请稍后再重新录制");
                    return;
                }
                startRecording();
                // Runs even when startRecording stopped early on a failed check.
                onRecordStart();
            }
        });
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplayClick();
                replayAudio();
            }
        });
        // While a replay runs, replayAudio stops it; the views then switch back to the plain
        // replay button.
        replayingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replayAudio();
                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);
            }
        });

        // Uses the same id as replayingView, so this sets up the animation shown during replay.
        BoxLottieAnimationView bottomAnimView = startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        bottomAnimView.setAnimation("box/question/voice/luyin.json");
        bottomAnimView.setImageAssetsFolder("box/question/voice");
        bottomAnimView.loop(true);
        bottomAnimView.setScale(0.5f);
        bottomAnimView.setAutoPlay(true);

        // 录音中
        recordingLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_recording, null);
        recordStopButton = recordingLayout.findViewById(R.id.iv_keyboard_vox_recording_stop);
        recordStopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After stopping, the loading layout (REPLAY) stays up until recordListener
                // delivers a result.
                voxService.stopRecord();
                setState(VoxState.REPLAY);
            }
        });
        leftWave = recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        leftWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        leftWave.loop(true);
        leftWave.setScale(0.5f);
        leftWave.setAutoPlay(true);
        rightWave = recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        rightWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        rightWave.loop(true);
        rightWave.setScale(0.5f);
        rightWave.setAutoPlay(true);

        // 加载中
        repeatLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_repeat, null);
        BoxLottieAnimationView boxLottieAnimationView = repeatLayout.findViewById(R.id.lav_keyboard_vox_repeating);
        boxLottieAnimationView.setAnimation("lottie/vox_loading/jiazai.json");
        boxLottieAnimationView.setImageAssetsFolder("lottie/vox_loading/images");
        boxLottieAnimationView.loop(true);
        boxLottieAnimationView.setScale(0.5f);
        boxLottieAnimationView.setAutoPlay(true);

        setState(VoxState.READY);
        countText = startLayout.findViewById(R.id.tv_keyboard_vox_start_count);
    }

    private void setupWordAudio() {
        // Without audio the method returns before any listener is attached, so the word view keeps
        // its layout defaults and does nothing when tapped.
        if(!hasAudio)return;
        if (TextUtils.isEmpty(audioUrl)) {
            wordPlayView.setVisibility(View.GONE);
        } else {
            wordPlayView.setVisibility(View.VISIBLE);
            wordPlayView.setAudioUrl(audioUrl);
            wordPlayView.setPaused(audioPaused);
        }
        // The click listener is attached even when an empty URL has hidden the view.
        wordPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playWordAudio();
            }
        });
    }
    private void playWordAudio() {
        // With no network, nothing plays; otherwise any replay of the recording is stopped first
        // so the two sounds never overlap.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (voxService.isReplaying()) {
            voxService.stopReplay();
        }
        if(audioPaused) {
            if (wordPlayView.isPlaying()) {
                try {
                    playerBus.pause();
                } catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                // The local copy path is the MD5 of the URL plus ".mp3" in the music directory, so
                // the same URL always maps to the same file.
                File dstFile = new File(MusicDir.getMusicDir(), MD5Util.encode(audioUrl) + ".mp3");
                try {
                    playerBus.play(new Song(true, audioUrl, dstFile.getAbsolutePath()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            File dstFile = new File(MusicDir.getMusicDir(), MD5Util.encode(audioUrl) + ".mp3");
            try {
                playerBus.play(new Song(true, audioUrl, dstFile.getAbsolutePath()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    private void prepareRecording() {
    }

    private void checkResultLoaded() {
        if (hasResultJson) {
        }
    }

    /**
     * Every call removes all children and adds one layout. Only READY refreshes the replay
     * controls: the replay button is enabled exactly when a result exists. READY also calls
     * onReady and resumes the word view's listening.
     */
    public void setState(VoxState state) {
        this.state = state;
        removeAllViews();
        switch (state) {
            case READY:
                addView(startLayout);
                replayButton.setEnabled(result != null);
                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);
                onReady();
                wordPlayView.resumeListening();
                break;
            case RECORDING:
                addView(recordingLayout);
                break;
            // REPLAY shows the loading layout while a result or an automatic replay is pending.
            case REPLAY:
                addView(repeatLayout);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order: network, microphone permission, service availability, then non-empty
     * text. The permission branch only sends a request, so the user must tap again after granting
     * it. A media volume of zero only warns and does not stop the recording.
     */
    private void startRecording() {

        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }

        // 是否有权限
        if (!CheckAudioPermissionUtils.hasAudioPermission()) {
            permissionPending = true;
            permissionService.requestPermissions((FragmentActivity) getContext(), "语音评分功能需打开麦克风权限", true, "android.permission.RECORD_AUDIO");
            return;
        }
        if (!voxService.isAvailable()) {
            ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
            return;
        }
        if (TextUtils.isEmpty(evalText)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前的媒体音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.debug("VoxEvalKeyBoard", "volume: " + currVolume + ",volumeMax: " + maxVolume);
        if (currVolume == 0) {
            ToastUtils.showShortToast(getContext(), "手机音量过小，请增大音量");
        }
        ignoreResult = false;
        prepareRecording();
        VoxEvalService.VoxType type;
        // Engine type one evaluates with oralVoxType; every other engine uses voxType.
        if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
            type = oralVoxType;
        } else {
            type = voxType;
        }
        // These rewrites overwrite evalText for later attempts too, and a spell question set after
        // a word question wins.
        if (!TextUtils.isEmpty(wordQuestion)) {
            if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
                // Engine one evaluates only the first character, so "cat" becomes "c"; the
                // non-empty check guarantees that index 0 exists.
                evalText = String.valueOf(wordQuestion.charAt(0));
            } else {
                // Other engines evaluate only the parenthesized letters, so "ba(n)an(a)" becomes
                // "na" before conversion.
                evalText = VowelUtils.getInstance().convertWord(extractParenthesized(wordQuestion)) ;
            }
        }

        if (!TextUtils.isEmpty(spellQuestion)) {
            if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
                evalText = spellQuestion;
            } else {
                evalText = VowelUtils.getInstance().convertSpell(spellQuestion);
            }
        }
        // The helper's level, server value and token are set after the record call, using the type
        // chosen above.
        voxService.startRecord(getContext(), type, timeLimit, evalText, recordListener);
        OralEvalServiceHelper.getInstance().setLevel(retryCount);
        // The helper receives "1" for engine type one and "0" for any other engine.
        OralEvalServiceHelper.getInstance().setServerUrl(OralEvalServiceHelper.getInstance().isEngineTypeOne() ? "1" : "0");
        OralEvalServiceHelper.getInstance().setToken(type.toString());
        retryCount++;
    }

    /**
     * Service callbacks may arrive off the UI thread, so every view change is posted through
     * UiThreadHandler.
     */
    private VoxEvalRecordListener recordListener =
            new VoxEvalRecordListener() {

                @Override
                public void onRecordStart() {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setState(VoxState.RECORDING);
                            VoxEvalKeyBoard.this.onReady();
                        }
                    });
                }

                @Override
                public void onRecordResult(final int code, final boolean ok, final String tips, final VoxResult result) {
                    if (ignoreResult) {
                        return;
                    }
                    // The result is stored on the callback thread before posting, including on the
                    // branch that shows errors.
                    VoxEvalKeyBoard.this.result = result;

                    // 在主线程里处理结果
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // When the flag is true, engine types one and two always switch
                            // engines, while other engines switch unless the code is 60010 or
                            // 60014. For example, code 60011 on another engine switches the engine
                            // and then, for the cn types, shows the dialog.
                            if (ok) {
                                // 引擎异常重启，引擎类型1-2
                                if (OralEvalServiceHelper.getInstance().isEngineTypeOne() || OralEvalServiceHelper.getInstance().isEngineTypeTwo()) {
                                    restartServiceWithError(String.valueOf(code));
                                } else if (code != 60010 && code != 60014) {
                                    restartServiceWithError(String.valueOf(code));
                                }

                                // 弹小框
                                if ((code == 60010 || code == 60014 || code == 60011 || code == 60027)
                                        && (voxType == VoxEvalService.VoxType.cn_pho_score || voxType == VoxEvalService.VoxType.cn_sent_score
                                        || voxType == VoxEvalService.VoxType.cn_word_score || voxType == VoxEvalService.VoxType.cn_sent_raw)) {
                                    showErrorDialog(code);
                                    return;
                                }

                                showErrorTips((Activity) getContext(), tips);
                            } else {
                                // 吐司提示错误
                                if (!TextUtils.isEmpty(tips)) {
                                    ToastUtils.showShortToast(getContext(), tips);
                                }

                                LogUtil.error("yangzc", "voxType: " + voxType);
                                // For these five types the result goes straight to onResult.
                                // resultJson is emptied first, so a later replay uses the
                                // service's local recording.
                                if (voxType == VoxEvalService.VoxType.cn_pho_score ||
                                        voxType == VoxEvalService.VoxType.cn_sent_score ||
                                        voxType == VoxEvalService.VoxType.cn_word_score ||
                                        voxType == VoxEvalService.VoxType.cn_sent_raw ||
                                        voxType == VoxEvalService.VoxType.E) {
                                    voiceCount++;
                                    resultJson = "";
                                    checkResultLoaded();
                                    setState(VoxState.READY);
                                    LogUtil.error("yangzc","onResult jump to result!!!");
                                    VoxEvalKeyBoard.this.onResult(result);
                                } else {
                                    // Other types replay the recording first; because the state is
                                    // not READY, replayListener reports the result when the replay
                                    // ends or fails.
                                    setState(VoxState.REPLAY);
                                    voxService.startReplay(getContext(), replayListener);
                                }
                            }
                        }
                    });
                }

                @Override
                public void onRecordError(final int code) {
                    UiThreadHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // READY is shown first, then the engine is replaced, then the code is
                            // shown in a toast.
                            setState(VoxState.READY);
                            restartServiceWithError(String.valueOf(code));
                            ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧[" + code + "]");
                        }
                    });
                }
            };

    /**
     * Works as a toggle. Word audio is paused first, and an ongoing replay is stopped with a false
     * return. Otherwise the "audioUrl" from resultJson is replayed when present. Missing or
     * unparsable JSON falls back to the service's own recording.
     */
    private boolean replayAudio() {
        if(wordPlayView.playing){
            try {
                playerBus.pause();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if (voxService.isReplaying()) {
            voxService.stopReplay();
            return false;
        }
        if (!TextUtils.isEmpty(resultJson)) {
            try {
                JSONObject jsonObject = new JSONObject(resultJson);
                String resultAudioUrl = jsonObject.optString("audioUrl");
                if (!TextUtils.isEmpty(resultAudioUrl)) {
                    voxService.startUrlReplay(getContext(), resultAudioUrl, replayListener);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        voxService.startReplay(getContext(), replayListener);
        return true;
    }

    /**
     * The state tells the two replay kinds apart: READY means a user tap on the start layout,
     * while any other state means the automatic replay after a result, which must still be
     * reported.
     */
    private VoxEvalReplayListener replayListener = new VoxEvalReplayListener() {

        @Override
        public void onReplayStart() {
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    replayButton.setVisibility(View.GONE);
                    replayingView.setVisibility(View.VISIBLE);
                    VoxEvalKeyBoard.this.onReplayStart();
                }
            });
        }

        @Override
        public void onReplayFinish() {
            LogUtil.error("yangzc", "onReplay finish!!!");
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    VoxEvalKeyBoard.this.onReplayFinish();
                    // 展示重读按钮
                    if (state == VoxState.READY) {
                        replayButton.setVisibility(View.VISIBLE);
                        replayingView.setVisibility(View.GONE);
                    } else {
                        // onResult runs before setState(READY), so the hook sees the non-READY
                        // state.
                        onResult(result);
                        setState(VoxState.READY);
                    }
                }
            });
        }

        @Override
        public void onReplayError(final int code) {
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    // After the hook, a pending result is reported and the state returns to READY.
                    VoxEvalKeyBoard.this.onReplayError();
                    if (state != VoxState.READY) {
                        onResult(result);
                        setState(VoxState.READY);
                    }
                }
            });
        }
    };

    /**
     * 录音失败提示框
     */
    private void showErrorDialog(int code) {
        // 如果有弹框，先关掉
        if (tipsDialog != null && tipsDialog.isShown()) {
            tipsDialog.dismiss();
        }

        String message = "录音失败，可重试";
        if (code == 60027) {
            //被恐龙袭击
            message = "被恐龙袭击了，请再试试";
        }

        tipsDialog = CommonDialogUtils.createCommonDialog(getContext(),
                "", "", "我知道了", message,
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog, int buttonType) {
                        // Closing the dialog returns to READY and reports a new zero-score result
                        // in place of the failed one.
                        setState(VoxState.READY);
                        result = new VoxResult();
                        result.score = 0;
                        onResult(result);
                        tipsDialog.dismiss();
                    }
                });
        tipsDialog.setCanceledOnTouchOutside(false);
        // Outside taps and the back key cannot close it, so leaving always goes through the button
        // and its onResult call.
        tipsDialog.setEnableCancelOnBackPressed(false);
        tipsDialog.show(null);
    }

    /**
     * Cancelling the dialog returns to READY, calls onErrorDismissed and stops any replay still
     * running.
     */
    private void showErrorTips(Activity activity, String tips) {
        errorDialog = (VoxErrorTipsDialog) FrameDialog.createCenterDialog(activity, VoxErrorTipsDialog.class, 30);
        errorDialog.setTipsText(tips);
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                setState(VoxState.READY);
                onErrorDismissed();
                if (voxService.isReplaying()) {
                    voxService.stopReplay();
                }
            }
        });
        errorDialog.show(null);
    }

    public int getVoiceCount() {
        return voiceCount;
    }

    /**
     * Reports the code, then swaps in a new engine. The session id must be set again on the new
     * instance before onServiceReady lets subclasses use it.
     */
    private void restartServiceWithError(String code) {
        voxService.setStatus(1);
        OralEvalServiceHelper.getInstance().reportEngineError(code);
        voxService = OralEvalServiceHelper.getInstance().switchCnEngine((Activity) getContext());
        voxService.setSessionId(sessionId);
        onServiceReady();
    }

    /**
     * The lookbehind collects every run of non-')' characters that follows a '(' and joins them. A
     * string with no '(' gives "", and an unclosed "(ab" still yields "ab".
     */
    private String extractParenthesized(String s) {
        StringBuffer sb = new StringBuffer();
        Pattern p = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher m = p.matcher(s);
        while (m.find()) {
            sb.append(m.group());
        }
        return sb.toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added again on each attach because onDetachedFromWindow removes it.
        permissionService.getObserver().addListener(permissionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        permissionService.getObserver().removeListener(permissionListener);
    }
}
