/*
 * Adapts a speech-scoring engine to the app's voice evaluation interfaces. It configures and
 * creates the engine on a background thread, launches a recording with parameters chosen per
 * VoxType, and turns the engine's JSON reply into a VoxResult. Settings land in static fields
 * through setConfig or applyConfig, and initConfig copies them into AIConfig just before the
 * engine is built, so they must be set before initEngine to take effect. startRecord passes the
 * engine created by initEngine and runs only while the status is IDLE. Its callbacks reset the
 * status, keep the record file for startReplay, and fan out to the caller's listener and the
 * observer.
 */
package com.lanvatia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;
import com.cyvorio.common.device.MD5Util;
import com.cyvorio.rc.commons.services.voxeval.ChiVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService.VoxType;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the Lanvatia engine for one recording or replay at a time. mStatus gates startRecord, and
 * results reach both the caller's listener and the shared observer.
 */
public class LanvatiaEvalService implements IVoxService, VoxEvalService {
    private static final String TAG = LanvatiaEvalService.class.getSimpleName();

    /**
     * Created by getInstance on first call; the public constructor still allows other instances,
     * and those share the static settings below.
     */
    private static LanvatiaEvalService mInstance;
    /**
     * Set by each startRecord and copied into every VoxResult built by getLanvaTiaResult, so it
     * names the type of the latest launch.
     */
    private VoxType mVoxType;
    /**
     * These settings are static, so setConfig on any instance changes what initConfig reads, and a
     * null here makes initConfig fall back to its own default.
     */
    private static String appKey;   //chivox配置
    private static String secretKey;    //chivox配置
    private static String userId;   //chivox配置
    private static boolean debugEnable; //chivox配置
    private static String downloadFilePath; //chivox配置
    private static String resdirectory; //chivox配置

    /**
     * Engine service through which every record, stop and replay call goes.
     */
    private CoreService mCoreService = CoreService.getInstance();
    /**
     * Null until the completion callback passed to initCore runs; isValid and initEngine check it
     * before use.
     */
    private Engine mEngine;
    /**
     * Replaced by each finished launch in onAfterLaunch; startReplay and getRecordFilePath return
     * early until the first result arrives.
     */
    private RecordFile mRecordFile;

    /**
     * Reference text of the current launch, passed to the English result parser.
     */
    private String mShortQuestion;


    /**
     * Observer notified by the engine callbacks in startRecord and startReplay, and returned by
     * getVoiceEvalObserver.
     */
    private VoxEvalObserver mEvalObserver = new VoxEvalObserver();
    /**
     * A second observer, returned by getObserver and notified only from the wrapper listener in
     * startEval.
     */
    private final com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver mObserver =
            new com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver();
    private LanvatiaInitListener mInitListener;

    /**
     * Told once the engine is created, or that it could not be.
     */
    public interface LanvatiaInitListener {
        void onInitSuccess();

        void onInitError(int errorCode, ErrorCode.ErrorMsg errorMsg);
    }
    /**
     * startRecord proceeds only when this is IDLE; the engine callbacks and stopRecord set it back
     * to IDLE.
     */
    private Status mStatus = Status.IDLE;


    private Context mContext;

    /**
     * Reset to zero at each launch and each delivered result.
     */
    private int redoTime; //重试次数

    /**
     * Picks cloud or local engine creation in initCore and is passed to every CoreLaunchParam;
     * setConfig sets it, while applyConfig keeps the current value.
     */
    private boolean mIsOnline; //本地还是在线
    private boolean mIsRecording; //是否正在录音
    private boolean mIsReplaying; //是否正在播放录音

    /**
     * Returns the same instance on every call after the first.
     */
    public static LanvatiaEvalService getInstance() {
        if (mInstance == null) {
            mInstance = new LanvatiaEvalService();
        }
        return mInstance;
    }

    public LanvatiaEvalService() {
    }

    @Override
    public void setConfig(boolean isOnline, String cAppKey, String cSecretKey, String cUserId, boolean isDebugEnable, String cDownloadFilePath, String cResdirectory) {
        appKey = cAppKey;
        secretKey = cSecretKey;
        userId = cUserId;
        debugEnable = isDebugEnable;
        downloadFilePath = cDownloadFilePath;
        resdirectory = cResdirectory;
        mIsOnline = isOnline;
    }

    public void setInitListener(LanvatiaInitListener listener) {
        mInitListener = listener;
    }

    /**
     * Takes the engine's account, user and places from config, as setConfig does.
     */
    public void applyConfig(AIConfig config) {
        setConfig(mIsOnline, config.getAppKey(), config.getSecretKey(), config.getUserId(), config.isDebugEnable(),
                config.getDownloadFilePath(), config.getResdirectory());
    }

    @Override
    public void releaseAll() {
        release();
    }

    @Override
    public boolean isEngineReady() {
        return isValid();
    }

    @Override
    public com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver getObserver() {
        return mObserver;
    }

    /**
     * The service's recording for callers of VoxEvalService: their listener and the observer get
     * what the engine's listener gets.
     */
    @Override
    public void startEval(Context context, VoxType type, long timeout, String refText,
                          final com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener listener) {
        // Maps engine events onto the commons listener, which gets no JSONObject. startRecord also
        // notifies mEvalObserver, so both observers hear each event. The caller's listener must be
        // non-null, because the wrapper calls it without a check.
        startRecord(context, type, timeout, refText, new VoxEvalRecordListener() {
            @Override
            public void onStart() {
                listener.onRecordStart();
                mObserver.notifyRecordStart();
            }

            @Override
            public void onError(int errorCode) {
                listener.onRecordError(errorCode);
                mObserver.notifyRecordError(errorCode);
            }

            @Override
            public void onResult(int resultCode, boolean isSuccess, String jsonText, VoxResult voxResult, JSONObject result) {
                listener.onRecordResult(resultCode, isSuccess, jsonText, voxResult);
                mObserver.notifyRecordResult(resultCode, isSuccess, jsonText, voxResult);
            }
        });
    }

    /**
     * Skips setup while a valid engine exists. The outcome arrives later through the
     * OnLanvatiaInitComplete message to Unity: "1" on success, "2" on failure.
     */
    @Override
    public void initEngine(final Context context) {
        // Also runs when an engine exists but no longer reports itself valid, so that engine is
        // rebuilt.
        if (null == mEngine || !mEngine.isValid()) {
            unzip(context);
        }
    }

    @Override
    public boolean isValid() {
        if (null != mEngine && mEngine.isValid()) {
            return true;
        }
        return false;
    }

    private void unzip(final Context context) {
        Log.d(TAG, "unzip start");
        // The provision file is extracted, and its path stored, only when AIConfig has no path
        // yet, so later calls reuse the first one.
        if (TextUtils.isEmpty(AIConfig.getInstance().getProvisionFile())) {
            File mProvisionFile = FileHelper.extractProvisionOnce(context, "aiengine.provision");
            AIConfig.getInstance().setProvisionFile(mProvisionFile.getAbsolutePath());
        }
        boolean autoInit = true;
        // A new single-thread executor is made per call. Shutting it down right after submit lets
        // the queued task run to its end and then ends the thread, while unzip itself returns at
        // once.
        ExecutorService threadPool = Executors.newSingleThreadExecutor();
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                // initConfig must run before initCore so that AIConfig holds the current keys and
                // paths when the engine is created.
                initConfig(context);
                initCore(context, new OnCreateProcessListener() {
                    @Override
                    public void onCompletion(int createCostTime, Engine engine) {
                        // The new engine is kept both in this service and in the shared helper.
                        mEngine = engine;
                        LanvaTiaEngineHelper lanvaTiaEngineHelper = com.lanvatia.LanvaTiaEngineHelper.getLanvaTiaEngineHelper(null);
                        lanvaTiaEngineHelper.setEngine(engine);
                        /* 查询引擎模块信息 query AIEngine modules */
                        byte[] ver_info = new byte[1024];
                        // Asks the engine for its module list, written into the 1024-byte buffer.
                        AIEngineProxy.aiengineOpt(engine, AIEngineProxy.AIENGINE_OPT_GET_MODULES, ver_info, 1024);
                        Log.v(TAG, "lanvatia mEngine init success !!!");
                        UnityPlayer.UnitySendMessage("NativePlugins","OnLanvatiaInitComplete", "1");
                        if (mInitListener != null) {
                            mInitListener.onInitSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                        UnityPlayer.UnitySendMessage("NativePlugins","OnLanvatiaInitComplete", "2");
                        Log.e(TAG, "lanvatia mEngine init fail !!!");
                        if (mInitListener != null) {
                            mInitListener.onInitError(errorCode, errorMsg);
                        }
                    }
                });
            }
        }, autoInit);
        threadPool.shutdown();
        Log.d(TAG, "unzip ended");
    }

    private void initConfig(Context context) {
        AIConfig aiConfig = AIConfig.getInstance();
        // Each null setting falls back to a fixed default.
        aiConfig.setAppKey(appKey == null ? "YOUR_APP_KEY" : appKey);
        aiConfig.setSecretKey(secretKey == null ? "YOUR_SECRET_KEY" : secretKey);
        // The engine gets an MD5 digest, not the raw user id. With a user id set, a fixed suffix
        // is appended before hashing; with none, a fixed package-style string is hashed alone.
        aiConfig.setUserId(MD5Util.encode(userId == null ? "com.cyvorio.rc" : userId + "cyvorio2014"));
        aiConfig.setDebugEnable(debugEnable);
        aiConfig.setAudioFormat(AudioFormat.wav);
        aiConfig.setDownloadFilePath(downloadFilePath == null ? "mnt/sdcard/com.cyvorio.rc.download" : downloadFilePath);
        // With no resource directory set, the default is a Resources folder under the app's files
        // directory.
        aiConfig.setResdirectory(resdirectory == null ? FileHelper.getFilesDir(context).getAbsolutePath() + "/Resources" : resdirectory);
    }

    /**
     * Builds an engine unless a valid one exists. Online mode uses the cloud socket with VAD off.
     * Offline mode loads only the sentence and word scoring resources, and the core types chosen
     * in startRecord have to stay within them. cfgText is only logged, so a JSONException leaves
     * it null and creation still goes ahead.
     */
    private void initCore(Context context, OnCreateProcessListener listener) {
        // Checked again here, so a call made while a valid engine exists never calls the listener
        // and sends no message to Unity.
        if (null == mEngine || !mEngine.isValid()) {
            CoreCreateParam param;
            if (mIsOnline) {
                // Voice activity detection is turned off for cloud sessions.
                param = new CoreCreateParam("ws://cloud.lanvatia.com:80", 20, 20, false);
                param.setVadEnable(false);
            } else {
                String resDir = FileHelper.getFilesDir(context).getAbsolutePath();
                Log.d(TAG, "resDir:" + resDir);
                // Only these two resources are loaded offline, which is why the child types launch
                // en_sent_score offline in startRecord.
                List<NativeResource> mResource = new ArrayList<>();
                mResource.add(new NativeResource(CoreType.en_sent_score));
                mResource.add(new NativeResource(CoreType.en_word_score));
                param = new CoreCreateParam(mResource, false);
            }
            String cfgText = null;
            try {
                cfgText = param.getCoreCreateParams();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "new cfgText:" + cfgText);
            // The listener built in unzip receives either the engine or the error.
            mCoreService.initCore(context, param, listener);

            Log.d("Chivoice:UserId", mCoreService.getSdkVersion());
        }
    }

    @Override
    public void startRecord(Context context, VoxType voxType, long timeout, final String cShortQuestion, final VoxEvalRecordListener listener) {
        Log.v(TAG, "startRecord");
        // A call made during a recording or a replay is dropped with no callback, so the listener
        // never hears of it.
        if (mStatus != Status.IDLE) {
            return;
        }
        mStatus = Status.RECORDING;
        // Set here and cleared only by stopRecord.
        mIsRecording = true;
        mVoxType = voxType;
        mContext = context;
        redoTime = 0;
        mShortQuestion = cShortQuestion;
        CoreLaunchParam mLaunchParams;
        // English word and sentence types both launch sentence scoring, and Chinese phoneme
        // scoring reuses word scoring. Chinese sentences use the raw sentence core with a fixed
        // resource. Child types use child scoring online and sentence scoring offline, and any
        // other type falls to the raw Chinese sentence core.
        switch (voxType) {
            case en_word_score:
            case en_sent_score:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.en_sent_score, cShortQuestion, false);
                break;
            case cn_word_score:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.cn_word_score, true, cShortQuestion, false);
                break;
            case cn_sent_score:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.cn_sent_raw, false, cShortQuestion, false);
                mLaunchParams.setRes("chn.snt.G4");// default
                break;
            case cn_pho_score:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.cn_word_score, true, cShortQuestion, false);
                break;
            case en_word_child:
            case en_sent_child:
                mLaunchParams = new CoreLaunchParam(mIsOnline, mIsOnline ? CoreType.en_sent_child : CoreType.en_sent_score, cShortQuestion, false);
                break;
            case en_strn_exam:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.en_strn_exam, cShortQuestion, false);
                break;
            case en_pred_score:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.en_pred_score, cShortQuestion, false);
                break;
            default:
                mLaunchParams = new CoreLaunchParam(mIsOnline, CoreType.cn_sent_raw, false, cShortQuestion, false);
                break;
        }
        // Scores come on a 100-point rank, the scale that the 85 threshold in notifyRecordResult
        // is read against.
        mLaunchParams.setRank(Rank.rank100);
        // The attached audio URL becomes VoxResult.audioUrl in getLanvaTiaResult.
        mLaunchParams.getRequest().setAttachAudioUrl(true);
        // Uses the engine from initEngine; each terminal callback below sets the status back to
        // IDLE.
        mCoreService.recordStart(context, mEngine, timeout, mLaunchParams, new OnLaunchProcessListener() {
            @Override
            public void onBeforeLaunch(long costTime) {
                if (listener != null) {
                    listener.onStart();
                }
                getVoiceEvalObserver().notifyRecordStart();
            }

            @Override
            public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                Log.v(TAG, "resultCode->" + resultCode + " jsonResult->" + jsonResult + " recordFile->" + recordFile);
                // The status returns to IDLE only after the result has been delivered, so a
                // startRecord called from inside the result listener is still dropped.
                LanvatiaEvalService.this.onAfterLaunch(resultCode, jsonResult, recordFile, voxType, listener);
                mStatus = Status.IDLE;
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                Log.e(TAG, "lanvatia record error, errorCode: " + errorCode + ", text: " + errorMsg.getDescription());
                if (listener != null) {
                    listener.onError(errorCode);
                }
                getVoiceEvalObserver().notifyRecordError(errorCode);
                mStatus = Status.IDLE;
            }

            @Override
            public void onRealTimeVolume(double volume) {
            }
        });
    }

    @Override
    public void stopRecord() {
        // Clears the flag and the status even when no engine is running, so a stop before any
        // callback still lets startRecord launch again.
        mIsRecording = false;
        Log.v(TAG, "stopRecord");
        if (mEngine != null && mEngine.isRunning()) {
            mCoreService.recordStop(mEngine);
        }
        mStatus = Status.IDLE;
    }

    @Override
    public void startReplay(Context context, final VoxEvalReplayListener listener) {
        // Nothing happens, and no callback fires, until a launch has produced a record file; the
        // status is not checked first.
        if (mRecordFile == null) {
            return;
        }
        mStatus = Status.REPLAYING;
        Log.v(TAG, "startReplay");
        File tempFile = mRecordFile.getRecordFile();
        mCoreService.replayStart(context, tempFile, new OnReplayListener() {
            @Override
            public void onBeforeReplay(long cost) {
                // The flag is set from the engine callback, so isReplaying stays false between
                // startReplay and this point.
                mIsReplaying = true;
                if (listener != null) {
                    listener.onStart();
                }
                getVoiceEvalObserver().notifyReplayStart();
            }

            @Override
            public void onAfterReplay(int resultCode) {
                mIsReplaying = false;
                if (listener != null) {
                    listener.onFinish();
                }
                getVoiceEvalObserver().notifyReplayFinish();
                mStatus = Status.IDLE;
            }

            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                mIsReplaying = false;
                if (listener != null) {
                    listener.onError(errorCode);
                }
                getVoiceEvalObserver().notifyReplayError(errorCode);
                mStatus = Status.IDLE;
            }
        });
    }

    @Override
    public void stopReplay() {
        Log.v(TAG, "stopReplay");
        mCoreService.replayStop();
    }

    @Override
    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public boolean isReplaying() {
        return mIsReplaying;
    }

    @Override
    public VoxEvalObserver getVoiceEvalObserver() {
        return mEvalObserver;
    }

    @Override
    public void release() {
        // Does nothing when no valid engine exists.
        if (isValid()) {
            mEngine.destory();
        }
    }

    public String getRecordFilePath() {
        // Returns an empty string, not null, before any launch has finished.
        if (mRecordFile == null) {
            return "";
        }
        File file = mRecordFile.getRecordFile();
        return file.getAbsolutePath();
    }

    /**
     * Keeps the record file for startReplay and getRecordFilePath. The listener gets the result
     * parsed from the JSON text. When the JSON text does not parse, the raw text is still sent,
     * with a null object.
     */
    private void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile, VoxType voxType, final VoxEvalRecordListener listener) {
        this.mRecordFile = recordFile;
        // Chinese types are parsed without the reference text; all others use the English parser
        // with mShortQuestion.
        boolean isNoQuestion = isChinese(voxType);
        new HashMap<>();
        try {
            // A reply that parses goes out with success true even when it has no result object.
            // The VoxResult then holds only type, token and audio URL, with no score set here.
            JSONObject jsonObject = new JSONObject(jsonResult.getJsonText());
            notifyRecordResult(resultCode, true, jsonResult.getJsonText(), getLanvaTiaResult(jsonObject, isNoQuestion), jsonObject, listener);
        } catch (JSONException e) {
            notifyRecordResult(resultCode, false, jsonResult.getJsonText(), new VoxResult(), null, listener);
        }
    }

    private VoxResult getLanvaTiaResult(JSONObject jsonObject, boolean isNoQuestion) {
        VoxResult mLanvaTiaResult = new VoxResult();
        mLanvaTiaResult.voxType = mVoxType;
        mLanvaTiaResult.tokenId = jsonObject.optString("tokenId");
        mLanvaTiaResult.audioUrl = "http://" + jsonObject.optString("audioUrl") + ".mp3";
        JSONObject resultObject = jsonObject.optJSONObject("result");
        if (resultObject != null) {
            mLanvaTiaResult.resultJson = resultObject.toString();
            if (isNoQuestion) {
                ChiVoiceScoreUtil.parseChineseResult(resultObject, mLanvaTiaResult);
                // overall becomes the score, and optInt gives 0 when it is missing or not numeric.
                mLanvaTiaResult.score = resultObject.optInt("overall");
            } else {
                ChiVoiceScoreUtil.parseEnglishResult(mShortQuestion, resultObject, mLanvaTiaResult);
                mLanvaTiaResult.score = resultObject.optInt("overall");
            }
        }
        return mLanvaTiaResult;
    }

    private boolean isChinese(VoxType voxType) {
        switch (voxType) {
            case en_word_score:
            case en_sent_score:
                return false;
            case cn_word_score:
            case cn_sent_score:
            case cn_pho_score:
            case cn_sent_raw:
                return true;
            // Any type not listed, such as the child and exam types, is treated as English.
            default:
                return false;
        }
    }

    private void notifyRecordResult(int resultCode, boolean result, String jsonText, VoxResult voxResult, JSONObject jObject, VoxEvalRecordListener listener) {
        redoTime = 0;
        // Scores of 85 or more go out with empty JSON text to both the listener and the observer.
        // A score of 90 sends an empty string, while a score of 84 sends the full reply.
        if (voxResult.score >= 85) {
            jsonText = "";
        }
        if (listener != null) {
            listener.onResult(resultCode, result, jsonText, voxResult, jObject);
        }
        getVoiceEvalObserver().notifyRecordResult(resultCode, result, jsonText, voxResult, jObject);
    }

    /**
     * Overload with no parsed result: the listener gets a null VoxResult and JSONObject, and the
     * observer gets its three-argument form.
     */
    private void notifyRecordResult(int resultCode, boolean result, String jsonText, VoxEvalRecordListener listener) {
        redoTime = 0;
        if (listener != null) {
            listener.onResult(resultCode, result, jsonText, null, null);
        }
        getVoiceEvalObserver().notifyRecordResult(resultCode, result, jsonText);
    }

    /**
     * startRecord launches only in IDLE; startReplay sets REPLAYING but does not check the status.
     */
    enum Status {
        RECORDING,
        IDLE,
        REPLAYING
    }
}
