/*
 * Drives one oral-evaluation SDK session at a time. startEval builds a JSON check string and a
 * start config, then the SDK callback writes raw PCM chunks to a file, tracks the recording flag
 * and turns the final result JSON into a VoxResult. Each outcome goes both to the per-call
 * listener and to the shared VoxEvalObserver. Replay goes through the app's player bus service,
 * whose status events are matched against replayPath and posted to the UI thread. setMode,
 * setAudioPath and setAutoStopTimeout should be called before startEval, because the start config
 * and the file path read those fields during the session.
 */
package cn.cyvorio.androidaiclass.base.services.lanvatia;

import android.content.Context;
import android.text.TextUtils;

import cn.cyvorio.androidaiclass.utils.Utils;

import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.util.FileHelper;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.voxeval.OralEvalVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.unisound.edu.oraleval.sdk.sep15.SDKError;
import com.unisound.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OralEvalServiceImpl implements VoxEvalService {

    private static final String logTag = OralEvalServiceImpl.class.getSimpleName();
    /**
     * Handle from the most recent OralEvalSDKFactory.start; stop() acts on it and does nothing
     * while it is still null.
     */
    IOralEvalSDK sdk;

    private VoxType voxType;
    private Context context;


    private long autoStopTimeout;
    private boolean recording;
    private boolean replaying;
    private String audioPath;
    private String replayPath;
    private String text;

    /**
     * Bytes of PCM received in the current session; reset to zero in onStart and increased by each
     * chunk length in onAudioData.
     */
    long audioBytes = 0;
    /**
     * Opened on the first audio chunk of a session and closed on start, stop, error and cancel, so
     * each recording starts with a new stream that overwrites the previous file.
     */
    private FileOutputStream audioOutput;

    /**
     * Set by setMode; 1 selects the Chinese engine mode, the score scaling and the Chinese result
     * parser, and any other value selects the US-English ones.
     */
    private int mode;

    private VoxEvalObserver observer = new VoxEvalObserver();

    private UmengService umengService;


    @Override
    public boolean isAvailable() {
        return true;
    }

    private Status status = Status.IDLE;

    enum Status {
        RECORDING,IDLE,REPLAYING
    }

    /**
     * Makes sure the app files directory and its record subdirectory exist before any recording is
     * written, then looks up the Umeng service from the application context.
     */
    @Override
    public void initialize(Context context) {
        File filesDir = context.getFilesDir();
        if(!filesDir.exists()){
            filesDir.mkdirs();
        }
        String recordDir = FileHelper.getFilesDir(context).getAbsolutePath() + "/record/";
        FileUtils.prepareDir(new File(recordDir));
        umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
    }


    @Override
    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    @Override
    public void startRecording(Context context, VoxType voxType, String text, VoxEvalRecordListener listener) {
        // Passes a timeout of 0; the auto-stop limit that is applied comes from autoStopTimeout,
        // set through setAutoStopTimeout.
        startEval(context,voxType,0,text,listener);
    }

    @Override
    public void startEvalWithRefText(Context context, VoxType voxType, long timeout, RefText refText, VoxEvalRecordListener listener) {
    }

    @Override
    public void startEval(Context context, VoxType voxType, long timeout, String refText, VoxEvalRecordListener listener) {
        // Reference text and context are stored before the empty check, so an empty call still
        // replaces them, even though no session starts and no listener is called.
        this.text = refText;
        this.context = context;
        if (TextUtils.isEmpty(refText)) {
            LogUtil.debug(logTag, "Empty Text!");
            return;
        }
        // The evaluation type is always VoxType.E here, whatever voxType the caller passes, and
        // its string form is sent as the SDK service type.
        this.voxType = VoxType.E;
        String customerCheckJson = buildCheckJson(refText);
        // 创建 start 之前所需要的配置信息 start config。
        OralEvalSDKFactory.StartConfig config = createStartConfig(customerCheckJson);
        config.setServiceType(this.voxType.toString());
        config.setOralEvalMode(isChineseMode() ? OralEvalEnum.OnlineCH : OralEvalEnum.OnlineUS);
        // Chinese mode scales scores by 1.0 for a single character and by 1.3 otherwise, so a
        // two-character text gets 1.3; English mode leaves the SDK default.
        if (isChineseMode()) {
            if (refText.length() == 1) {
                config.setScoreAdjuest(1.f);
            } else {
                config.setScoreAdjuest(1.3f);
            }
        }
        // 开始录音评测
        sdk = OralEvalSDKFactory.start(context, config, new IOralEvalSDK.ICallback() {

            @Override
            public void onStart(IOralEvalSDK engine, int realRate) {
                LogUtil.debug(logTag, "onStart(), audioId=" + realRate);
                // Resets the byte count and closes any stream left from an earlier session, so the
                // first audio chunk of this session opens the file anew.
                audioBytes = 0;
                OralEvalServiceImpl.this.recording = true;
                closeAudioOutput();
                if (listener != null) {
                    listener.onRecordStart();
                }
                getObserver().notifyRecordStart();
            }

            @Override
            public void onVolume(IOralEvalSDK engine, int vol) {
            }

            @Override
            public void onError(IOralEvalSDK engine, SDKError error,
                                IOralEvalSDK.OfflineSDKError offline) {
                LogUtil.debug(logTag, "onError");
                OralEvalServiceImpl.this.recording = false;
                closeAudioOutput();
                int errorCode = error.errno;
                // Errors that the helper marks as retryable become a failed result with a retry
                // message; all others go out through onRecordError.
                handleErrorCode(errorCode, listener);
                status = Status.IDLE;
            }

            @Override
            public void onStop(IOralEvalSDK engine, String resultJson,
                               boolean savedAudio, String localPath, IOralEvalSDK.EndReason reason) {
                LogUtil.debug(logTag, "onStop(), offline=" + savedAudio + ", endReason:" + reason);
                LogUtil.debug(logTag, "result:" + resultJson);
                LogUtil.debug(logTag, "url:" + localPath);
                // The output stream is closed before the result is handed on, so the PCM file is
                // complete when listeners act on it.
                closeAudioOutput();
                OralEvalServiceImpl.this.recording = false;
                JSONObject localResult = null;

                try {
                    FileUtils.getFilePath(context, audioPath);
                    localResult = new JSONObject(resultJson);
                    handleResult(localResult, localPath, listener);
                } catch (Exception e) {
                    // Malformed result JSON, or any other exception here, is reported as error -1
                    // with backup true.
                    notifyError(-1, true, "抱歉，录音好像出了点问题，请重新录音[" + "-1" + "]", listener);
                    e.printStackTrace();
                }

            }


            @Override
            public void onAudioData(IOralEvalSDK engine, byte[] bytes, int offset, int len) {
                LogUtil.debug(logTag, "got " + len + " bytes of pcm " + "录音中......" + "offset:" + offset + "------len：" + len);
                audioBytes += len;

                try {
                    // The target path is resolved from audioPath on the first chunk only; later
                    // chunks are appended to the same open stream.
                    if (audioOutput == null) {
                        audioOutput = new FileOutputStream(new File(FileUtils.getFilePath(context, audioPath)));
                    }
                    audioOutput.write(bytes, offset, len);
                } catch (IOException e) {
                    // A failed open or write is only logged; the session goes on, and if the
                    // stream was never opened the next chunk tries to open it again.
                    e.printStackTrace();
                }


            }

            @Override
            public void onOpusData(IOralEvalSDK engine, byte[] data, int offset, int len) {
                LogUtil.debug(logTag, "got " + len + " onOpusData......"
                        + "offset:" + offset + "------len：" + len);
            }

            @Override
            public void onAsyncResult(IOralEvalSDK engine, String result) {
                LogUtil.debug(logTag, "onAsyncResult url:" + result);
            }


            @Override
            public void onCancel() {
                LogUtil.debug(logTag, "onCancel()");
                // Cancel clears the recording flag and closes the file, but sends nothing to the
                // listener or the observer.
                OralEvalServiceImpl.this.recording = false;
                closeAudioOutput();
            }

            @Override
            public void onStartOralEval() {
                LogUtil.error("StartOralEval","StartOralEval");
            }
        });


    }

    @Override
    public void stop() {
        // Stopping does not clear the recording flag itself; the flag drops when the SDK calls
        // onStop, onError or onCancel.
        if (null != sdk) {
            sdk.stop();
        }
        LogUtil.error("============", "stop");
    }

    @Override
    public void replay(Context context, VoxEvalReplayListener listener) {
        // A replay already running makes this a no-op; replaying is cleared by the player status
        // callback or by onReplayFailed.
        if (isReplaying()) {
            return;
        }

        // replayPath holds the play URL of the last evaluation result, set in buildResult, or the
        // last path given to replayFile; when it is empty nothing plays and no listener is called.
        if (!TextUtils.isEmpty(replayPath)) {
            replaying = true;
            replayListener = listener;
            // The player bus is looked up once and the status listener is registered once, so
            // repeated replays add no duplicate listeners; releaseAll removes it again.
            if (playerBus == null) {
                playerBus = (PlayerBusService) context.getSystemService("player_bus");
                playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
            }
            try {
                // Any current playback is stopped first; start and stop events for the new song
                // arrive later through playStatusListener.
                playerBus.stop();
                playerBus.play(new Song(true, replayPath, null));
            } catch (Exception e) {
                e.printStackTrace();
                onReplayFailed(listener);
            }
        }

    }

    @Override
    public void replayFile(Context context, String localPath, VoxEvalReplayListener listener) {
        if (isReplaying()) {
            return;
        }
        // Unlike replay, the given path replaces replayPath, so status events are matched against
        // this file and a later replay() plays it again.
        replayPath = localPath;
        if (!TextUtils.isEmpty(replayPath)) {
            replaying = true;
            replayListener = listener;
            if (playerBus == null) {
                playerBus = (PlayerBusService) context.getSystemService("player_bus");
                playerBus.getObserver().addPlayStatusChangeListener(playStatusListener);
            }
            try {
                playerBus.stop();
                playerBus.play(new Song(true, replayPath, null));
            } catch (Exception e) {
                e.printStackTrace();
                onReplayFailed(listener);
            }
        }
    }

    /**
     * Used when the player throws right away; clears replaying and reports error -1 to both the
     * listener and the observer.
     */
    private void onReplayFailed(VoxEvalReplayListener listener) {
        replaying = false;
        if (listener != null) {
            listener.onReplayError(-1);
        }
        getObserver().notifyReplayError(-1);
    }

    @Override
    public void stopReplay() {
        if (isReplaying()) {
            // Uses the player bus from the application context rather than the cached field;
            // replaying is cleared only when the player reports a stop state for replayPath.
            PlayerBusService playerBus = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
            try {
                playerBus.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isReplaying() {
        return replaying;
    }

    public VoxEvalObserver getObserver() {
        return observer;
    }

    private PlayerBusService playerBus;
    private VoxEvalReplayListener replayListener;


    @Override
    public void setAutoStopTimeout(long timeout) {
        autoStopTimeout = timeout;
    }

    @Override
    public void releaseAll() {
        // Unregisters the status listener so player events no longer reach this object; the SDK
        // handle and the audio stream are not touched.
        if (playerBus != null) {
            playerBus.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    private void handleResult(JSONObject result, String playUrl, VoxEvalRecordListener listener) {
        try {
            // Any exception while building the result is reported as error -1 with backup true, in
            // place of a result.
            VoxResult vr = buildResult(result, playUrl);
            notifyResult(0, false, "", vr, listener);
        } catch (Exception e) {
            notifyError(-1, true, "抱歉，录音好像出了点问题，请重新录音[" + "-1" + "]", listener);
            e.printStackTrace();
        }

    }


    private void closeAudioOutput() {
        if (audioOutput != null) {
            try {
                audioOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            audioOutput = null;
        }
    }


    /**
     * Events for songs whose URL differs from replayPath are ignored. State 4 marks replay as
     * started, states 5 to 8 mark it as stopped, and -1 marks it as failed; every other state is
     * ignored. Each change is posted to the UI thread, so the flag and the listeners are updated
     * there.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            if (TextUtils.equals(song.getUrl(), replayPath)) {
                switch (state) {
                    case -1:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = false;
                                if (replayListener != null) {
                                    replayListener.onReplayError(-1);
                                }

                                getObserver().notifyReplayError(-1);
                            }
                        });
                        return;
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    default:
                        return;
                    case 4:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = true;
                                if (replayListener != null) {
                                    replayListener.onReplayStart();
                                }

                                getObserver().notifyReplayStart();
                            }
                        });
                        return;
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                replaying = false;
                                if (replayListener != null) {
                                    replayListener.onReplayStop();
                                }

                                getObserver().notifyReplayStop();
                            }
                        });
                }
            }

        }
    };


    private OralEvalSDKFactory.StartConfig createStartConfig(String customerCheckJson) {
        OralEvalSDKFactory.StartConfig config = new OralEvalSDKFactory.StartConfig(customerCheckJson);
        // 音频结束的最长静音时间
        config.setVadAfterMs(5000);
        // 音频开始的最长静音时间
        config.setVadBeforeMs(5000);
        // 开启 sdk buffer 的日志收集。
        config.setBufferLog(true);
        // A timeout of 0 keeps the SDK's own auto-stop setting; any other value is narrowed to
        // int.
        if(autoStopTimeout!=0) {
            config.setAutoStopTimeout((int) autoStopTimeout);
        }
        // 关闭音量回调
        config.setVolumeReport(false);
        // With a signed-in user, the uid is the MD5 of the user id joined with a fixed suffix;
        // without one, no uid is set.
        if (Utils.getCurrentUser() != null) {
            config.setUid(MD5Util.getMD5(Utils.getCurrentUser().userId + "" + "acme2014"));
        }
        config.setMp3Audio(false);
        return config;
    }

    private VoxResult buildResult(JSONObject resultJson, String playUrl) {
        VoxResult result = new VoxResult();
        result.voxType = voxType;
        // The play URL is the SDK's local path with "/mobile" appended, so "abc" becomes
        // "abc/mobile"; it also becomes replayPath, so replay() plays this result.
        result.playUrl = playUrl + "/mobile";
        replayPath = result.playUrl;
        result.audioPath = audioPath;
        if (resultJson != null) {
            result.resultJson = resultJson.toString();
            // Chinese results go to the Chinese parser; English parsing also gets the reference
            // text that startEval stored.
            if (mode == 1) {
                OralEvalVoiceScoreUtil.parseChineseResult(resultJson, result);
            } else {
                OralEvalVoiceScoreUtil.parseEnglishResult(text, resultJson, result);
            }

            // The top-level score overrides whatever the parser set, and becomes 0 when the field
            // is missing.
            result.score = resultJson.optInt("score");
        }

        return result;
    }



    private boolean isChineseMode() {
        return mode == 1;
    }


    private void notifyResult(int type, boolean backup, String error, VoxResult rs, VoxEvalRecordListener listener) {
        // A score of 85 or more clears the error text before it is passed on, so 90 sends "" while
        // 70 keeps the given text.
        if (rs.score >= 85) {
            error = "";
        }
        if (listener != null) {
            listener.onRecordResult(type, backup, error, rs);
        }

        getObserver().notifyRecordResult(type, backup, error, rs);
    }

    private void notifyError(int type, boolean backup, String error, VoxEvalRecordListener listener) {
        if (listener != null) {
            // A failure gives the listener a null VoxResult but reaches the observer as
            // notifyRecordFailed.
            listener.onRecordResult(type, backup, error, null);
        }

        getObserver().notifyRecordFailed(type, backup, error);
    }

    private String buildCheckJson(String refText) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The check JSON carries AudioCheck true and the reference text as DisplayText; a JSON
            // exception is only logged, and whatever was put so far is returned.
            jsonObject.put("AudioCheck", true);
            jsonObject.put("DisplayText", refText);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    private void handleErrorCode(int errorCode, VoxEvalRecordListener listener) {
        if (OralEvalServiceHelper.isRetryableError(errorCode)) {
            // A retryable code such as 12 yields a message ending in "[12]" with backup true.
            notifyError(errorCode, true, "抱歉，录音好像出了点问题，请重新录音[" + errorCode + "]", listener);
        } else {
            if (listener != null) {
                listener.onRecordError(errorCode);
            }
            getObserver().notifyRecordError(errorCode);

        }
    }

    // 设置英语、中文评测模式
    @Override
    public void setMode(int mode) {
        // The mode is also pushed to the shared helper singleton; because startEval and the result
        // parsing read it, it should be set before a session starts.
        this.mode = mode;
        OralEvalServiceHelper.getInstance().setSubject(mode);
    }
}
