/*
 * Wraps a cloud speech-evaluation SDK behind VoxEvalService. initEngine extracts the provision
 * file, builds the config and blocks until engine creation calls back. Each startRecord then maps
 * a VoxType to a CoreLaunchParam and hands recording to CoreService. Launch callbacks update the
 * recording flag and status, and handleResult parses the SDK JSON into scores or error tips for
 * both the caller's listener and the shared VoxEvalObserver, then sends analytics events. Recorded
 * audio is replayed through CoreService and URL audio through the player bus service. initEngine
 * must run before any recording, because createEngine is where the analytics service used by every
 * report method is fetched.
 */
package cn.cyvorio.androidaiclass.base.services.lanvatia;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.cyvorio.androidaiclass.utils.LanvatiaConfigUtils;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnReplayListener;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.lanvatia.LanvaTiaEngineHelper;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.voxeval.ChiVoiceScoreUtil;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalObserver;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalReplayListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class LanvatiaEvalServiceImpl implements VoxEvalService {
    static final String TAG = LanvatiaEvalServiceImpl.class.getSimpleName();
    /**
     * Set by each startRecord call; buildVoxResult copies it into every VoxResult it builds.
     */
    VoxType voxType;
    private Context context;
    /**
     * Reset to 0 by both startRecord overloads and by every notifyResult and notifyError call.
     */
    private int attemptCount;   //第几次重录
    //录音正在录音中状态
    boolean recording;
    /**
     * Only the String-based startRecord checks this state, returning early unless it is IDLE;
     * stopRecord and the replay callbacks put it back to IDLE.
     */
    enum Status{
        RECORDING,//录音中
        IDLE,//空闲
        REPLAYING//回放中
    }
    Status status = Status.IDLE;

    //回放状态
    private boolean playing;
    /**
     * Receives every record and replay event, in addition to the per-call listener passed to each
     * method.
     */
    private VoxEvalObserver observer = new VoxEvalObserver();
    /**
     * Stored by handleResult before any parsing, so even a failed evaluation can be replayed;
     * while it is still null, startReplay does nothing.
     */
    private RecordFile recordFile;
    /**
     * Assigned from the create callback, not synchronously by createEngine; stays null if creation
     * fails.
     */
    private Engine engine;

    /**
     * Fetched lazily on the first startUrlReplay and cleared by releaseAll, which also detaches
     * playStatusListener.
     */
    private PlayerBusService playerBusService;
    /**
     * replayListener and playUrl belong to the latest startUrlReplay; playStatusListener ignores
     * songs whose URL differs from playUrl.
     */
    private VoxEvalReplayListener replayListener;
    private String playUrl;
    /**
     * Assigned in createEngine; reportStart and the three report methods call it directly, so they
     * depend on initEngine having run.
     */
    private UmengService umengService;

    /**
     * Passed to ChiVoiceScoreUtil.parseEnglishResult; the String overload stores it, while the
     * RefText overload sets it to null.
     */
    private String refText;//参考文本

    /**
     * Applied to the launch parameters only when non-zero, so 0 means that no VAD reference
     * duration is set.
     */
    private long vadRefDuration;
    private int evalSubject;//2:英文评测，其他:中文评测


    /**
     * CoreService is a singleton, so recordStart, replayStart and the other calls here all share
     * one instance.
     */
    private CoreService getCoreService() {
        return CoreService.getInstance();
    }


    @Override
    public void initEngine(Context context) {
        if (engine != null && engine.isValid()) {
            return;
        }
        unzipProvision(context);
        loadConfig(context);

        // Both onCompletion and onError count this latch down, so await returns on either outcome.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        createEngine(context, new OnCreateProcessListener() {
            @Override
            public void onCompletion(int i, Engine engine) {
                LanvatiaEvalServiceImpl.this.engine = engine;
                // Shares the new engine with LanvaTiaEngineHelper so that other users of the
                // helper get the same instance.
                LanvaTiaEngineHelper.getInstance((Activity) null).setEngine(engine);
                byte[] encodedData = new byte[1024];
                // Asks the engine for its module list, written into a 1024-byte buffer whose size
                // matches the length argument.
                AIEngineProxy.aiengineOpt(engine, AIEngineProxy.AIENGINE_OPT_GET_MODULES, encodedData, 1024);
                LogUtil.error(TAG, "lanvatia mEngine init success !!!");
                countDownLatch.countDown();
            }

            @Override
            public void onError(int code, ErrorCode.ErrorMsg errorMsg) {
                LogUtil.warn(TAG, "lanvatia mEngine init fail !!!");
                countDownLatch.countDown();
            }
        });
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 评测引擎是否初始化成功
     */
    @Override
    public boolean isEngineReady() {
        return engine != null && engine.isValid();
    }

    @Override
    public void setVadRefDuration(long vadRefDuration) {
        this.vadRefDuration = vadRefDuration;
    }

    /**
     * 录音
     * @param context
     * @param refText 参考文本
     * @param callback
     */
    @Override
    public void startRecord(Context context, VoxType type, long vadRefDuration, final RefText refText, final VoxEvalRecordListener callback) {
        LogUtil.error("yangzc", "startRecord");
        reportStart();

        this.voxType = type;
        this.context = context;
        this.attemptCount = 0;
        this.refText = null;//此重载无字符串参考文本，不沿用上一次的
        CoreLaunchParam coreLaunchParam;
        // en_word_score is launched with the sentence core type, and any VoxType without its own
        // case falls to en_sent_score; the child word and child sentence types keep separate core
        // types here.
        switch (type) {
            //英文单词评测
            case en_word_score:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_score, refText, false);
                break;
            //连续朗读
            case en_strn_exam:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_strn_exam, refText, false);
                break;
            // 英文句子评分
            case en_sent_score:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_score, refText, false);
                break;
            case en_pred_score:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_pred_score, refText, false);
                break;
            //儿童英语单词 测评
            case en_word_child:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_word_child, refText, false);
                break;
            //儿童英文句子 测评
            case en_sent_child:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_child, refText, false);
                break;
            default:
                coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_score, refText, false);
                break;
        }

        //设置VAD参考时长
        if (this.vadRefDuration != 0) {
            coreLaunchParam.setVadRefDuration(this.vadRefDuration);
        }

        // Every launch requests Rank.rank100; notifyResult later compares the parsed overall score
        // against 85.
        coreLaunchParam.setRank(Rank.rank100);

        // Asks the SDK to attach an audio URL to the result; buildVoxResult reads audioUrl from
        // the returned JSON.
        coreLaunchParam.getRequest().setAttachAudioUrl(true);
        getCoreService().recordStart(context, engine, coreLaunchParam, new OnLaunchProcessListener() {
            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg msg) {
                LogUtil.warn(TAG, "lanvatia record error, errorCode: " + errorCode + ", text: " + msg.getDescription());
                recording = false;
                if (callback != null) {
                    callback.onRecordError(errorCode);
                }
                getObserver().notifyRecordError(errorCode);
                notifyResultWithError(false, String.valueOf(errorCode));
            }

            @Override
            public void onBeforeLaunch(long beginTime) {
                recording = true;
                if (callback != null) {
                    callback.onRecordStart();
                }
                getObserver().notifyRecordStart();
            }

            @Override
            public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                LogUtil.error(TAG, "resultCode->" + resultCode
                        + " jsonResult->" + jsonResult
                        + " recordFile->" + recordFile);
                recording = false;
                handleResult(resultCode, jsonResult, recordFile, type, callback);
            }

            @Override
            public void onRealTimeVolume(double realTimeVolume) {
            }
        });

    }

    /**
     * 录音
     * @param context
     * @param type 录音的类型
     * @param refText 参考文本
     * @param callback
     */
    @Override
    public void startRecord(Context context, VoxType type, String refText, VoxEvalRecordListener callback) {
        // Passes 0 as the VAD duration, but the launch parameters still read the field, so a value
        // set earlier through setVadRefDuration still applies.
        startRecord(context,type,0,refText,callback);
    }

    @Override
    public void startRecord(Context context, VoxType voxEvalType, long vadRefDuration, String refText, final VoxEvalRecordListener callback) {
        LogUtil.error("yangzc", "startRecord");
        // A second call while a recording or a replay is active is dropped without calling back,
        // so the listener gets no event for it.
        if(status!= Status.IDLE){
            return ;
        }else {
            reportStart();
            status = Status.RECORDING;
            this.voxType = voxEvalType;
            this.context = context;
            this.attemptCount = 0;
            this.refText = refText;

            CoreLaunchParam coreLaunchParam;
            // Both child types map to en_sent_child here. The Chinese cases use the constructor
            // with an extra boolean and may override the resource name. The default is the Chinese
            // raw sentence type, so cn_sent_raw and any other unlisted type end up there.
            switch (voxEvalType) {
                case en_word_score:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_score, refText, false);
                    break;
                case en_strn_exam:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.en_strn_exam, refText, false);
                    break;
                case en_sent_score:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_score, refText, false);
                    break;
                case en_pred_score:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.en_pred_score, refText, false);
                    break;
                case en_word_child:
                case en_sent_child:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.en_sent_child, refText, false);
                    break;
                case cn_word_score://中文单词
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.cn_word_score, true, refText, false);
                    break;
                case cn_sent_score://中文句子
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.cn_sent_raw, false, refText, false);
                    // Overrides the SDK resource used for this type; cn_pho_score does the same
                    // with its own resource name.
                    coreLaunchParam.setRes("chn.snt.G4");
                    break;
                case cn_pho_score://中文拼音
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.cn_word_score, true, refText, false);
                    coreLaunchParam.setRes("chn.wrd.G4");
                    break;
                default:
                    coreLaunchParam = new CoreLaunchParam(true, CoreType.cn_sent_raw, false, refText, false);
                    break;
            }

            //设置VAD参考时长
            if (this.vadRefDuration != 0) {
                coreLaunchParam.setVadRefDuration(this.vadRefDuration);
            }
            coreLaunchParam.setRank(Rank.rank100);
            coreLaunchParam.getRequest().setAttachAudioUrl(true);

            // This recordStart overload also receives the method's own vadRefDuration parameter,
            // which may differ from the field applied to coreLaunchParam above.
            getCoreService().recordStart(context, engine, vadRefDuration, coreLaunchParam, new OnLaunchProcessListener() {
                @Override
                public void onError(int errorCode, ErrorCode.ErrorMsg msg) {
                    LogUtil.warn(TAG, "lanvatia record error, errorCode: " + errorCode + ", text: " + msg.getDescription());
                    recording = false;
                    if (callback != null) {
                        callback.onRecordError(errorCode);
                    }
                    getObserver().notifyRecordError(errorCode);
                    notifyResultWithError(false, String.valueOf(errorCode));
                    // Returning to IDLE lets the next String-based startRecord pass the status
                    // guard.
                    status = Status.IDLE;
                }

                @Override
                public void onBeforeLaunch(long beginTime) {
                    recording = true;
                    if (callback != null) {
                        callback.onRecordStart();
                    }
                    getObserver().notifyRecordStart();
                }

                @Override
                public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                    LogUtil.error(TAG, "resultCode->" + resultCode
                            + " jsonResult->" + jsonResult
                            + " recordFile->" + recordFile);
                    recording = false;
                    handleResult(resultCode, jsonResult, recordFile, voxEvalType, callback);
                    // Runs after handleResult, so a listener that starts a new String-based
                    // recording from inside its result callback still finds status RECORDING and
                    // is ignored.
                    status = Status.IDLE;
                }

                @Override
                public void onRealTimeVolume(double realTimeVolume) {

                }
            });
        }
    }
    /**
     * 停止录音
     */
    @Override
    public void stopRecord() {
        // The SDK is asked to stop only when the engine reports it is running. Status returns to
        // IDLE in every case, and handleResult also calls this method when resultCode is 1.
        LogUtil.error("yangzc", "stopRecord");
        if(engine != null && engine.isRunning()){
            getCoreService().recordStop(engine);
        }
        status =Status.IDLE;
    }

    /**
     * 开始播放录音
     */
    @Override
    public void startReplay(Context context, final VoxEvalReplayListener callback) {
        if(recordFile == null){
            return ;
        }
        status = Status.REPLAYING;
        LogUtil.error("yangzc", "startReplay");
        File file = recordFile.getRecordFile();
        getCoreService().replayStart(context, file, new OnReplayListener() {
            @Override
            public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                playing = false;
                if (callback != null) {
                    callback.onReplayError(errorCode);
                }
                getObserver().notifyReplayError(errorCode);

                //播放结束了
                status = Status.IDLE;
            }

            @Override
            public void onBeforeReplay(long beginTime) {
                playing = true;
                if (callback != null) {
                    callback.onReplayStart();
                }
                getObserver().notifyReplayStart();
            }

            @Override
            public void onAfterReplay(int resultCode) {
                playing = false;
                if (callback != null) {
                    callback.onReplayComplete();
                }
                getObserver().notifyReplayComplete();
                //播放结束了
                status = Status.IDLE;
            }
        });

    }

    @Override
    public void startUrlReplay(final Context context, String url, final VoxEvalReplayListener replayListener) {
        if(isPlaying()){
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            this.playUrl = url;
            this.replayListener = replayListener;
            playing = true;
            this.replayListener = replayListener;

            if (playerBusService == null) {
                // Fetches the player through a named system service and casts it to
                // PlayerBusService.
                playerBusService = (PlayerBusService) context.getSystemService("player_bus");
                playerBusService.getObserver().addPlayStatusChangeListener(playStatusListener);
            }
            try {
                Song song = new Song(true, url, null);
                playerBusService.stop();
                playerBusService.play(song);
            } catch (Exception e) {
                playing = false;
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止播放录音
     */
    @Override
    public void stopReplay() {
        LogUtil.error("yangzc", "stopReplay");
        getCoreService().replayStop();
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public VoxEvalObserver getObserver() {
        return observer;
    }

    /*
     * 释放对象
     */
    @Override
    public void releaseAll() {
        if (isEngineReady()) {
            engine.destory();
        }
        if(playerBusService!=null){
            playerBusService.getObserver().removePlayStatusChangeListener(playStatusListener);
            playerBusService = null;
        }
    }

    /**
     * Called from both launch callbacks once recording ends. Only resultCode 5 takes the parsing
     * path, which picks a tip by the tipId under result.info. Every other code is treated as a
     * failure and reported by errId, or by the raw resultCode when the text is not JSON. Each path
     * tells the listener and observer exactly once before the analytics events are sent.
     */
    private void handleResult(int resultCode, JsonResult jsonResult, RecordFile recordFile, VoxType voxEvalType, VoxEvalRecordListener callback) {
        this.recordFile = recordFile;
        boolean isChineseReview = isChineseType(voxEvalType);

        HashMap<String, String> params = new HashMap<>();
        boolean isSuccess = false;

        if (resultCode == 5) {
            try {
                JSONObject object = new JSONObject(jsonResult.getJsonText());
                // If "result" or "info" is missing, optJSONObject returns null and the next call
                // throws; the catch below turns that into notifyError with -1.
                JSONObject infoJson = object.optJSONObject("result").optJSONObject("info");
                int tipId = infoJson.optInt("tipId");
                LogUtil.debug(TAG, "errorCode: " + tipId);

                // Java matches case labels by value, so the default placed in the middle does not
                // hide 10001 to 10006. Any tipId not listed goes to notifyError with the tipId
                // appended to the message. Codes 0, 10000 and 10001 to 10006 still deliver a
                // parsed VoxResult.
                switch (tipId) {
                    //成功
                    case 0:
                        notifyResult(tipId, false, "", buildVoxResult(object, isChineseReview), callback);
                        break;
                    //无麦克风权限
                    case 10031:
                        notifyError(tipId, true, "\u8bf7\u5f00\u542f\u9ea6\u514b\u98ce\u6743\u9650", callback);
                        break;
                    //录音失败
                    case 10000:
                        notifyResult(tipId, false, "\u5f55\u97f3\u5931\u8d25\u8bf7\u91cd\u8bd5", buildVoxResult(object, isChineseReview), callback);
                        break;
                    case 10092:
                    case 10093:
                    case 10095:
                    default:
                        notifyError(tipId, true, "\u62b1\u6b49\uff0c\u5f55\u97f3\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u5f55\u97f3[" + tipId + "]", callback);
                        break;
                    //建议
                    case 10001:
                        notifyResult(tipId, false, "\u53d1\u97f3\u5b8c\u6574\u53ef\u83b7\u5f97\u4f18\u79c0", buildVoxResult(object, isChineseReview), callback);
                        break;
                    case 10002:
                    case 10003:
                        notifyResult(tipId, false, "\u53d1\u97f3\u6e05\u6670\u53ef\u83b7\u5f97\u4f18\u79c0", buildVoxResult(object, isChineseReview), callback);
                        break;
                    case 10004:
                    case 10005:
                        notifyResult(tipId, false, "\u624b\u673a\u7a0d\u8fd1\u653e\u7f6e\u53ef\u83b7\u5f97\u4f18\u79c0", buildVoxResult(object, isChineseReview), callback);
                        break;
                    case 10006:
                        notifyResult(tipId, false, "\u5b89\u9759\u73af\u5883\u53ef\u83b7\u5f97\u4f18\u79c0", buildVoxResult(object, isChineseReview), callback);
                        break;
                }
                // isSuccess is true for every tipId that parsed, including those sent through
                // notifyError, so the analytics event records "success" for them.
                params.put("tipId", "tipId:" + tipId);
                params.put("result", "success");
                isSuccess = true;
            } catch (Exception e) {
                notifyError(-1, true, "\u62b1\u6b49\uff0c\u5f55\u97f3\u597d\u50cf\u51fa\u4e86\u70b9\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u5f55\u97f3[-1]", callback);
                e.printStackTrace();
                params.put("result", "fail");
                params.put("errorCode", "-1");
            }
        } else {
            // Non-5 codes: if the text does not parse, jobj stays null and the raw resultCode is
            // reported instead of an errId.
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(jsonResult.getJsonText());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("result", "fail");
            if(jobj!=null) {
                if (resultCode == 1) {
                    stopRecord();
                }
                // optInt gives 0 when errId is absent, which then falls to the generic branch with
                // both codes in the message.
                int error = jobj.optInt("errId");

                if (error == 60010) {
                    notifyError(error, true, "\u7f51\u7edc\u5f00\u5c0f\u5dee\u4e86~", callback);
                } else if (error == 60014) {
                    notifyError(error, true, "\u88ab\u6050\u9f99\u88ad\u51fb\u4e86\uff0c\u8bf7\u518d\u8bd5\u8bd5", callback);
                } else {
                    notifyError(error, true, "\u62b1\u6b49\uff0c\u8bc4\u5206\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5f55\u97f3[" + resultCode + "][" + error + "]", callback);
                }
                params.put("errorCode", "errorCode:" + error);
                // Overwrites resultCode so that reportError sends the errId; for example,
                // resultCode 2 with errId 60010 is reported as "60010".
                resultCode = error;
            }else {
                notifyError(resultCode, true, "\u62b1\u6b49\uff0c\u8bc4\u5206\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5f55\u97f3[" + resultCode + "]", callback);
                params.put("errorCode", "resultCode:" + resultCode);
            }
            reportError(String.valueOf(resultCode));
        }


        // On the failure path reportError has already run; because it resets the switched flag,
        // this call adds no changedResult.
        reportResultMap(isSuccess, params);
    }

    /**
     * Builds the audio URL by adding a scheme prefix and a ".mp3" suffix to the returned audioUrl.
     * Score fields are filled only when a "result" object exists, so without one the VoxResult
     * keeps its default score.
     */
    private VoxResult buildVoxResult(JSONObject object, boolean isChineseReview) {
        VoxResult voxResult = new VoxResult();
        voxResult.voxType = voxType;
        voxResult.tokenId = object.optString("tokenId");
        voxResult.audioUrl = "http://" + object.optString("audioUrl") + ".mp3";
        JSONObject resultObj = object.optJSONObject("result");

        if (resultObj != null) {
            voxResult.resultJson = resultObj.toString();
            // The Chinese and English parsers both fill voxResult; the English one also receives
            // refText, which is null after the RefText overload.
            if (isChineseReview) {
                ChiVoiceScoreUtil.parseChineseResult(resultObj, voxResult);
                // optInt gives 0 when "overall" is missing, and 0 stays below the 85 threshold, so
                // the tip is kept.
                voxResult.score = resultObj.optInt("overall");
            } else {
                ChiVoiceScoreUtil.parseEnglishResult(refText,resultObj, voxResult);

                voxResult.score = resultObj.optInt("overall");
            }
        }
        return voxResult;
    }

    /**
     * Four Chinese types return true; every other VoxType is parsed as English by buildVoxResult.
     */
    private boolean isChineseType(VoxType voxEvalType) {
        switch (voxEvalType) {
            case cn_word_score:
            case cn_sent_score:
            case cn_pho_score:
            case cn_sent_raw:
                return true;
        }
        return false;
    }

    /**
     * The listener and the observer receive the same tip. With a score of 90 the tip is blanked,
     * while with 84 the tip passed in is kept.
     */
    private void notifyResult(int tipId, boolean isForce, String tips,
                              VoxResult voxResult, VoxEvalRecordListener callback) {
        attemptCount = 0;
        String tipsNew = tips;
        //分数不低于85则不显示提示
        if (voxResult.score >= 85)
            tipsNew = "";
        if (callback != null) {
            callback.onRecordResult(tipId, isForce, tipsNew, voxResult);
        }
        getObserver().notifyRecordResult(tipId, isForce, tipsNew, voxResult);
    }

    /**
     * The listener still gets onRecordResult, with a null VoxResult, while the observer gets
     * notifyRecordFailure, so observers can tell failures apart from results.
     */
    private void notifyError(int tipId, boolean isForce, String tips, VoxEvalRecordListener callback) {
        attemptCount = 0;
        if (callback != null) {
            callback.onRecordResult(tipId, isForce, tips, null);
        }
        getObserver().notifyRecordFailure(tipId, isForce, tips);
    }

    /**
     * 解压证书
     *
     * @param context
     */
    private void unzipProvision(Context context) {
        LogUtil.debug(TAG, "unzip start");
        if (TextUtils.isEmpty(AIConfig.getInstance().getProvisionFile())) {
            File provisionFile = FileHelper.extractProvisionOnce(context, "aiengine.provision");
            if (provisionFile != null) {
                AIConfig.getInstance().setProvisionFile(provisionFile.getAbsolutePath());
            } else {
                LogUtil.debug(TAG, "provisionFile is null");
            }
        }
        LogUtil.debug(TAG, "unzip ended");
    }

    //初始化一些配置
    private void loadConfig(Context context) {
        LanvatiaConfigUtils.createAIConfig(context);
    }

    /**
     * 创建引擎
     *
     * @param context
     * @param callback
     */
    private void createEngine(Context context, OnCreateProcessListener callback) {
        if (engine == null || !engine.isValid()) {
            String url = "ws://cloud.lanvatia.com:80";
            int ConnectTimeout = 20;
            int RequestTimeout = 60;
            boolean AutoConnect = false;
            CoreCreateParam cp = new CoreCreateParam(url, ConnectTimeout, RequestTimeout, AutoConnect);

            String cfgText = null;
            try {
                cfgText = cp.getCoreCreateParams();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d(TAG, "new cfgText:" + cfgText);

            getCoreService().initCore(context, cp, callback);
            LogUtil.debug("Chivoice:UserId", getCoreService().getSdkVersion());
        }

        umengService = (UmengService) BaseApp.getAppContext().getSystemService("service_umeng");
    }

    @Override
    public void prepareAudio(final String mp3url) {

    }
    @Override
    public void setEvalSubject(int evalSubject){
        this.evalSubject = evalSubject;
        OralEvalServiceHelper.getInstance().setSubject(evalSubject);
    }

    /**
     * The switched flag is read and then cleared, so only the first report after a switch carries
     * changedResult.
     */
    private void reportError(String errorCode) {
        HashMap<String, String> params = new HashMap<>();
        String result ="fail";
        params.put("result",result);
        if(!TextUtils.isEmpty(errorCode)){
            params.put("errorCode","onError:"+errorCode);
        }
        if (OralEvalServiceHelper.getInstance().switched){
            params.put("changedResult", "fail");
            OralEvalServiceHelper.getInstance().switched = false;
        }
        // Spaces are removed from the device model before it is sent as a parameter.
        String deciceType = Build.MODEL.replaceAll(" ","");
        params.put("deciceType",deciceType);

        if( evalSubject == 2 ){
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_en"));
            umengService.onEventWithParams("chivoice_error_en", params);
        }else{
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_cn"));
            umengService.onEventWithParams("chivoice_error_cn", params);
        }
    }
    /**
     * Called from the launch onError callbacks with false, so it sends a result event with "fail"
     * and the error code prefixed "onError:".
     */
    private void notifyResultWithError(boolean result,String errorCode){
        HashMap<String, String> params = new HashMap<>();
        params.put("result",result?"success":"fail");
        if(!TextUtils.isEmpty(errorCode)){
            params.put("errorCode","onError:"+errorCode);
        }
        if (OralEvalServiceHelper.getInstance().switched){
            params.put("changedResult",result?"success":"fail");
            OralEvalServiceHelper.getInstance().switched = false;
        }
        if( evalSubject == 2 ){
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_en"));
            umengService.onEventWithParams("chivoice_result_en", params);
        }else{
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_cn"));
            umengService.onEventWithParams("chivoice_result_cn", params);
        }
    }
    /**
     * Adds the default engine preference and sends the parameters built by handleResult as a
     * result event chosen by evalSubject.
     */
    private void reportResultMap(boolean isSuccess,HashMap<String,String> params){
        if (OralEvalServiceHelper.getInstance().switched){
            params.put("changedResult", isSuccess?"success":"fail");
            OralEvalServiceHelper.getInstance().switched = false;
        }
        if( evalSubject == 2 ){
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_en"));
            umengService.onEventWithParams("chivoice_result_en", params);
        }else{
            params.put("defaultEngine",""+AppPreferences.getValue("key_type_default_oral_cn"));
            umengService.onEventWithParams("chivoice_result_cn", params);
        }
    }

    /**
     * Runs at the start of every startRecord call; the String overload calls it only after its
     * status guard passes.
     */
    private void reportStart(){
        HashMap<String, String> params = new HashMap<>();
        params.put("subject",String.valueOf(evalSubject));
        umengService.onEventWithParams("chivoice_start", params);
    }

    /**
     * Events for songs other than playUrl are ignored. State 4 counts as a start, 5 to 8 as
     * completion and -1 as an error, while other states are ignored. Each update is posted to the
     * UI thread, so the playing flag and the callbacks change there.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int state) {
            if (TextUtils.equals(song.getUrl(), playUrl)) {
                if (state != -1) {
                    switch (state) {
                        //开始播放
                        case 4:
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playing = true;
                                    if (replayListener != null) {
                                        replayListener.onReplayStart();
                                    }
                                    getObserver().notifyReplayStart();
                                }
                            });
                            break;
                        //播放结束了
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playing = false;
                                    if (replayListener != null) {
                                        replayListener.onReplayComplete();
                                    }
                                    getObserver().notifyReplayComplete();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else {
                    //播放出错
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            playing = false;
                            if (replayListener != null) {
                                replayListener.onReplayError(-1);
                            }
                            getObserver().notifyReplayError(-1);
                        }
                    });
                }
            }
        }
    };

}
