/*
 * Plays a recorded class video in an IjkVideoView and replays the recorded classroom alongside it.
 * Messages 5170 or 5470 deliver the course info, and parseData picks a stream from it by course
 * kind and segment type. On the first prepare, the chat record and action record files are
 * downloaded and parsed into a chat list and a map of question messages grouped by percentage of
 * duration. Each progress tick from the action bar shows chat up to the current position and
 * passes recorded messages within 250 ms to handleMessage, the same method live messages use.
 * Enter and exit messages go over the inherited websocket manager, and watched time is reported on
 * an IO service.
 */
package com.solsabex.live.rtc.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.listener.CancelableListener;
import com.solsabex.framework.service.action.IOHandlerService;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.AIBaseObject;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.bean.ChatBean;
import com.solsabex.live.bean.ChoiceItemsData;
import com.solsabex.live.bean.DefinitionItemData;
import com.solsabex.live.bean.PlayBackTeacherData;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.TeacherPushData;
import com.solsabex.live.bean.UserData;
import com.solsabex.live.bean.WsChatData;
import com.solsabex.live.bean.WsChatParams;
import com.solsabex.live.bean.mocklive.MockLiveInfoData;
import com.solsabex.live.bean.playback.PlayBackEnterAndExitMessage;
import com.solsabex.live.bean.playback.PlayBackQuestionActionData;
import com.solsabex.live.bean.playback.PlayBackQuestionDetailData;
import com.solsabex.live.bean.playback.PlayBackVideoData;
import com.solsabex.live.bean.vod.Mp4;
import com.solsabex.live.rtc.LiveControlManager;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.ChatAdapter;
import com.solsabex.live.rtc.adapter.ChoiceItemAdapter;
import com.solsabex.live.rtc.adapter.RecyclerViewSpacesItemDecoration;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.ExamFinishDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.QuestionAnswerLottiePlayDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.rtc.playnative.EnSpeakResultFragment;
import com.solsabex.live.rtc.playnative.PlayPushFragment;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.solsabex.live.rtc.view.video.VideoActionBarView;
import com.solsabex.live.rtc.websocket.constant.Constant;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.widgets.FakeTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Relies on BaseLiveFragment for the websocket manager, course ids, panel animation, question
 * fragment fields and the data loader callbacks that are overridden below.
 */
@Scene("rtc_live_back")
public class WatchPlaybackFragment extends BaseLiveFragment {

    /**
     * Values of the "type" argument. For a real live course, parseData and onPrepared map them to
     * course segments: DEFAULT_VIDEO to segment 3, BEFORE_EXAM_VIDEO to segment 1 and
     * AFTER_EXAM_VIDEO to segment 2.
     */
    public static final int DEFAULT_VIDEO = 0;
    public static final int BEFORE_EXAM_VIDEO = 1;
    public static final int AFTER_EXAM_VIDEO = 2;

    /**
     * Action id used for the action record download. onGet and onFail both test for it first, so
     * the result of this download ends the load chain instead of starting another load.
     */
    public static final int ACTION_LOAD_ACTION_CONFIG = 100;

    private VideoActionBarView mVideoActionBarView;
    private ChoiceItemAdapter mChoiceItemAdapter;
    private IjkVideoView mIjkVideoView;

    private View mChoiceLayout;
    private View mRootView;
    private View mSubmitPanel;
    private View mMessageParentView;

    private ListView mChatListView;

    private ChatAdapter mChatAdapter;

    private IOHandlerService mIoHandlerService;

    private TextView mHonerLevel;
    private TextView mStarNum;
    private FakeTextView mSubmitBtn;

    private ImageView mChoiceDrag;
    private ImageView mHonerIcon;
    private ImageView mHonerHelper;

    private RecyclerView mSubmitRecycleView;

    /**
     * Question details keyed by storageNumber. showPushQuestion builds it on the first push from
     * the teacher data parsed at that moment. It is not rebuilt on later pushes.
     */
    private Map<Integer, PlayBackQuestionDetailData> mQuestionDetailDataMap;
    private int mSubmitQuestionIndex;
    private SubmitQuestionInfo mSubmitQuestionInfo;

    private UserData mUserData = new UserData();

    private MockLiveInfoData mMockLiveInfoData = new MockLiveInfoData();

    /**
     * Recorded question messages grouped by their time as a whole percentage of the video
     * duration. A message at 30,000 ms in a 120,000 ms video goes under key 25. This lets
     * checkLogMessages scan one small list per tick instead of the whole record.
     */
    private Map<Integer, List<BaseReceiveMessage>> mLogMessageMap = new ConcurrentHashMap<>();
    /**
     * Times of key-point messages from the action record, passed to the action bar as seek-bar
     * markers.
     */
    private List<Long> mKeyPoints = new ArrayList<>();
    private PlayBackTeacherData mPlayBackTeacherData = new PlayBackTeacherData();

    /**
     * Every parsed chat message in file order, with times already shifted by chatOffset. The
     * second list is the shown prefix of it. The ChatAdapter holds that second list directly, so
     * editing it and calling notifyDataSetChanged is how the view changes.
     */
    private List<ChatBean> mAllChatMessages = new ArrayList<>();
    private List<ChatBean> mCurrentAllChatMessages = new ArrayList<>();
    /**
     * Set in onGet when a download finishes and read on every progress tick. Until they are set,
     * checkChatMessages and checkLogMessages return at once.
     */
    private volatile boolean mHasLoadChatMessage = false;
    private volatile boolean mHasLoadActonMessage = false;

    private int mType = DEFAULT_VIDEO;
    /**
     * Subtracted from every chat time in parseOnLineFile. Only a segment's chatOffset sets it; for
     * other courses it keeps its default of 0.
     */
    private long chatOffset;
    /**
     * Time of the first onPrepared. It stays 0 until then, which makes uploadPlayDuration report 0
     * seconds.
     */
    private long mStartPlayTime = 0;
    private String mActionUrl = "";

    /**
     * Holds the result of the last enter-message send. A failed send leaves it false, so the next
     * onOpen tries again; a successful one stops further sends.
     */
    private boolean hasOpen = false;

    /**
     * Limits record-file loading to the first onPrepared. Later prepares still start playback but
     * skip the downloads.
     */
    private boolean mHasReadFile = false;
    /**
     * Questions from the latest push, in push order. Each entry's index equals its position here,
     * and that index is how the next question is found after an answer.
     */
    private List<SubmitQuestionInfo> mCurrentQuestionList = new ArrayList<>();

    private final String TAG = WatchPlaybackFragment.class.getSimpleName();


    @Override
    public void onPreAction(int preCode, int subCode) {
    }

    /**
     * Packs "url" and "type" into the arguments and shows the new fragment from the given host.
     * Returns null without showing anything when the host or its activity is missing.
     * onCreateViewImpl reads "type".
     */
    public static BaseUIFragment show(BaseUIFragment fragment, String url,
                                      int type) {
        if (fragment == null || fragment.getActivity() == null) return null;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        WatchPlaybackFragment liveFragment = newFragment(
                fragment.getActivity(), WatchPlaybackFragment.class);
        liveFragment.setArguments(bundle);
        fragment.showFragment(liveFragment);
        return liveFragment;
    }

    /**
     * Course type "11" hides the honor icon, level text and help icon in initView.
     */
    private boolean isSpecialCourse() {
        return String.valueOf(11).equals(mCourseType);
    }

    /**
     * An empty course type counts as real live; only "9" does not. This choice sets the enter and
     * exit codes and whether playback uses a course segment or the course-level URLs.
     */
    private boolean isRealLive() {
        if (TextUtils.isEmpty(mCourseType)) return true;
        return !mCourseType.equals("9");
    }

    /**
     * Sends the enter message on each onOpen. sendStartMessage itself does nothing once a send has
     * succeeded.
     */
    @Override
    public void onOpen() {
        super.onOpen();
        sendStartMessage();
    }

    /**
     * Drops messages while the fragment is finishing. Otherwise the base class handles the message
     * first and the local switch runs after it.
     */
    @Override
    public void onMessage(BaseReceiveMessage message) {
        if (isFinishing()) {
            return;
        }
        super.onMessage(message);
        handleMessage(message);
    }

    /**
     * Receives both live socket messages and recorded messages replayed by checkLogMessages, so a
     * question pushed in the recording opens the same panels as a live one. Each pair of codes in
     * one case shares handling, and any code not listed is ignored.
     */
    private void handleMessage(BaseReceiveMessage message) {
        switch (message.mActionCode) {
            case 2110:
            case 5110: {
                // The ids in questionIdList are storageNumber values, which showPushQuestion turns
                // into question details.
                PlayBackQuestionActionData questionInfoList = message.parseData(PlayBackQuestionActionData.class);
                showPushQuestion(questionInfoList.questionIdList);
                break;
            }

            case 2113: {
                hideQuestion();
                break;
            }

            case 2116:
            case 5116: {
                showChoiceQuestion(message.parseData(ChoiceItemsData.class));
                break;
            }

            case 2117:
            case 2120: {
                hideChoiceQuestion();
                break;
            }

            case 2901: {
                // The "text" field holds a second JSON string. It is parsed into TeacherPushData
                // only when non-empty, and only a non-null result is passed on.
                String liveText = message.data.optString("text");
                if (!TextUtils.isEmpty(liveText)) {
                    TeacherPushData pushData =
                            message.parseData(liveText, TeacherPushData.class);
                    if (pushData != null) {
                        dealTeacherPushData(pushData);
                    }
                }
                break;
            }

            case 5004: {
                // Replaces mUserData even when parsing yields null. parseOnLineFile later compares
                // each chat sender with userInfo.userId to mark the user's own messages.
                UserData userData = message.parseData(UserData.class);
                mUserData = userData;
                if (mUserData != null && mUserData.userInfo != null) {
                    mHonerLevel.setText(mUserData.userInfo.divisionName);
                    mStarNum.setText(String.valueOf(mUserData.userInfo.score));
                    int drawableId = Constant.DivisionLevel.getLevelDrawable(mUserData.userInfo.divisionId);
                    mHonerIcon.setImageResource(drawableId);
                }
                break;
            }

            case 5006: {
                mReadMarkRulesInfo = message.parseData(ReadMarkRulesInfo.class);
                break;
            }

            case 5170:
            case 5470: {
                // Stores the info first, because judgeHideChatMessage and the onPrepared record
                // loading both read mMockLiveInfoData. A null result clears the stored info and
                // skips playback.
                MockLiveInfoData data = message.parseData(MockLiveInfoData.class);
                mMockLiveInfoData = data;
                if (data != null) {
                    judgeHideChatMessage();
                    parseData(data);
                }
                break;
            }

            case 5180:
                ToastUtils.showToast(getContext(), "参与直播才能领红包哦");
                break;
        }
    }

    /**
     * With no course info yet, chat counts as hidden, so the panel stays gone until info arrives.
     */
    private boolean isHideChatMessage() {
        if (mMockLiveInfoData != null) {
            return mMockLiveInfoData.isHideChatMessage();
        }
        return true;
    }

    private void judgeHideChatMessage() {
        if (isHideChatMessage()) {
            if (mMessageParentView != null) {
                mMessageParentView.setVisibility(View.GONE);
            }
        } else {
            if (mMessageParentView != null) {
                mMessageParentView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Acts only when answered is 0. A question already answered in the data leaves the panel as it
     * is. The panel is slid open only if the inherited isShowChoicePannel flag says it is closed.
     */
    private void showChoiceQuestion(ChoiceItemsData data) {
        if (data.answered == 0) {
            mChoiceItemAdapter.setItems(data.choiceItems);

            if (mChoiceLayout != null) {
                mChoiceLayout.setVisibility(View.VISIBLE);
            }

            if (mSubmitPanel != null) {
                mSubmitPanel.setVisibility(View.VISIBLE);
            }

            if (!isShowChoicePannel) {
                showQuestionPanel(mSubmitPanel, mChoiceDrag);
            }
        }
    }


    private void hideChoiceQuestion() {
        if (mChoiceLayout != null) {
            mChoiceLayout.setVisibility(View.GONE);
        }

        if (mSubmitPanel != null) {
            mSubmitPanel.setVisibility(View.GONE);
        }
    }


    /**
     * Closes only the pushed-question fragment. A speaking question, if one is open, stays.
     */
    private void hideQuestion() {
        if (mPlayPushFragment != null) {
            mPlayPushFragment.finish();
        }
    }


    /**
     * Sends enter code 1170 for real live courses and 1470 for others. Nothing is sent while
     * mWebSocketManager is null, and hasOpen then stays false.
     */
    private void sendStartMessage() {
        if (hasOpen) {
            return;
        }
        PlayBackEnterAndExitMessage pbMessage = new PlayBackEnterAndExitMessage(mCourseId, mAiCourseId,
                isRealLive() ? 1170 : 1470);
        if (mWebSocketManager != null) {
            hasOpen = mWebSocketManager.sendMessage(pbMessage.buildSendJsonString());
        }
    }

    /**
     * Uses the matching exit codes, 1171 or 1471. Unlike the enter message, it is not gated by
     * hasOpen.
     */
    private void sendExitMessage() {
        PlayBackEnterAndExitMessage pbMessage = new PlayBackEnterAndExitMessage(mCourseId, mAiCourseId,
                isRealLive() ? 1171 : 1471);
        if (mWebSocketManager != null) {
            mWebSocketManager.sendMessage(pbMessage.buildSendJsonString());
        }
    }


    @Override
    public void onDestroyImpl() {
        // Clears the lifecycle listener registered in onCreateImpl, so later activity resume or
        // pause events do not reach this released player.
        super.onDestroyImpl();
        LiveControlManager.getInstance().clearLifecycleListener();
        if (mIjkVideoView != null) {
            mIjkVideoView.release(true);
        }
        //退出后恢复 屏幕亮度为系统默认
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A window screenBrightness of -1 tells the window to follow the system brightness again,
        // replacing any value the brightness gesture set.
        layoutParams.screenBrightness = -1;
        window.setAttributes(layoutParams);
    }

    @Override
    public String getSceneType() {
        return LogConstant.playbackType;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Registers the listener below. Activity resume and pause then resume and pause the video;
        // onDestroyImpl removes it.
        LiveControlManager.getInstance().setLifecycleListener(mLifecycleChangedListener);
    }

    /**
     * Keeps the player in step with the host activity. Resume restarts a stopped video and shows
     * the pause button, which means playing. Pause stops a playing video and shows the play
     * button.
     */
    LiveControlManager.OnActivityLifecycleChangedListener mLifecycleChangedListener
            = new LiveControlManager.OnActivityLifecycleChangedListener() {

        @Override
        public void onActivityResumed() {
            if (mIjkVideoView != null && !mIjkVideoView.isPlaying()) {
                mIjkVideoView.start();
            }

            if (mVideoActionBarView != null) {
                mVideoActionBarView.showPauseButton();
            }
        }

        @Override
        public void onActivityPaused() {
            if (mIjkVideoView != null && mIjkVideoView.isPlaying()) {
                mIjkVideoView.pause();
            }

            if (mVideoActionBarView != null) {
                mVideoActionBarView.showPlayButton();
            }
        }
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() != null) {
            // A missing "type" keeps DEFAULT_VIDEO, and with no arguments at all the field keeps
            // its initial value of DEFAULT_VIDEO too.
            mType = getArguments().getInt("type", DEFAULT_VIDEO);
        }
        return View.inflate(getContext(), R.layout.fragment_playback, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        // initView must run before the other two steps, because they use the views and adapters it
        // finds and creates.
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("hzxx2120");
        initView(view);
        initVideoActionBar();
        initListener();
    }

    private void initView(View view) {
        mRootView = view.findViewById(R.id.root_view);
        mIjkVideoView = (IjkVideoView) view.findViewById(R.id.ijkVideoView);
        mVideoActionBarView = (VideoActionBarView) view.findViewById(R.id.videoActionBarView);
        mChatListView = (ListView) view.findViewById(R.id.live_chat_list);
        mMessageParentView = view.findViewById(R.id.rl_right_panel);

        mHonerIcon = (ImageView) view.findViewById(R.id.live_honer_level_icon);
        mHonerLevel = (TextView) view.findViewById(R.id.live_honer_level_text);
        mStarNum = (TextView) view.findViewById(R.id.live_honer_star_num);
        mHonerHelper = (ImageView) view.findViewById(R.id.live_honer_level_help);
        // Makes the chat panel neither clickable nor focusable, so it does not hold clicks itself.
        mMessageParentView.setClickable(false);
        mMessageParentView.setFocusable(false);
        // Touches on the chat list are shifted right by half the video width and passed to the
        // video view's gesture handling. Returning true consumes the event, so the list's own
        // touch handling does not run.
        mChatListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                event.offsetLocation(mIjkVideoView.getWidth() / 2, 0);
                if (mIjkVideoView != null) {
                    mIjkVideoView.onTouchEvent(event);
                }
                return true;
            }
        });

        //控制音效和亮度
        mIjkVideoView.setEnableGesture(true);
        // A single tap toggles the action bar controls. A double tap logs an event, then shows the
        // play button if the player is paused and the pause button otherwise. Every callback
        // returns false.
        mIjkVideoView.setDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                mVideoActionBarView.toggleControls();
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                BoxLogUtils.logEvent("hzxx2124");
                if (mIjkVideoView.getCurrentState() == IjkVideoView.STATE_PAUSED) {
                    mVideoActionBarView.showPlayButton();
                } else {
                    mVideoActionBarView.showPauseButton();
                }
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent event) {
                return false;
            }
        });

        // A positive seek delta logs one event; a zero or negative delta logs the other.
        mIjkVideoView.setSeekChangeListener(new IjkVideoView.OnSeekChangeListener() {
            @Override
            public void onSeekChange(int deltaDuration) {
                if (deltaDuration > 0) {
                    BoxLogUtils.logEvent("hzxx2126");
                } else {
                    BoxLogUtils.logEvent("hzxx2125");
                }
            }
        });

        // Brightness and volume gesture values are logged under the "area" key as decimal strings.
        mIjkVideoView.setBrightnessChangeListener(new IjkVideoView.OnBrightnessChangeListener() {
            @Override
            public void onBrightnessChange(int brightness) {
                HashMap<String, String> aiFunelAction = new HashMap<>();
                aiFunelAction.put("area", "" + brightness);
                BoxLogUtils.logEvent("hzxx2128", aiFunelAction, true);
            }
        });

        mIjkVideoView.setVolumeChangeListener(new IjkVideoView.OnVolumeChangeListener() {
            @Override
            public void onVolumeChange(int volume) {
                HashMap<String, String> aiFunelAction = new HashMap<>();
                aiFunelAction.put("area", "" + volume);
                BoxLogUtils.logEvent("hzxx2127", aiFunelAction, true);
            }
        });

        //特体隐藏荣耀等级、称号、帮助
        if (isSpecialCourse()) {
            // Each of the three honor views is hidden only when it was found in the layout.
            if (mHonerIcon != null) {
                mHonerIcon.setVisibility(View.GONE);
            }
            if (mHonerLevel != null) {
                mHonerLevel.setVisibility(View.GONE);
            }
            if (mHonerHelper != null) {
                mHonerHelper.setVisibility(View.GONE);
            }
        }

        mChoiceLayout = view.findViewById(R.id.choice_layout);
        mSubmitPanel = view.findViewById(R.id.submit_panel);

        mChoiceDrag = (ImageView) view.findViewById(R.id.submit_ctrl_btn);
        mSubmitRecycleView = (RecyclerView) view.findViewById(R.id.submit_item_list);
        mSubmitBtn = (FakeTextView) view.findViewById(R.id.submit_btn);

        // Background executor used by uploadPlayDuration for the blocking report request.
        mIoHandlerService = (IOHandlerService) getSystemService("srv_io_handler");

        //动态设置样式
        setViewProportion();
        // Runs after setViewProportion has fixed the chat panel size. The chat adapter is set
        // here, before any playback can tick.
        initMessageListView();
        initQuestionPanel();
    }

    /**
     * The choices sit in a two-column grid with a 12 dp spacing decoration. Selecting a non-null
     * choice enables the submit button.
     */
    private void initQuestionPanel() {
        mChoiceItemAdapter = new ChoiceItemAdapter(getActivity());
        mSubmitRecycleView.setLayoutManager(
                new GridLayoutManager(getActivity(), 2));
        mSubmitRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0,
                UIUtils.dip2px(12f), 0, 0));
        mSubmitRecycleView.setAdapter(mChoiceItemAdapter);
        mChoiceItemAdapter.setOnChoiceSelectListener(new ChoiceItemAdapter.OnChoiceSelectListener() {
            @Override
            public void onChoiceSelected(ChoiceItemsData.ChoiceItems choiceItem) {
                if (choiceItem != null && mSubmitBtn != null) {
                    mSubmitBtn.setEnabled(true);
                }
            }
        });
    }

    private void initListener() {
        // The back button asks for confirmation instead of leaving directly.
        mVideoActionBarView.setBackButtonClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showExitDialog();
            }
        });

        mVideoActionBarView.setTitleText(mCourseName);

        // Hides the choice panel and unlocks seeking only when a choice is selected. With no
        // selection, a click does nothing.
        mSubmitBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mChoiceItemAdapter.getSelectedItem() != null) {
                    hideChoiceQuestion();
                    // 选项是否一定要回答
                    mVideoActionBarView.setCanTouchSeekBar(true);
                }
            }
        });

        // Tapping the inherited state layout toggles the controls, so taps still work while that
        // layout covers the video.
        mStateLayoutView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVideoActionBarView.toggleControls();
            }
        });

        // Toggles the answer panel open or closed through the inherited panel animations. Any
        // exception from them is printed instead of thrown.
        mChoiceDrag.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    if (mSubmitPanel != null && isShowChoicePannel) {
                        hideQuestionPanel(mSubmitPanel, mChoiceDrag);
                    } else {
                        showQuestionPanel(mSubmitPanel, mChoiceDrag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void showExitDialog() {
        if (getActivity() == null) {
            return;
        }
        final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(),
                CommonDialog.class, 0);
        dialog.showContent("退出课程", "即将退出课程，这可能导致您错过课程内容，确定退出吗？", "取消", "确定", new CommonDialog.OnCallBack() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                sendExitMessage();
                dialog.dismiss();

                BoxLogUtils.logEvent("aizbk110", LogUtils.buildNumberMap(), true);
                exitLiveScene();
                uploadPlayDuration(true);
                UiThreadHandler.post(() -> this.finishPage());
            }

            private void finishPage() {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        dialog.show(this);
    }

    private void initVideoActionBar() {
        // Every progress change updates both the shown chat and the recorded message replay. The
        // new position is compared directly with record times.
        mVideoActionBarView.setVideoProgressListener(new VideoActionBarView.VideoProgressListener() {
            @Override
            public void onProgressChanged(int newPosition) {
                checkChatMessages(newPosition, mCurrentAllChatMessages, mAllChatMessages);
                checkLogMessages(newPosition);
            }
        });

        mIjkVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                mVideoActionBarView.showPlayButton();
                uploadPlayDuration(false);
                onPlayComplete();
                stopPlayDot();
            }
        });

        mVideoActionBarView.setChangeDefinitionListener(new VideoActionBarView.ChangeDefinitionListener() {
            @Override
            public void onDefinitionChanged(DefinitionItemData itemData) {
                // A chosen definition only records its URL and a new prepareAsync time here. The
                // bar view itself handles the stream change.
                mCurrentVideoUrl = itemData.url;
                playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
            }
        });

        mIjkVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                playVodConnectMap.put("prepare", System.currentTimeMillis());
                LogUtil.debug(TAG, "onPrepared..." + mCurrentVideoUrl);
                iMediaPlayer.start();
                if (mStartPlayTime == 0) {
                    mStartPlayTime = System.currentTimeMillis();
                }
                mVideoActionBarView.setVideoView(mIjkVideoView);
                // The duration from the player fills the time text and is the divisor later used
                // for the question buckets.
                mVideoActionBarView.updateTimeText(0, (int) iMediaPlayer.getDuration());
                mVideoActionBarView.showPauseButton();
                //播放的时候 能拖动seekbar
                mVideoActionBarView.setCanTouchSeekBar(true);
                hideLoading();
                //视频开始播放后，開始打日志
                startPlayDot();
                try {
                    // A failure while building the connect log is printed and does not stop the
                    // record loading below.
                    doPlayConnectLog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!mHasReadFile) {
                    mHasReadFile = true;
                    // The root view gets a tap handler that toggles controls, unless it already
                    // has a click listener.
                    if (!mRootView.hasOnClickListeners()) {
                        mRootView.setOnClickListener(new OnSingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                mVideoActionBarView.toggleControls();
                            }
                        });
                    }
                    if (mMockLiveInfoData != null) {
                        PlayBackVideoData data;
                        String chatRecordUrl;
                        // A real live course takes its record URLs and chat offset from the
                        // segment matching mType and returns when that segment is missing. Other
                        // courses use the course-level URLs and keep the current chatOffset.
                        if (isRealLive()) {
                            data = null;
                            if (mType == BEFORE_EXAM_VIDEO) {
                                data = mMockLiveInfoData.getPlayBackVideoDataSegment1();
                            } else if (mType == AFTER_EXAM_VIDEO) {
                                data = mMockLiveInfoData.getPlayBackVideoDataSegment2();
                            } else if (mType == DEFAULT_VIDEO) {
                                data = mMockLiveInfoData.getPlayBackVideoDataSegment3();
                            }
                            if (data == null) return;
                            chatRecordUrl = data.chatRecordUrl;
                            mActionUrl = data.actionRecordUrl;
                            chatOffset = data.chatOffset;
                        } else {
                            chatRecordUrl = mMockLiveInfoData.chatRecordUrl;
                            mActionUrl = mMockLiveInfoData.actionRecordUrl;
                        }
                        // If a chat URL exists, the chat file is loaded first, and onGet loads the
                        // action file after it. With no chat URL, the action file loads here
                        // directly, and an empty action URL loads nothing.
                        if (!TextUtils.isEmpty(chatRecordUrl)) {
                            if (mHasLoadChatMessage) {
                                // If chat was already loaded, the shown list is emptied. The next
                                // progress tick refills it from the start through the empty-list
                                // branch of checkChatMessages.
                                mCurrentAllChatMessages.clear();
                                mChatAdapter.notifyDataSetChanged();
                            } else {
                                loadDefaultData(2, chatRecordUrl, true);
                            }
                        } else {
                            if (!TextUtils.isEmpty(mActionUrl)) {
                                loadData(ACTION_LOAD_ACTION_CONFIG, 2, mActionUrl, false);
                            }
                        }
                    }
                }
            }
        });

        mIjkVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                LogUtil.debug(TAG, "onInfo=" + i);
                // The time of every info code is recorded. Code 701 stamps the buffering start,
                // and code 702 measures the stall since then. A stall from 10,000 to 11,500 ms
                // sends a report with freezeTime 1500 and the current position; a 900 ms stall
                // sends nothing.
                playInfoMap.put(String.valueOf(i), System.currentTimeMillis());
                if (i == 701) {
                    mBufferStartTime = System.currentTimeMillis();
                } else if (i == 702) {
                    long bufferTime = System.currentTimeMillis() - mBufferStartTime;
                    if (bufferTime >= 1000) {
                        VodLogBean vodLogBean = new VodLogBean();
                        vodLogBean.url = mCurrentVideoUrl;
                        vodLogBean.progress = mIjkVideoView.getCurrentPosition();
                        vodLogBean.freezeTime = bufferTime;
                        vodLogBean.sceneType = LogConstant.playbackType;
                        LogUtils.sendVod(getContext(), vodLogBean);
                    }
                }
                // Returning false leaves the info event unhandled here, so other handling may
                // still act on it.
                return false;
            }
        });
        mIjkVideoView.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int what, Bundle bundle) {
                LogUtil.debug(TAG, "onNativeInvoke=" + what);
                // Records the time of every native event. For code 131074 with a bundle, it also
                // stores the bundle's "ip" string for logging.
                playNativeInvokeMap.put(String.valueOf(what), System.currentTimeMillis());
                if (what == 131074) {
                    if (bundle != null) {
                        mVideoUrlIp = bundle.getString("ip");
                        LogUtil.debug(TAG, "onNativeInvoke=" + mVideoUrlIp);
                    }
                }
                return false;
            }
        });
    }

    private void uploadPlayDuration(boolean isFinish) {
        // Runs on the IO service, because the report request below blocks until it returns.
        mIoHandlerService.post(new Runnable() {
            @Override
            public void run() {
                // The cast applies after the division, so 125400 ms elapsed becomes 125 seconds.
                int totalSecond = mStartPlayTime == 0 ? 0
                        : (int) ((System.currentTimeMillis() - mStartPlayTime) / 1000);
                // The report URL carries the class id, course id and whole seconds watched. Its
                // result is only logged; success or failure does not change what happens next.
                String url = AIClassOnlineServices.getReportPlaybackUrl(mClassId, mCourseId, totalSecond);
                LogUtil.debug("qifa", "url： " + url);
                DataAcquirer dataAcquirer = new DataAcquirer();
                AIBaseObject aiBaseObject = (AIBaseObject) dataAcquirer.get(url, new AIBaseObject());
                LogUtil.debug("qifa", "aiBaseObject： " + aiBaseObject.getRawResult());
                if (aiBaseObject.isAvailable()) {
                    LogUtil.debug("qifa", "上传成功");
                }

                // The finish is posted back to the UI thread, and only when the caller asked for
                // it (the exit dialog does; completion does not).
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinish) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    private void playExamVideo(PlayBackVideoData recordUrlData) {
        // Returns silently when the segment has no mp4 URLs. Nothing changes on the bar or player
        // in that case.
        if (recordUrlData == null || recordUrlData.vodUrl == null ||
                recordUrlData.vodUrl.mp4 == null) {
            return;
        }
        Mp4 mVideoMp4 = recordUrlData.vodUrl.mp4;
        List<DefinitionItemData> list = new ArrayList<>();
        String currentUrl = null;
        String type = null;
        // Playback prefers HD, then LD, then FD. currentUrl and type both take the first
        // non-empty tier. With HD and LD both set, HD plays and type is "HD".
        if (!TextUtils.isEmpty(mVideoMp4.HD)) {
            type = "HD";
            list.add(new DefinitionItemData(mVideoMp4.HD, type));
            currentUrl = mVideoMp4.HD;
        }

        if (!TextUtils.isEmpty(mVideoMp4.LD)) {
            list.add(new DefinitionItemData(mVideoMp4.LD, "LD"));
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = mVideoMp4.LD;
                type = "LD";
            }
        }

        if (!TextUtils.isEmpty(mVideoMp4.FD)) {
            list.add(new DefinitionItemData(mVideoMp4.FD, "FD"));
            if (TextUtils.isEmpty(currentUrl)) {
                currentUrl = mVideoMp4.FD;
                type = "FD";
            }
        }
        if (TextUtils.isEmpty(currentUrl)) {
            ToastUtils.showToast(getActivity(), "视频地址出错");
            return;
        }
        // The bar gets every available definition plus the chosen tier before the player gets the
        // path. When no tier has a URL, a toast is shown and the player is left untouched.
        mVideoActionBarView.setDefinitionItems(list);
        mVideoActionBarView.setType(type);
        mCurrentVideoUrl = currentUrl;
        mIjkVideoView.setVideoPath(currentUrl);
        playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
    }

    /**
     * Uses the same HD, LD, FD preference as playExamVideo, but for course-level URLs. The bar
     * receives the list and type before the empty check, so with no URL the bar gets an empty list
     * and a null type before the toast. With no mp4 at all, nothing happens.
     */
    private void playVideo(MockLiveInfoData recordUrlData) {
        if (recordUrlData.vodUrl != null && recordUrlData.vodUrl.mp4 != null) {
            Mp4 mVideoMp4 = recordUrlData.vodUrl.mp4;
            List<DefinitionItemData> list = new ArrayList<>();
            String currentUrl = null;
            String type = null;
            if (!TextUtils.isEmpty(mVideoMp4.HD)) {
                type = "HD";
                list.add(new DefinitionItemData(mVideoMp4.HD, type));
                currentUrl = mVideoMp4.HD;
            }

            if (!TextUtils.isEmpty(mVideoMp4.LD)) {
                list.add(new DefinitionItemData(mVideoMp4.LD, "LD"));
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = mVideoMp4.LD;
                    type = "LD";
                }
            }

            if (!TextUtils.isEmpty(mVideoMp4.FD)) {
                list.add(new DefinitionItemData(mVideoMp4.FD, "FD"));
                if (TextUtils.isEmpty(currentUrl)) {
                    currentUrl = mVideoMp4.FD;
                    type = "FD";
                }
            }
            mVideoActionBarView.setDefinitionItems(list);
            mVideoActionBarView.setType(type);

            if (TextUtils.isEmpty(currentUrl)) {
                ToastUtils.showToast(getActivity(), "视频地址出错");
                return;
            }
            mCurrentVideoUrl = currentUrl;
            mIjkVideoView.setVideoPath(currentUrl);
            playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
        }
    }

    private void hideLoading() {
        setStateLayoutGone();
    }

    /**
     * A true argument clears both chat lists, and false clears the question groups and key points.
     * Each file parse therefore resets only its own data, so parsing a file again does not
     * duplicate entries.
     */
    private void clearLog(boolean layBackRrealLive) {
        if (layBackRrealLive) {
            if (mCurrentAllChatMessages.size() > 0) {
                mCurrentAllChatMessages.clear();
            }
            if (mAllChatMessages.size() > 0) {
                mAllChatMessages.clear();
            }
        } else {
            if (mLogMessageMap != null && mLogMessageMap.size() > 0) {
                mLogMessageMap.clear();
            }
            if (mKeyPoints.size() > 0) {
                mKeyPoints.clear();
            }
        }
    }

    /**
     * Failure of the action download stops the chain. Any other failed load still tries the action
     * file, so recorded questions can replay even when chat fails.
     */
    @Override
    public void onFail(int action, int errorCode, BaseObject result, Object... obj) {
        //日志文件请求失败
        if (action == ACTION_LOAD_ACTION_CONFIG) {
            return;
        }
        if (!TextUtils.isEmpty(mActionUrl)) {
            boolean clearLog = false;
            loadData(ACTION_LOAD_ACTION_CONFIG, 2, mActionUrl, clearLog);
        }
    }

    @Override
    public void onGet(int action, int errorCode, BaseObject result, Object... obj) {
        if (action == ACTION_LOAD_ACTION_CONFIG) {
            // Finishing the action download lets checkLogMessages start replaying questions on the
            // next tick.
            mHasLoadActonMessage = true;
            return;

        }

        // Action 0 marks chat as ready and then loads the action file. Any other action id does
        // nothing here.
        if (action == 0) {
            mHasLoadChatMessage = true;
            //聊天记录读取完毕后，再读取live_log
            if (!TextUtils.isEmpty(mActionUrl)) {
                loadData(ACTION_LOAD_ACTION_CONFIG, 2, mActionUrl, false);
            }
        }
    }

    @Override
    public BaseObject onProcess(int action, int typeId, Object... params) {
        // Expects the URL as the first parameter and the chat-or-action flag as the second,
        // matching the loadData calls that pass the URL and a flag. The 10 is passed straight to
        // doGet.
        String url = (String) params[0];
        boolean isLive = (boolean) params[1];
        HttpProvider httpProvider = new HttpProvider();
        HttpResult result = httpProvider.doGet(url, 10, new CancelableListener());
        BaseObject data = new BaseObject();
        // Parsing fills this fragment's lists. The returned object only carries error code 1 for a
        // successful fetch or 0 for a failed one.
        if (result != null && result.isSuccess()) {
            parseOnLineFile(result.getResult(), isLive);
            data.setErrorCode(1);
        } else {
            data.setErrorCode(0);
        }
        return data;
    }

    private void parseOnLineFile(String content, boolean isLiveReplay) {
        clearLog(isLiveReplay);
        // The record holds one JSON message per line. Any line containing "version" is skipped
        // before parsing.
        String[] logs = content.split("\n");
        for (int i = 0; i < logs.length; i++) {
            String log = logs[i];
            if (log.contains("version")) {
                continue;
            }
            BaseReceiveMessage message = new BaseReceiveMessage(log);
            if (isLiveReplay) {
                if (!message.isChatMessage()) {
                    continue;
                }
                // Chat messages earlier than chatOffset are dropped, and kept ones are stored
                // relative to it. With chatOffset 60,000, a message at 75,000 is stored at 15,000
                // and one at 50,000 is skipped.
                if ((message.time - chatOffset) >= 0) {
                    WsChatParams params = message.parseParams(WsChatParams.class);
                    WsChatData chatData = message.parseData(WsChatData.class);
                    ChatBean bean = new ChatBean(params.fromType, chatData.name,
                            chatData.text, chatData.tag, message.time, chatData.type);
                    bean.time -= chatOffset;
                    // A message sent by the current user gets fromType -1. This depends on user
                    // data having arrived through message 5004 before the parse.
                    if (mUserData != null && mUserData.userInfo != null) {
                        if (params.fromUserId.equals(mUserData.userInfo.userId)) {
                            bean.fromType = -1;
                        }
                    }
                    mAllChatMessages.add(bean);
                }
            } else {
                // In the action record, every key-point time becomes a marker. Any line containing
                // "code" replaces the teacher data, so the last such line wins.
                if (message.isKeyPointMessage()) {
                    mKeyPoints.add(message.time);
                }

                if (log.contains("code")) {
                    mPlayBackTeacherData = PlayBackTeacherData.parse(log);
                }

                // The markers are refreshed after every line with the full key-point list so far,
                // scaled by the course's videoDuring.
                mVideoActionBarView.setMarkers(mKeyPoints, mMockLiveInfoData.videoDuring);
                if (message.isQuestionMessage()) {
                    // Uses the same bucket formula as checkLogMessages, time × 100 / duration. A
                    // question at 45,000 ms in a 180,000 ms video lands under key 25, next to
                    // others in that percent.
                    int key = (int) (message.time * 100 / mIjkVideoView.getDuration());
                    if (mLogMessageMap.get(key) != null) {
                        mLogMessageMap.get(key).add(message);
                    } else {
                        List<BaseReceiveMessage> list = new ArrayList<>();
                        list.add(message);
                        mLogMessageMap.put(key, list);
                    }
                }
            }
        }
    }

    private void parseData(MockLiveInfoData reportInfo) {
        // Real live courses play the segment matching mType: 1 for before-exam, 2 for after-exam
        // and 3 for default. Other courses play the course-level URLs.
        if (isRealLive()) {
            if (mType == BEFORE_EXAM_VIDEO) {
                playExamVideo(reportInfo.getPlayBackVideoDataSegment1());
            } else if (mType == AFTER_EXAM_VIDEO) {
                playExamVideo(reportInfo.getPlayBackVideoDataSegment2());
            } else if (mType == DEFAULT_VIDEO) {
                playExamVideo(reportInfo.getPlayBackVideoDataSegment3());
            }
        } else {
            playVideo(reportInfo);
        }
    }

    /**
     * 初始化聊天界面
     */
    private void initMessageListView() {
        mChatAdapter = new ChatAdapter(getActivity());
        // The adapter is given mCurrentAllChatMessages itself, not a copy. checkChatMessages edits
        // that list in place before notifying.
        mChatAdapter.setChatList(mCurrentAllChatMessages);
        mChatListView.setAdapter(mChatAdapter);
    }

    private void checkChatMessages(int currentPosition,
                                   List<ChatBean> showMessages, List<ChatBean> allMessages) {
        // The shown list is always a prefix of allMessages, and the early breaks assume
        // allMessages is in ascending time. Three cases follow: an empty list fills from the
        // start, a position past the last shown message appends, and a position before it trims
        // the tail.
        if (!mHasLoadChatMessage) {
            return;
        }
        int oldSize = showMessages.size();
        if (oldSize == 0) {
            for (ChatBean item : allMessages) {
                if (item.time <= currentPosition) {
                    if (!showMessages.contains(item)) {
                        showMessages.add(item);
                    }
                } else {
                    break;
                }
            }
        } else {
            int allSize = allMessages.size();
            ChatBean lastChatMessage = showMessages.get(oldSize - 1);
            //判断进度是拉前了还是拉后了
            if (lastChatMessage.time < currentPosition) {
                // Starting at index oldSize − 1 works because the shown list is a prefix, so that
                // index holds the last shown message. With times 1000, 2000, 3000, 5000, two shown
                // and position 4000, the 2000 entry is skipped as present, 3000 is added, and 5000
                // stops the scan.
                for (int i = oldSize - 1; i < allSize; i++) {
                    final ChatBean message = allMessages.get(i);
                    if (message.time <= currentPosition) {
                        if (!showMessages.contains(message)) {
                            showMessages.add(message);
                        }
                    } else {
                        break;
                    }
                }
            } else if (lastChatMessage.time > currentPosition) {
                // Seeking back removes shown messages from the end while their time is past the
                // new position. From 1000, 2000, 3000 shown at position 1500, both 3000 and 2000
                // are removed. A position equal to the last shown time changes nothing.
                List<ChatBean> chatBeans = new ArrayList<>();
                for (int i = oldSize - 1; i >= 0; i--) {
                    final ChatBean message = showMessages.get(i);
                    if (message.time > currentPosition) {
                        chatBeans.add(message);
                    } else {
                        break;
                    }
                }
                if (chatBeans.size() > 0) {
                    for (ChatBean message : chatBeans) {
                        showMessages.remove(message);
                    }
                }
            }
        }
        // The adapter is notified only when the count changed, which avoids redrawing the list on
        // every tick.
        if (oldSize != showMessages.size()) {
            mChatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronized so that overlapping calls cannot both mark and handle the same message. A
     * message fires at most once, because mHaveHandled stays set even after a seek back.
     */
    private synchronized void checkLogMessages(int currentPosition) {
        if (!mHasLoadActonMessage) {
            return;
        }
        if (mLogMessageMap == null || mLogMessageMap.size() == 0) {
            return;
        }
        // Only the current percent's group is scanned, and a message fires within 250 ms either
        // side of the position. At 30,100 ms of 120,000, key 25 is read, and a message at 30,000
        // fires because it lies within the window.
        int key = currentPosition * 100 / mIjkVideoView.getDuration();

        List<BaseReceiveMessage> logMessages = mLogMessageMap.get(key);
        if (logMessages != null) {
            for (int j = 0; j < logMessages.size(); j++) {
                final BaseReceiveMessage item = logMessages.get(j);
                if (item.time >= currentPosition - 250 && item.time <= currentPosition + 250) {
                    if (!item.mHaveHandled) {
                        item.mHaveHandled = true;
                        handleMessage(item);
                    }
                }
            }
        }
    }

    /**
     * 根据视屏和聊天室比例动态设置宽高
     */
    private void setViewProportion() {
        //讲视屏宽高进行调换
        int deviceWidth = UIUtils.getScreenWidth(getActivity());
        // Screen size is read as given. The larger side is then treated as the width so the layout
        // is always computed for landscape.
        int deviceHeight = UIUtils.getScreenHeight(getActivity());

        if (deviceWidth < deviceHeight) {
            int temp = deviceWidth;
            deviceWidth = deviceHeight;
            deviceHeight = temp;
        }
        float standardViewWidth = deviceWidth;
        float standardViewHeight = deviceHeight;

        float ratio = standardViewWidth * 1.0f / standardViewHeight;

        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) mIjkVideoView.getLayoutParams();
        // Screens up to 16:9 (ratio 1.7777778) take full width with a 16:9 height; wider screens
        // take full height with a 16:9 width. A 2400×1080 screen has ratio 2.22, so the video
        // becomes 1920×1080.
        if (ratio <= 1.7777778f) {
            videoParams.width = deviceWidth;
            videoParams.height = (int) (standardViewWidth * 9 / 16);
        } else {
            videoParams.width = (int) (standardViewHeight * 16 / 9);
            videoParams.height = deviceHeight;
        }
        mIjkVideoView.setLayoutParams(videoParams);

        //剩余 右边 显示 聊天室距离
        int rightWidth = (int) (videoParams.width - videoParams.height * 4f / 3);

        // The chat panel takes the strip to the right of a 4:3 area of the video height, and its
        // height is the video height minus a 4:3 block of that width. For 1920×1080 the strip is
        // 1920 − 1440 = 480 wide, and the panel is 1080 − 360 = 720 tall.
        int chatWidth = rightWidth;
        int chatHeight = (int) (videoParams.height - rightWidth * 3f / 4);

        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mMessageParentView.getLayoutParams();
        rlParams.width = chatWidth;
        rlParams.height = chatHeight;
        mMessageParentView.setLayoutParams(rlParams);
        if (mVideoActionBarView != null) {
            // The action bar's right-side controls get the same width so they line up with the
            // chat panel.
            mVideoActionBarView.setRightControlViewWidth(chatWidth);
        }

        judgeHideChatMessage();
        // The leftover chat width after two 64 dp columns is split into fifths, and one fifth pads
        // each side of the choice grid.
        mSubmitRecycleView.setPadding((chatWidth - UIUtils.dip2px(64f) * 2) / 5, 0, (chatWidth - UIUtils.dip2px(64f) * 2) / 5, 0);
    }

    /**
     * Opens one question at a time. A missing question does nothing. Otherwise the question is
     * remembered for enSpeakQuestionOnSubmit, and any open pushed or speaking question is closed
     * (recording stopped first). Voice questions go to the inherited speaking flow; all others
     * open a PlayPushFragment.
     */
    private void showQuestionFragment(SubmitQuestionInfo questionInfo) {
        if (questionInfo == null || questionInfo.questionInfo == null) {
            return;
        }

        mSubmitQuestionInfo = questionInfo;
        if (mPlayPushFragment != null) {
            mPlayPushFragment.finish();
        }

        if (mEnSpeakQuestionFragment != null) {
            mEnSpeakQuestionFragment.stopRecording();
            mEnSpeakQuestionFragment.finish();
            mEnSpeakQuestionFragment = null;
        }

        if (questionInfo.questionInfo.isVoice()) {
            showEnSpeakQuestion(questionInfo);
        } else {
            mPlayPushFragment = new PlayPushFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("questionInfo", questionInfo);
            mPlayPushFragment.setArguments(bundle);
            mPlayPushFragment.setSubmitListener(new PlayPushFragment.SubmitListener() {
                @Override
                public void onSubmit(String answer, boolean isCorrection, QuestionInfo answeredQuestion) {
                    if (getActivity() == null) {
                        return;
                    }
                    final QuestionAnswerLottiePlayDialog questionAwesomeDialog = (QuestionAnswerLottiePlayDialog) FrameDialog.createCompactDialog(getActivity(),
                            QuestionAnswerLottiePlayDialog.class, 60);
                    questionAwesomeDialog.setCanceledOnTouchOutside(false);
                    questionAwesomeDialog.setEnableCancelOnBackPressed(false);

                    // A correct answer, or any answer to a question with difficulty 1, counts as a
                    // good result. That picks the happy sound, text and animation.
                    boolean isDifficulty = answeredQuestion.difficulty == 1;
                    boolean isAwesome = isCorrection || isDifficulty;

                    String audioPath = isAwesome ? "music/answer_right.mp3" :
                            "music/answer_wrong.mp3";

                    getUIFragmentHelper().playSound(audioPath, false);
                    // The listener given to the result dialog closes the current question and
                    // opens the one at index + 1 when the list has it. The last question shows no
                    // further question.
                    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            mPlayPushFragment.finish();
                            int nextIndex = questionInfo.index + 1;
                            if (nextIndex < mCurrentQuestionList.size()) {
                                showQuestionFragment(mCurrentQuestionList.get(nextIndex));
                            }
                        }
                    };

                    String content = isAwesome ? "回答正确，真棒！" : "争取下次答对哦~加油！";
                    String images = isAwesome ? "questionAwesome/images" :
                            "questionBad/images";
                    String json = isAwesome ? "questionAwesome/awesome.json" :
                            "questionBad/bad.json";
                    questionAwesomeDialog.playAnimation(images, json, updateListener, content);
                    questionAwesomeDialog.show(WatchPlaybackFragment.this);
                }
            });
            showFragment(mPlayPushFragment);
        }
    }


    /**
     * Maps each pushed id through storageNumber to question details and opens the first. Ids 7 and
     * 3 give two entries with total 2, indexes 0 and 1, and the question for id 7 shows first.
     * Nothing happens when the teacher data has no middle questions.
     */
    private void showPushQuestion(List<Integer> integers) {
        if (integers == null || integers.size() == 0) {
            return;
        }

        if (mPlayBackTeacherData != null &&
                mPlayBackTeacherData.data != null &&
                mPlayBackTeacherData.data.middleQuestionList != null &&
                mPlayBackTeacherData.data.middleQuestionList.size() != 0) {
            List<PlayBackQuestionDetailData> questionList =
                    mPlayBackTeacherData.data.middleQuestionList;
            if (mQuestionDetailDataMap == null) {
                mQuestionDetailDataMap = new HashMap<>(questionList.size());
                for (PlayBackQuestionDetailData item : questionList) {
                    mQuestionDetailDataMap.put(item.storageNumber, item);
                }
            }

            // The list is rebuilt on every push, so a new push replaces any unanswered questions
            // from an earlier one.
            mCurrentQuestionList.clear();
            int size = integers.size();
            for (int i = 0; i < size; ++i) {
                SubmitQuestionInfo questionInfo = new SubmitQuestionInfo();
                questionInfo.index = i;
                questionInfo.total = size;
                questionInfo.questionInfo = mQuestionDetailDataMap.
                        get(integers.get(i)).infoData;
                mCurrentQuestionList.add(questionInfo);
            }
            showQuestionFragment(mCurrentQuestionList.get(0));
        }

    }

    /**
     * Shows the finish dialog when the video ends. Tapping it or cancelling it, including an
     * outside touch, both leave the live scene and post a finish.
     */
    private void onPlayComplete() {
        if (getActivity() == null) {
            return;
        }
        final ExamFinishDialog dialog = (ExamFinishDialog) FrameDialog.createCompactDialog(getActivity(), ExamFinishDialog.class, 0);
        dialog.setContentWithHint(R.drawable.finish_task_icon, "wow!恭喜你~完成 学习任务", true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnParentClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                exitLiveScene();
                UiThreadHandler.post(() -> this.finishPage());
            }

            private void finishPage() {
                finish();
            }
        });
        dialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog2) {
                dialog.dismiss();
                exitLiveScene();
                UiThreadHandler.post(() -> this.finishPage());
            }

            private void finishPage() {
                finish();
            }
        });
        dialog.show(this);
    }

    /**
     * Also finishes an open speaking question, which the base finish is not shown to close.
     */
    @Override
    public void finish() {
        super.finish();
        if (mEnSpeakQuestionFragment != null) {
            mEnSpeakQuestionFragment.finish();
        }
    }


    /**
     * Runs only while a speaking question is open. A result whose data.isRight is 1 shows the
     * result screen. The speaking fragment then closes and the next question, if any, opens, even
     * when the JSON could not be parsed.
     */
    @Override
    protected void enSpeakQuestionOnSubmit(String result) {
        super.enSpeakQuestionOnSubmit(result);
        if (mEnSpeakQuestionFragment != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                int isRight = dataObj.optInt("isRight");
                if (isRight == 1) {
                    showEnSpeakResultFragment();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            mEnSpeakQuestionFragment.finish();

            // The next question is found from the index stored in showQuestionFragment, so that
            // field must point at the question just answered.
            if (mSubmitQuestionInfo != null && !mCurrentQuestionList.isEmpty()) {
                int nextIndex = mSubmitQuestionInfo.index + 1;
                if (nextIndex < mCurrentQuestionList.size()) {
                    showQuestionFragment(mCurrentQuestionList.get(nextIndex));
                }
            }
        }
    }

    @Override
    protected void enSpeakQuestionOnRestart(String result) {
        super.enSpeakQuestionOnRestart(result);
        // A restart request just closes the open speaking question.
        if (mEnSpeakQuestionFragment != null) {
            mEnSpeakQuestionFragment.finish();
        }
    }

    /**
     * Shows the result screen with no score and level 0. Its cancel listener does nothing extra.
     */
    private void showEnSpeakResultFragment() {
        EnSpeakResultFragment enSpeakResultFragment = EnSpeakResultFragment.createResultFragment
                (getActivity(), EnSpeakResultFragment.class, null);
        if (enSpeakResultFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putInt(EnSpeakResultFragment.scoreKey, EnSpeakResultFragment.noScore);
            bundle.putInt(EnSpeakResultFragment.levelKey, 0);
            enSpeakResultFragment.setArguments(bundle);
            enSpeakResultFragment.setOnCancelListener(new DialogFragment.OnCancelListener() {
                @Override
                public void onCancel(DialogFragment<?> dialog2) {
                }
            });
            enSpeakResultFragment.show(this);
        }
    }

    /**
     * These overrides report the player's state, frame rate and network speed straight from the
     * video view.
     */
    @Override
    public boolean isPlaying() {
        return mIjkVideoView.isPlaying();
    }

    @Override
    public float getVideoOutputFramesPerSecond() {
        return mIjkVideoView.getVideoOutputFramesPerSecond();
    }

    @Override
    public float getTcpSpeed() {
        return mIjkVideoView.getTcpSpeed();
    }
}
