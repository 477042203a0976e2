/*
 * Runs the in-class live lesson screen. It joins the teacher's real-time audio/video channel,
 * sends each websocket message to a handler by action code in onMessage, and uses those messages
 * to drive the slide, media, whiteboard, chat, quiz, exam, red packet, summary and mic-linking
 * views. Course data comes from fragment arguments or a 5020 message. enterCoursePreview then
 * calls joinRoom and, unless slides are dynamic, loadPPTSync, whose result chains into a resource
 * sync that replays whiteboard strokes and restores the current media. Message handlers and view
 * callbacks share chatState, engine, mFileItemMap, strokeHelper and mRedPacketDialog.
 */
package com.solsabex.live.rtc.fragment;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.SimpleRecycleView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.ImageLoaderListener;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.bean.ChatBean;
import com.solsabex.live.bean.ChoiceItemsData;
import com.solsabex.live.bean.CommonParams;
import com.solsabex.live.bean.ConnectMicrophoneInfo;
import com.solsabex.live.bean.CoursePreviewBean;
import com.solsabex.live.bean.CourseSummaryInfo;
import com.solsabex.live.bean.DivisionRankInfo;
import com.solsabex.live.bean.DivisionSummaryInfo;
import com.solsabex.live.bean.DivisionSummarySendMessage;
import com.solsabex.live.bean.EnterCourseSendMessage;
import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.bean.InteractionAudioAddScoreData;
import com.solsabex.live.bean.InteractionAudioData;
import com.solsabex.live.bean.LiveConfigData;
import com.solsabex.live.bean.PPTBoardData;
import com.solsabex.live.bean.PPTInfo;
import com.solsabex.live.bean.QueryExamResultSendMessage;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.bean.RedPacketData;
import com.solsabex.live.bean.RedPacketSendMessage;
import com.solsabex.live.bean.ResourceBoardData;
import com.solsabex.live.bean.ScoreData;
import com.solsabex.live.bean.StartExamSendMessage;
import com.solsabex.live.bean.StartOutTimeExamSendMessage;
import com.solsabex.live.bean.SubmitChoiceSendMessage;
import com.solsabex.live.bean.SubmitExamPaperSendMessage;
import com.solsabex.live.bean.SubmitExamQuestionSendMessage;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.TeacherPushData;
import com.solsabex.live.bean.UserData;
import com.solsabex.live.bean.WsChatParams;
import com.solsabex.live.bean.mocklive.MockLiveInfoData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.ChatAdapter;
import com.solsabex.live.rtc.adapter.ChoiceItemAdapter;
import com.solsabex.live.rtc.adapter.ChoiceResultAdapter;
import com.solsabex.live.rtc.adapter.RecyclerViewSpacesItemDecoration;
import com.solsabex.live.rtc.board.BoardView;
import com.solsabex.live.rtc.board.StrokeHelper;
import com.solsabex.live.rtc.board.bean.Stroke;
import com.solsabex.live.rtc.dialog.BananaDialog;
import com.solsabex.live.rtc.dialog.CourseSummaryDialog;
import com.solsabex.live.rtc.dialog.DivisionRankDialog;
import com.solsabex.live.rtc.dialog.DivisionSummaryDialog;
import com.solsabex.live.rtc.dialog.ExamResultDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.QuestionAnswerLottiePlayDialog;
import com.solsabex.live.rtc.dialog.RecordAudioResultDialog;
import com.solsabex.live.rtc.dialog.RedPacketDialog;
import com.solsabex.live.rtc.dialog.ScoreRankDialog;
import com.solsabex.live.rtc.engine.AgoraEngine;
import com.solsabex.live.rtc.engine.RtcEngine;
import com.solsabex.live.rtc.engine.RtcListener;
import com.solsabex.live.rtc.engine.bean.LiveInfo;
import com.solsabex.live.rtc.engine.bean.RtcInfo;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.playnative.ExamResultFragment;
import com.solsabex.live.rtc.playnative.PlayExamFragment;
import com.solsabex.live.rtc.view.ConnectMicrophoneApplyView;
import com.solsabex.live.rtc.view.ConnectMicrophoneTipView;
import com.solsabex.live.rtc.view.ConnectMicrophoneView;
import com.solsabex.live.rtc.view.FlyCoinAnimUtil;
import com.solsabex.live.rtc.view.InteractionAudioView;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.rtc.websocket.WebSocketManager;
import com.solsabex.live.rtc.websocket.utils.Utils;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.widgets.FakeTextView;
import com.cyvorio.rc.commons.widgets.StrokeTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 教室内互动课
 */
@Scene("rtc_live_main")
public class MainLiveFragment extends BaseLiveFragment {
    private static final String TAG = MainLiveFragment.class.getSimpleName();

    /**
     * 同步PPT信息
     */
    private static final int ACTION_PPT_SYNC = 1000;
    /**
     * 同步资源
     */
    private static final int ACTION_RESOURCE_SYNC = 1001;

    /**
     * 老师禁言
     */
    private static final int CHAT_STATE_FORBID = 0x1;
    /**
     * 全程禁言
     */
    private static final int CHAT_STATE_BLACKLIST = 0x2;

    /**
     * Bundle keys under which onViewCreatedImpl reads the course preview, user data and read-mark
     * rules arguments. The 5420 handler fills a MockLiveFragment bundle the same way, but with
     * that class's own key constants.
     */
    public static String INTENT_KEY_DATA = "data";

    public static String INTENT_USER_DATA = "user_data";

    public static String INTENT_RULE_DATA = "rule_data";

    /**
     * Target width-to-height ratio of about 1.778, used to letterbox mContainer inside the screen
     * in onViewCreatedImpl.
     */
    private final float VIDEO_SCALE = 16.f/9;

    /**
     * Comes from the arguments and is replaced by every 5004 message. Its userInfo score and coin
     * are then changed in place by addScore, setTotalScore and the 5181 handler, so those methods
     * are no-ops while it or its userInfo is null.
     */
    private UserData mUserData;

    /**
     * Set only by a 5003 switch message. Once it is non-null, loadPPTSync and loadResourceSync
     * take the lesson number, room and uid from it instead of from coursePreviewBean.
     */
    private LiveConfigData mLiveConfigData;

    /**
     * 加载中
     */
    private boolean mIsLoading = false;
    /**
     * True from a 5116 quiz start until its 5119 result. The submit_ctrl_btn click uses it to
     * decide whether to toggle the answer panel or the result panel.
     */
    private boolean mIsPushQuestion = false;
    /**
     * Reset by 5116 and set when the answer is submitted. If a 5118 close arrives while it is
     * still false, an unanswered quiz stat with status 1 is sent.
     */
    private boolean mHasSubmitChoiceResult = false;
    /**
     * 布局根节点
     */
    private View mContainer;
    /**
     * Tapping this root view toggles the top/bottom panel through onClick and
     * judgeShowOrHideTopBottomPanel.
     */
    private View mRootView;
    private View mBackBtn;
    /**
     * ppt图片显示
     */
    private ImageView mPPTView;
    /**
     * 视频显示
     */
    private IjkVideoView mVideoView;
    /**
     * mp3播放显示
     */
    private ImageView mMp3View;
    /**
     * 画板
     */
    private BoardView mBoardView;
    /**
     * 课程预览数据
     */
    private CoursePreviewBean coursePreviewBean;

    /**
     * Viewer token saved by joinRoom. changeUserSubscriber renews the engine with it when a
     * linked-mic session ends, replacing the mic token that changeUserPublisher had set.
     */
    private String mLiveToken;
    /**
     * 老师摄像头画面
     */
    private FrameLayout mCameraLayout;
    /**
     * 连麦视频
     */
    private ConnectMicrophoneView mConnectMicrophoneView;

    /**
     * Holds the teacher's remote video view, which onAnchorJoined adds after clearing any old one.
     * 5041 empties it, and setDynamicPptLayout makes it visible again.
     */
    private FrameLayout mCameraContainer;
    /**
     * 老师加载中
     */
    private View mCameraComing;

    /**
     * The active RTC engine, or null when no channel is joined. joinRoom assigns it, and the 5003
     * and 5041 handlers leave its channel and null it. Every engine call in the mic handlers
     * checks for null first.
     */
    private RtcEngine engine;
    /**
     * 互动区域
     */
    private View mRightLayout;
    /**
     * 聊天区域
     */
    private View mChatPanel;
    /**
     * 聊天列表
     */
    private ListView mChatListView;
    /**
     * 发送消息
     */
    private TextView mChatInput;
    /**
     * 聊天开关控件
     */
    private ImageView mChatSwitch;
    /**
     * 禁言情况
     */
    private TextView mChatForbid;
    /**
     * 连麦申请视图
     */
    private ConnectMicrophoneApplyView mConnectMicrophoneApplyView;
    /**
     * 连麦提示信息
     */
    private ConnectMicrophoneTipView mConnectMicrophoneTipView;
    /**
     * Voice interaction overlay. It is filled and shown on 5140, stopped on 5141, and released in
     * onDestroyImpl. Its cancel callback shows a failed result dialog.
     */
    private InteractionAudioView mInteractionAudioView;
    /**
     * Full-screen chat input overlay. It is pushed off screen when the input is tapped and then
     * animated above the keyboard by onContentVisibleSizeChange.
     */
    private View chatInputPanel;
    private EditText chatInputEt;
    private TextView chatInputCount;
    private TextView chatInputSend;
    /**
     * 聊天列表适配器
     */
    private ChatAdapter chatAdapter;
    /**
     * allMsg holds every chat entry, including system ones. sysMsg holds only system entries and
     * the markers added by the chat switch. The adapter is pointed at one list or the other
     * depending on mChatSwitch's selected state.
     */
    private List<ChatBean> allMsg = new ArrayList<>();
    private List<ChatBean> sysMsg = new ArrayList<>();
    /**
     * 是否发生过主辅导切换
     */
    public boolean isSwitch = false;

    /**
     * Set once a 5606 message arrives. From then on a 5010 message no longer triggers the make-up
     * exam request.
     */
    public boolean isExamResultStep = false;
    /**
     * 禁言状态，0为非禁言，第1位为老师禁言，第2位为全程禁言
     */
    private int chatState = 0;
    /**
     * True from a send until mSendTimer finishes. onTextChanged and onTick both keep the send
     * button disabled while it is set.
     */
    private boolean mSendCoolingDown = false;

    /**
     * Quiz overlay. mSubmitPanel holds the choice grid and submit button, and mResultPanel holds
     * the answer statistics. Only one of the two is visible at a time.
     */
    private View mChoiceLayout;
    private View mSubmitPanel;
    private SimpleRecycleView mSubmitRecycleView;
    private FakeTextView mSubmitBtn;
    private ImageView mSubmitCtrlBtn;

    private View mResultPanel;
    private SimpleRecycleView mResultRecycleView;
    private ChoiceItemAdapter mChoiceItemAdapter;
    private ChoiceResultAdapter mChoiceResultAdapter;
    /**
     * quizId of the latest 5116 quiz. It is the statId of both the submitted stat (status 0) and
     * the unanswered stat (status 1).
     */
    private String mChoiceItemQuizId;

    /**
     * The 5117 handler shows this star badge for 2 seconds. mAwardStarTv shows the 5120 award for
     * the same time.
     */
    private View mAddStarLayout;
    private StrokeTextView mAddStarTv;
    private StrokeTextView mAwardStarTv;
    /**
     * Entry to the exam answer list. It is shown by a 5604 result that has no paperInfo, and its
     * arrow folds mResultList in and out.
     */
    private View mResultListPanel;
    private View mResultList;
    private ImageView mResultListArrow;

    /**
     * Floating red packet icon. It appears when a packet dialog still in state 1 is closed, and
     * tapping it reopens the dialog with the same packet data.
     */
    private ImageView mRedPacketImg;
    /**
     * The exam fragment currently shown. showExamQuestion finishes the previous one before
     * creating a new one, and exit finishes it too.
     */
    private PlayExamFragment mPlayExamFragment;
    /**
     * Result from the last 5604 message, with answerStatics attached. showResultDialog passes it
     * to ExamResultDialog together with mExamQuestionList.
     */
    private ExamQuestionInfo mExamQuestionInfo;
    /**
     * The single tracked red packet dialog. A new 5180 packet dismisses it and replaces it, and
     * 5181/5183 reuse it only while it is shown.
     */
    private RedPacketDialog mRedPacketDialog;

    /**
     * Media area. Its background changes with the media type, and in dynamic-slide layout its
     * on-screen bounds become the linked-mic view's bounds.
     */
    private View mMediaView;
    private View mPPTHoldView;
    // 动态PPT布局是否已生效
    private boolean dynamicPpt = false;
    /**
     * Its clicks are ignored in onClick, and hideQAQuestion hides it.
     */
    private View mUpArrowView;
    /**
     * This user's uid in the channel, recorded by joinRoom. The 5223 handler compares the
     * message's micLiveUid with it to tell the user's own mic state from another student's.
     */
    private int mLiveUid;

    /**
     * PPt列表
     */
    private List<PPTInfo.FileItem> mPPTList = new ArrayList<>();

    /**
     * 和PPt列表对应的数据，用于快速查找bean
     */
    private HashMap<String, PPTInfo.FileItem> mFileItemMap = new HashMap();


    /**
     * FIFO of summary messages that arrive while a summary dialog is showing. Each dialog's cancel
     * listener polls exactly one entry, so they appear one after another.
     */
    protected LinkedBlockingQueue<BaseReceiveMessage> mQueueSummaryDialogText = new LinkedBlockingQueue<>();

    /**
     * Score and coin bar. Each time it is shown, mRunnable is reposted to hide it again 5 seconds
     * later.
     */
    private View mTopBottomPanel;
    private View mChatEmptyView;
    /**
     * Numbered per-question answer states built by resortQuestions. It stays null until a 5604
     * result with a non-empty answerList arrives, and the result_list click does nothing while it
     * is empty.
     */
    private ArrayList<QuestionInfo> mExamQuestionList;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Any local broadcast with the action "friend_action" makes mBroadcastReceiver exit the
        // live scene and finish this fragment. The receiver is unregistered in onDestroyImpl.
        IntentFilter filter = new IntentFilter("friend_action");
        MsgCenter.registerLocalReceiver(mBroadcastReceiver, filter);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own layout params are not applied at this
        // point.
        View view = View.inflate(getContext(), R.layout.live_main, null);
        return view;
    }

    @Override
    public void onDestroyImpl() {
        // Teardown order: stop the player, leave the channel, then destroy the SDK. The summary
        // dialog, voice view, send timer, receiver and image listener are released afterwards so
        // that none of them calls back into a dead fragment.
        super.onDestroyImpl();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        if (engine != null) {
            engine.leaveChannel();
        }
        // Static call that releases the process-wide Agora SDK instance. It runs even when engine
        // is already null, for example after a 5041 message.
        io.agora.rtc.RtcEngine.destroy();
        if (mSummaryDialog != null) {
            mSummaryDialog.dismiss();
            mSummaryDialog = null;
        }

        if (mInteractionAudioView != null) {
            mInteractionAudioView.release();
        }

        // Cancelling the timer stops onTick and onFinish from touching chatInputSend after the
        // views are gone.
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }
        MsgCenter.unregisterLocalReceiver(mBroadcastReceiver);
        // ImageFetcher is a shared singleton, so the listener must be removed here or it would
        // outlive this fragment.
        ImageFetcher.getInstance().removeListener(mImageLoaderListener);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        initFastView(rootView);
        initScoreView(rootView);
        mPPTView = rootView.findViewById(R.id.live_ppt);
        mVideoView = rootView.findViewById(R.id.bvv_video_player_view);
        mMp3View = rootView.findViewById(R.id.bvv_mp3_player_view);
        mBoardView = rootView.findViewById(R.id.live_board);
        // The board and the message handlers share one StrokeHelper. Strokes added in onGet and
        // dealPPTAndBoardData are the ones the board draws for the uuid passed to setUUid. Field
        // initializers run before this method, so strokeHelper is already non-null.
        mBoardView.setStrokeHelper(strokeHelper);
        mCameraLayout = rootView.findViewById(R.id.live_camera_panel);
        mCameraContainer = rootView.findViewById(R.id.live_camera_container);
        mCameraComing = rootView.findViewById(R.id.live_camera_coming);
        mRightLayout = rootView.findViewById(R.id.rl_right_panel);
        mChatPanel = rootView.findViewById(R.id.live_chat_panel);
        mChatListView = rootView.findViewById(R.id.live_chat_list);
        mChatInput = rootView.findViewById(R.id.live_chat_input);
        mChatSwitch = rootView.findViewById(R.id.live_chat_switch);
        mChatForbid = rootView.findViewById(R.id.tv_forbid);
        chatInputPanel = rootView.findViewById(R.id.live_chat_input_panel);
        chatInputEt = rootView.findViewById(R.id.live_chat_input_et);
        chatInputCount = rootView.findViewById(R.id.live_chat_input_count);
        chatInputSend = rootView.findViewById(R.id.live_chat_input_send);
        mTopBottomPanel = rootView.findViewById(R.id.top_bottom_panel);
        mRootView = rootView.findViewById(R.id.root_view);
        mRootView.setOnClickListener(this);

        mBackBtn = rootView.findViewById(R.id.white_back_btn);
        mBackBtn.setOnClickListener(this);

        mUpArrowView = rootView.findViewById(R.id.up_arrow_btn);
        mUpArrowView.setOnClickListener(this);

        mChoiceLayout = rootView.findViewById(R.id.choice_layout);
        mSubmitCtrlBtn = rootView.findViewById(R.id.submit_ctrl_btn);
        mSubmitCtrlBtn.setOnClickListener(this);
        mSubmitPanel = rootView.findViewById(R.id.submit_panel);
        mSubmitRecycleView = rootView.findViewById(R.id.submit_item_list);
        mSubmitBtn = rootView.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);

        mResultPanel = rootView.findViewById(R.id.result_panel);
        mResultRecycleView = rootView.findViewById(R.id.result_item_list);
        mAddStarLayout = rootView.findViewById(R.id.add_star_layout);
        mAddStarTv = rootView.findViewById(R.id.add_star);
        mAwardStarTv = rootView.findViewById(R.id.award_star);

        mRedPacketImg = rootView.findViewById(R.id.red_packet);
        mMediaView = rootView.findViewById(R.id.media_layout);
        mPPTHoldView = rootView.findViewById(R.id.fl_ppt);

        mResultListPanel = rootView.findViewById(R.id.result_list_panel);
        mResultList = rootView.findViewById(R.id.result_list);
        mResultListArrow = rootView.findViewById(R.id.arrow);

        mInteractionAudioView = rootView.findViewById(R.id.interactionAudioView);
        mInteractionAudioView.setFragment(this);

        mChatEmptyView = rootView.findViewById(R.id.tv_chat_empty);
        initConnectView(rootView);

        // The click logs an event, then rebuilds the packet dialog from the stored dialog's data
        // and hides the icon. If no dialog was ever created, nothing happens and the icon stays.
        mRedPacketImg.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                HashMap<String,String> sensors = new HashMap<String,String>();
                sensors.put("section_id",mCourseId);
                BoxLogUtils.logEvent("hzxx2140",sensors, true);
                if (mRedPacketDialog != null) {
                    RedPacketData data = mRedPacketDialog.getPacketData();
                    showRedPacketDialog(data);
                    mRedPacketImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        mInteractionAudioView.setAudioResultListener(new InteractionAudioView.AudioResultListener() {
            @Override
            public void onCancel() {
                // Shows the voice result dialog as a failure with 0 points. createDropDialog may
                // return null, in which case nothing is shown.
                RecordAudioResultDialog dialog = (RecordAudioResultDialog) FrameDialog.createDropDialog(getActivity(),
                        RecordAudioResultDialog.class, 0);
                if (dialog != null) {
                    dialog.showResult(MainLiveFragment.this, false, 0);
                }
            }

            // Left empty. The success result and the added score are shown by the 5142 handler
            // instead.
            @Override
            public void onSubmit() {

            }
        });

        mResultList.setOnClickListener(this);
        mResultListArrow.setOnClickListener(this);
        initChatPanel();

        initQuestionPanel();
        mContainer = rootView.findViewById(R.id.container);
        // Posted so that it runs after the container has layout params. It uses the screen size,
        // not the view size. On a 2340x1080 screen the ratio is 2.17, which is at least 16/9, so
        // the size becomes 1920x1080. On a 1600x1200 screen it becomes 1600x900.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                int screenWidth = UIUtils.getScreenWidth(getActivity());
                int screenHeight = UIUtils.getScreenHeight(getActivity());
                float screenScale = screenWidth / (float) screenHeight;
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) mContainer.getLayoutParams();
                if (screenScale >= VIDEO_SCALE) {
                    params.width = (int)(screenHeight * VIDEO_SCALE);
                } else {
                    params.width = screenWidth;
                }
                if (screenScale >= VIDEO_SCALE) {
                    params.height = screenHeight;
                } else {
                    params.height = (int)(screenWidth / VIDEO_SCALE);
                }
                mContainer.setLayoutParams(params);
            }
        });

        // With a preview bean in the arguments the lesson starts at once. Otherwise
        // coursePreviewBean stays null until a 5020 message supplies it.
        if (getArguments() != null) {
            coursePreviewBean = (CoursePreviewBean) getArguments()
                    .getSerializable(INTENT_KEY_DATA);
            mUserData = (UserData)getArguments().getSerializable(INTENT_USER_DATA);
            mReadMarkRulesInfo = (ReadMarkRulesInfo) getArguments().getSerializable(INTENT_RULE_DATA);
            if (coursePreviewBean != null) {
                enterCoursePreview();
                // Applies the current chatState, 0 on first entry, so the input shows its hint and
                // the quick-reply buttons are clickable.
                chatStateChanged();
            }
        }

    }

    /**
     * 初始化连麦视图
     * @param rootView
     */
    private void initConnectView(View rootView){
        mConnectMicrophoneApplyView = rootView.findViewById(R.id.connectMicrophoneApplyView);
        mConnectMicrophoneApplyView.setFragment(this);
        // A repeated raise-hand only shows a waiting tip. It does not send another request.
        mConnectMicrophoneApplyView.setRepeatApplyListener(new ConnectMicrophoneApplyView.RepeatApplyListener() {
            @Override
            public void onRepeatApply() {
                mConnectMicrophoneTipView.showMessage("老师已经收到啦，请耐心等待");
            }
        });

        //老师学生连麦显示
        mConnectMicrophoneView = rootView.findViewById(R.id.connectMicrophoneView);
        //老师学生连麦提示信息
        mConnectMicrophoneTipView = rootView.findViewById(R.id.connectMicrophoneTipView);
    }

    /**
     * 初始化连麦视图位置和宽高
     */
    private void initConnectMicrophoneViewBound(){
        // Builds the linked-mic view's allowed area from the media view. The top comes from its
        // on-screen y, the right from its width and the bottom from getBottom relative to its
        // parent. For example, a screen y of 100, a width of 1200 and a bottom of 900 give Rect(0,
        // 100, 1200, 900). It is only called after layout, through mMediaView.post.
        int[] lessons = new int[2];
        mMediaView.getLocationOnScreen(lessons);

        Rect mBound = new Rect();
        mBound.left = 0;
        mBound.top = lessons[1];
        mBound.right =  mMediaView.getWidth();
        mBound.bottom =  mMediaView.getBottom();

        mConnectMicrophoneView.setBound(mBound);
    }

    private void showQAQuestion(ChoiceItemsData data) {
        // Remembers the quiz id for the later stats, fills the choice grid, and opens the submit
        // panel. The result panel is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout.
        mChoiceItemQuizId = data.quizId;
        mChoiceItemAdapter.setItems(data.choiceItems);

        mChoiceLayout.setVisibility(View.VISIBLE);
        mSubmitPanel.setVisibility(View.VISIBLE);
        mResultPanel.setVisibility(View.INVISIBLE);
        showQuestionPanel(mSubmitPanel, mSubmitCtrlBtn);
    }

    private void hideQAQuestion() {
        // Hides the whole quiz overlay. The panels inside keep their visibility, so the next
        // showQAQuestion or showAnswerResult sets them again.
        mChoiceLayout.setVisibility(View.GONE);
        mUpArrowView.setVisibility(View.GONE);
    }

    private void showAnswerResult(List<ChoiceItemsData.ChoiceItems> list) {
        // Shows the answer statistics in place of the choice grid, using the same slide-in panel
        // helper and control button as the question.
        mChoiceResultAdapter.setItems(list);

        mChoiceLayout.setVisibility(View.VISIBLE);
        mResultPanel.setVisibility(View.VISIBLE);
        mSubmitPanel.setVisibility(View.INVISIBLE);
        showQuestionPanel(mResultPanel, mSubmitCtrlBtn);
    }

    private void initQuestionPanel() {
        mChoiceItemAdapter = new ChoiceItemAdapter(getActivity());
        mChoiceResultAdapter = new ChoiceResultAdapter(getActivity());

        // Both grids use two columns with 12dp spacing, matching the two 64dp item widths in the
        // padding formula below.
        mSubmitRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mResultRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mSubmitRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0,
                com.cyvorio.base.utils.UIUtils.dip2px(12.0F), 0, 0));

        mResultRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0,
                com.cyvorio.base.utils.UIUtils.dip2px(12.0F), 0, 0));

        mSubmitRecycleView.setAdapter(mChoiceItemAdapter);
        mResultRecycleView.setAdapter(mChoiceResultAdapter);
        mChoiceItemAdapter.setOnChoiceSelectListener(new ChoiceItemAdapter.OnChoiceSelectListener() {
            @Override
            public void onChoiceSelected(ChoiceItemsData.ChoiceItems choiceItems) {
                mSubmitBtn.setEnabled(true);
            }
        });

        ViewTreeObserver vto = mSubmitRecycleView.getViewTreeObserver();
        // Runs once, on the first layout, and then removes itself. Padding = (screenWidth -
        // screenWidth/4*3 - 2*64dp) / 5. For example, a 1920 px screen at density 3 gives (1920 -
        // 1440 - 384) / 5 = 19 px on each side of both grids.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSubmitRecycleView == null || mResultRecycleView == null) {
                    return;
                }

                int screenWidth = UIUtils.getScreenWidth(getActivity());
                int cardsWidth = screenWidth / 4 * 3;
                int itemWidth = UIUtils.dip2px(64.0F) * 2;
                int asign = (int) ((screenWidth - cardsWidth - itemWidth)
                        / 5.0f);
                mSubmitRecycleView.setPadding(asign, 0, asign, 0);
                mResultRecycleView.setPadding(asign, 0, asign, 0);

                mSubmitRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public void initChatPanel() {
        chatAdapter = new ChatAdapter(getActivity());
        // Sender roles are shown in chat only for the special course type.
        chatAdapter.setShowRole(isSpecialCourse());
        chatAdapter.setChatList(allMsg);
        mChatListView.setAdapter(chatAdapter);
        // The selected state means that only system messages are shown. Each toggle appends a
        // marker entry to both lists, so the marker is visible whichever list becomes current,
        // then swaps the adapter's list and logs the choice.
        mChatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChatSwitch.isSelected()) {
                    mChatSwitch.setSelected(false);
                    ChatBean chat = ChatBean.createMessageType(true);
                    allMsg.add(chat);
                    sysMsg.add(chat);
                    chatAdapter.setChatList(allMsg);
                    BoxLogUtils.logEvent("aizbk034", LogUtils.buildNumberMap(), true);
                } else {
                    mChatSwitch.setSelected(true);
                    ChatBean chat = ChatBean.createMessageType(false);
                    allMsg.add(chat);
                    sysMsg.add(chat);
                    chatAdapter.setChatList(sysMsg);
                    BoxLogUtils.logEvent("aizbk033", LogUtils.buildNumberMap(), true);
                }
                hideTopBottomPanel();
                hideChatEmptyView();
            }
        });

        // Moves the input overlay up by a full screen height so it stays hidden until the keyboard
        // opens. onContentVisibleSizeChange then makes it visible and animates it above the
        // keyboard.
        mChatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopBottomPanel();
                chatInputPanel.requestFocus();
                ViewHelper.setTranslationY(chatInputPanel, -UIUtils.getScreenHeight(getActivity()));
                UIUtils.showSoftInput(getActivity());
            }
        });

        // Tapping the overlay itself, outside its child controls, closes the keyboard and the
        // overlay.
        chatInputPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideSoftInput(getActivity());
                chatInputPanel.setVisibility(View.GONE);
            }
        });

        // Send starts disabled. The watcher enables it only when there is text and no cooldown is
        // running, and it shows the current character count.
        chatInputSend.setEnabled(false);
        chatInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chatInputSend.setEnabled(s.length() > 0 && !mSendCoolingDown);
                chatInputCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // An IME send action sends only if the button is enabled, but it returns true in both
        // cases so the keyboard does not handle the action itself.
        chatInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    if (chatInputSend.isEnabled()) {
                        sendChatMessage();
                    }
                    return true;
                }
                return false;
            }
        });
        chatInputSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChatMessage();
            }
        });
    }

    /**
     * The text is sent only when chatState is 0, yet the input is always cleared and the 5-second
     * cooldown always starts. mSendCoolingDown must be set before setText(""), because setText
     * fires onTextChanged, which reads it to keep the button disabled.
     */
    private void sendChatMessage() {
        if (chatState == 0) {
            sendLiveChatMessage(chatInputEt.getText().toString());
        }
        UIUtils.hideSoftInput(getActivity());
        mSendCoolingDown = true;
        chatInputEt.setText("");

        mSendTimer.start();
    }

    @Override
    protected void onContentVisibleSizeChange(final int height, final int rawHeight) {
        super.onContentVisibleSizeChange(height, rawHeight);
        // A visible height smaller than the raw height means the keyboard is open. With a raw
        // height of 1080 and a visible height of 600, the panel animates from -600 to -480, so it
        // ends up 480 px (the keyboard height) above its base position. The delays let the
        // keyboard resize settle first.
        if (height < rawHeight) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputPanel.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(chatInputPanel, "translationY",
                            -height, - (rawHeight - height));
                    animator.setDuration(300);
                    if (animator.getTarget() != null) {
                        animator.start();
                    }
                }
            }, 200);

        } else {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    chatInputPanel.setVisibility(View.GONE);
                }
            }, 100);
        }
        LogUtil.verbose("devuser1", "onContentVisibleSizeChange, height: " + height + ", rawHeight:" + rawHeight);
    }

    @Override
    public void onPreAction(int action, int entityId) {
        // Start of any loadData request. The loading flag blocks overlapping slide and resource
        // syncs until onGet or onFail clears it.
        mIsLoading = true;
        setLoadingState();
    }

    @Override
    public BaseObject onProcess(int action, int entityId, Object... params) {

        // Slide sync: params[0] is the lesson number, and the list is posted as a PPTInfo request.
        if (action == ACTION_PPT_SYNC) {
            String lessonNumber = (String) params[0];
            String postUrl = AIClassOnlineServices.getResourceListUrl();
            String postStr =  AIClassOnlineServices.buildLessonNumberBody(lessonNumber);
            LogUtil.debug(TAG, "ACTION_PPT_SYNC postStr: " + postStr);
            return new DataAcquirer<PPTInfo>().post(postUrl, postStr, new PPTInfo());
        } else if (action == ACTION_RESOURCE_SYNC) {
            // Resource sync: the params arrive in the order loadResourceSync passes them (room,
            // uid, bindActionType, optional JSON). Without a JSON object only the action is
            // posted. With one, the room message body carries it, for example the uuid and
            // boardType of a page switch.
            String roomNumber = (String) params[0];
            int uid = (Integer) params[1];
            int bindActionType = (Integer) params[2];
            JSONObject obj = (JSONObject) params[3];
            String postUrl = AIClassOnlineServices.getResourceSyncUrl();
            String postStr = "";
            if (obj == null) {
                postStr = AIClassOnlineServices.buildRoomActionBody(roomNumber, uid, bindActionType);
            } else {
                postStr = AIClassOnlineServices.buildRoomMsgBody(roomNumber, uid, bindActionType, obj);
            }
            LogUtil.debug(TAG, "ACTION_RESOURCE_SYNC postStr: " + postStr);
            return new DataAcquirer<ResourceBoardData>().post(postUrl, postStr, new ResourceBoardData());
        }
        return super.onProcess(action, entityId, params);
    }

    @Override
    public void onGet(int action, int entityId, BaseObject bObject, Object... params) {
        super.onGet(action, entityId, bObject, params);
        if (action == ACTION_PPT_SYNC) {
            // Rebuilds the slide list and the uuid lookup map from scratch. If two items share a
            // uuid, the later one wins in the map.
            BoxLogUtils.logEvent(mIsLecture ? "aizbk086" : "aizbk061", LogUtils.buildNumberMap(), true);
            PPTInfo pptInfo = (PPTInfo) bObject;
            mPPTList.clear();
            mPPTList.addAll(pptInfo.fileList);

            mFileItemMap.clear();
            for (PPTInfo.FileItem item : mPPTList) {
                mFileItemMap.put(item.uuid, item);
            }

            // Must be cleared before the chained call, because loadResourceSync returns
            // immediately while mIsLoading is true.
            mIsLoading = false;

            loadResourceSync(200400, null);
        } else if (action == ACTION_RESOURCE_SYNC) {
            ResourceBoardData resouceBoardInfo = (ResourceBoardData) bObject;
            LogUtil.debug(TAG, "ResourceBoardData: " + resouceBoardInfo);
            List<ResourceBoardData.PointInfoInfo> pointsInfoList = resouceBoardInfo.pointsInfoList;
            LogUtil.debug(TAG, "pointsInfoList size:" + (pointsInfoList == null ? 0 : pointsInfoList.size())
                    + ",list:" + pointsInfoList);
            // Clears the board, then replays every stroke returned by the server into
            // strokeHelper. The board's uuid ends up on the last stroke's uuid unless the page
            // uuid below is "0".
            mBoardView.requestClear();

            if (pointsInfoList != null && !pointsInfoList.isEmpty()) {
                for (ResourceBoardData.PointInfoInfo infoInfo : pointsInfoList) {
                    Stroke stroke = new Stroke();
                    stroke.type = infoInfo.msgBody.gtype;
                    stroke.fillColor = infoInfo.msgBody.fillRgb;
                    stroke.style = infoInfo.msgBody.lineType;
                    stroke.uuid = infoInfo.msgBody.uuid;
                    stroke.strokeColor = infoInfo.msgBody.rgb;
                    stroke.width = infoInfo.msgBody.psize;
                    stroke.serial = infoInfo.msgBody.serial;
                    stroke.sequence = infoInfo.msgBody.sequence;
                    stroke.points = Utils.parsePoints(infoInfo.msgBody.pointsInfo);

                    strokeHelper.addStroke(stroke);
                    mBoardView.setUUid(stroke.uuid);
                }
            }
            // uuid "0" is the blank whiteboard page, drawn on white. Any other page keeps the
            // board transparent over the slide or media underneath.
            if (TextUtils.equals(resouceBoardInfo.uuid, "0")) {
                mBoardView.setBackgroundColor(getResources().getColor(R.color.white));
                mBoardView.setUUid(resouceBoardInfo.uuid);
            } else {
                mBoardView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
            // params[2] is the bindActionType given to loadResourceSync. Only a 200400 reconnect
            // sync reloads the current page's media here, playing it from the server's progress. A
            // 200401 page switch has already shown its page in dealPPTAndBoardData.
            int key = (Integer)params[2];
            //重连触发的同步，直接加载图片
            if (key == 200400 && mFileItemMap.containsKey(resouceBoardInfo.uuid)) {
                showMediaView(mFileItemMap.get(resouceBoardInfo.uuid),
                        resouceBoardInfo.process, true);
            }
            //正在展示媒体时，恢复媒体状态
            if (resouceBoardInfo.mediaDisplay) {
                // If media is on screen, it is restored from the server's media uuid, and
                // mediaStatus chooses between playing and paused. An unknown uuid yields a null
                // item, which showMediaView ignores.
                showMediaView(mFileItemMap.get(resouceBoardInfo.mediaUuid),
                        resouceBoardInfo.process, resouceBoardInfo.mediaStatus);
            }

            setStateLayoutGone();

            mIsLoading = false;
        }
    }

    private void loadPPTSync() {
        // The event is logged before the loading check, so skipped calls are logged too. The
        // lesson number comes from the live config when present, otherwise from
        // mMiniClassLessonNumber.
        BoxLogUtils.logEvent(mIsLecture ? "aizbk087" : "aizbk062", LogUtils.buildNumberMap(), true);

        if (mIsLoading) {
            return;
        }
        if (mLiveConfigData != null && mLiveConfigData.liveInfo != null && !TextUtils.isEmpty(mLiveConfigData.liveInfo.lessonNumber)) {
            loadData(ACTION_PPT_SYNC, 2, mLiveConfigData.liveInfo.lessonNumber);
        } else {
            loadData(ACTION_PPT_SYNC, 2, mMiniClassLessonNumber);
        }
    }

    /**
     * 设置课中资料板数据
     * @param bindActionType  200400 重连请求同步 200401 翻页
     * @param classParam
     */
    private void loadResourceSync(int bindActionType, JSONObject classParam) {
        // Channel and uid selection: rtcType "agoraConfig" uses agoraConfig, any other non-empty
        // rtcType uses aliConfig, and an empty rtcType uses liveInfo. Without a live config, the
        // preview bean's liveInfo is used. If neither exists, no request is made.
        if (mIsLoading) {
            return;
        }
        if (mLiveConfigData != null) {
            if (mLiveConfigData.rtcInfo != null && !TextUtils.isEmpty(mLiveConfigData.rtcInfo.rtcType)) {
                if (mLiveConfigData.rtcInfo.rtcType.equals("agoraConfig")) {
                    loadData(ACTION_RESOURCE_SYNC, 2,
                            mLiveConfigData.rtcInfo.agoraConfig.liveChannel,
                            mLiveConfigData.rtcInfo.agoraConfig.liveUID,
                            bindActionType,
                            classParam);
                } else {
                    loadData(ACTION_RESOURCE_SYNC, 2,
                            mLiveConfigData.rtcInfo.aliConfig.liveChannel,
                            mLiveConfigData.rtcInfo.aliConfig.liveUID,
                            bindActionType,
                            classParam);
                }
            } else {
                loadData(ACTION_RESOURCE_SYNC, 2,
                        mLiveConfigData.liveInfo.roomNumber,
                        mLiveConfigData.liveInfo.uid,
                        bindActionType,
                        classParam);
            }
        } else if (coursePreviewBean != null && coursePreviewBean.liveInfo != null) {
            loadData(ACTION_RESOURCE_SYNC, 2, coursePreviewBean.liveInfo.roomNumber,
                    coursePreviewBean.liveInfo.uid,
                    bindActionType,
                    classParam);
        }
    }

    private void showMediaView(PPTInfo.FileItem item, int progress, boolean fromSync) {
        // Switches the media area by item type and does nothing for a null item or an unlisted
        // type. progress is in seconds, and fromSync=false loads the media at its position but
        // leaves it paused.
        if (item == null) {
            return;
        }

        switch (item.type) {
            // Board-only page: every media view is hidden and the whiteboard is shown.
            case 0:
                mMediaView.setBackgroundColor(getResources().getColor(R.color.f6f8f9));
                mPPTView.setVisibility(View.INVISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
                mMp3View.setVisibility(View.INVISIBLE);
                mBoardView.setVisibility(View.VISIBLE);
                break;
            case 3:
            case 8:
            case 6:
                //图片类资源
                mMediaView.setBackgroundColor(getResources().getColor(R.color.f6f8f9));
                mPPTView.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
                mMp3View.setVisibility(View.INVISIBLE);
                // Removing before adding keeps the shared listener registered only once, however
                // many image pages are shown.
                ImageFetcher.getInstance().removeListener(mImageLoaderListener);
                ImageFetcher.getInstance().addListener(mImageLoaderListener);
                ImageFetcher.getInstance().display(item.url, mPPTView, 0);
                break;
            case 4:
                //video
                HashMap<String, String> sensorse = LogUtils.buildNumberMap();
                sensorse.put("duration", "" + progress);
                BoxLogUtils.logEvent(mIsLecture ? "aizbk080" : "aizbk055", sensorse, true);

                setLoadingState();

                // The old playback is stopped and released before a new path is set. All four
                // listeners are set again each time, so they always log against the current
                // mIsLecture.
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mMediaView.setBackgroundColor(getResources().getColor(android.R.color.black));
                mBoardView.requestClear();
                mPPTView.setVisibility(View.INVISIBLE);
                mVideoView.setVisibility(View.VISIBLE);
                mMp3View.setVisibility(View.INVISIBLE);

                mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                BoxLogUtils.logEvent(mIsLecture ?
                                        "aizbk81" : "aizbk056", LogUtils.buildNumberMap(), true);
                            }
                        });
                        setStateLayoutGone();
                    }
                });
                mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                BoxLogUtils.logEvent(mIsLecture ?
                                        "aizbk84" : "aizbk059", LogUtils.buildNumberMap(), true);
                            }
                        });
                    }
                });
                mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                        mRootView.post(new Runnable() {
                            @Override
                            public void run() {
                                BoxLogUtils.logEvent(mIsLecture ?
                                        "aizbk85" : "aizbk060", LogUtils.buildNumberMap(), true);

                            }
                        });
                        return false;
                    }
                });
                mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
                        // Measures each buffering stall. A stall logs one event, and a stall
                        // longer than 3000 ms logs a second one. Logging is posted to mRootView so
                        // it runs on the UI thread.
                        if(what == IMediaPlayer.MEDIA_INFO_BUFFERING_START){
                            mBufferStartTime = System.currentTimeMillis();
                        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            long duration = System.currentTimeMillis() - mBufferStartTime;
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    BoxLogUtils.logEvent(mIsLecture ?
                                            "aizbk83" : "aizbk058", LogUtils.buildNumberMap(), true);

                                }
                            });
                            LogUtil.debug(TAG, "卡顿时间：" + duration);
                            if (duration > 3000) {
                                mRootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        BoxLogUtils.logEvent(mIsLecture ?
                                                "aizbk82" : "aizbk057", LogUtils.buildNumberMap(), true);
                                    }
                                });
                            }
                        }

                        return false;
                    }
                });

                mCurrentVideoUrl = item.url;
                mVideoView.setVideoPath(item.url);
                // Seconds are converted to milliseconds, so progress 75 seeks to 75000 ms. When
                // not playing from a sync, start is followed at once by pause, which leaves the
                // player at that position.
                mVideoView.seekTo(progress * 1000);
                mVideoView.start();
                if (!fromSync) {
                    mVideoView.pause();
                }
                break;
            case 5:
                //Mp3
                BoxLogUtils.logEvent(mIsLecture ? "aizbk079" : "aizbk054", LogUtils.buildNumberMap(), true);

                mVideoView.stopPlayback();
                // Audio shares the video player. Its old listeners are cleared so that video stall
                // and error events are not logged while audio plays.
                mVideoView.setOnPreparedListener(null);
                mVideoView.setOnErrorListener(null);
                mVideoView.setOnInfoListener(null);
                mVideoView.release(true);
                mMediaView.setBackgroundColor(getResources().getColor(android.R.color.black));
                mBoardView.requestClear();
                mPPTView.setVisibility(View.GONE);
                mVideoView.setVisibility(View.GONE);
                mMp3View.setVisibility(View.VISIBLE);

                // A progress of -1 only pauses and loads no new path. Any other value loads the
                // file and seeks to progress seconds.
                if (progress == -1) {
                    mVideoView.pause();
                } else {
                    mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(IMediaPlayer iMediaPlayer) {
                            mRootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    BoxLogUtils.logEvent(mIsLecture ?
                                            "aizbk078" : "aizbk053", LogUtils.buildNumberMap(), true);
                                }
                            });
                        }
                    });
                    mCurrentVideoUrl = item.url;
                    mVideoView.setVideoPath(item.url);
                    mVideoView.seekTo(progress * 1000);
                    mVideoView.start();
                }

                if (!fromSync) {
                    mVideoView.pause();
                }
                break;
        }
    }

    @Override
    public void onFail(int action, int entityId, BaseObject bObject, Object... params) {
        // Also clears the loading flag on failure, so a later sync is not blocked forever.
        super.onFail(action, entityId, bObject, params);
        setStateLayoutGone();
        mIsLoading = false;
    }

    @Override
    public void onOpen() {
        // Called when the websocket opens. It announces entry into the course with the course, AI
        // course and class ids.
        super.onOpen();
        startMessage();
    }

    private void startMessage() {
        if (mWebSocketManager != null) {
            EnterCourseSendMessage sendMessage = new EnterCourseSendMessage(mCourseId, mAiCourseId,mClassId);
            String sendJson = sendMessage.buildSendJsonString();
            mWebSocketManager.sendMessage(sendJson);
            BoxLogUtils.logEvent("aizbk039", LogUtils.buildNumberMap(), true);
        }
    }

    private void enterCoursePreview() {
        // Any role other than "adviser" counts as lecture mode, which selects the first event name
        // in each logging choice. Dynamic slides (pptType 1) skip the slide sync and are passed to
        // joinRoom as the dynamic flag.
        mIsLecture = !("adviser".equals(coursePreviewBean.liveInfo.role));
        joinRoom(coursePreviewBean.rtcInfo, coursePreviewBean.liveInfo, coursePreviewBean.pptType == 1);

        if (coursePreviewBean.pptType != 1) {
            loadPPTSync();
        }

        //动态PPT模式
        if (coursePreviewBean.pptType == 1) {
            // Dynamic-slide layout is applied after 2 seconds. dynamicPpt is reset first because
            // setDynamicPptLayout returns early while it is true. Setting it afterwards also makes
            // onMessage drop 5014 board messages.
            mCameraContainer.setVisibility(View.INVISIBLE);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dynamicPpt = false;
                    setDynamicPptLayout();
                    dynamicPpt = true;
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onMessage(final BaseReceiveMessage text) {
        super.onMessage(text);
        LogUtil.debug(TAG, "text.data: " + text.mActionCode);

        // Messages that arrive while the fragment is finishing are ignored.
        if (isFinishing()) {
            return;
        }
        switch (text.mActionCode) {
            // Make-up exam request, sent only while mButtonStatus is "3" or "8" and no 5606 has
            // arrived.
            case 5010:
                //补考
                if ((TextUtils.equals(mButtonStatus, "3") || TextUtils.equals(mButtonStatus, "8"))
                        && !isExamResultStep) {
                    LogUtil.debug(TAG, "----------发送补考-----------");
                    startOutTimeExam();
                }
                break;
            case 5011: {
                //进入直播间
                String sendJson = new EnterCourseSendMessage(mCourseId, mAiCourseId,mClassId).buildSendJsonString();
                getUIFragmentHelper().playSound("music/start.mp3", false);
                mWebSocketManager.sendMessage(sendJson);
                break;
            }
            // Replaces the user data, sets the absolute score without animation and adds the coin
            // amount. It then rebuilds chatState from both flags, so forbidChat=1 with
            // inBlackList=0 gives 0x1. A button status of "150" also requests the exam result.
            case 5004:
                mUserData = text.parseData(UserData.class);
                if (mUserData == null) {
                    return;
                }
                if (mUserData.userInfo != null) {
                    setTotalScore(mUserData.userInfo.score, false);
                    addGoldenCoin(mUserData.userInfo.coin);
                }

                chatState = 0;
                if (mUserData.forbidChat == 1) {
                    chatState |= CHAT_STATE_FORBID;
                }
                if (mUserData.inBlackList == 1) {
                    chatState |= CHAT_STATE_BLACKLIST;
                }
                chatStateChanged();

                if (TextUtils.equals(mButtonStatus, "150")) {
                    queryExamResult();
                }
                break;
            case 5014: {
                if (dynamicPpt) {
                    return;
                }
                // The slide/board payload is a JSON string nested under data.text, so it is parsed
                // a second time.
                PPTBoardData data = text.parseData(text.data.optString("text"), PPTBoardData.class);
                dealPPTAndBoardData(data);
                break;
            }
            // Switch between main and assistant teacher: the old channel is left and the engine
            // nulled first. The posted onAnchorLeft shows the offline state until the new teacher
            // joins. isSwitch makes onAnchorJoined log an extra event.
            case 5003: {
                //主辅导切换
                mLiveConfigData = text.parseData(LiveConfigData.class);
                if (engine != null) {
                    engine.leaveChannel();
                    engine = null;
                }

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcListener != null) {
                            rtcListener.onAnchorLeft();
                        }
                    }
                });

                mIsLecture = !("adviser".equals(mLiveConfigData.liveInfo.role));
                isSwitch = true;
                BoxLogUtils.logEvent("aizbk064", LogUtils.buildNumberMap(), true);

                joinRoom(mLiveConfigData.rtcInfo, mLiveConfigData.liveInfo, mLiveConfigData.pptType == 1);

                LogUtil.debug(TAG, "------------主辅导切换-----------");
                // Slides and strokes are cleared before the new slide sync, so uuids from the old
                // teacher cannot match new board messages.
                mPPTList.clear();
                mFileItemMap.clear();
                mBoardView.requestClear();
                mBoardView.clearStrokes();

                if (mLiveConfigData.pptType != 1) {
                    loadPPTSync();
                }
                break;
            }
            case 5020:
                // After a reconnect the next 5020 is consumed only to reset the flag, so the
                // lesson is not entered a second time.
                if (mIsReconnect) {
                    mIsReconnect = false;
                    return;
                }
                BoxLogUtils.logEvent("aizbk038", LogUtils.buildNumberMap(), true);
                coursePreviewBean = text.parseData(CoursePreviewBean.class);
                enterCoursePreview();
                break;
            case 5038:
            case 5039:
            case 5073:
            // Summary, rank and AI summary messages go through the queue, so only one of these
            // dialogs is shown at a time.
            case 5200:
                dealSummaryDialog(text);
                break;

            case 5116:
                //抢答开始
                mIsPushQuestion = true;
                mHasSubmitChoiceResult = false;
                // A new quiz always resets the submit flag and enters question mode, but the
                // question panel opens only when answered is 0.
                ChoiceItemsData choiceItemsData = text.parseData(ChoiceItemsData.class);

                //已作答时不显示抢答内容
                if (choiceItemsData.answered == 0) {
                    showQAQuestion(choiceItemsData);
                }
                break;
            case 5117:
                // Adds the awarded stars to the local score with the fly animation and shows the
                // amount for 2 seconds.
                ScoreData scoreData = text.parseData(ScoreData.class);
                mAddStarLayout.setVisibility(View.VISIBLE);
                mAddStarTv.setText(scoreData.addScore + "");
                addScore(scoreData.addScore, true);

                HashMap<String, String> addScoreSensorse = LogUtils.buildNumberMap();
                addScoreSensorse.put("score", scoreData.addScore + "");
                BoxLogUtils.logEvent(mIsLecture ? "aizbk077" : "aizbk052", addScoreSensorse, true);

                mAddStarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddStarLayout.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            case 5118:
                //关闭抢答
                hideQAQuestion();
                if (!mHasSubmitChoiceResult) {
                    StatLogBean statLogBean = new StatLogBean();
                    statLogBean.subType = LogConstant.quizType;
                    statLogBean.status = 1;
                    statLogBean.reason = LogConstant.code201;
                    statLogBean.statId = mChoiceItemQuizId;
                    statLogBean.isLecturer = mIsLecture;
                    LogUtils.sendStat(getContext(), statLogBean);
                }
                break;
            case 5119:
                //抢答结果
                mIsPushQuestion = false;
                List<ChoiceItemsData.ChoiceItems> resultList = text
                    .parseArrayData(ChoiceItemsData.ChoiceItems.class);
                showAnswerResult(resultList);
                break;
            case 5120:
                //抢答成功加星
                ScoreData awardScore = text.parseData(ScoreData.class);
                mAwardStarTv.setVisibility(View.VISIBLE);
                mAwardStarTv.setText("+" + awardScore.awardScore);
                addScore(awardScore.awardScore, true);
                mAwardStarTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAwardStarTv.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            // Both codes only hide the quiz overlay and leave mIsPushQuestion unchanged.
            case 5121:
            case 5122:
                hideQAQuestion();
                break;
            case 5000:
                //聊天消息
                WsChatParams chatParams = text.parseParams(WsChatParams.class);
                // System messages also go into sysMsg. A message whose fromUserId equals this
                // user's id gets fromType -1 so the adapter can mark it as the user's own. The
                // adapter holds one of the two lists, so notifying it is enough.
                ChatBean chat = ChatBean.createChatBean(text);
                if (chat.isSysMessage()) {
                    sysMsg.add(chat);
                } else {
                    if (mUserData != null
                            && mUserData.userInfo != null
                            && chatParams.fromUserId.equals(mUserData.userInfo.userId)) {
                        chat.fromType = -1;
                    }
                }
                allMsg.add(chat);
                chatAdapter.notifyDataSetChanged();
                hideChatEmptyView();
                break;
            case 5001: {
                //老师禁言
                chatState |= CHAT_STATE_FORBID;
                chatStateChanged();
                hideChatEmptyView();
                break;
            }
            case 5002: {
                //取消老师禁言
                if ((chatState & CHAT_STATE_FORBID) == CHAT_STATE_FORBID) {
                    chatState ^= CHAT_STATE_FORBID;
                }
                chatStateChanged();
                ChatBean sysChat = createForbidChatMessage(text, false);
                sysMsg.add(sysChat);
                allMsg.add(sysChat);
                chatAdapter.notifyDataSetChanged();
                hideChatEmptyView();
                break;
            }
            case 5023: {
                // Clears only the whole-lesson bit, so a teacher mute still applies afterwards.
                chatState &= ~CHAT_STATE_BLACKLIST;
                chatStateChanged();
                showTips("全程禁言已解除");
                break;
            }
            case 5022: {
                chatState |= CHAT_STATE_BLACKLIST;
                chatStateChanged();
                showTips("由于您的不当言论，已被全程禁言");
                break;
            }
            case 5041: {
                // Lesson ended: the channel is left, the camera placeholder is shown, chat is
                // hidden, and the fragment finishes on the next UI loop.
                if (engine != null) {
                    engine.leaveChannel();
                    engine = null;
                }
                mCameraComing.setVisibility(View.VISIBLE);
                mCameraContainer.removeAllViews();
                mChatPanel.setVisibility(View.INVISIBLE);

                exitLiveScene();
                UiThreadHandler.post(() -> finish());
                break;
            }
            case 5006: {
                mReadMarkRulesInfo = text.parseData(ReadMarkRulesInfo.class);
                break;
            }
            case 5420: {
                LogUtil.debug(TAG, "伪直播开课准备数据: " + text);
                // Hands over to the pre-recorded lesson screen with the current user data and
                // rules. This fragment finishes 3 seconds later so the new screen is already
                // showing.
                MockLiveInfoData data = text.parseData(MockLiveInfoData.class);
                MockLiveFragment fragment = new MockLiveFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(MockLiveFragment.INTENT_KEY_DATA, data);
                bundle.putSerializable(MockLiveFragment.INTENT_USER_DATA, mUserData);
                bundle.putSerializable(MockLiveFragment.INTENT_RULE_DATA, mReadMarkRulesInfo);
                fragment.setArguments(bundle);
                showFragment(fragment);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
                break;
            }
            case 5901: {
                // The teacher push payload is nested under data.text, like the 5014 payload.
                TeacherPushData pushData = text.parseData(text.data.optString("text"),
                    TeacherPushData.class);
                dealTeacherPushData(pushData);
            }
            break;
            case 5140: {
                //互动语音
                InteractionAudioData interactionAudioData =
                        text.parseData(text.data.toString(), InteractionAudioData.class);
                mInteractionAudioView.setAudioData(interactionAudioData);
                mInteractionAudioView.showWithAnimation();
                break;
            }
            case 5142: {
                //语音加分
                InteractionAudioAddScoreData data =
                        text.parseData(text.data.toString(), InteractionAudioAddScoreData.class);
                // setTotalScore replaces the score with the server total rather than adding
                // addScore. addScore is only passed to the result dialog.
                if (data != null) {
                    setTotalScore(data.totalScore, true);
                    RecordAudioResultDialog dialog = (RecordAudioResultDialog) FrameDialog.createDropDialog(getActivity(),
                            RecordAudioResultDialog.class, 0);
                    if (dialog != null) {
                        dialog.showResult(MainLiveFragment.this, true, data.addScore);
                    }
                }
                break;
            }
            case 5141: {
                mInteractionAudioView.stopIfShown();
                break;
            }
            case 5180: {
                //红包下发
                UIUtils.hideSoftInput(getActivity());
                chatInputPanel.setVisibility(View.GONE);
                HashMap<String, String> pushMap = new HashMap<>();
                pushMap.put("section_id", mCourseId);
                BoxLogUtils.logEvent("hzxx2137", pushMap, true);
                RedPacketData packetData = text.parseData(text.data.toString(), RedPacketData.class);
                if (mRedPacketDialog != null) {
                    mRedPacketDialog.cancelCountDown();
                    mRedPacketDialog.dismiss();
                }
                showRedPacketDialog(packetData);
                break;
            }
            case 5181: {
                //抢到红包
                RedPacketData packetData = text.parseData(text.data.toString(), RedPacketData.class);
                if (mRedPacketDialog != null && mRedPacketDialog.isShown()) {
                    mRedPacketDialog.setState(2);
                    mRedPacketDialog.setCount(packetData.coin);
                    mRedPacketDialog.updateStateView();
                } else {
                    mRedPacketDialog = (RedPacketDialog) FrameDialog.createCompactDialog(getActivity(),
                            RedPacketDialog.class, 0);
                    mRedPacketDialog.setState(2);
                    mRedPacketDialog.setCount(packetData.coin);
                    mRedPacketDialog.updateStateView();
                    mRedPacketDialog.show(this);
                }
                if (mUserData != null && mUserData.userInfo != null) {
                    mUserData.userInfo.coin += packetData.coin;
                    startCoinAnim(mUserData.userInfo.coin);
                }
                HashMap<String, String> coinMap = new HashMap<>();
                coinMap.put("money", "" + packetData.coin);
                coinMap.put("section_id", mCourseId);
                BoxLogUtils.logEvent("hzxx2138", coinMap, true);
                break;
            }
            // Packet ended: closeRedPacketDialog also hides the floating packet icon.
            case 5182:
                closeRedPacketDialog();
                break;
            case 5183: {
                // Failed packet: state 3 with the server's reason. An already shown dialog is
                // updated and the method returns; otherwise a new dialog is created and shown.
                RedPacketData packetData = text.parseData(text.data.toString(), RedPacketData.class);
                if (mRedPacketDialog != null && mRedPacketDialog.isShown()) {
                    mRedPacketDialog.setState(3);
                    mRedPacketDialog.setReason(packetData.desc);
                    mRedPacketDialog.updateStateView();
                    return;
                }
                mRedPacketDialog = (RedPacketDialog) FrameDialog.createCompactDialog(getActivity(),
                        RedPacketDialog.class, 0);
                if (mRedPacketDialog != null) {
                    mRedPacketDialog.setState(3);
                    mRedPacketDialog.setReason(packetData.desc);
                    mRedPacketDialog.updateStateView();
                    mRedPacketDialog.show(this);
                }
                break;
            }
            // 考试倒计时
            case 5600: {
                // Toasts the seconds left before the exam section starts. A null parse shows
                // nothing.
                ExamQuestionInfo.ExamInfo examInfo =
                        text.parseData(ExamQuestionInfo.ExamInfo.class);
                if (examInfo != null) {
                    ToastUtils.showToast(getContext(), examInfo.timeLeft + "s后即将进入课程测评环节");
                }
            }
            break;
            //试题下发
            case 5601: {
                // sceneId 130 forces needSupply 0 and sceneId 131 forces needSupply 1. Any other
                // sceneId keeps the parsed value. needSupply 1 makes closing the exam panel leave
                // the lesson.
                ExamQuestionInfo info = text.parseData(ExamQuestionInfo.class);
                if (info == null) {
                    LogUtil.debug(TAG, "题目为空！！！");
                    return;
                }
                CommonParams commonParams = text.parseParams(CommonParams.class);
                if (commonParams != null && commonParams.sceneId == 130) {
                    info.needSupply = 0;
                } else if (commonParams != null && commonParams.sceneId == 131) {
                    info.needSupply = 1;
                }
                showExamQuestion(info);
                break;
            }
            //考试结果
            case 5604: {
                // A result that carries paperInfo opens the full result page. Without it, the
                // per-question list is built and the result dialog and list entry are shown.
                ExamQuestionInfo examInfo = text.parseData(ExamQuestionInfo.class);
                mExamQuestionInfo = examInfo;
                mExamQuestionInfo.answerStatics = text.data.optJSONObject("answerStatics");
                if (examInfo.paperInfo != null) {
                    showExamResult(examInfo);
                } else {
                    resortQuestions(examInfo);
                    mResultListPanel.setVisibility(View.VISIBLE);
                    mResultList.setVisibility(View.VISIBLE);
                    showResultDialog();
                }
                break;
            }
            case 5606: {
                isExamResultStep = true;
                break;
            }
            case 5110: {
                // New question: both flags are reset. With showAddScore 1 the result and the score
                // are shown at once. Otherwise any English-speaking or push fragment is finished
                // and the question is posted to show after them.
                mQuestionFinished = false;
                mHasSubmitQuestionResult = false;
                SubmitQuestionInfo submitQuestionInfo = text.parseData(SubmitQuestionInfo.class);
                if (submitQuestionInfo == null) {
                    return;
                }
                if (submitQuestionInfo.showAddScore == 1) {
                    showQuestionResult(submitQuestionInfo);
                    addScore(submitQuestionInfo.addScore, true);
                } else {
                    if (mEnSpeakQuestionFragment != null) {
                        mEnSpeakQuestionFragment.finish();
                        mEnSpeakQuestionFragment = null;
                    }
                    if (mPlayPushFragment != null) {
                        mPlayPushFragment.finish();
                    }
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showQuestion(submitQuestionInfo);
                        }
                    });
                }
                HashMap<String, String> map1 = LogUtils.buildNumberMap();
                map1.put("score", submitQuestionInfo.addScore + "");
                BoxLogUtils.logEvent(mIsLecture ? "aizbk068" : "aizbk043", map1, true);
                break;
            }
            case 5111:
                // Marks the question as finished. It does not close any view by itself.
                mQuestionFinished = true;
                break;
            case 5112: {
                // Question board closed by the teacher: a missed answer is reported unless it was
                // a speaking question. Open question fragments are closed, and a non-cancellable
                // "closed" animation dialog is played.
                if (!mHasSubmitQuestionResult && !mPushEnSpeakQuestion) {
                    StatLogBean statLogBean = new StatLogBean();
                    statLogBean.subType = LogConstant.questionType;
                    statLogBean.status = 1;
                    statLogBean.reason = LogConstant.code302;
                    statLogBean.statId = mPushQuestionPusherId;
                    LogUtils.sendStat(getContext(), statLogBean);
                }
                if (mEnSpeakQuestionFragment != null) {
                    mEnSpeakQuestionFragment.finish();
                    mEnSpeakQuestionFragment = null;
                }
                if (mPlayPushFragment != null) {
                    mPlayPushFragment.finish();
                }
                QuestionAnswerLottiePlayDialog dialog =
                        (QuestionAnswerLottiePlayDialog) FrameDialog.createCompactDialog(getActivity(), QuestionAnswerLottiePlayDialog.class, 60);
                if (dialog == null) {
                    return;
                }
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnableCancelOnBackPressed(false);
                getUIFragmentHelper().playSound("music/answer_wrong.mp3", false);
                dialog.playAnimation("questionBad/images", "questionBad/bad.json", null,
                        "老师已关闭题板啦，下次加油!");
                dialog.show(this);
                break;
            }
            case 5220:
                //连麦申请
                ConnectMicrophoneInfo connectMicrophoneApplyInfo = new ConnectMicrophoneInfo();
                connectMicrophoneApplyInfo.parseMessage(text);
                if (!connectMicrophoneApplyInfo.isValid()) {
                    return;
                }
                //如果在连麦内则不响应
                if(connectMicrophoneApplyInfo.isConnMic){
                    return;
                }
                mConnectMicrophoneApplyView.showForLive(connectMicrophoneApplyInfo.micId);
                if(connectMicrophoneApplyInfo.isHandUp){
                    mConnectMicrophoneApplyView.showWaiting();
                }
                break;
            case 5221:
                //上麦信息
                ConnectMicrophoneInfo connectMicrophoneInfo = new ConnectMicrophoneInfo();
                connectMicrophoneInfo.parseMessage(text);
                if (!connectMicrophoneInfo.isValid()) {
                    break;
                }
                if(connectMicrophoneInfo.isConnectMic()){
                    changeUserPublisher(connectMicrophoneInfo.micInfo.token);
                }else{
                    changeUserSubscriber(mLiveToken);
                }


                break;
            case 5222:
                //下麦
                mConnectMicrophoneApplyView.hide();
                mConnectMicrophoneView.unbindSurface();
                break;
            case 5223:
                // Mic state update. For this user's own uid, the local streams are muted to match
                // and the icons are updated. For another student, micStudentId "0" removes that
                // student's video. Otherwise the name and icons are updated, and a remote surface
                // is bound only if the view is not yet bound to that student.
                ConnectMicrophoneInfo connectMicrophoneStateInfo = new ConnectMicrophoneInfo();
                connectMicrophoneStateInfo.parseMessage(text);
                if (!connectMicrophoneStateInfo.isValid()) {
                    break;
                }
                //自己的视频状态改变
                if(connectMicrophoneStateInfo.micLiveUid==mLiveUid){
                    if(engine!=null) {
                        engine.muteLocalVideoStream(connectMicrophoneStateInfo.isForbidVideo());
                        engine.muteLocalAudioStream(connectMicrophoneStateInfo.isForbidAudio());
                    }
                    mConnectMicrophoneView.setForbidAudioIconShow(connectMicrophoneStateInfo.isForbidAudio());
                    mConnectMicrophoneView.setForbidVideoIconShow(connectMicrophoneStateInfo.isForbidVideo());
                    if(!TextUtils.isEmpty(connectMicrophoneStateInfo.micStudentName)){
                        mConnectMicrophoneView.setStudentName(connectMicrophoneStateInfo.micStudentName);
                    }
                }else{
                    if(TextUtils.equals(connectMicrophoneStateInfo.micStudentId,"0")){
                        mConnectMicrophoneView.unbindSurface();
                    }else{

                        if(!TextUtils.isEmpty(connectMicrophoneStateInfo.micStudentName)){
                            mConnectMicrophoneView.setStudentName(connectMicrophoneStateInfo.micStudentName);
                        }
                        mConnectMicrophoneView.setForbidAudioIconShow(connectMicrophoneStateInfo.isForbidAudio());
                        mConnectMicrophoneView.setForbidVideoIconShow(connectMicrophoneStateInfo.isForbidVideo());

                        // The icons and name are updated before this check, so they change even
                        // when no activity or engine is available to render video.
                        if(getActivity()==null||engine==null){
                            break;
                        }

                        //添加麦视图
                        if(!mConnectMicrophoneView.isBoundTo(connectMicrophoneStateInfo.micStudentId)){
                            SurfaceView surfaceView = io.agora.rtc.RtcEngine.CreateRendererView(getActivity());
                            surfaceView.setZOrderMediaOverlay(true);
                            mConnectMicrophoneView.bindSurface(surfaceView,connectMicrophoneStateInfo.micStudentId);

                            // The remote render targets the student's channel uid.
                            // RENDER_MODE_HIDDEN fills the surface and crops the overflow, and the
                            // picture is mirrored.
                            VideoCanvas videoCanvas = new VideoCanvas(surfaceView, io.agora.rtc.video.VideoCanvas.RENDER_MODE_HIDDEN, connectMicrophoneStateInfo.micLiveUid);
                            videoCanvas.mirrorMode = io.agora.rtc.Constants.VIDEO_MIRROR_MODE_ENABLED;
                            engine.setupRemoteVideo(videoCanvas);
                        }


                    }

                }
                break;

            case 5224:
                ConnectMicrophoneInfo connectMicrophoneTimeInfo = new ConnectMicrophoneInfo();
                connectMicrophoneTimeInfo.parseMessage(text);
                //上麦倒计时
                if(connectMicrophoneTimeInfo.time>0) {
                    showCountDownDialog(connectMicrophoneTimeInfo.time);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Numbers the answers from 1 and marks each one: no answer_info means unanswered, isRight 1
     * means right, an empty answer means unanswered, and anything else means wrong. For example,
     * [null, right, "B" wrong] gives indices 1, 2, 3 with isAnswer 0, 1, 1 and isRight unset, 1,
     * 0. An empty or null list keeps the previous mExamQuestionList.
     */
    public void resortQuestions(ExamQuestionInfo questionInfo) {
        if (questionInfo.answerList != null && questionInfo.answerList.size() > 0) {
            int i = 1;
            mExamQuestionList = new ArrayList<>();
            for (ExamQuestionInfo.AnswerListInfo answerListInfo: questionInfo.answerList) {
                QuestionInfo questionInfo1 = new QuestionInfo();
                questionInfo1.questionIndex = i;
                if (answerListInfo.answer_info == null) {
                    questionInfo1.isAnswer = 0;
                } else {
                    questionInfo1.examResult = answerListInfo.answer_info.answer;
                    if (answerListInfo.answer_info.isRight == 1) {
                        questionInfo1.isAnswer = 1;
                        questionInfo1.isRight = 1;
                    } else if (TextUtils.isEmpty(answerListInfo.answer_info.answer)) {
                        questionInfo1.isAnswer = 0;
                    } else {
                        questionInfo1.isAnswer = 1;
                        questionInfo1.isRight = 0;
                    }
                }

                mExamQuestionList.add(questionInfo1);
                i++;
            }
        }
    }

    private void showExamResult(ExamQuestionInfo mExamQuestionInfo) {
        if (mExamQuestionInfo  == null) {
            mExamQuestionInfo = JSON.parseObject("", ExamQuestionInfo.class);
            try {
                mExamQuestionInfo.answerStatics = new org.json.JSONObject("").optJSONObject("answerStatics");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Opens the full exam result page with the course ids. Closing it calls exit, which leaves
        // the lesson.
        ExamResultFragment examResultFragment = new ExamResultFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(ExamResultFragment.dataKey, mExamQuestionInfo);
        bundle.putString("courseId",mCourseId);
        bundle.putString("aiCourseId",mAiCourseId);
        examResultFragment.setArguments(bundle);
        examResultFragment.setCloseListener(new ExamResultFragment.CloseListener() {
            @Override
            public void onClose() {
                exit();
            }
        });

        showFragment(examResultFragment);
    }

    /**
     * Finishes any open exam fragment, then leaves the live scene and finishes this fragment on
     * the next UI loop.
     */
    private void exit() {
        if (mPlayExamFragment != null) {
            mPlayExamFragment.finish();
        }

        exitLiveScene();
        UiThreadHandler.post(() -> finish());
    }

    /**
     * Adds a relative amount to the local score. With animation, the star flies to the score view
     * and the new total is written when it lands. Without animation the total is written at once.
     * Nothing happens until user data exists.
     */
    private void addScore(int newScore, boolean withAnim) {
        if (mUserData != null && mUserData.userInfo != null) {
            mUserData.userInfo.score += newScore;
            if (withAnim) {
                startScoreAnim(mUserData.userInfo.score);
            } else {
                addStarScore(mUserData.userInfo.score);
            }
        }
    }

    /**
     * Sets the absolute score from the server, for example 5004 on entry and 5142 after a voice
     * answer, instead of adding to it.
     */
    private void setTotalScore(int totalScore, boolean withAnim) {
        if (mUserData == null || mUserData.userInfo == null) {
            return;
        }
        mUserData.userInfo.score = totalScore;
        if (withAnim) {
            startScoreAnim(mUserData.userInfo.score);
        } else {
            addStarScore(totalScore);
        }
    }

    /**
     * 加入直播间
     */
    private synchronized void joinRoom(RtcInfo rtcInfo, LiveInfo liveInfo, boolean dynamicPpt) {
        // Synchronized, and it leaves any existing channel first, so two joins cannot overlap.
        // With no rtcInfo or an empty rtcType, an AgoraEngine is built with the config from
        // liveInfo. rtcType "agoraConfig" also builds an AgoraEngine.
        if (engine != null) {
            engine.leaveChannel();
        }

        BoxLogUtils.logEvent(mIsLecture ? "aizbk065" : "aizbk040", LogUtils.buildNumberMap(), true);

        if (rtcInfo  == null || TextUtils.isEmpty(rtcInfo.rtcType)) {
            engine = new AgoraEngine();
            rtcInfo = new RtcInfo();
            rtcInfo.agoraConfig = liveInfo.getAgoraConfig();
        }
        else if (rtcInfo.rtcType.equals("agoraConfig")) {
            engine = new AgoraEngine();
        }

        if (dynamicPpt) {
            // For dynamic slides the teacher's uid is stored as avatarUID, and liveInfo goes to
            // init as well.
            if (rtcInfo.agoraConfig != null && liveInfo != null) {
                rtcInfo.agoraConfig.avatarUID = liveInfo.teacherUid;
            }
            engine.init(getActivity(), rtcInfo, liveInfo);
        } else {
            engine.init(getActivity(), rtcInfo);
        }
        // Token and uid are read from agoraConfig. The token is kept for returning to audience
        // mode after a mic session, and the uid is used to recognise this user's own 5223 mic
        // states.
        mLiveToken = rtcInfo.agoraConfig.liveToken;
        engine.setRtcListener(rtcListener);
        engine.joinChannel();

        //记录本人参与直播的id
        mLiveUid = rtcInfo.agoraConfig.liveUID;
        LogUtil.error("devuser2","joinRoom liveUid：" + mLiveUid);
        if(mConnectMicrophoneApplyView!=null) {
            mConnectMicrophoneApplyView.setLiveUId(mLiveUid);
        }
    }

    /**
     * Engine callbacks for the teacher stream. A 5003 switch also triggers onAnchorLeft
     * directly.
     */
    private RtcListener rtcListener = new RtcListener() {
        // Swaps the "teacher coming" placeholder for the teacher's video view and shows chat.
        // After a 5003 switch it also logs the switch-join event.
        @Override
        public void onAnchorJoined(View remoteView) {
            if (isSwitch) {
                BoxLogUtils.logEvent("aizbk063", LogUtils.buildNumberMap(), true);
            }
            BoxLogUtils.logEvent(mIsLecture ? "aizbk066" : "aizbk041", LogUtils.buildNumberMap(), true);
            mCameraComing.setVisibility(View.GONE);
            mCameraContainer.removeAllViews();
            mCameraContainer.addView(remoteView);
            mChatPanel.setVisibility(View.VISIBLE);
            setStateLayoutGone();
        }

        @Override
        public void onPeerJoined(int userId) {
        }

        @Override
        public void onAnchorLeft() {
            setCourseOfflineOrFinishState();
        }
    };

    private void chatStateChanged() {
        // Input is enabled only at chatState 0. The whole-lesson bit is checked before the teacher
        // bit, so 0x3 shows the whole-lesson text. The quick-reply buttons follow the same rule.
        mChatInput.setEnabled(chatState == 0);
        if (chatState == 0) {
            mChatInput.setText("请输入内容...");
            mChatForbid.setVisibility(View.GONE);

            makeFastButtonClickAble();
        } else {
            if ((chatState & CHAT_STATE_BLACKLIST) == CHAT_STATE_BLACKLIST) {
                mChatInput.setText("全程禁言");
                makeFastButtonUnClickAble();

                mChatForbid.setVisibility(View.VISIBLE);
            } else {
                mChatInput.setText("老师禁言中...");
                makeFastButtonUnClickAble();

                mChatForbid.setVisibility(View.VISIBLE);
            }
        }
    }

    private void dealPPTAndBoardData(PPTBoardData data) {
        // Applies one live slide/board action from the teacher. Play (200103/200105) and pause
        // (200104) show the media at msgBody.process seconds. An unknown uuid is ignored.
        switch (data.action) {
            case 200103:
            case 200105:
                //播放媒体
                PPTInfo.FileItem item = mFileItemMap.get(data.msgBody.uuid);
                if (item != null) {
                    showMediaView(item, data.msgBody.process, true);
                }
                break;
            case 200104:
                //暂停媒体
                PPTInfo.FileItem item1 = mFileItemMap.get(data.msgBody.uuid);
                if (item1 != null) {
                    showMediaView(item1, data.msgBody.process, false);
                }
                break;
            case 200106:
                //结束媒体
                mVideoView.pause();
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mPPTView.setVisibility(View.VISIBLE);
                mVideoView.setVisibility(View.INVISIBLE);
                mMp3View.setVisibility(View.INVISIBLE);
                break;
            case 200200:
            case 200603:
                //切换资源，本地无笔画时拉取白板数据
                if (TextUtils.equals(data.msgBody.uuid, "0")) {
                    mBoardView.setBackgroundColor(getResources().getColor(R.color.white));
                    mBoardView.requestClear();
                } else {
                    showMediaView(mFileItemMap.get(data.msgBody.uuid), 0, true);
                    mBoardView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                }

                List<Stroke> list = strokeHelper.getStrokes(data.msgBody.uuid);
                if (list == null || list.isEmpty()) {
                    JSONObject boardTo = new JSONObject();
                    boardTo.put("uuid", data.msgBody.uuid);
                    boardTo.put("boardType", data.msgBody.boardType);
                    loadResourceSync(200401, boardTo);
                } else {
                    mBoardView.requestClear();
                    mBoardView.setUUid(data.msgBody.uuid);
                }
                break;
            case 200300:
            case 200301:
                //添加白板笔画
                Stroke stroke = new Stroke();
                stroke.type = data.msgBody.gtype;
                stroke.fillColor = data.msgBody.fillRgb;
                stroke.style = data.msgBody.lineType;
                stroke.uuid = data.msgBody.uuid;
                stroke.strokeColor = data.msgBody.rgb;
                stroke.width = data.msgBody.psize;
                stroke.serial = data.msgBody.serial;
                stroke.sequence = data.msgBody.sequence;
                stroke.points = Utils.parsePoints(data.msgBody.pointsInfo);

                strokeHelper.addStroke(stroke);
                mBoardView.setUUid(stroke.uuid);
                break;
            case 200302:
                //清除笔画
                mBoardView.clearStrokes();
                mBoardView.setUUid(data.msgBody.uuid);
                break;
            case 200501:
                //清空画板
                mBoardView.requestClear();
                break;
            case 200502:
                //重绘
                mBoardView.postInvalidate();
                break;
            default:
                break;
        }
    }

    private void dealAfterSummaryDialog() {
        // Shows at most one queued summary message per call. It is called from a dialog's cancel
        // listener, so the queue drains one dialog at a time.
        if (mQueueSummaryDialogText.isEmpty()) {
            return;
        }

        BaseReceiveMessage message = mQueueSummaryDialogText.poll();
        showSummaryDialog(message);
    }

    protected void dealSummaryDialog(BaseReceiveMessage message) {
        //已有弹窗显示时排队等待
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mQueueSummaryDialogText.offer(message);
        } else {
            showSummaryDialog(message);
        }
    }

    protected void showSummaryDialog(final BaseReceiveMessage message) {
        // Posted so that dialogs are built on the UI thread. 5200 also moves the screen to the
        // course-finished state after showing the AI summary.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (message.mActionCode) {
                    case 5038:
                        showScoreRankDialog(message);
                        break;
                    case 5039:
                        showDivisionRankDialog(message);
                        break;
                    case 5073:
                        showDivisionSummaryDialog(message);
                        break;
                    case 5200:
                        showAiSummaryDialog(message);
                        // ai课程结束
                        setCourseOfflineOrFinishState();
                        break;
                }
            }
        });
    }

    protected void showDivisionSummaryDialog(BaseReceiveMessage message) {
        // Any summary dialog still showing is dismissed first. The cancel listener drains the
        // queue only while mSummaryDialog is set, and onDestroyImpl nulls it to stop draining
        // after teardown.
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        DivisionSummaryInfo divisionSummaryInfo = message.parseData(DivisionSummaryInfo.class);
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), DivisionSummaryDialog.class, 130);
        ((DivisionSummaryDialog) mSummaryDialog).setData(divisionSummaryInfo);
        ((DivisionSummaryDialog) mSummaryDialog).setHideBanana(isSpecialCourse());
        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (mSummaryDialog == null) {
                    return;
                }

                dealAfterSummaryDialog();
            }
        });

        mSummaryDialog.show(this);
    }

    protected void showScoreRankDialog(BaseReceiveMessage message) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        final DivisionRankInfo rankInfo = message.parseData(DivisionRankInfo.class);
        // No cancel listener is set on this dialog. When it is dismissed, normal courses follow
        // with a reward dialog for selfRank.banana, whose completion sends the division summary
        // request. Special courses stop here.
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), ScoreRankDialog.class, 0);
        ((ScoreRankDialog) mSummaryDialog).showRank(getRankList(rankInfo));
        ((ScoreRankDialog) mSummaryDialog).setLoadingState(isSpecialCourse());

        ((ScoreRankDialog) mSummaryDialog).setCallBack(new ScoreRankDialog.ScoreRankDialogCallBack() {
            @Override
            public void onDismiss() {
                if (isSpecialCourse()) {
                    return;
                }
                if (mSummaryDialog == null) {
                    return;
                }
                mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), BananaDialog.class, 130);
                if (mSummaryDialog == null) {
                    return;
                }
                ((BananaDialog) mSummaryDialog).showAmount(rankInfo.selfRank.banana + "");
                ((BananaDialog) mSummaryDialog).setCallBack(new BananaDialog.CallBack() {
                    @Override
                    public void onComplete() {
                        if (mWebSocketManager != null && mSummaryDialog != null) {
                            String sendJson = new DivisionSummarySendMessage(mCourseId).buildSendJsonString();
                            mWebSocketManager.sendMessage(sendJson);
                        }
                    }
                });
                mSummaryDialog.show(MainLiveFragment.this);
            }
        });

        mSummaryDialog.show(this);
    }

    protected void showDivisionRankDialog(BaseReceiveMessage message) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        final DivisionRankInfo info = message.parseData(DivisionRankInfo.class);
        // Same pattern as the division summary dialog: a showing dialog is dismissed first, and
        // cancelling this one drains the next queued message.
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), DivisionRankDialog.class, 0);
        ((DivisionRankDialog) mSummaryDialog).showRanks(getRankList(info));
        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (mSummaryDialog == null) {
                    return;
                }
                dealAfterSummaryDialog();
            }
        });

        mSummaryDialog.show(this);
    }

    protected void showAiSummaryDialog(BaseReceiveMessage message) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }

        CourseSummaryInfo info = message.parseData(CourseSummaryInfo.class);
        // Dismisses any summary dialog that is showing, then displays the AI course summary.
        // Cancelling it shows the next queued message.
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), CourseSummaryDialog.class, 60);
        ((CourseSummaryDialog) mSummaryDialog).showSummary(info);
        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (mSummaryDialog == null) {
                    return;
                }

                dealAfterSummaryDialog();
            }
        });

        mSummaryDialog.show(this);
    }

    /**
     * Hides the score bar. It is posted with a 5-second delay each time the bar is shown.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTopBottomPanel.setVisibility(View.GONE);
        }
    };

    private void judgeShowOrHideTopBottomPanel() {
        // Toggles the bar. Showing it restarts the 5-second auto-hide, and hiding it cancels the
        // pending hide.
        mTopBottomPanel.setVisibility(mTopBottomPanel.getVisibility() == View.GONE ?
                View.VISIBLE : View.GONE);
        if (mTopBottomPanel.getVisibility() == View.VISIBLE) {
            mTopBottomPanel.removeCallbacks(mRunnable);
            mTopBottomPanel.postDelayed(mRunnable, 5 * 1000);
            BoxLogUtils.logEvent("hzxx3306");
        } else {
            mTopBottomPanel.removeCallbacks(mRunnable);
        }
    }

    private void showTopBottomPanel() {
        // Used before the score and coin animations so the target views are on screen. Repeated
        // calls restart the 5-second timer.
        mTopBottomPanel.setVisibility(View.VISIBLE);
        mTopBottomPanel.removeCallbacks(mRunnable);
        mTopBottomPanel.postDelayed(mRunnable, 5 * 1000);
        BoxLogUtils.logEvent("hzxx3306");
    }

    private void hideTopBottomPanel() {
        // Hides the bar only if it is showing and cancels its pending auto-hide.
        if (mTopBottomPanel.isShown()) {
            mTopBottomPanel.setVisibility(View.GONE);
            mTopBottomPanel.removeCallbacks(mRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_view) {
            judgeShowOrHideTopBottomPanel();
        } else if (id == R.id.white_back_btn) {
            showExitDialog();
        } else if (id == R.id.up_arrow_btn) {
            // 不做处理
        } else if (id == R.id.submit_ctrl_btn) {
            // While a question is live the control toggles the answer panel. After the result it
            // toggles the result panel, and isShowChoicePannel tracks which state the panel is in.
            if (mIsPushQuestion) {
                if (isShowChoicePannel) {
                    hideQuestionPanel(mSubmitPanel, mSubmitCtrlBtn);
                } else {
                    showQuestionPanel(mSubmitPanel, mSubmitCtrlBtn);
                }
            } else {
                if (isShowChoicePannel) {
                    hideQuestionPanel(mResultPanel, mSubmitCtrlBtn);
                } else {
                    showQuestionPanel(mResultPanel, mSubmitCtrlBtn);
                }

            }
        } else if (id == R.id.submit_btn) {
            // Submission needs a selected choice. The choice and its correctness are sent, and the
            // success event is logged only if sendMessage returns true. The overlay closes and a
            // status 0 stat is reported in every case.
            ChoiceItemsData.ChoiceItems selectedItem = mChoiceItemAdapter.getSelectedItem();
            if (selectedItem == null) {
                ToastUtils.showToast(getActivity(), "你还未选择");
                return;
            }

            BoxLogUtils.logEvent(mIsLecture ? "aizbk076" : "aizbk051", LogUtils.buildNumberMap(), true);

            String sendJson = new SubmitChoiceSendMessage(selectedItem.choice, selectedItem.isRight).buildSendJsonString();
            if (mWebSocketManager.sendMessage(sendJson)) {
                BoxLogUtils.logEvent(mIsLecture ? "aizbk075" : "aizbk050", LogUtils.buildNumberMap(), true);
            }

            hideQAQuestion();
            mHasSubmitChoiceResult = true;

            StatLogBean statLogBean = new StatLogBean();
            statLogBean.subType = LogConstant.quizType;
            statLogBean.status = 0;
            statLogBean.reason = "";
            statLogBean.statId = mChoiceItemQuizId;
            statLogBean.isLecturer = mIsLecture;
            LogUtils.sendStat(getContext(), statLogBean);
        } else if (id == R.id.result_list) {
            // The result dialog opens only after a 5604 result has built both the list and the
            // info.
            if (mExamQuestionList == null || mExamQuestionList.isEmpty() || mExamQuestionInfo == null) {
                return;
            }
            showResultDialog();
        } else if (id == R.id.arrow) {
            // Folds the result list in or out and flips the arrow icon to match.
            if (mResultList.getVisibility() == View.VISIBLE) {
                mResultList.setVisibility(View.GONE);
                mResultListArrow.setImageResource(R.drawable.right_arrow);
            } else {
                mResultList.setVisibility(View.VISIBLE);
                mResultListArrow.setImageResource(R.drawable.left_arrow);
            }
        }
    }

    private void showResultDialog() {
        // Confirming a make-up exam finishes this fragment and sends the make-up start request
        // through the WebSocketManager singleton.
        ExamResultDialog dialog = ExamResultDialog.createDialog(getActivity(), ExamResultDialog.class, null);

        Bundle bundle = new Bundle();
        bundle.putSerializable(ExamResultDialog.EXTRA_DATA, mExamQuestionInfo);
        bundle.putSerializable(ExamResultDialog.EXTRA_LIST, mExamQuestionList);
        dialog.setArguments(bundle);
        dialog.setOnQuestionChangeListener(new ExamResultDialog.OnQuestionChange() {
            @Override
            public void onQuestionSelected(int index) {
            }

            @Override
            public void onSupplementConfirmed() {
                UiThreadHandler.post(() -> finishActivity());
                StartOutTimeExamSendMessage examSendMessage = new StartOutTimeExamSendMessage(mCourseId, mAiCourseId);
                WebSocketManager webSocketManager = WebSocketManager.getInstance();
                if (webSocketManager != null) {
                    webSocketManager.sendMessage(examSendMessage.buildSendJsonString());
                }
            }

            private void finishActivity() {
                finish();
            }
        });

        dialog.show(this);
    }

    private void showExamQuestion(ExamQuestionInfo questionInfo) {
        if (questionInfo  == null) {
            questionInfo = JSON.parseObject("", ExamQuestionInfo.class);
        }

        // Only one exam fragment is kept. The previous one is finished before a new one opens with
        // the question and the read-mark rules.
        if (mPlayExamFragment != null) {
            mPlayExamFragment.finish();
        }

        mPlayExamFragment = new PlayExamFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable("questionInfo", questionInfo);
        bundle.putSerializable("rulesInfo", mReadMarkRulesInfo);
        mPlayExamFragment.setArguments(bundle);

        mPlayExamFragment.setSubmitListener(new PlayExamFragment.SubmitListener() {
            @Override
            public void onAnswer(String answer, boolean isTrue, QuestionInfo submitInfo) {
                // For showType 524 and 523 the answer string is sent as-is as the message. For the
                // other types a SubmitExamQuestionSendMessage is built. For 534 and 25 the count
                // is 1 or 0 right out of 1. For 535, 21 and the rest, right and total counts are
                // computed from the answer key, and 21 and the rest also reformat the user's
                // answer.
                if (submitInfo.showType == 524 || submitInfo.showType == 523) {
                    if (!TextUtils.isEmpty(answer) && mWebSocketManager != null) {
                        mWebSocketManager.sendMessage(answer);
                    }
                } else {
                    SubmitExamQuestionSendMessage message = new SubmitExamQuestionSendMessage();
                    if (submitInfo.showType == 534) {
                        message.setAnswer(answer);
                        message.setBlankRight(isTrue ? 1 : 0);
                        message.setBlankTotal(1);
                    } else if (submitInfo.showType == 25) {
                        message.setAnswer(answer);
                        message.setBlankRight(isTrue ? 1 : 0);
                        message.setBlankTotal(1);
                    } else if (submitInfo.showType == 535) {
                        message.setAnswer(answer);
                        message.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, submitInfo.answer));
                        message.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(submitInfo.answer));
                    } else if (submitInfo.showType == 21) {
                        message.setAnswer(SubmitQuestionInfo.formatChoiceUserAnswer(answer));
                        message.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, submitInfo.answer));
                        message.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(submitInfo.answer));
                    } else {
                        message.setAnswer(SubmitQuestionInfo.formatBlankUserAnswer(answer));
                        message.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, submitInfo.answer));
                        message.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(submitInfo.answer));
                    }

                    message.setShowType(submitInfo.showType);
                    message.setIsRight(isTrue ? 1 : 0);
                    // questionId must be a decimal integer string, because Integer.parseInt throws
                    // NumberFormatException for anything else.
                    message.setQuestionId(Integer.parseInt(submitInfo.questionId));
                    message.setDifficulty(submitInfo.difficulty);
                    message.setIsTimeout(0);
                    message.setTimeUsed(0L);

                    if (mWebSocketManager != null) {
                        mWebSocketManager.sendMessage(message.buildSendJsonString());
                    }
                }
            }

            @Override
            public void onSubmit() {
                SubmitExamPaperSendMessage message = new SubmitExamPaperSendMessage();
                if (mWebSocketManager != null) {
                    mWebSocketManager.sendMessage(message.buildSendJsonString());
                }
            }

            @Override
            public void onNoticeConfirmed(boolean cancel) {
                if (!cancel) {
                    // The exam start request is sent only when the notice is confirmed, not when
                    // it is cancelled.
                    StartExamSendMessage startExamSendMessage = new StartExamSendMessage();
                    if (mWebSocketManager != null) {
                        mWebSocketManager.sendMessage(startExamSendMessage.buildSendJsonString());
                    }
                }
            }
        });

        // Copied into an effectively final local because questionInfo is reassigned above and
        // could not be captured by the listener otherwise.
        ExamQuestionInfo finalQuestionInfo = questionInfo;
        mPlayExamFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelOpened(View panel) {

            }

            @Override
            public void onPanelClosed(View panel) {
                // Closing the panel of a make-up exam (needSupply 1) leaves the live scene.
                if (finalQuestionInfo.needSupply == 1) {
                    //退出直播间
                    UiThreadHandler.post(() -> finishActivity());
                    exitLiveScene();
                }
            }

            private void finishActivity() {
                finish();
            }
        });
        showFragment(mPlayExamFragment);
    }

    private void startOutTimeExam() {
        // Requests the make-up exam for this course.
        StartOutTimeExamSendMessage examSendMessage = new StartOutTimeExamSendMessage(mCourseId, mAiCourseId);
        mWebSocketManager.sendMessage(examSendMessage.buildSendJsonString());
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Leaves the channel when the view is destroyed. onDestroyImpl leaves again and then
        // destroys the SDK.
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    private void setDynamicPptLayout() {
        // Runs once per dynamicPpt=false. The camera panel becomes a full-height 16:9 box at the
        // parent's right edge (rightToRight 0 is the parent id). The interaction area is pinned to
        // the slide placeholder, and the media area ends at the camera panel. The placeholder size
        // and the mic bounds are read after layout through post.
        if (dynamicPpt) {
            return;
        }

        mPPTHoldView.setVisibility(View.VISIBLE);
        mPPTHoldView.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams pptLayoutParams =
                        (FrameLayout.LayoutParams) mCameraComing.getLayoutParams();
                pptLayoutParams.width = mPPTHoldView.getWidth();
                pptLayoutParams.height = mPPTHoldView.getHeight();
                pptLayoutParams.gravity = Gravity.RIGHT;
                mCameraComing.setLayoutParams(pptLayoutParams);
            }
        });

        //老师摄像头布局
        ConstraintLayout.LayoutParams cameraLayoutParam =
                (ConstraintLayout.LayoutParams) mCameraLayout.getLayoutParams();
        // validate() is called before the anchors are changed, and setLayoutParams applies the
        // edited params.
        cameraLayoutParam.validate();
        cameraLayoutParam.rightToRight = 0;
        cameraLayoutParam.dimensionRatio = "16:9";
        cameraLayoutParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mCameraLayout.setLayoutParams(cameraLayoutParam);

        //互动区域绑定到PPT占位
        ConstraintLayout.LayoutParams rightLayoutParams =
                (ConstraintLayout.LayoutParams) mRightLayout.getLayoutParams();
        rightLayoutParams.leftToRight = R.id.fl_ppt;
        mRightLayout.setLayoutParams(rightLayoutParams);

        //媒体区域绑定到摄像头布局
        ConstraintLayout.LayoutParams mediaLayoutParam =
                (ConstraintLayout.LayoutParams) mMediaView.getLayoutParams();
        mediaLayoutParam.rightToRight = R.id.live_camera_panel;
        mMediaView.setLayoutParams(mediaLayoutParam);
        // A transparent media background lets the camera video behind it show. The slide, video,
        // audio and board views are hidden, so only the teacher's camera fills the area.
        mMediaView.setBackgroundColor(getResources().getColor(R.color.transparent));
        mMediaView.post(new Runnable() {
            @Override
            public void run() {
                initConnectMicrophoneViewBound();
            }
        });

        mPPTView.setVisibility(View.INVISIBLE);
        mVideoView.setVisibility(View.INVISIBLE);
        mMp3View.setVisibility(View.INVISIBLE);
        mBoardView.setVisibility(View.INVISIBLE);
        mCameraContainer.setVisibility(View.VISIBLE);
        setStateLayoutGone();
    }

    private void queryExamResult() {
        // Asks the server for this course's exam result. It is sent from 5004 when the button
        // status is "150".
        String sendJson =
                new QueryExamResultSendMessage(mCourseId, mAiCourseId).buildSendJsonString();
        mWebSocketManager.sendMessage(sendJson);
    }

    private void hideChatEmptyView() {
        // Hides the empty-chat placeholder once any chat activity happens.
        if (mChatEmptyView.isShown()) {
            mChatEmptyView.setVisibility(View.GONE);
        }
    }

    private void startCoinAnim(final int amount) {
        // Flies a coin from the packet dialog's count text to the coin counter and writes the new
        // total when the animation ends.
        showTopBottomPanel();
        ImageView flyView = new ImageView(getActivity());
        flyView.setImageResource(R.drawable.icon_study_golden);
        flyView.setScaleType(ImageView.ScaleType.MATRIX);
        FlyCoinAnimUtil.fly(getActivity(), mRedPacketDialog.getDoneCountText(), mGoldenView,
                flyView, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mGoldenView.setText(String.valueOf(amount));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    private void startScoreAnim(final int amount) {
        // Skipped when there is no live activity. The launch is posted so the score view has its
        // on-screen position. On a 2340x1080 screen the star starts at (1170, 540), the screen
        // centre, and lands at the score view's top-left, where the total is written.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showTopBottomPanel();
        final ImageView flyView = new ImageView(getActivity());
        flyView.setImageResource(R.drawable.icon_study_star);
        flyView.setScaleType(ImageView.ScaleType.MATRIX);
        mScoreView.post(new Runnable() {
            @Override
            public void run() {
                Point mStartPoint = new Point(UIUtils.getScreenWidth(getActivity()) / 2,
                        UIUtils.getScreenHeight(getActivity()) / 2);
                int[] location = new int[2];
                mScoreView.getLocationOnScreen(location);
                Point endPoint = new Point(location[0], location[1]);
                FlyCoinAnimUtil.startFlyAnimation(mStartPoint, endPoint, flyView,
                        (ViewGroup) getActivity().getWindow().getDecorView(),
                        new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mScoreView.setText(String.valueOf(amount));
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
            }
        });

    }

    private void showRedPacketDialog(RedPacketData packetData) {
        // Starts the countdown from leftTime, or 3 when there is no data, in state 1. Grabbing
        // sends the packet id. Closing in state 1 leaves the floating icon so the packet can be
        // reopened, while closing in any other state closes fully. A timeout hides the icon.
        mRedPacketDialog = (RedPacketDialog) FrameDialog.createCompactDialog(getActivity(), RedPacketDialog.class, 0);
        if (mRedPacketDialog == null) {
            return;
        }

        mRedPacketDialog.setPacketData(packetData);
        mRedPacketDialog.setCanceledOnTouchOutside(false);
        mRedPacketDialog.startCountDown(packetData == null ? 3 : packetData.leftTime);
        mRedPacketDialog.setSectionId(mCourseId);
        mRedPacketDialog.setState(1);
        mRedPacketDialog.updateStateView();

        mRedPacketDialog.setCallBack(new RedPacketDialog.OnCallBack() {
            @Override
            public void onGet() {
                if (packetData == null) {
                    return;
                }
                String sendValidJson = new RedPacketSendMessage(packetData.packetId).buildSendJsonString();
                if (mWebSocketManager != null) {
                    mWebSocketManager.sendMessage(sendValidJson);
                }
            }

            @Override
            public void onClose() {
                if (mRedPacketDialog.getState() == 1) {
                    mRedPacketImg.setVisibility(View.VISIBLE);
                } else {
                    closeRedPacketDialog();
                }
            }

            @Override
            public void onTimeout() {
                mRedPacketImg.setVisibility(View.INVISIBLE);
            }
        });
        mRedPacketDialog.show(this);
    }

    private void closeRedPacketDialog() {
        // Hides the floating icon, stops the countdown and dismisses the dialog. mRedPacketDialog
        // keeps pointing at the dismissed dialog.
        if (mRedPacketDialog == null) {
            return;
        }

        mRedPacketImg.setVisibility(View.INVISIBLE);
        mRedPacketDialog.cancelCountDown();
        mRedPacketDialog.dismiss();
    }

    /**
     * 显示连麦上麦倒计时
     */
    private void showCountDownDialog(int time){
        // The apply prompt is hidden and the tip view counts down the seconds until going on the
        // mic.
        mConnectMicrophoneApplyView.hide();
        mConnectMicrophoneTipView.showCountdown(time);
        BoxLogUtils.logEvent("hzxx2189",null, true);
    }

    /**
     * 切换到互动模式
     */
    private void changeUserPublisher(String token){
        // Switches to broadcaster with the mic token, enables video and audio, and binds a local
        // preview surface under id "0". In Agora, canvas uid 0 renders the local camera.
        if(getContext()==null){
            return;
        }
        if(engine!=null){
            engine.renewToken(token);
            engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER);
            engine.enableVideo();
            engine.enableAudio();
            SurfaceView surfaceView = io.agora.rtc.RtcEngine.CreateRendererView(getContext());
            surfaceView.setZOrderMediaOverlay(true);
            mConnectMicrophoneView.bindSurface(surfaceView,"0");
            VideoCanvas localVideoCanvas = new VideoCanvas(surfaceView, io.agora.rtc.video.VideoCanvas.RENDER_MODE_HIDDEN, 0);
            engine.setupLocalVideo(localVideoCanvas);
        }
    }

    private void changeUserSubscriber(String token){
        // Only an AgoraEngine is returned to audience mode with the viewer token. The local
        // surface is always removed and the "mic ended" tip is shown.
        if(engine instanceof AgoraEngine){
            engine.renewToken(token);
            engine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        }
        //双向讲话状态改为单向讲话状态
        mConnectMicrophoneView.unbindSurface();
        mConnectMicrophoneTipView.showMessage("连麦结束啦");
        BoxLogUtils.logEvent("hzxx2190",null, true);
    }

    private boolean isSpecialCourse() {
        // True only when mCourseType is the string "11". It hides roles in chat, hides the reward
        // in summaries and skips the reward dialog after ranks.
        return String.valueOf(11).equals(mCourseType);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "friend_action" broadcast leaves the live scene and finishes on the next UI
            // loop.
            exitLiveScene();
            UiThreadHandler.post(() -> finishFragment());
        }

        private void finishFragment() {
            finish();
        }
    };

    /**
     * Image progress keeps the loading state visible. On completion, images no wider than 4:3 are
     * fitted whole and wider ones are cropped to fill. For example, 1024x768 (1.33) uses
     * FIT_CENTER and 1920x1080 (1.78) uses CENTER_CROP. Loading then ends even if the bitmap is
     * null.
     */
    private ImageLoaderListener mImageLoaderListener = new ImageLoaderListener() {
        @Override
        public void onProgressUpdate(String uri, View view, int currentProgress, int totalProgress) {
            LogUtil.debug(TAG, "current: " + currentProgress + ",total: " + totalProgress);
            setLoadingState();
        }

        @Override
        public void onLoadComplete(String imageUri, Bitmap loadedImage, Object attachment) {
            //按图片宽高比选择PPT缩放方式
            if (loadedImage != null) {
                float pptScale = loadedImage.getWidth() / (loadedImage.getHeight() * 1.f);
                if (pptScale <= (4.f / 3)) {
                    mPPTView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    mPPTView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }

            setStateLayoutGone();
        }
    };

    /**
     * A 5-second send cooldown that ticks every second. Each tick shows the whole seconds left, so
     * 3200 ms shows "3s", and keeps send disabled. When it finishes, the label is restored and
     * send is re-enabled only if text has been typed.
     */
    private final CountDownTimer mSendTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            chatInputSend.setText(millisUntilFinished / 1000 + "s");
            chatInputSend.setEnabled(false);
        }

        @Override
        public void onFinish() {
            mSendCoolingDown = false;
            chatInputSend.setText("发送");
            chatInputSend.setEnabled(chatInputEt.getText().length() > 0);
        }
    };

    // 白板笔画缓存
    private StrokeHelper strokeHelper = new StrokeHelper();
}
