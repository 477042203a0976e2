/*
 * Base fragment for a landscape live-class screen that turns a launch URL into a WebSocket
 * connection and routes server pushes into on-screen state, quiz and animation dialogs.
 * onViewCreatedImpl parses the URL, fills the course fields and starts the socket; onMessage and
 * the protected show/deal methods then react to incoming messages, while subclasses supply
 * playback data and hooks through the overridable no-op methods. Two handlers drive timed work:
 * mHandler repeats onRefresh every 500 ms, and dotHandler samples playback once a second and logs
 * every tenth sample. Shared flags such as mQuestionFinished and mVoiceRetry decide whether
 * answers are sent.
 */
package com.solsabex.live.rtc.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.PopupWindowCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.bean.ChatBean;
import com.solsabex.live.bean.ChatSendMessage;
import com.solsabex.live.bean.DivisionRankInfo;
import com.solsabex.live.bean.LiveEmojiInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.QuestionShowType;
import com.solsabex.live.bean.RankInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.bean.SubmitPushQuestionSendMessage;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.TeacherPushData;
import com.solsabex.live.bean.UserData;
import com.solsabex.live.lanvatia.AIEngineHelper;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.CommonLottiePlayDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.LiveCoinDialog;
import com.solsabex.live.rtc.dialog.PublicNoticeDialog;
import com.solsabex.live.rtc.dialog.QuestionAnswerLottiePlayDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.rtc.playnative.EnSpeakQuestionFragment;
import com.solsabex.live.rtc.playnative.PlayPushFragment;
import com.solsabex.live.rtc.view.FastReplyPopupWindow;
import com.solsabex.live.rtc.view.IconScoreView;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.rtc.websocket.WebSocketManager;
import com.solsabex.live.rtc.websocket.listener.WebSocketCallBack;
import com.solsabex.live.utils.StringUtils;
import com.solsabex.live.utils.ToastUtils;
import com.solsabex.live.utils.Utils;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements WebSocketCallBack so the same instance is registered on the socket manager, and
 * OnClickListener for the retry button.
 */
public class BaseLiveFragment extends BaseUIFragment<CommonUIFragmentHelper> implements
        View.OnClickListener, WebSocketCallBack {

    private static final String TAG = BaseLiveFragment.class.getSimpleName();

    public static final int MSG_REFRESH = 1;

    /**
     * Static, so it is shared by every instance; it only picks which event ids are logged for
     * answers and animations.
     */
    public static boolean mIsLecture = true;

    protected boolean mIsReconnect = false;
    protected boolean mVoiceRetry = false;
    /**
     * When true, submitted answers from either question type are refused with a toast instead of
     * being sent over the socket.
     */
    protected boolean mQuestionFinished = false;

    protected String mLoginInfo;

    protected String mMiniClassLessonNumber;

    protected String mClassId;

    protected String mCourseId;

    protected String mAiCourseId;

    protected String mButtonStatus;

    protected String mCourseName;

    protected String mClassNumber;

    protected String mToken;

    protected String mHttpUrl;

    protected String mWsUrl;

    protected String mCourseType;

    protected String mCurrentVideoUrl;
    protected String mVideoUrlIp;

    protected JSONObject mLoginInfoObject;

    protected TextView mCourseNameTv;

    protected View mStateLayoutView;

    protected ImageView mStateImageView;

    protected TextView mStateDescTv;

    /**
     * Cached result of getRightMargin; -1 marks it as not yet computed.
     */
    private int mRightDialogMargin = -1;

    protected TextView mStateRetryTv;

    protected ImageView mLiveBg;

    protected CommonLottiePlayDialog mStartDialog;

    protected PublicNoticeDialog mPublicNoticeDialog;

    protected FrameDialog mSummaryDialog;

    protected CommonLottiePlayDialog mEncourageDialog;

    /**
     * Image ids of encouragement animations that arrived while one was already on screen; drained
     * one per dialog cancel.
     */
    protected LinkedBlockingQueue<Integer> mImageIdQueue = new LinkedBlockingQueue<Integer>();

    protected WebSocketManager mWebSocketManager;

    protected EnSpeakQuestionFragment mEnSpeakQuestionFragment;

    protected PlayPushFragment mPlayPushFragment;

    /**
     * Created on the main looper in onViewCreatedImpl, so startRefresh must not run before the
     * view is created.
     */
    protected Handler mHandler = null;

    protected ImageView mFastReplyButton;

    protected ImageView mFastReplyArrow;

    protected FastReplyPopupWindow mFastReplyWindow;

    protected IconScoreView mGoldenView;

    protected IconScoreView mScoreView;

    /**
     * Set to true once an answer to a pushed question is submitted.
     */
    protected boolean mHasSubmitQuestionResult;

    protected ReadMarkRulesInfo mReadMarkRulesInfo;

    protected long mBufferStartTime = 0;

    protected boolean mPushEnSpeakQuestion;

    /**
     * Pusher id of the latest pushed question, used as the stat id of every question-type stat
     * log.
     */
    protected String mPushQuestionPusherId = "";

    /**
     * Default is false; the value is passed to EnSpeakQuestionFragment when a speaking question is
     * shown.
     */
    protected boolean isAiClass() {
        return false;
    }

    /**
     * Computes the side gap of a centred 16:9 area on the landscape screen, once. Width and height
     * are swapped first so width is the long side. Example: 2400x1080 gives a ratio of about 2.22,
     * above 16/9, so the view width is 1080*16/9 = 1920 and the margin is (2400-1920)/2 = 240. On
     * 1920x1080 the ratio is not above 16/9, so the margin is 0.
     */
    protected int getRightMargin() {
        if (mRightDialogMargin == -1) {
            int width = UIUtils.getScreenWidth(getActivity());
            int height = UIUtils.getScreenHeight(getActivity());
            if (width < height) {
                int t = height;
                height = width;
                width = t;
            }
            float base = width * 1.0f / height;
            int viewWidth = width;
            if (base > 16.0f / 9) {
                viewWidth = (int) ((height * 16.0f / 9));
            }
            mRightDialogMargin = (width - viewWidth) / 2;
        }
        return mRightDialogMargin;
    }

    /**
     * Locks the activity to landscape and starts the microphone permission flow before any view
     * exists.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        requestPermission();
    }

    private PermissionService mPermissionService;

    /**
     * Returns quietly when the fragment is detached, since the engine needs a context.
     */
    private void initAIEngine() {
        if (getContext() == null) {
            return;
        }
        AIEngineHelper.getInstance(getContext()).initEngine(getContext(), null);
    }

    /**
     * With RECORD_AUDIO already granted the engine starts at once; otherwise a listener is
     * registered and the permission is requested, and the engine only starts from
     * onPermissionGranted. A denial leaves the engine uninitialised.
     */
    private void requestPermission() {
        // 获取系统服务
        mPermissionService = (PermissionService) getContext().getSystemService("service_permission");
        boolean mRecordPermission = mPermissionService.hasPermission(this, Manifest.permission.RECORD_AUDIO);
        if (mRecordPermission) {
            initAIEngine();
        } else {
            mPermissionService.getObserver().addListener(permissionRequestListener);
            mPermissionService.requestPermissions((FragmentActivity) getContext(), "上课答题和互动需要使用录音权限", true, Manifest.permission.RECORD_AUDIO);
        }
    }

    /**
     * Only a grant has an effect; denial and never-ask-again are ignored.
     */
    private final PermissionRequestListener permissionRequestListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDenied(String s) { }

        @Override
        public void onPermissionGranted(String s) {
            initAIEngine();
        }

        @Override
        public void onPermissionNeverAskAgain(String s) { }
    };

    /**
     * Unregisters the permission listener before the fragment finishes so the service no longer
     * calls back into it.
     */
    @Override
    public void finish() {
        if (mPermissionService != null) {
            if (mPermissionService.getObserver() != null) {
                mPermissionService.getObserver().removeListener(permissionRequestListener);
            }
        }
        super.finish();
    }


    /**
     * Reads the launch URL from the "url" argument, derives the HTTP and WebSocket forms, copies
     * query parameters into fields and connects. With no URL it reuses the shared WebSocketManager
     * and re-attaches this fragment as its only callback.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        try {
            // A failure here is printed and ignored so view setup still completes.
            Utils.fetchOnlineUserInfo(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each message is passed to handleMessageImpl, which subclasses can extend.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleMessageImpl(msg);
            }
        };
        mCourseNameTv = view.findViewById(R.id.tv_course_name);
        mStateLayoutView = view.findViewById(R.id.state_layout);
        mStateImageView = view.findViewById(R.id.state_img);
        mLiveBg = view.findViewById(R.id.iv_live_bg);
        mStateDescTv = view.findViewById(R.id.state_desc);
        mStateRetryTv = view.findViewById(R.id.state_retry);
        mStateRetryTv.setOnClickListener(this);
        if (getArguments() != null) {
            mHttpUrl = getArguments().getString("url");
        }
        if (!TextUtils.isEmpty(mHttpUrl)) {
            if (mHttpUrl.contains("https")) {
                mWsUrl = mHttpUrl.replace("https", "wss");
            } else if (mHttpUrl.contains("http")) {
                mWsUrl = mHttpUrl.replace("http", "wss");
            }
            LogUtil.debug(TAG, "mWsUrl: " + stripQuery(mWsUrl) + ",mHttpUrl:" + stripQuery(mHttpUrl));
            // When the argument is already a wss URL, neither earlier branch matches, so it
            // becomes the socket URL and an http form is derived; OkHttp's HttpUrl.parse only
            // accepts http and https, so this must happen before parsing.
            if (!TextUtils.isEmpty(mHttpUrl) && mHttpUrl.contains("wss")) {
                mWsUrl = mHttpUrl;
                mHttpUrl = mWsUrl.replace("wss", "http");
            }
            HttpUrl httpUrl = HttpUrl.parse(mHttpUrl);
            mMiniClassLessonNumber = httpUrl.queryParameter("miniClassLessonNumber");
            mClassId = httpUrl.queryParameter("miniClassNumber");
            mCourseId = httpUrl.queryParameter("courseId");
            mAiCourseId = httpUrl.queryParameter("aiCourseId");
            mButtonStatus = httpUrl.queryParameter("buttonStatus");
            mCourseName = httpUrl.queryParameter("courseName");
            mClassNumber = httpUrl.queryParameter("sid");
            mToken = httpUrl.queryParameter("token");
            mCourseType = httpUrl.queryParameter("courseType");
            mLoginInfo = httpUrl.queryParameter("loginInfo");
            if (!TextUtils.isEmpty(mCourseName)) {
                mCourseNameTv.setText(mCourseName);
            }
            if (!TextUtils.isEmpty(mToken)) {
                com.solsabex.live.rtc.websocket.utils.Utils.setToken(mToken);
            }
            // loginInfo is parsed as JSON only when present and not the literal text "null"; its
            // "data" object must contain "userInfo", otherwise the lookups throw.
            if (!TextUtils.isEmpty(mLoginInfo) && !TextUtils.equals(mLoginInfo, "null")) {
                JSONObject jsonObject = JSON.parseObject(mLoginInfo);
                mLoginInfoObject = jsonObject.getJSONObject("data");
                com.solsabex.live.rtc.websocket.utils.Utils.setUserId(mLoginInfoObject.getJSONObject("userInfo").getString("headPhoto"));
                com.solsabex.live.rtc.websocket.utils.Utils.setRoomId(mLoginInfoObject.getJSONObject("userInfo").getString("name"));
            }
            // These three parameters are kept for the HTTP side only and are stripped from the
            // socket URL before connecting.
            mWsUrl = StringUtils.removeParams(mWsUrl, "courseName", "buttonStatus", "loginInfo");
            buildWsConnected();
        } else {
            mWebSocketManager = WebSocketManager.getInstance();
            if (mWebSocketManager != null) {
                mWebSocketManager.clearCallBacks();
                mWebSocketManager.addCallBack(this);
            }
        }
    }

    // Drops the query part so that tokens and login data stay out of the log
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * MSG_REFRESH reschedules itself every 500 ms for as long as onRefresh returns true; the first
     * false ends the loop.
     */
    protected void handleMessageImpl(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH:
                boolean refresh = onRefresh();
                if (refresh) {
                    mHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
                }
                break;
        }
    }

    /**
     * Default stops the refresh loop after one tick; subclasses return true to keep it running.
     */
    protected boolean onRefresh() {
        return false;
    }

    /**
     * Sends the first tick immediately; later ticks depend on onRefresh.
     */
    protected void startRefresh() {
        mHandler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    protected void stopRefresh() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH);
        }
    }

    /**
     * Ends the playback sampling loop so dotHandler posts nothing after destroy.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        isDoting = false;
        dotHandler.removeMessages(1);
    }

    @Override
    public void onNetworkChange() {
        super.onNetworkChange();
        LogUtil.debug(TAG, "--------onNetworkChange-------");
    }

    /**
     * Landscape turns the window fullscreen flag on; portrait clears just that flag from the
     * current attributes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(params);
        }
    }

    /**
     * Without a network the error state and a toast are shown and no socket is created; the retry
     * button calls this again.
     */
    private void buildWsConnected() {
        if (NetworkHelpers.isNetworkAvailable(getActivity())) {
            initWebSocket();
        } else {
            setNetworkError();
            ToastUtils.showToast(getContext(), "网络异常，请检查网络");
        }
    }

    /**
     * Shows the state layout with the network-error background and retry button; the image and
     * description get content but stay hidden.
     */
    private void setNetworkError() {
        if (mStateLayoutView != null) {
            mStateLayoutView.setVisibility(View.VISIBLE);
        }
        if (mStateImageView != null) {
            mStateImageView.setVisibility(View.GONE);
            mStateImageView.setImageResource(R.drawable.live_class_net_disconect);
        }
        if (mLiveBg != null) {
            mLiveBg.setVisibility(View.VISIBLE);
            mLiveBg.setImageResource(R.drawable.bg_live_empty_neterror);
        }
        if (mStateDescTv != null) {
            mStateDescTv.setVisibility(View.GONE);
            mStateDescTv.setText("网络不给力，请检查网络～");
        }
        if (mStateRetryTv != null) {
            mStateRetryTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only runs for a URL containing "wss". Any previous manager is stopped first so two sockets
     * are never open at once; the new client pings every 15 seconds and reconnects by itself.
     */
    private void initWebSocket() {
        if (!TextUtils.isEmpty(mWsUrl) && mWsUrl.contains("wss")) {
            LogUtil.debug(TAG, "initWebSocket mWsUrl: " + stripQuery(mWsUrl));
            if (mWebSocketManager != null) {
                mWebSocketManager.stop();
                mWebSocketManager = null;
            }
            mWebSocketManager = new WebSocketManager.WSConfigBuilder(getActivity())
                    .setOkHttpClient(new OkHttpClient().newBuilder().pingInterval(15, TimeUnit.SECONDS).retryOnConnectionFailure(true).build())
                    .setAutoReconnect(true)
                    .setUrl(mWsUrl)
                    .build();
            // Clears callbacks before adding this one so the fragment is registered exactly once.
            mWebSocketManager.clearCallBacks();
            mWebSocketManager.addCallBack(this);
            mWebSocketManager.start();
        }
    }

    @Override
    public void onOpen() {
        LogUtil.debug(TAG, "--------onOpen-------");
    }

    /**
     * Marks that a reconnect happened even when hidden; the dialog is shown only for connState 6
     * and only while the fragment is visible.
     */
    @Override
    public void onReconnect(int connState) {
        mIsReconnect = true;
        if (!isVisible()) {
            return;
        }
        if (connState == 6) {
            showReconnect();
        }
    }

    /**
     * Modal dialog that cannot be cancelled by outside touch or back. Both buttons reset the
     * reconnect count; only the right button then schedules a new reconnect attempt.
     */
    protected void showReconnect() {
        CommonDialog reConnectDialog = (CommonDialog) FrameDialog
                .createCompactDialog(getActivity(), CommonDialog.class, 0);
        reConnectDialog.setCanceledOnTouchOutside(false);
        reConnectDialog.setEnableCancelOnBackPressed(false);
        reConnectDialog.showContent(
                "继续连接",
                "网络好像出现了问题，是否尝试重连？",
                "取消",
                "确定",
                new CommonDialog.OnCallBack() {
                    @Override
                    public void onLeftClick() {
                        if (mWebSocketManager != null) {
                            mWebSocketManager.resetReconnectCount();
                        }
                        reConnectDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        reConnectDialog.dismiss();
                        if (mWebSocketManager != null) {
                            mWebSocketManager.resetReconnectCount();
                            mWebSocketManager.scheduleReconnect();
                        }
                    }
                });
        reConnectDialog.show(BaseLiveFragment.this);
    }

    @Override
    public void onClosing(int connState, String reason) {

    }

    @Override
    public void onClosed(int connState, String reason) {

    }

    @Override
    public void onFailure(Throwable e) {

    }

    /**
     * Base handling of three action codes: 5004 fills the current user id from the payload only if
     * none is set yet, 5096 starts an update check, 5097 shows the waiting state. Other codes are
     * left to subclasses.
     */
    @Override
    public void onMessage(BaseReceiveMessage message) {
        switch (message.mActionCode) {
            case 5004:
                if (TextUtils.isEmpty(Utils.getCurrentUser().userId)) {
                    // Parsing errors are printed and the user id stays empty.
                    try {
                        UserData data = message.parseData(UserData.class);
                        if (data != null
                                && data.userInfo != null
                                && !TextUtils.isEmpty(data.userInfo.userId)) {
                            (Utils.getCurrentUser()).userId = data.userInfo.userId;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5096:
                // mUpdateService is a field with an annotation; the null check skips the update
                // check when it holds no instance.
                if (mUpdateService != null) {
                    mUpdateService.checkUpdate(true, null);
                }
                LogUtil.debug(TAG, "----------客服端需要升级-----------");
                break;
            case 5097:
                setWaitingState();
                LogUtil.debug(TAG, "----------教室还未打开-----------");
                break;
            default:
                break;
        }
    }

    /**
     * These state setters dereference all state views without null checks, so they require
     * onViewCreatedImpl to have bound them.
     */
    protected void setLoadingState() {
        mStateLayoutView.setVisibility(View.VISIBLE);
        mStateImageView.setVisibility(View.VISIBLE);
        mStateImageView.setImageResource(R.drawable.loading);
        mStateDescTv.setVisibility(View.VISIBLE);
        mStateDescTv.setText("正在加载中...");
        mLiveBg.setVisibility(View.GONE);
        mStateRetryTv.setVisibility(View.GONE);
    }

    protected void setWaitingState() {
        mStateLayoutView.setVisibility(View.VISIBLE);
        mStateImageView.setVisibility(View.GONE);
        mStateImageView.setImageResource(R.drawable.live_class_coming_soon);
        mStateDescTv.setVisibility(View.GONE);
        mStateDescTv.setText("上课认真听，知识全掌握～");
        mLiveBg.setVisibility(View.VISIBLE);
        mLiveBg.setImageResource(R.drawable.bg_live_empty_being);
        mStateRetryTv.setVisibility(View.GONE);
    }

    protected void setCourseOfflineOrFinishState() {
        mStateLayoutView.setVisibility(View.VISIBLE);
        mStateImageView.setVisibility(View.GONE);
        mStateImageView.setImageResource(R.drawable.live_class_coming_soon);
        mStateDescTv.setVisibility(View.GONE);
        mStateDescTv.setText("老师正在赶来的路上...");
        mLiveBg.setVisibility(View.VISIBLE);
        mLiveBg.setImageResource(R.drawable.bg_live_empty_being);
        mStateRetryTv.setVisibility(View.GONE);
    }

    /**
     * Hides the layout only if it is currently shown.
     */
    protected void setStateLayoutGone() {
        if (mStateLayoutView.isShown()) {
            mStateLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Questions with a null questionInfo are ignored; showType 523 or 524 goes to the speaking
     * flow, anything else to the pushed-question fragment, and mPushEnSpeakQuestion records which
     * one was chosen.
     */
    protected void showQuestion(SubmitQuestionInfo questionInfo) {
        if (questionInfo.questionInfo == null) {
            return;
        }
        if (isEnSpeakQuestion(questionInfo)) {
            mPushEnSpeakQuestion = true;
            showEnSpeakQuestion(questionInfo);
        } else {
            mPushEnSpeakQuestion = false;
            showPushQuestion(questionInfo);
        }
    }

    protected boolean isEnSpeakQuestion(SubmitQuestionInfo questionInfo) {
        boolean sentenceSpeakFlag = questionInfo.questionInfo.showType == 523;
        boolean readWordFlag = questionInfo.questionInfo.showType == 524;
        return sentenceSpeakFlag || readWordFlag;
    }

    /**
     * Replaces any open PlayPushFragment with a new one for this question and wires its submit
     * path to build and send the answer message. An unsupported showType is only logged with
     * status 1 and reason code301; the question is still shown.
     */
    protected void showPushQuestion(SubmitQuestionInfo questionInfo) {
        QuestionInfo question = null;
        if (questionInfo != null) {
            question = questionInfo.questionInfo;
        } else {
            question = JSON.parseObject("", QuestionInfo.class);
            SubmitQuestionInfo submitQuestionInfo = new SubmitQuestionInfo();
            submitQuestionInfo.questionInfo = question;
            questionInfo = submitQuestionInfo;
        }
        if (questionInfo != null) {
            mPushQuestionPusherId = questionInfo.pusherId;
        }

        boolean currentQuestionSupport = QuestionShowType.supportQuestionTypes.contains(question.showType);
        if (!currentQuestionSupport) {
            StatLogBean typeLogBean = new StatLogBean();
            typeLogBean.subType = LogConstant.questionType;
            typeLogBean.status = 1;
            typeLogBean.reason = LogConstant.code301;
            typeLogBean.statId = mPushQuestionPusherId;
            LogUtils.sendStat(getContext(), typeLogBean);
        }

        if (mPlayPushFragment != null) {
            mPlayPushFragment.finish();
        }
        mPlayPushFragment = new PlayPushFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questionInfo", questionInfo);
        mPlayPushFragment.setArguments(bundle);
        QuestionInfo finalQuestion = question;
        // On submit, the answer fields depend on showType: 534 sends the raw answer as one blank,
        // 25 sends "1" or "0" as one blank, 535 and 21 count right answers against
        // questionInfo.answer, 21 also formats the answer as a choice, and any other type formats
        // it as blanks.
        mPlayPushFragment.setSubmitListener(new PlayPushFragment.SubmitListener() {
            @Override
            public void onSubmit(String mUserAnswer, boolean isRight, QuestionInfo questionInfo) {
                if (mQuestionFinished) {
                    ToastUtils.showToast(BaseLiveFragment.this.getContext(), "老师已经关闭作答");
                    return;
                }
                mHasSubmitQuestionResult = true;
                SubmitPushQuestionSendMessage sendMessage = new SubmitPushQuestionSendMessage();
                if (finalQuestion.showType == 534) {
                    sendMessage.setAnswer(mUserAnswer);
                    sendMessage.setBlankRight(isRight ? 1 : 0);
                    sendMessage.setBlankTotal(1);
                } else if (finalQuestion.showType == 25) {
                    sendMessage.setAnswer(isRight ? "1" : "0");
                    sendMessage.setBlankRight(isRight ? 1 : 0);
                    sendMessage.setBlankTotal(1);
                } else if (finalQuestion.showType == 535) {
                    sendMessage.setAnswer(mUserAnswer);
                    sendMessage.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(mUserAnswer, questionInfo.answer));
                    sendMessage.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
                } else if (finalQuestion.showType == 21) {
                    sendMessage.setAnswer(SubmitQuestionInfo.formatChoiceUserAnswer(mUserAnswer));
                    sendMessage.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(mUserAnswer, questionInfo.answer));
                    sendMessage.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
                } else {
                    sendMessage.setAnswer(SubmitQuestionInfo.formatBlankUserAnswer(mUserAnswer));
                    sendMessage.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(mUserAnswer, questionInfo.answer));
                    sendMessage.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
                }
                sendMessage.setShowType(questionInfo.showType);
                sendMessage.setIsRight(isRight ? 1 : 0);
                // questionId must be numeric text; otherwise parseInt throws and nothing after
                // this line runs.
                sendMessage.setQuestionId(Integer.parseInt(questionInfo.questionId));
                sendMessage.setDifficulty(questionInfo.difficulty);
                sendMessage.setIsTimeout(0);
                sendMessage.setTimeUsed(0);

                final QuestionAnswerLottiePlayDialog dialog = (QuestionAnswerLottiePlayDialog) FrameDialog.createCompactDialog(
                        getActivity(),
                        QuestionAnswerLottiePlayDialog.class,
                        60);
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setEnableCancelOnBackPressed(false);
                    // The right-answer animation and sound are also used whenever difficulty is 1,
                    // even for a wrong answer.
                    boolean showRightImage = isRight || questionInfo.difficulty == 1;
                    if (showRightImage) {
                        BoxLogUtils.logEvent(mIsLecture ? "aizbk074" : "aizbk049", LogUtils.buildNumberMap(), true);
                    }
                    getUIFragmentHelper().playMusic(showRightImage ? "music/answer_right.mp3" : "music/answer_wrong.mp3", false);
                    dialog.playAnimation(showRightImage ? "questionAwesome/images" : "questionBad/images",
                            showRightImage ? "questionAwesome/awesome.json" : "questionBad/bad.json",
                            new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    BoxLogUtils.logEvent(
                                            mIsLecture ? "aizbk069" : "aizbk044",
                                            LogUtils.buildNumberMap(), true);
                                    mWebSocketManager.sendMessage(sendMessage.buildSendJsonString());
                                    mPlayPushFragment.finish();
                                }
                            }, showRightImage ? "回答正确，真棒！" : "争取下次答对哦~加油！");
                    dialog.show(BaseLiveFragment.this);
                }

                // A success stat with status 0 is logged after each accepted submit, whether or
                // not the dialog was created.
                StatLogBean typeLogBean = new StatLogBean();
                typeLogBean.subType = LogConstant.questionType;
                typeLogBean.status = 0;
                typeLogBean.reason = "";
                typeLogBean.statId = mPushQuestionPusherId;
                LogUtils.sendStat(getContext(), typeLogBean);
            }
        });
        // Posted to the UI thread so the fragment is shown from the main thread whatever thread
        // called this method.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showFragment(mPlayPushFragment);
            }
        });
    }

    /**
     * Resets the retry flag so every new speaking question gets one retry.
     */
    protected void showEnSpeakQuestion(SubmitQuestionInfo questionInfo) {
        mVoiceRetry = false;
        newEnSpeakQuestion(questionInfo.questionInfo);
    }

    /**
     * Runs on the UI thread; any previous speaking fragment stops recording and finishes before
     * the new one is shown.
     */
    protected void newEnSpeakQuestion(final QuestionInfo questionInfo) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEnSpeakQuestionFragment != null) {
                    mEnSpeakQuestionFragment.stopRecording();
                    mEnSpeakQuestionFragment.finish();
                    mEnSpeakQuestionFragment = null;
                }
                mEnSpeakQuestionFragment = EnSpeakQuestionFragment.showQuestion(
                        BaseLiveFragment.this, questionInfo, mReadMarkRulesInfo, isAiClass());
                mEnSpeakQuestionFragment.setSpeakListener(new EnSpeakQuestionFragment.SpeakListener() {

                    @Override
                    public void onSpeakClosed() {
                        enSpeakQuestionOnCancel();
                    }

                    // First failure shows the same question again and sets mVoiceRetry; a second
                    // failure sends the answer and clears the flag. The restart hook runs in both
                    // cases.
                    @Override
                    public void onSpeakFailed(String userAnswer) {
                        if (!mVoiceRetry) {
                            newEnSpeakQuestion(questionInfo);
                            mVoiceRetry = true;
                        } else {
                            mWebSocketManager.sendMessage(userAnswer);
                            mVoiceRetry = false;
                        }
                        enSpeakQuestionOnRestart(userAnswer);
                    }

                    // The answer is sent unless answering is closed, and a voice stat is logged
                    // only for a non-empty answer; the submit hook runs either way.
                    @Override
                    public void onSpeakResult(String userAnswer) {
                        if (mQuestionFinished) {
                            ToastUtils.showToast(BaseLiveFragment.this.getContext(), "老师已经关闭作答");
                        } else {
                            mWebSocketManager.sendMessage(userAnswer);
                            if (!TextUtils.isEmpty(userAnswer)) {
                                StatLogBean statLogBean = new StatLogBean();
                                statLogBean.subType = LogConstant.voiceType;
                                statLogBean.status = 0;
                                statLogBean.reason = "";
                                statLogBean.statId = questionInfo.questionId;
                                statLogBean.isLecturer = mIsLecture;
                                LogUtils.sendStat(getContext(), statLogBean);
                            }
                        }
                        enSpeakQuestionOnSubmit(userAnswer);
                    }
                });
            }
        });
    }

    /**
     * If the speaking fragment shows a result dialog for addScore, the next question waits until
     * that dialog closes; otherwise the fragment is finished and the question is shown at once.
     * Without a speaking fragment the question is shown directly.
     */
    protected void showQuestionResult(final SubmitQuestionInfo questionInfo) {
        if (mEnSpeakQuestionFragment != null) {
            if (mEnSpeakQuestionFragment.showResultDialog(questionInfo.addScore)) {
                mEnSpeakQuestionFragment.setSpeakListener(new EnSpeakQuestionFragment.SpeakListener() {

                    @Override
                    public void onSpeakResult(String userAnswer) {

                    }

                    @Override
                    public void onSpeakClosed() {
                        showQuestion(questionInfo);
                        mEnSpeakQuestionFragment = null;
                    }

                    @Override
                    public void onSpeakFailed(String userAnswer) {

                    }
                });
            } else {
                mEnSpeakQuestionFragment.finish();
                mEnSpeakQuestionFragment = null;
                showQuestion(questionInfo);
            }
        } else {
            showQuestion(questionInfo);
        }
    }

    /**
     * Confirming logs an event, leaves the live scene and then finishes the fragment; finish is
     * posted so it runs after the click handling returns. The dialog cannot be dismissed by
     * outside touch or back.
     */
    protected void showExitDialog() {
        final CommonDialog commonDialog = (CommonDialog) FrameDialog.createCompactDialog(
                getActivity(),
                CommonDialog.class,
                189);
        commonDialog.showContent("退出课程", "即将退出课程，这可能导致您错过课程内容，确定退出吗？",
                "取消", "确定", new CommonDialog.OnCallBack() {
                    @Override
                    public void onLeftClick() {
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        commonDialog.dismiss();
                        BoxLogUtils.logEvent("aizbk110", LogUtils.buildNumberMap(),
                                true);
                        exitLiveScene();

                        UiThreadHandler.post(() -> exitApp());
                    }

                    private void exitApp() {
                        finish();
                    }
                });
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setEnableCancelOnBackPressed(false);
        commonDialog.show(this);
    }

    /**
     * Broadcasts the exit action locally, detaches this callback before stopping the socket so no
     * more messages arrive here, and drops back out of fullscreen.
     */
    protected void exitLiveScene() {
        MsgCenter.sendLocalBroadcast(new Intent("action_exit_live"));
        if (mWebSocketManager != null) {
            mWebSocketManager.removeCallBack(this);
            mWebSocketManager.stop();
            mWebSocketManager = null;
        }
        setPortrait();
    }

    /**
     * Action 4 closes the encouragement and notice dialogs and plays the startLesson animation
     * unless it is already showing; action 1 closes the start dialog and shows or queues an
     * encouragement image; action 3 closes both animation dialogs and shows the notice text. Other
     * actions are ignored.
     */
    protected void dealTeacherPushData(TeacherPushData pushData) {
        switch (pushData.action) {
            case 4:
                if (mEncourageDialog != null && mEncourageDialog.isVisible()) {
                    mEncourageDialog.stopAndDismiss();
                }
                hideNoticeDialog();
                if (mStartDialog != null && mStartDialog.isVisible()) {
                    return;
                }
                mStartDialog = (CommonLottiePlayDialog) FrameDialog.createCompactDialog(
                        getActivity(),
                        CommonLottiePlayDialog.class,
                        0);
                if (mStartDialog == null) {
                    return;
                }
                mStartDialog.setCanceledOnTouchOutside(false);
                mStartDialog.setEnableCancelOnBackPressed(false);
                // Releases the sound helper when the start dialog is cancelled.
                mStartDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> dialogFragment) {
                        getUIFragmentHelper().releaseSound();
                    }
                });
                mStartDialog.showAnimation("startLesson/images", "startLesson/data.json", true);
                mStartDialog.show(BaseLiveFragment.this);
                getUIFragmentHelper().playMusic("music/start.mp3", false);
                break;
            case 1:
                if (mStartDialog != null && mStartDialog.isVisible()) {
                    mStartDialog.stopAndDismiss();
                }
                hideNoticeDialog();
                // While an encouragement is on screen the new image id is queued rather than shown
                // over it.
                if (mEncourageDialog != null && mEncourageDialog.isVisible()) {
                    mImageIdQueue.offer(pushData.imageId);
                } else {
                    showAnimationImage(pushData.imageId);
                }
                break;
            case 3:
                if (mEncourageDialog != null && mEncourageDialog.isVisible()) {
                    mEncourageDialog.stopAndDismiss();
                }
                if (mStartDialog != null && mStartDialog.isVisible()) {
                    mStartDialog.stopAndDismiss();
                }
                showNoticeDialog(pushData.text);
                break;
            default:
                break;
        }
    }

    /**
     * Creates a new encouragement dialog each time. Image ids 1 to 4 each pick a sound and
     * animation; any other id shows the dialog with neither.
     */
    protected void showAnimationImage(int imageId) {

        mEncourageDialog = (CommonLottiePlayDialog) FrameDialog.createCompactDialog(
                getActivity(),
                CommonLottiePlayDialog.class,
                60);
        if (mEncourageDialog == null) {
            return;
        }
        mEncourageDialog.setCanceledOnTouchOutside(false);
        mEncourageDialog.setEnableCancelOnBackPressed(false);
        // Chains queued animations: each cancel shows the next queued id. Example: ids 1 then 2
        // arrive, 2 is queued while 1 plays, and cancelling 1 shows 2.
        mEncourageDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialogFragment) {
                if (mImageIdQueue.isEmpty()) {
                    return;
                }
                showAnimationImage(mImageIdQueue.poll());
            }
        });
        switch (imageId) {
            case 1:
                getUIFragmentHelper().playMusic("music/good.mp3", false);
                mEncourageDialog.showAnimation("good/images", "good/data.json", false);
                break;
            case 2:
                getUIFragmentHelper().playMusic("music/excellent.mp3", false);
                mEncourageDialog.showAnimation("excellent/images", "excellent/data.json", false);
                break;
            case 3:
                getUIFragmentHelper().playMusic("music/color.mp3", false);
                mEncourageDialog.showAnimation("colorLink/images", "colorLink/data.json", false);
                break;
            case 4:
                getUIFragmentHelper().playMusic("music/comeon.mp3", false);
                mEncourageDialog.showAnimation("comeon/images", "comeon/data.json", false);
                break;
            default:
                break;
        }
        mEncourageDialog.show(BaseLiveFragment.this);
    }

    protected void showTips(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * 获取排名列表
     */
    protected List<RankInfo> getRankList(DivisionRankInfo divisionRankInfo) {
        List<RankInfo> mRanks = new ArrayList<>();
        if (divisionRankInfo == null
                || (divisionRankInfo != null
                && (divisionRankInfo.rankList == null
                || divisionRankInfo.rankList.isEmpty()))) {
            return mRanks;
        }
        boolean hasSelf = false;
        for (RankInfo info : divisionRankInfo.rankList) {
            if (TextUtils.equals(info.studentId, divisionRankInfo.selfRank.studentId)) {
                info.isSelf = true;
                hasSelf = true;
            }
            mRanks.add(info);
        }
        // When self is not in the list, the last entry is dropped and selfRank appended, so the
        // size stays the same. Example: ten entries without self give the first nine plus
        // selfRank.
        if (!hasSelf) {
            mRanks = mRanks.subList(0, divisionRankInfo.rankList.size() - 1);
            divisionRankInfo.selfRank.isSelf = true;
            mRanks.add(divisionRankInfo.selfRank);
        }

        return mRanks;
    }

    /**
     * Back is consumed and always asks for exit confirmation instead of closing directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fullscreen is re-applied on every resume.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        enableFullScreen(true, getView());
    }

    /**
     * Below Honeycomb the window flags are changed; from Honeycomb on only the root view's system
     * UI visibility is set.
     */
    private void enableFullScreen(boolean enable, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            if (enable) {
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                getActivity().getWindow().setAttributes(params);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            if (enable) {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            } else {
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * The retry button re-runs the network check and socket setup.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.state_retry) {
            buildWsConnected();
        }
    }

    /**
     * Last visible height reported, so that repeated reports of the same height are ignored.
     */
    private int mLastHeight = 0;

    /**
     * keyboardHeight is the shorter screen side minus the visible rect's top. Example: on
     * 2400x1080 with rect.top 0 it is 1080. Only a change in visible height reaches
     * onContentVisibleSizeChange.
     */
    @Override
    public void onWindowVisibleSizeChange(Rect rect) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int visibleHeight = rect.height();
        int screenWidth = UIUtils.getScreenWidth(getActivity());
        int screenHeight = UIUtils.getScreenHeight(getActivity());
        int loc = screenWidth >= screenHeight ? screenHeight : screenWidth;
        int keyboardHeight = loc - rect.top;
        if (visibleHeight == mLastHeight) {
            //同一状态无效
            return;
        }
        mLastHeight = visibleHeight;
        onContentVisibleSizeChange(visibleHeight, keyboardHeight);
    }

    protected void setPortrait() {
        if (getActivity() != null) {
            Utils.exitFullscreen(getActivity());
        }
    }

    /**
     * Reuses a visible notice dialog and only updates its text; otherwise a new non-cancelable
     * dialog is created and shown.
     */
    protected void showNoticeDialog(String content) {
        if (mPublicNoticeDialog != null && mPublicNoticeDialog.isVisible()) {
            mPublicNoticeDialog.showNotice("公告", content);
        } else {
            mPublicNoticeDialog = (PublicNoticeDialog) FrameDialog.createCompactDialog(
                    getActivity(),
                    PublicNoticeDialog.class,
                    0);
            mPublicNoticeDialog.setCanceledOnTouchOutside(false);
            mPublicNoticeDialog.setEnableCancelOnBackPressed(false);
            mPublicNoticeDialog.showNotice("公告", content);
            mPublicNoticeDialog.show(BaseLiveFragment.this);
        }
    }

    protected void hideNoticeDialog() {
        if (mPublicNoticeDialog != null && mPublicNoticeDialog.isVisible()) {
            mPublicNoticeDialog.dismiss();
        }
    }

    /**
     * The popup is built once and then toggled; measure(0, 0) measures its content unconstrained
     * before the first show. mFastReplyArrow must already be set by initFastView.
     */
    protected void showFastReplyDialog() {
        if (mFastReplyWindow == null) {
            mFastReplyWindow = new FastReplyPopupWindow(getContext());
            mFastReplyWindow.setOutsideTouchable(false);
            mFastReplyWindow.setFocusable(true);
            // Picking an emoji sends it as an emoji chat message and closes the popup.
            mFastReplyWindow.setEmojiClickListener(new FastReplyPopupWindow.EmojiClickListener() {
                @Override
                public void onEmojiClick(LiveEmojiInfo emojiInfo) {
                    sendLiveChatEmojiMessage(emojiInfo.text);
                    mFastReplyWindow.dismiss();
                }
            });
            mFastReplyWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mFastReplyArrow.setVisibility(View.GONE);
                }
            });
            mFastReplyWindow.getContentView().measure(0, 0);
        }
        if (mFastReplyWindow.isShowing()) {
            mFastReplyWindow.dismiss();
            mFastReplyArrow.setVisibility(View.GONE);
        } else {
            mFastReplyArrow.setVisibility(View.VISIBLE);
            // Anchored below the arrow with a 15 by 5 pixel offset, aligned to its end edge.
            PopupWindowCompat.showAsDropDown(mFastReplyWindow, mFastReplyArrow, 15, 5, Gravity.END);
        }
    }

    /**
     * Root must contain iv_arrow and iv_fast_reply; the single-click listener opens or closes the
     * quick-reply popup.
     */
    protected void initFastView(View root) {
        mFastReplyArrow = root.findViewById(R.id.iv_arrow);
        mFastReplyButton = root.findViewById(R.id.iv_fast_reply);
        mFastReplyButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showFastReplyDialog();
            }
        });
    }

    /**
     * Binds the coin and star counters and makes each open its own info dialog.
     */
    protected void initScoreView(View root) {
        mGoldenView = root.findViewById(R.id.studyGoldenView);
        mGoldenView.setIcon(R.drawable.icon_study_golden);
        mGoldenView.setVisibility(View.VISIBLE);
        mGoldenView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showCoinDialog();
            }
        });
        mScoreView = root.findViewById(R.id.scoreView);
        mScoreView.setIcon(R.drawable.icon_study_star);
        mScoreView.setVisibility(View.VISIBLE);
        mScoreView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showStarDialog();
            }
        });
    }

    protected void makeFastButtonClickAble() {
        if (mFastReplyButton != null) {
            mFastReplyButton.setClickable(true);
            mFastReplyButton.setImageResource(R.drawable.icon_live_fast_reply);
        }
    }

    protected void makeFastButtonUnClickAble() {
        if (mFastReplyButton != null) {
            mFastReplyButton.setClickable(false);
            mFastReplyButton.setImageResource(R.drawable.icon_live_fast_reply_unavailable);
        }
    }

    /**
     * Builds a system chat entry with fromType -2 whose text says whether the teacher turned
     * muting on or off.
     */
    protected ChatBean createForbidChatMessage(BaseReceiveMessage message, boolean isAllBiddenTalk) {
        ChatBean forbidChatBean = ChatBean.createChatBean(message);
        forbidChatBean.fromType = -2;
        forbidChatBean.name = "系统消息";
        forbidChatBean.text = isAllBiddenTalk ? "老师开启禁言" : "老师已关闭禁言";
        return forbidChatBean;
    }

    /**
     * Does nothing when no socket manager exists.
     */
    protected void sendLiveChatMessage(String content) {
        if (mWebSocketManager != null) {
            ChatSendMessage sendMessage = new ChatSendMessage(content);
            mWebSocketManager.sendMessage(sendMessage.buildSendJsonString());
        }
    }

    /**
     * Same as sendLiveChatMessage but builds the message with type 1 for emoji content.
     */
    protected void sendLiveChatEmojiMessage(String content) {

        if (mWebSocketManager != null) {
            ChatSendMessage sendMessage = new ChatSendMessage(content, 1);
            mWebSocketManager.sendMessage(sendMessage.buildSendJsonString());
        }
    }

    /**
     * Shows the given value as the new text rather than adding it to the current one.
     */
    protected void addStarScore(int score) {
        if (mScoreView != null) {
            mScoreView.setText(String.valueOf(score));
        }
    }

    protected void addGoldenCoin(int coin) {
        if (mGoldenView != null) {
            mGoldenView.setText(String.valueOf(coin));
        }
    }


    /**
     * True while the sampling loop keeps rescheduling itself; it becomes true only once a tick
     * sees playback running.
     */
    private boolean isDoting = false;

    /**
     * Ignored while the loop is already running; otherwise sends one tick, which keeps going only
     * if isPlaying returns true.
     */
    public void startPlayDot() {
        if (isDoting){
            return;
        }
        dotHandler.sendEmptyMessage(1);
    }

    public void stopPlayDot() {
        dotHandler.removeMessages(1);
        isDoting = false;
    }


    /**
     * Count of samples since the last log; fps and speed samples are kept in parallel lists.
     */
    private int playTime;
    private List<Float> playFps = new ArrayList<>();
    private List<Float> playSpeed = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * fragment. Each tick during playback records one fps and speed sample; on the tenth it logs
     * and clears, so a log goes out about every 10 seconds. Once isDoting is false the loop stops
     * rescheduling.
     */
    private Handler dotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isPlaying()) {
                isDoting = true;
                playTime++;
                playFps.add(getVideoOutputFramesPerSecond());
                playSpeed.add(getTcpSpeed());
                if (playTime == 10) {
                    playTime = 0;
                    try {
                        doPlayInfoLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playSpeed.clear();
                    playFps.clear();
                }
            }
            if (isDoting) {
                sendEmptyMessageDelayed(1, 1000);
            }
        }
    };

    /**
     * Defaults for subclasses that play video; with isPlaying false the sampling loop never
     * collects anything.
     */
    public String getSceneType() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public float getTcpSpeed() {
        return 0f;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0f;
    }

    /**
     * Filled from outside this class; copied into the "onInfo" object by doPlayConnectLog.
     */
    public Map<String, Long> playInfoMap = new HashMap<>();

    /**
     * Logs the mean and the raw list of fps and speed samples. Example: fps samples 24 and 26 give
     * fps 25 and fpsList [24,26]. From the sampling loop the lists hold ten entries each.
     */
    public void doPlayInfoLog() {
        VodLogBean vodLogBean = new VodLogBean();
        vodLogBean.url = mCurrentVideoUrl;
        vodLogBean.urlIP = mVideoUrlIp;
        vodLogBean.sceneType = getSceneType();
        JSONArray fpsArray = new JSONArray();
        float totalFps = 0;
        for (int i = 0; i < playFps.size(); i++) {
            totalFps += playFps.get(i);
            fpsArray.put(playFps.get(i));
        }
        JSONArray speedArray = new JSONArray();
        float totalSpeed = 0;
        for (int i = 0; i < playSpeed.size(); i++) {
            totalSpeed += playSpeed.get(i);
            speedArray.put(playSpeed.get(i));
        }
        org.json.JSONObject infoObject = new org.json.JSONObject();
        try {
            infoObject.put("fps", totalFps / playFps.size());
            infoObject.put("fpsList", fpsArray);
            infoObject.put("speed", totalSpeed / playSpeed.size());
            infoObject.put("speedList", speedArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vodLogBean.value = infoObject;
        LogUtil.debug(TAG, "doPlayConnectLog..." + vodLogBean.value);
        LogUtils.sendVodPlayInfo(getContext(), vodLogBean);
    }

    /**
     * Both maps are filled from outside this class and read only by doPlayConnectLog.
     */
    public Map<String, Long> playNativeInvokeMap = new HashMap<>();

    public Map<String, Long> playVodConnectMap = new HashMap<>();

    /**
     * Packs the native-invoke and onInfo maps as nested objects plus the prepareAsync and prepare
     * times; with org.json, a missing time (null) leaves that key out.
     */
    public void doPlayConnectLog() {
        LogUtil.debug(TAG, "doPlayConnectLog...");
        VodLogBean vodLogBean = new VodLogBean();
        vodLogBean.url = mCurrentVideoUrl;
        vodLogBean.urlIP = mVideoUrlIp;
        vodLogBean.sceneType = getSceneType();
        org.json.JSONObject object = new org.json.JSONObject();


        org.json.JSONObject nativeInvoke = new org.json.JSONObject();
        for (Map.Entry<String, Long> entry : playNativeInvokeMap.entrySet()) {
            try {
                nativeInvoke.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        org.json.JSONObject onInfoJson = new org.json.JSONObject();

        for (Map.Entry<String, Long> entry : playInfoMap.entrySet()) {
            try {
                onInfoJson.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object.put("onNativeInvoke", nativeInvoke);
            object.put("prepareAsync", playVodConnectMap.get("prepareAsync"));
            object.put("prepare", playVodConnectMap.get("prepare"));
            object.put("onInfo", onInfoJson);
            vodLogBean.value = object;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "doPlayConnectLog..." + vodLogBean.toString());
        LogUtils.sendVodConnect(getContext(), vodLogBean);
    }


    /**
     * 直播侧切换
     **/
    public boolean isShowChoicePannel = true;
    /**
     * Panel last animated, compared with the argument so repeated calls for the same panel and
     * state do nothing.
     */
    private View choicePanel = null;
    public int rightPanelWidth;

    /**
     * Slides the panel in from its own width to 0 over 300 ms. rightPanelWidth is taken from the
     * first measured width and the call does nothing while it is still 0 because the panel is not
     * laid out.
     */
    public void showQuestionPanel(final View choicePanel, final ImageView arrow) {
        if (choicePanel == null || arrow == null || getActivity() == null || (isShowChoicePannel && this.choicePanel == choicePanel)) {
            return;
        }
        this.choicePanel = choicePanel;
        if (rightPanelWidth == 0) {
            rightPanelWidth = choicePanel.getWidth();
        }
        if (rightPanelWidth == 0) {
            return;
        }

        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(choicePanel, "translationX",
                rightPanelWidth, 0f);
        panelAnimator.setDuration(300);
        panelAnimator.setInterpolator(new LinearInterpolator());
        panelAnimator.start();

        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, "translationX",
                rightPanelWidth - arrow.getWidth(), 0f);
        // The arrow travels W minus its width in a proportional time so both move at the same
        // speed. Example: W 400 and arrow 40 give 300*360/400 = 270 ms, keeping a constant 40 px
        // gap.
        arrowAnimator.setDuration(300 * (rightPanelWidth - arrow.getWidth()) / rightPanelWidth);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (arrow != null) {
                    arrow.setImageResource(R.drawable.icon_right_arrow_white);
                    arrow.setBackgroundResource(R.drawable.bg_shape_choice_expand);
                }
                // The shown state flips when the arrow animation starts, not when it ends.
                isShowChoicePannel = true;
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
        arrowAnimator.start();
    }

    /**
     * Mirror of showQuestionPanel: slides the panel out to rightPanelWidth and switches the arrow
     * to the collapsed look.
     */
    public void hideQuestionPanel(final View choicePanel, final ImageView arrow) {
        if (choicePanel == null || arrow == null || getActivity() == null || (!isShowChoicePannel && this.choicePanel == choicePanel)) {
            return;
        }
        this.choicePanel = choicePanel;
        if (rightPanelWidth == 0) {
            rightPanelWidth = choicePanel.getWidth();
        }
        if (rightPanelWidth == 0) {
            return;
        }

        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(choicePanel, "translationX", 0f,
                rightPanelWidth);
        panelAnimator.setDuration(300);
        panelAnimator.setInterpolator(new LinearInterpolator());
        panelAnimator.start();

        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(arrow, "translationX", 0f,
                rightPanelWidth - arrow.getWidth());
        arrowAnimator.setDuration(300 * (rightPanelWidth - arrow.getWidth()) / rightPanelWidth);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (arrow != null) {
                    arrow.setImageResource(R.drawable.icon_left_arrow_white);
                    arrow.setBackgroundResource(R.drawable.bg_shape_choice_unexpand);
                }
                isShowChoicePannel = false;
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
        arrowAnimator.start();
    }

    /**
     * Opens the coin info dialog; showStarDialog below opens the same dialog type with star info.
     */
    public void showCoinDialog() {
        LiveCoinDialog dialog = (LiveCoinDialog) FrameDialog.createCompactDialog(
                getActivity(),
                LiveCoinDialog.class,
                0);
        dialog.showLearnCoinInfo();
        dialog.show(BaseLiveFragment.this);
    }

    public void showStarDialog() {
        LiveCoinDialog dialog = (LiveCoinDialog) FrameDialog.createCompactDialog(
                getActivity(),
                LiveCoinDialog.class,
                0);
        dialog.showStarInfo();
        dialog.show(BaseLiveFragment.this);
    }

    /**
     * No-op hooks run after a speaking question closes, submits or fails; subclasses override
     * them.
     */
    protected void enSpeakQuestionOnCancel() {

    }

    protected void enSpeakQuestionOnSubmit(String userAnswer) {

    }

    protected void enSpeakQuestionOnRestart(String userAnswer) {

    }

    /**
     * Set through the SystemService annotation; onMessage checks it for null before use.
     */
    @SystemService("com.cyvorio.wb_update")
    private UpdateService mUpdateService;
}
