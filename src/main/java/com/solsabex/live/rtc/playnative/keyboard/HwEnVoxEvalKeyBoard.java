/*
 * Runs a spoken-answer keyboard through three screens: ready, recording and replay. Each setState
 * call swaps the matching inflated layout into this view. A start tap checks the network,
 * microphone permission, service availability and evaluation text before recording on the current
 * VoxEvalService. recordListener posts each outcome to the UI thread. There, a result flagged
 * available, or an error, can switch engines through restartEval and shows a dialog or toast;
 * other results either go straight to onVoxResult or first replay the recording automatically.
 * replayListener uses the current state to tell a manual replay (READY) from an automatic one, and
 * only the automatic one reports lastResult.
 */
package com.solsabex.live.rtc.playnative.keyboard;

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
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardView;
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
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;

import org.json.JSONObject;

public class HwEnVoxEvalKeyBoard extends KeyBoardView implements IVoiceRecordListener {


    /**
     * Picks which layout is shown; REPLAY also covers the wait after the stop button until the
     * evaluation result arrives, showing the loading animation.
     */
    public enum VoxState {
        READY, RECORDING, REPLAY
    }


    //评测类型
    private VoxEvalService.VoxType voxType;

    //备用评测类型
    private VoxEvalService.VoxType alternateVoxType;

    //评测内容
    private String evalText;

    //评测id
    private String evalId;

    //后端返回的录音结果
    private String voiceAnswer;
    //播放原音的url
    private String audioUrl;

    private boolean answerVisible;

    //单词发音播放控件
    private WordPlayView wordPlayView;

    //全局播放器
    private PlayerBusService playerBus;
    //录音结果
    protected VoxResult lastResult;

    //语音服务
    protected VoxEvalService voxService;

    //是否显示播放原音标识
    private boolean audioEnabled;
    //播放按钮是否是暂停状态
    private boolean audioPaused;

    //录音计数
    private int recordCount;

    /**
     * Counts results that reached onVoxResult directly for the sentence, word and E types; read
     * through getVoiceCount.
     */
    private int voiceCount;

    //权限检查
    private PermissionService permissionService;
    //等待权限标识
    private boolean waitingPermission;
    // Kept so that it leaves the shared observer while the view is off its window.
    private PermissionRequestListener permissionListener;

    //录音超时时间
    private long recordTimeout;

    //准备视图
    private RelativeLayout readyLayout;
    //录音视图
    private RelativeLayout recordingLayout;
    /**
     * Holds the looping loading animation shown in REPLAY, both while waiting for a result and
     * during an automatic replay.
     */
    private RelativeLayout replayLayout;

    private ImageView startButton;
    private ImageView replayButton;
    private View replayingView;

    private TextView tvTitle;

    private BoxLottieAnimationView leftWave;
    private BoxLottieAnimationView rightWave;

    private final int maxRetry = 3;

    protected ImageView stopButton;

    /**
     * Built anew by each showErrorTips call.
     */
    private VoxErrorTipsDialog errorTipsDialog;

    /**
     * Kept so that a new record error dismisses the one still on screen before showing its own.
     */
    private CommonDialog errorDialog;

    //录音取消标识
    private boolean cancelled = false;

    /**
     * replayListener reads this after playback ends: READY means the user started the replay,
     * anything else means it followed an evaluation.
     */
    protected VoxState state = VoxState.READY;


    public HwEnVoxEvalKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Must run before recording, since startRecording refuses an empty evalText. It also pushes
     * evalId to the current service and the helper, and refreshes the word-audio control.
     */
    public void setData(VoxEvalService.VoxType voxType, VoxEvalService.VoxType alternateVoxType,
                  String evalText, String wordAudioUrl, String evalId, int mode, boolean audioEnabled, boolean audioPaused,
                  long recordTimeout, String answer, boolean answerVisible) {
        this.voxType = voxType;
        this.evalText = evalText;
        this.audioUrl = wordAudioUrl;
        this.audioEnabled = audioEnabled;
        this.audioPaused = audioPaused;
        this.recordTimeout = recordTimeout;
        this.evalId = evalId;
        this.alternateVoxType = alternateVoxType;
        this.voiceAnswer = answer;
        this.answerVisible = answerVisible;
        // restartEval sets the same id again on whichever engine replaces this service.
        voxService.setSessionId(evalId);
        OralEvalServiceHelper.getInstance().setAppKey(this.evalId);
        OralEvalServiceHelper.getInstance().setMode(mode);
        // Clearing the old result means that, at the next READY, the replay button is enabled only
        // when voiceAnswer is non-empty.
        lastResult = null;
        initWordPlay();
    }

    private void initViews() {
        playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        //权限检查
        permissionService = (PermissionService) getContext().getSystemService("service_permission");
        // The listener is kept in a field so the exact instance can be removed in
        // onDetachedFromWindow and added back in onAttachedToWindow.
        permissionService.getObserver().addListener(permissionListener = new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String s) {

                waitingPermission = false;
            }

            @Override
            public void onPermissionDenied(String s) {

                waitingPermission = false;
            }

            @Override
            public void onPermissionNeverAsk(String s) {

                // The observer is shared, so the settings prompt appears only when this view made
                // the request, as flagged by startRecording.
                if (waitingPermission) {
                    waitingPermission = false;
                    CommonDialog dialog = CommonDialogUtils.createCommonDialog(getContext(), "权限提示", "去设置", "取消", "在使用前，我们需要使用您的麦克风以确保应用正常使用", new CommonDialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onButtonClick(FrameDialog dialog, int which) {
                            dialog.dismiss();
                            // The first button opens the app settings; this cast requires the view
                            // to live in a FragmentActivity.
                            if (which == 0) {
                                permissionService.startAppSettings((FragmentActivity) getContext());
                            }
                        }
                    });
                    dialog.show(null);
                }
            }
        });
        //语音服务
        voxService = OralEvalServiceHelper.getInstance().getEnEvalService((Activity) getContext());
        // restartEval makes the same status call on the old service before it fetches a new
        // engine.
        voxService.setStatus(2);
        //布局
        setBackgroundColor(getResources().getColor(R.color.color_white_90));
        //启动布局
        readyLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_start, null);
        startButton = readyLayout.findViewById(R.id.iv_keyboard_vox_start);
        replayButton = readyLayout.findViewById(R.id.iv_keyboard_vox_start_replay);
        replayingView = readyLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        wordPlayView = readyLayout.findViewById(R.id.wpv_key_board_play_audio);

        View countText = readyLayout.findViewById(R.id.tv_keyboard_vox_start_count);
        countText.setVisibility(View.GONE);

         tvTitle = (TextView) readyLayout.findViewById(R.id.tv_keyboard_vox_start_title);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap during either playback only stops or pauses it and shows a toast; the user
                // must tap again to record.
                if (voxService.isReplaying()) {
                    voxService.stopReplay();
                    ToastUtils.showShortToast(getContext(), "正在播放录音，请稍后再重新录制~");
                    return;
                } else if (wordPlayView.playing) {
                    try {
                        playerBus.pause();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShortToast(getContext(), "正在播放音频，请稍后再重新录制");
                    return;
                }
                // onStartClick fires even when startRecording returned early, for example with no
                // network or permission.
                startRecording();
                onStartClick();
            }
        });

        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onReplayClick();
                startReplay();
            }
        });
        // While a replay runs, startReplay only stops it, because isReplaying is true; this
        // handler then restores the idle replay button.
        replayingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startReplay();
                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);
            }
        });
        BoxLottieAnimationView boxLottieAnimationView = readyLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        boxLottieAnimationView.setAnimation("box/question/voice/luyin.json");
        boxLottieAnimationView.setImageAssetsFolder("box/question/voice");
        boxLottieAnimationView.setLoop(true);
        boxLottieAnimationView.setScale(0.5f);
        boxLottieAnimationView.setAutoPlay(true);

        //录音布局
        recordingLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_recording, null);
        stopButton = recordingLayout.findViewById(R.id.iv_keyboard_vox_recording_stop);
        // Stopping shows the loading layout; the screen leaves it only through a later
        // recordListener or replayListener callback.
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                voxService.stopRecord();
                setState(VoxState.REPLAY);
            }
        });
        leftWave = recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        leftWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        leftWave.setLoop(true);
        leftWave.setScale(0.5f);
        leftWave.setAutoPlay(true);
        rightWave = recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        rightWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        rightWave.setLoop(true);
        rightWave.setScale(0.5f);
        rightWave.setAutoPlay(true);

        replayLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_repeat, null);
        BoxLottieAnimationView repeating = replayLayout.findViewById(R.id.lav_keyboard_vox_repeating);
        repeating.setAnimation("lottie/vox_loading/jiazai.json");
        repeating.setImageAssetsFolder("lottie/vox_loading/images");
        repeating.setLoop(true);
        repeating.setScale(0.5f);
        repeating.setAutoPlay(true);
        // At construction voiceAnswer and lastResult are both null, so the replay button starts
        // disabled.
        setState(VoxState.READY);
    }

    /**
     * When audio is disabled this does nothing: wordPlayView keeps its layout visibility and gets
     * no click listener. Returns whether there is word audio to play.
     */
    protected boolean initWordPlay() {
        if (!audioEnabled) {
            return false;
        }
        if (TextUtils.isEmpty(audioUrl)) {
            wordPlayView.setVisibility(View.GONE);
        } else {
            wordPlayView.setVisibility(View.VISIBLE);
            wordPlayView.setAudioUrl(audioUrl);
            wordPlayView.setPaused(audioPaused);
        }
        // The listener is set even when audioUrl is empty, although the view is then hidden.
        wordPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
        return !TextUtils.isEmpty(audioUrl);
    }

    protected void togglePlayback() {
        // No network means nothing else happens, so a running replay is left playing.
        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (voxService.isReplaying()) {
            voxService.stopReplay();
        }
        // Pauses only when the paused flag was set and audio is playing; in every other case the
        // click starts playback of the URL again.
        if (audioPaused && wordPlayView.isPlaying()) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The cache path is the MD5 of the URL plus ".mp3" inside the music directory, so one
            // URL always maps to the same file.
            File file = new File(MusicDir.getMusicDir(), MD5Util.encode(audioUrl) + ".mp3");
            try {
                playerBus.play(new Song(true, audioUrl, file.getAbsolutePath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The old layout is removed before the new one is added, so exactly one layout is shown. Only
     * READY refreshes the replay controls and fires onVoxStateChanged here; recordListener fires
     * it for RECORDING.
     */
    public void setState(VoxState state) {
        this.state = state;
        removeAllViews();
        switch (state) {
            case READY:
                addView(readyLayout);
                // Replay is possible when the server gave an answer or a local recording produced
                // a result.
                replayButton.setEnabled(!TextUtils.isEmpty(voiceAnswer) || lastResult != null);
                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);
                onVoxStateChanged();
                wordPlayView.resumeListening();
                break;
            case RECORDING:
                addView(recordingLayout);
                break;
            case REPLAY:
                addView(replayLayout);
                break;
        }
    }

    /**
     * The checks run in a fixed order and each returns early. After a permission prompt nothing
     * records until the user taps start again.
     */
    private void startRecording() {

        if (!NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(getContext(), "无网络，请稍后再试！");
            return;
        }
        if (!CheckAudioPermissionUtils.hasAudioPermission()) {
            waitingPermission = true;
            permissionService.requestPermissions((FragmentActivity) getContext(), "语音答题需要使用录音权限", true, "android.permission.RECORD_AUDIO");
            return;
        }
        //语音服务是否可用
        if (!voxService.isAvailable()) {
            ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧");
            return;
        }
        if (TextUtils.isEmpty(evalText)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }

        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.debug("VoxEvalKeyBoard", "volume: " + volume + ",volumeMax: " + volumeMax);

        // A muted volume only warns; recording still starts.
        if (volume == 0) {
            ToastUtils.showShortToast(getContext(), "手机音量过小，请增大音量");
        }
        cancelled = false;

        VoxEvalService.VoxType type;
        // Engine type one records with the alternate type, any other engine with the main type.
        if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
            type = alternateVoxType;
        } else {
            type = voxType;
        }
        voxService.startRecord(getContext(), type, recordTimeout, evalText, recordListener);
        // The level is the count before the increment: the first attempt reports 0, and
        // recordCount then becomes 1.
        OralEvalServiceHelper.getInstance().setLevel(recordCount);
        OralEvalServiceHelper.getInstance().setServerUrl(OralEvalServiceHelper.getInstance().isEngineTypeOne() ? "1" : "0");
        OralEvalServiceHelper.getInstance().setToken(type.toString());
        recordCount++;
    }


    /**
     * Callbacks may arrive off the UI thread, so each one posts its view work through
     * UiThreadHandler.
     */
    private VoxEvalRecordListener recordListener = new VoxEvalRecordListener() {
        @Override
        public void onRecordStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.RECORDING);
                    onVoxStateChanged();
                }
            });
        }

        @Override
        public void onResult(final int code, final boolean isAvaiable, final String log, final VoxResult result) {
            // The flag is checked before lastResult is stored, so a cancelled take keeps the
            // previous result.
            if (cancelled) {
                return;
            }
            lastResult = result;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // On this path the engine is switched for any code on engines one or two.
                    // Other engines switch for every code except 60010 and 60014; for example,
                    // 60011 switches and 60010 does not.
                    if (isAvaiable) {
                        if (OralEvalServiceHelper.getInstance().isEngineTypeOne() || OralEvalServiceHelper.getInstance().isEngineTypeTwo()) {
                            restartEval(String.valueOf(code));
                        } else {
                            if (code != 60010  && code != 60014) {
                                restartEval(String.valueOf(code));
                            }
                        }
                        // 这些错误码在单词/句子评测时弹出重试提示
                        if(code == 60010  || code == 60014 || code == 60011 || code == 60027){

                            // Only sentence and word scoring use the retry dialog for these four
                            // codes; every other type or code shows the log text in the tips
                            // dialog.
                            if(voxType == VoxEvalService.VoxType.en_sent_score || voxType == VoxEvalService.VoxType.en_word_score){

                                showRecordError(code);

                            }else{
                                showErrorTips((Activity) getContext(), log);

                            }

                        }else{

                            showErrorTips((Activity) getContext(), log);
                        }

                    } else {
                        if (!TextUtils.isEmpty(log)) {
                            ToastUtils.showShortToast(getContext(), log);
                        }

                        LogUtil.verbose("yangzc", "voxType: " + voxType);

                        if (voxType == VoxEvalService.VoxType.en_sent_score || voxType == VoxEvalService.VoxType.en_word_score
                                || voxType == VoxEvalService.VoxType.E) {

                            // voiceAnswer is cleared so that a later replay plays this recording
                            // rather than the server audio.
                            voiceCount++;
                            voiceAnswer = "";

                            setState(VoxState.READY);

                            LogUtil.verbose("yangzc", "onResult jump to result!!!");
                            onVoxResult(result);

                        } else {
                            // Entering REPLAY before startReplay makes onPlayFinish or onPlayError
                            // report lastResult and return to READY.
                            tvTitle.setText("点击重新录制");
                            setState(VoxState.REPLAY);
                            voxService.startReplay(getContext(), replayListener);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(final int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.READY);
                    // The state goes to READY before the engine switch, and the toast carries the
                    // raw error code.
                    restartEval(String.valueOf(errorCode));
                    ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧["+errorCode+"]");

                }
            });
        }

    };


    /**
     * An empty answer leaves the title unchanged.
     */
    public void setVoiceAnswer(String voiceAnswer) {
        this.voiceAnswer = voiceAnswer;
        if (!TextUtils.isEmpty(voiceAnswer)) {
            tvTitle.setText("点击重新录制");

        }
    }

    private VoxEvalReplayListener replayListener = new VoxEvalReplayListener() {
        @Override
        public void onPlayStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Swaps the replay button for the looping animation until playback finishes or
                    // fails.
                    replayButton.setVisibility(View.GONE);
                    replayingView.setVisibility(View.VISIBLE);
                    onReplayStart();
                }
            });
        }

        @Override
        public void onPlayFinish() {
            LogUtil.verbose("yangzc", "onReplay finish!!!");

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {

                    onReplayEnd();
                    // A manual replay ends by restoring the button; an automatic replay reports
                    // the stored result and then shows the ready layout.
                    if (state == VoxState.READY) {
                        replayButton.setVisibility(View.VISIBLE);
                        replayingView.setVisibility(View.GONE);
                    } else {
                        onVoxResult(lastResult);
                        setState(VoxState.READY);
                    }
                }
            });

        }

        @Override
        public void onPlayError(int errorCode) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    HwEnVoxEvalKeyBoard.this.onReplayError();
                    // As in onPlayFinish: a manual replay only restores the buttons. An automatic
                    // replay after evaluation reports lastResult, then returns to READY.
                    if (state == VoxState.READY) {
                        replayButton.setVisibility(View.VISIBLE);
                        replayingView.setVisibility(View.GONE);
                    } else {
                        onVoxResult(lastResult);
                        setState(VoxState.READY);
                    }
                }
            });
        }
    };


    /**
     * Empty hooks that subclasses may override; replayListener calls them on the UI thread.
     */
    public void onReplayStart(){};
    public void onReplayEnd(){};
    public void onReplayError(){};


    /**
     * Called after restartEval installs a new engine.
     */
    protected void onEvalReset() {
    }

    /**
     * Works as a toggle: while a replay runs it only stops it and returns false. Otherwise it
     * prefers the "audioUrl" in voiceAnswer's JSON and falls back to the local recording. For
     * example, '{"audioUrl":""}' or text that is not JSON plays the recording.
     */
    private boolean startReplay() {
        if (wordPlayView.playing) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (voxService.isReplaying()) {
            voxService.stopReplay();
            return false;
        }
        if (!TextUtils.isEmpty(voiceAnswer)) {
            //播放后端返回结果中的音频
            try {
                JSONObject json = new JSONObject(voiceAnswer);
                String url = json.optString("audioUrl");
                if (!TextUtils.isEmpty(url)) {
                    voxService.startUrlReplay(getContext(), url, replayListener);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //播放自己录的音频
        voxService.startReplay(getContext(), replayListener);
        return true;
    }


    /**
     * The dialog cannot be dismissed by an outside touch or the back key, so its button is the
     * only exit. That button always reports a fresh score-0 result.
     */
    private void showRecordError(final int errorCode) {
        if (errorDialog != null && errorDialog.isShown()) {
            errorDialog.dismiss();
        }

        String content = "";
        // Code 60027 gets its own message; 60010, 60011 and 60014 share the generic retry text.
        if (errorCode == 60027) {
            content = "被恐龙袭击了，请再试试";
        } else {
            content = "录音失败，可重试";
        }
        errorDialog = CommonDialogUtils.createCommonDialog(getContext(), "", "", "我知道了", content, new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {

                setState(VoxState.READY);
                lastResult = new VoxResult();
                lastResult.score = 0;
                onVoxResult(lastResult);
                errorDialog.dismiss();

            }
        });
        errorDialog.setCanceledOnTouchOutside(false);
        errorDialog.setEnableCancelOnBackPressed(false);
        errorDialog.show(null);

    }

    /**
     * Cancelling the tips returns to READY, notifies onVoxErrorCancel and stops any replay still
     * running.
     */
    private void showErrorTips(Activity activity, String errorMessage) {
        errorTipsDialog = (VoxErrorTipsDialog) FrameDialog.createCenterDialog(activity, VoxErrorTipsDialog.class, 30);
        errorTipsDialog.setTipsText(errorMessage);
        errorTipsDialog.setCanceledOnTouchOutside(false);
        errorTipsDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialogFragment) {
                setState(VoxState.READY);
                onVoxErrorCancel();
                if (voxService.isReplaying()) {
                    voxService.stopReplay();
                }
            }
        });
        errorTipsDialog.show(null);
    }

    /**
     * No-op overrides of the base keyboard hooks; subclasses fill them in to react to results and
     * clicks.
     */
    @Override
    public void onVoxResult(VoxResult result) {

    }

    @Override
    public void onVoxErrorCancel() {

    }

    @Override
    public void onStartClick() {

    }

    @Override
    public void onReplayClick() {

    }

    public int getVoiceCount(){
        return voiceCount;
    }

    @Override
    public void onVoxStateChanged() {

    }


    // 上报错误后切换评测引擎
    private void restartEval(String token) {
        // The status is set on the outgoing service. The new engine then gets only the session id
        // before onEvalReset runs.
        voxService.setStatus(2);
        OralEvalServiceHelper.getInstance().reportEngineError(token);
        voxService = OralEvalServiceHelper.getInstance().switchEnEngine((Activity) getContext());
        voxService.setSessionId(evalId);
        onEvalReset();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removal below, so the shared observer does not call back into a detached
        // view.
        permissionService.getObserver().addListener(permissionListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        permissionService.getObserver().removeListener(permissionListener);
    }


}
