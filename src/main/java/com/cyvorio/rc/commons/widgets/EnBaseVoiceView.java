/*
 * A RelativeLayout base class for English oral-evaluation widgets. On construction it takes an
 * evaluation service from the OralEvalServiceHelper singleton. recordListener reacts to the
 * recorder and playStatusListener reacts to audio playback. Both move their work to the UI thread,
 * then call empty protected hooks such as onResultReady, onPlayActive and onPlayFinished, which
 * subclasses override. Most fatal evaluation errors and every recorder error swap in another
 * engine through resetEvalSession. Non-fatal results for the listed vox types reach onVoxResult,
 * which saves them and may toast about audio quality. The fields state, voxResult and playState
 * are shared between these callbacks and subclasses.
 */
package com.cyvorio.rc.commons.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.player.dialog.VoxErrorTipsDialog;
import com.cyvorio.rc.commons.services.lanvatia.IVoiceRecordListener;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.voxeval.AudioCheck;
import com.cyvorio.rc.commons.services.voxeval.CheckAudioPermissionUtils;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalRecordListener;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.services.voxeval.VoxResult;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.en.oral.OralEvalServiceHelper;

public class EnBaseVoiceView extends RelativeLayout implements IVoiceRecordListener {
    private static final String LOG_TAG = EnBaseVoiceView.class.getSimpleName();

    /**
     * resetEvalSession replaces this reference, so code that uses the service should read the
     * field each time rather than keep its own copy.
     */
    protected VoxEvalService voxService;

    /**
     * Set to unisound whenever the helper reports engine type one. onResult delivers a non-fatal
     * result only if this is one of its six listed types.
     */
    protected VoxEvalService.VoxType voxType = VoxEvalService.VoxType.en_sent_child;

    /**
     * recordListener sets RECORDING when recording starts and READY again on a delivered result,
     * on a fatal toast path and on any error.
     */
    protected VoxState state = VoxState.READY;
    //是否已经被销毁，此时不再处理评测结果
    protected boolean destroyed = false;

    /**
     * Holds the raw status most recently accepted by playStatusListener. Subclasses compare it
     * with 4 to decide between resuming and starting playback.
     */
    protected int playState;

    /**
     * Written by recordListener.onResult before it posts to the UI thread, and null when the
     * evaluation returned no result. onError reads it to choose its toast, and
     * ResetResultClickListener overwrites it with a zero score.
     */
    protected VoxResult voxResult;

    protected boolean exiting;

    public boolean replayEnabled;

    private PermissionService permissionService;
    /**
     * Set to true when checkPrerequisites asks for the microphone, and cleared by whichever
     * permission callback arrives.
     */
    private boolean     waitingPermission;
    CommonDialog    commonDialog;
    private VoxErrorTipsDialog  errorTipsDialog;

    public EnBaseVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The evaluation service is set up only when the context is an Activity. The permission
     * service lookup below runs for any context.
     */
    private void init() {
        // The same subject value 2 is set on the shared helper here, on a newly created service
        // and again in resetEvalSession.
        OralEvalServiceHelper.getInstance().setSubject(2);
        if (getContext() != null && getContext() instanceof  Activity) {
            if (null == voxService) {
                voxService = OralEvalServiceHelper.getInstance().getEnEvalService((Activity) getContext());
                if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
                    voxType = VoxEvalService.VoxType.unisound;
                }
                voxService.setEvalSubject(2);
            }
        }
        permissionService = (PermissionService) getContext().getSystemService(
                "service_permission");
        // Each view instance registers its own listener on the shared permission observer.
        permissionService.getObserver()
                .addListener(new PermissionRequestListener() {
                    @Override
                    public void onGranted(String s) {
                        waitingPermission = false;
                    }

                    @Override
                    public void onDenied(String s) {
                        waitingPermission = false;
                    }

                    @Override
                    public void onCancelled(String s) {
                        if (waitingPermission) {
                            waitingPermission = false;
                        }
                    }
                });
    }

    //在评测异常时切换评测引擎
    protected void resetEvalSession(String errorCode) {
        // The subject is set on the outgoing service, the error code is reported, and then the
        // helper hands back the replacement. voxType is recomputed in both branches so it always
        // matches the new engine.
        voxService.setEvalSubject(2);
        OralEvalServiceHelper.getInstance().reportEngineError(errorCode);
        voxService = OralEvalServiceHelper.getInstance().switchEnEngine((Activity) getContext());
        if (OralEvalServiceHelper.getInstance().isEngineTypeOne()) {
            voxType = VoxEvalService.VoxType.unisound;
        } else {
            voxType = VoxEvalService.VoxType.en_sent_child;
        }
    }

    /**
     * The checks run in a fixed order: network, then microphone permission, then service
     * availability. The first failure returns false, after either a toast or a permission request.
     * The permission request casts the view's context to FragmentActivity.
     */
    protected boolean checkPrerequisites(Context context) {

        if (!NetworkHelpers.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(context, "网络不好，请检查网络");
            return false;
        }

        if (!CheckAudioPermissionUtils.hasAudioPermission()) {
            waitingPermission = true;
            permissionService.requestPermissions((FragmentActivity) getContext(), "语音评分功能需打开麦克风权限", true, "android.permission.RECORD_AUDIO");
            return false;
        }

        if (!voxService.isAvailable()) {
            ToastUtils.showShortToast(context, "出了点小问题，退出后再试一次吧");
            return false;
        }

        return true;
    }

    protected void onRecordStarted() {

    }

    public synchronized void onRecordTick() {

    }

    protected void postRecordTick() {
        // A zero delay still queues onRecordTick on this view's message queue, so it runs on the
        // UI thread after the current work finishes.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onRecordTick();
            }
        }, 0);
    }

    protected void onResultReady(boolean fail) {

    }

    protected void onResultSaved( VoxResult voxResult) {

    }

    @Override
    public void onRecordReset() {
    }

    @Override
    public void onRecordBegin() {

    }

    @Override
    public void onRecordEnd() {

    }

    protected void onPlayActive() {

    }

    protected void onPlayStarted() {

    }

    /**
     * This default accepts every song. Overriding it makes playStatusListener ignore playback that
     * belongs to other players.
     */
    protected boolean canHandleSong(Song song) {
        return true;
    }

    protected void onPlayFinished() {

    }

    protected void onPlayError(Song song) {

    }

    @Override
    public void onRecordIdle() {

    }

    public void setState(VoxState state) {
        this.state = state;
    }

    protected void updateEvalSession(String appKey, int mode) {
        // attemptCount counts consecutive sessions that use the same appKey and is passed to the
        // helper as the level. For example, keys a, a, a, b give levels 1, 2, 3, then 1. If the
        // helper already holds the same key when this view starts at 0, the first call gives 1.
        if(!TextUtils.equals(OralEvalServiceHelper.getInstance().getAppKey(), appKey)) {
            attemptCount = 1;
        }else {
            attemptCount ++;
        }
        OralEvalServiceHelper.getInstance().setLevel(attemptCount);
        OralEvalServiceHelper.getInstance().setAppKey(appKey);
        OralEvalServiceHelper.getInstance().setMode(mode);
    }

    public int attemptCount;

    private void showErrorTips(Activity activity, String msg){
        // Touching outside cannot dismiss the dialog. Cancelling it performs the same cleanup as
        // the toast path in onResult: state goes to READY, onRecordReset runs, and any running
        // recording is stopped.
        errorTipsDialog = (VoxErrorTipsDialog) FrameDialog.createCenterDialog(activity, VoxErrorTipsDialog.class, 30);
        errorTipsDialog.setTipsText(msg);
        errorTipsDialog.setCanceledOnTouchOutside(false);
        errorTipsDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dlg) {
                setState(VoxState.READY);
                onRecordReset();
                if (voxService.isRecording()) {
                    voxService.stopRecord();
                }
            }
        });
        errorTipsDialog.show(null);

    }

    @Override
    public void onVoxResult(VoxResult voxResult) {
        // The result is saved first, then checked for quality tips.
        onResultSaved(voxResult);
        showSubStandardTips(voxResult);
    }

    public void showSubStandardTips(VoxResult result) {
        LogUtil.debug(LOG_TAG, "showSubStandard: " + result.toString());
        // Tips appear only when an audio check is present and the score is below 55. Example:
        // lowVolume plus tooShort counts 2, which is above 1, so the generic toast shows. tooShort
        // alone counts 1, so the "too short" toast shows. The dya05 event is logged even when no
        // branch shows a toast, for example when abnormal is the only flag.
        if (result.audioCheck == null
                || result.score >= 55) {
            return;
        }
        if (calcAudioIssues(result.audioCheck) > 1) {
            ToastUtils.showShortToast(getContext(), "被恐龙袭击了，请再录一次试试");
        } else if (result.audioCheck.tooShort) {
            ToastUtils.showShortToast(getContext(), "录音过短，请再试试");
        } else if (result.audioCheck.farFromMic > 0) {
            ToastUtils.showShortToast(getContext(), "靠近麦克风容易得高分");
        } else if (result.audioCheck.lowVolume > 0) {
            ToastUtils.showShortToast(getContext(), "声音过小，大声朗读能提高分数");
        }
        BoxLogUtils.logEvent("dya05", null, false);

    }

    /**
     * heavyIssue and severeIssue weigh 2 each, and the other four flags weigh 1 each, so the total
     * runs from 0 to 8. Either heavy flag alone is enough to exceed the threshold of 1 used by
     * showSubStandardTips.
     */
    public int calcAudioIssues(AudioCheck ck) {
        int score = 0;
        if (ck.lowVolume > 0) {
            score +=  1;
        }
        if (ck.heavyIssue > 0) {
            score +=  2;
        }

        if (ck.severeIssue > 0) {
            score +=  2;
        }

        if (ck.farFromMic > 0) {
            score +=  1;
        }
        if (ck.abnormal) {
            score +=  1;
        }
        if (ck.tooShort) {
            score +=  1;
        }
        return score;
    }

    public enum VoxState {
        READY,
        RECORDING,
        REPLAY

    }

    /**
     * 语音评测录音事件处理器
     */
    protected VoxEvalRecordListener recordListener = new VoxEvalRecordListener() {

        // The state change is posted through UiThreadHandler, like every reaction in this
        // listener.
        @Override
        public void onRecordStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    setState(VoxState.RECORDING);
                }
            });
        }

        @Override
        public void onResult(final int errorCode, final boolean fatal, final String msg, final VoxResult vrst) {
            // For a destroyed or hidden view the result is dropped and voxResult is left as it
            // was; only the onRecordStarted hook runs.
            if (destroyed || !isShown()) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onRecordStarted();
                    }
                });
                return;
            }

            voxResult = vrst;

            LogUtil.debug(LOG_TAG, "onResult: " + " isFatal = " + fatal + (vrst != null ? vrst.toString() : "failed, ") +
                    (vrst != null && vrst.audioCheck != null ? " " +vrst.audioCheck.toString(): ""));

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean isCloud = OralEvalServiceHelper.getInstance().isEngineTypeOne();
                    LogUtil.debug(LOG_TAG, "run: EnBaseVoiceView 当前SDK是云之声 ？" + isCloud);
                    // A fatal error always switches engine on engine type one or two. On any other
                    // engine it switches unless the code is 60010 or 60014. For the message: on a
                    // non-cloud engine, every code except 60027, 60010 and 60014 opens the error
                    // dialog and returns, leaving cleanup to its cancel listener. 60010 and 60014
                    // toast msg as given. Any other case, such as a cloud engine or code 60027,
                    // toasts the fixed text.
                    if (fatal) {
                        onResultReady(true);
                        if (isCloud
                                || OralEvalServiceHelper.getInstance().isEngineTypeTwo()) {
                            resetEvalSession(String.valueOf(errorCode));
                        } else if (errorCode == 60010 || errorCode == 60014) {
                        } else {
                            resetEvalSession(String.valueOf(errorCode));
                        }

                        //60010、60014 直接提示原始信息
                        String msgShow = msg;
                        if(!isCloud && errorCode != 60027 && errorCode != 60010 && errorCode != 60014){
                            showErrorTips((Activity) getContext(),msg);
                            return;
                        } else if(errorCode == 60010 || errorCode == 60014){
                        } else {
                            msgShow = "被恐龙袭击了，请再试试";
                        }

                        ToastUtils.showShortToast(getContext(), msgShow);
                        setState(VoxState.READY);
                        onRecordReset();
                        if (voxService.isRecording()) {
                            voxService.stopRecord();
                        }
                    } else {
                        // A non-empty msg is toasted even on success. onResultReady(false) runs
                        // whether or not the result was delivered.
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.showShortToast(getContext(), msg);
                        }
                        LogUtil.error("evaltrace", "voxType: " + voxType);
                        if (voxType == VoxEvalService.VoxType.en_word_score
                                || voxType == VoxEvalService.VoxType.en_sent_score
                                || voxType == VoxEvalService.VoxType.en_word_child
                                || voxType == VoxEvalService.VoxType.en_sent_child
                                || voxType == VoxEvalService.VoxType.en_strn_exam
                                || voxType == VoxEvalService.VoxType.unisound) {
                            setState(VoxState.READY);
                            LogUtil.error("evaltrace", "onResult jump to result!!!");

                            onVoxResult(vrst);
                        }

                        onResultReady(false);
                    }
                }
            });
        }

        @Override
        public void onError(final int event) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The toast depends on whether the last stored result carried an audio check.
                    // The engine is switched on every error.
                    setState(VoxState.READY);
                    if (voxResult == null || voxResult.audioCheck == null) {
                        ToastUtils.showShortToast(getContext(), "出了点小问题，退出后再试一次吧[" + event + "]");
                    } else {
                        ToastUtils.showShortToast(getContext(), "被恐龙袭击了，请再录一次试试");
                    }
                    onResultReady(true);
                    resetEvalSession(String.valueOf(event));
                }
            });
        }
    };

    /**
     * 播放状态改变监听器
     */
    protected PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {
        @Override
        public void onStatusChange(Song song, int status) {
            if (!canHandleSong(song)) {
                return;
            }

            // Stored before the switch; subclasses read playState to tell playing (4) from other
            // states.
            playState = status;

            LogUtil.debug(LOG_TAG, "playVoiceState:" + playState + ",mCurrentState:" + state +",isExit:" + exiting);

            // Statuses 0 to 3 post onPlayActive. 4 calls onPlayStarted directly on the calling
            // thread, without posting. -1 reports the error and then falls through to the finished
            // handling. 5 to 8 post onPlayFinished. Any other value only updates playState.
            switch (status) {
                case 0:
                case 1:
                case 2:
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPlayActive();
                        }
                    });
                    break;

                case 4:
                    onPlayStarted();
                    break;

                // 出错后同样按播放结束处理
                case -1:
                    onPlayError(song);
                case 5:
                case 6:
                case 7:
                case 8:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPlayFinished();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

}
