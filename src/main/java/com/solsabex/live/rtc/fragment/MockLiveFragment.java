/*
 * Plays a recorded course video as if it were live and keeps it in step with the server. Video
 * details arrive in the fragment arguments or in a 5420 socket message. startPlayLive sets up the
 * player, and its prepared callback seeks to the server offset and starts the refresh loop. In
 * that loop onRefresh passes the position to checkLogMessages, which replays teacher-push records
 * from a downloaded action file through handMessage, the same dispatcher used for live socket
 * messages. handMessage also drives chat muting through the chatState bits, choice quizzes, star
 * overlays, interactive audio and the end-of-class dialogs, which all share the single
 * mSummaryDialog slot.
 */
package com.solsabex.live.rtc.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.SimpleRecycleView;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.listener.CancelableListener;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.BaseReceiveMessage;
import com.solsabex.live.bean.ChatBean;
import com.solsabex.live.bean.ChatSendMessage;
import com.solsabex.live.bean.ChoiceItemsData;
import com.solsabex.live.bean.CoursePreviewBean;
import com.solsabex.live.bean.CourseSummaryInfo;
import com.solsabex.live.bean.DivisionData;
import com.solsabex.live.bean.DivisionRankInfo;
import com.solsabex.live.bean.DivisionSummaryInfo;
import com.solsabex.live.bean.EnterCourseSendMessage;
import com.solsabex.live.bean.InteractionAudioAddScoreData;
import com.solsabex.live.bean.InteractionAudioData;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.bean.ScoreData;
import com.solsabex.live.bean.SubmitChoiceSendMessage;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.TeacherPushData;
import com.solsabex.live.bean.UserData;
import com.solsabex.live.bean.WsChatParams;
import com.solsabex.live.bean.mocklive.MockLiveExitSendMessage;
import com.solsabex.live.bean.mocklive.MockLiveFinishSendMessage;
import com.solsabex.live.bean.mocklive.MockLiveInfoData;
import com.solsabex.live.bean.mocklive.MockLivePositionSendMessage;
import com.solsabex.live.bean.mocklive.MockLiveSummarySendMessage;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.adapter.ChatAdapter;
import com.solsabex.live.rtc.adapter.ChoiceItemAdapter;
import com.solsabex.live.rtc.adapter.ChoiceResultAdapter;
import com.solsabex.live.rtc.adapter.RecyclerViewSpacesItemDecoration;
import com.solsabex.live.rtc.dialog.BananaDialog;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.CourseSummaryDialog;
import com.solsabex.live.rtc.dialog.DivisionRankDialog;
import com.solsabex.live.rtc.dialog.DivisionSummaryDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.dialog.HonerInstructionDialog;
import com.solsabex.live.rtc.dialog.QuestionAnswerLottiePlayDialog;
import com.solsabex.live.rtc.dialog.RecordAudioResultDialog;
import com.solsabex.live.rtc.dialog.ScoreRankDialog;
import com.solsabex.live.rtc.log.LogConstant;
import com.solsabex.live.rtc.log.LogUtils;
import com.solsabex.live.rtc.log.bean.StatLogBean;
import com.solsabex.live.rtc.log.bean.VodLogBean;
import com.solsabex.live.rtc.view.FlyCoinAnimUtil;
import com.solsabex.live.rtc.view.InteractionAudioView;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.base.video.ijkplayer.IjkVideoView;
import com.cyvorio.rc.commons.widgets.FakeTextView;
import com.cyvorio.rc.commons.widgets.StrokeTextView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Registered under a scene name through the framework annotation. Most of the state below is
 * touched both by socket callbacks and by replayed records, and both paths run through
 * handMessage, so any field change affects both.
 */
@Scene("rtc_live_mock")
public class MockLiveFragment extends BaseLiveFragment {
    private static final String TAG = MockLiveFragment.class.getSimpleName();
    /**
     * Bundle keys read in onViewCreatedImpl. Case 5020 hands the user data and rule data on to
     * MainLiveFragment under that class's own keys of the same kind.
     */
    public static String INTENT_KEY_DATA = "data";
    public static String INTENT_USER_DATA = "user_data";
    public static String INTENT_RULE_DATA = "rule_data";

    /**
     * Width divided by height for a 16:9 picture, about 1.778. The container is fitted to this
     * ratio inside the screen.
     */
    private static final float VIDEO_SCALE = 16f / 9f;
    /**
     * Bit values combined in chatState: FORBID is 1 and BLACKLIST is 2, so a chatState of 3 means
     * both apply. Only a chatState of 0 lets sendChatMessage send and enables the input.
     */
    private static int CHAT_STATE_FORBID = 1;
    private static int CHAT_STATE_BLACKLIST = 2;
    private IjkVideoView mVideoView;
    private View mChatPanel;
    private View mRootView;
    private View mTopBottomPanel;
    private View mBackBtn;
    private View mUpArrowView;
    private FrameLayout mCameraLayout;
    private FrameLayout mCameraContainer;
    private View mCameraComing;
    private ListView mChatListView;
    private TextView mChatInput;
    private ImageView mChatSwitch;
    private TextView mChatForbid;
    private View chatInputPanel;
    private EditText chatInputEt;
    private TextView chatInputCount;
    private TextView chatInputSend;
    private View mChoiceLayout;
    private ImageView mSubmitCtrlBtn;
    private View mRightLayout;
    private SimpleRecycleView mSubmitRecycleView;
    private SimpleRecycleView mResultRecycleView;
    private FakeTextView mSubmitBtn;
    private View mSubmitPanel;
    private View mResultPanel;
    private ChoiceItemAdapter mChoiceItemAdapter;
    private ChoiceResultAdapter mChoiceResultAdapter;
    private ImageView mHonerIcon;
    private TextView mHonerLevel;
    private TextView mStarNum;
    private LinearLayout mHonerPanel;
    private String mChoiceItemQuizId;
    private ChatAdapter chatAdapter;
    private View mAddStarLayout;
    private StrokeTextView mAddStarTv, mAwardStarTv;
    private MockLiveInfoData mMockLiveInfoData;
    private UserData mUserData;
    /**
     * True from a 5116 quiz push until the 5119 result arrives. While it is true, submit_ctrl_btn
     * toggles the submit panel; otherwise it toggles the result panel.
     */
    private boolean mIsPushQuestion = false;

    /**
     * Set when playback completes. After that the 5450 sync handler returns at once, so no seek
     * runs on a finished video.
     */
    private boolean mIsLiveFinished = false;
    /**
     * Becomes true only on a buffering-end info event. It is cleared on buffering start and after
     * each sync seek, so case 5450 corrects drift at most once per buffering cycle.
     */
    private boolean mIsBufferSync = false;

    /**
     * Reset by each 5116 push and set by the submit button. Case 5118 reads it to log a quiz that
     * was closed unanswered.
     */
    private boolean mHasSubmitChoiceResult = false;

    private View mMediaView, mPPTHoldView, mResultList;
    private ImageView mResultListArrow;
    private DivisionData mDivisionData;

    private View mContainer;

    /**
     * allMsg holds every chat entry and sysMsg only system entries, view-type markers and mute
     * notices. The chat switch swaps which list the adapter shows, and both lists keep growing
     * while the fragment lives.
     */
    private List<ChatBean> allMsg = new ArrayList<>();
    private List<ChatBean> sysMsg = new ArrayList<>();

    private View mChatEmptyView;
    private InteractionAudioView mInteractionAudioView;
    // 0代表发言权限 1代表禁言 2 代表黑名单
    private int chatState = 0;
    /**
     * Stays true for the five-second cool-down after a send. It stops onTextChanged from
     * re-enabling the send button before the timer finishes.
     */
    private boolean mSendCoolingDown = false;
    /**
     * Counts down five seconds in one-second ticks and shows whole remaining seconds on the send
     * button, for example 4300 ms left shows "4s". It keeps the button disabled while counting.
     */
    private CountDownTimer timer = new CountDownTimer(5000, 1000) {
        public void onTick(long millisUntilFinished) {
            chatInputSend.setText((millisUntilFinished / 1000) + "s");
            chatInputSend.setEnabled(false);
        }

        // Ends the cool-down and enables the button only when text is waiting. An empty box stays
        // disabled until onTextChanged sees input.
        public void onFinish() {
            mSendCoolingDown = false;
            chatInputSend.setText("发送");
            chatInputSend.setEnabled(chatInputEt.getText().length() > 0 ? true : false);
        }
    };

    /**
     * Maps a progress percent bucket, the record time times 100 divided by the video duration, to
     * the teacher-push records falling in that bucket. parseOnLineFile fills it and
     * checkLogMessages reads it.
     */
    private Map<Integer, List<BaseReceiveMessage>> mLogMessageMap;
    private static final String MOCK_LIVE_PROGRESS_SYNC = "mock_live_progress_sync";

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        if(mSummaryDialog != null){
            mSummaryDialog.dismiss();
            mSummaryDialog = null;
        }
        if(mInteractionAudioView != null){
            mInteractionAudioView.release();
            mInteractionAudioView = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getContext(), R.layout.live_mock, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // The fast-button and score views are set up before the lookups below, which are all plain
        // view bindings from live_mock.
        initFastView(view);
        initScoreView(view);
        mVideoView = view.findViewById(R.id.bvv_video_player_view);
        mCameraLayout = view.findViewById(R.id.live_camera_panel);
        mCameraContainer = view.findViewById(R.id.live_camera_container);
        mCameraComing = view.findViewById(R.id.live_camera_coming);
        mRightLayout = view.findViewById(R.id.rl_right_panel);
        mHonerIcon = view.findViewById(R.id.live_honer_level_icon);
        mHonerLevel = view.findViewById(R.id.live_honer_level_text);
        mStarNum = view.findViewById(R.id.live_honer_star_num);
        mChatPanel = view.findViewById(R.id.live_chat_panel);
        mChatListView = view.findViewById(R.id.live_chat_list);
        mChatInput = view.findViewById(R.id.live_chat_input);
        mChatSwitch = view.findViewById(R.id.live_chat_switch);
        mChatForbid = view.findViewById(R.id.tv_forbid);
        chatInputPanel = view.findViewById(R.id.live_chat_input_panel);
        chatInputEt = view.findViewById(R.id.live_chat_input_et);
        chatInputCount = view.findViewById(R.id.live_chat_input_count);
        chatInputSend = view.findViewById(R.id.live_chat_input_send);
        mTopBottomPanel = view.findViewById(R.id.top_bottom_panel);
        mRootView = view.findViewById(R.id.root_view);
        mRootView.setOnClickListener(this);
        mBackBtn = view.findViewById(R.id.white_back_btn);
        mBackBtn.setOnClickListener(this);
        mUpArrowView = view.findViewById(R.id.up_arrow_btn);
        mUpArrowView.setOnClickListener(this);
        mChoiceLayout = view.findViewById(R.id.choice_layout);
        mSubmitCtrlBtn = view.findViewById(R.id.submit_ctrl_btn);
        mSubmitCtrlBtn.setOnClickListener(this);
        mSubmitPanel = view.findViewById(R.id.submit_panel);
        mSubmitRecycleView = view.findViewById(R.id.submit_item_list);
        mSubmitBtn = view.findViewById(R.id.submit_btn);
        mSubmitBtn.setOnClickListener(this);
        mResultPanel = view.findViewById(R.id.result_panel);
        mResultRecycleView = view.findViewById(R.id.result_item_list);
        mAddStarLayout = view.findViewById(R.id.add_star_layout);
        mAddStarTv = view.findViewById(R.id.add_star);
        mAwardStarTv = view.findViewById(R.id.award_star);
        mMediaView = view.findViewById(R.id.media_layout);
        mPPTHoldView = view.findViewById(R.id.fl_ppt);
        mResultList = view.findViewById(R.id.result_list);
        mResultListArrow = view.findViewById(R.id.arrow);
        // 互动语音
        mInteractionAudioView = view.findViewById(R.id.interactionAudioView);
        mInteractionAudioView.setFragment(this);
        // A cancelled recording shows the result dialog in its failed form with zero score. The
        // dialog is shown only if the factory returned one.
        mInteractionAudioView.setAudioResultListener(new InteractionAudioView.AudioResultListener() {
            @Override
            public void onCancel() {
                RecordAudioResultDialog dialog = (RecordAudioResultDialog) FrameDialog.createDropDialog(getActivity(), RecordAudioResultDialog.class, 0);
                if(dialog != null){
                    dialog.showResult(MockLiveFragment.this, false, 0);
                }
            }

            @Override
            public void onSubmit() {

            }
        });
        mResultList.setOnClickListener(this);
        mResultListArrow.setOnClickListener(this);
        initChatPanel();
        initQuestionPanel();
         mContainer = view.findViewById(R.id.container);
        // Posted so it runs after the container is attached, because it reads and overwrites its
        // FrameLayout params. Example: a 2340x1080 screen has ratio 2.17, which is at least 1.778,
        // so the size is 1920x1080 and bars appear at the sides. A 1920x1200 screen has ratio 1.6,
        // so the size is 1920x1080 and bars appear top and bottom.
        mContainer.post(new Runnable() {
            @Override
            public void run() {
                int width = UIUtils.getScreenWidth(getActivity());
                int height = UIUtils.getScreenHeight(getActivity());
                float scare = (float) width/(float)height;
                ViewGroup.LayoutParams params = mContainer.getLayoutParams();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;

                if(scare >= VIDEO_SCALE) {
                    lp.width = (int)(height * VIDEO_SCALE);
                }else{
                    lp.width = width;
                }

                if(scare >= VIDEO_SCALE)
                    lp.height = height;
                else
                    lp.height = (int)(width / VIDEO_SCALE);
                mContainer.setLayoutParams(lp);
            }
        });

        mHonerPanel = view.findViewById(R.id.live_honer_panel);
        mHonerPanel.setOnClickListener(this);
        mChatEmptyView = view.findViewById(R.id.tv_chat_empty);
        // Without arguments nothing starts here; playback and user data can still arrive later
        // through messages 5420 and 5004. Playback starts only if info exists and the player is
        // not already running, and chatStateChanged then applies the initial chatState of 0.
        if (getArguments() != null) {
            mMockLiveInfoData = (MockLiveInfoData) getArguments().getSerializable(INTENT_KEY_DATA);
            mUserData = (UserData) getArguments().getSerializable(INTENT_USER_DATA);
            mReadMarkRulesInfo = (ReadMarkRulesInfo) getArguments().getSerializable(INTENT_RULE_DATA);
            if (mMockLiveInfoData != null && mVideoView != null) {
                if (!mVideoView.isPlaying()) {
                    startPlayLive();
                    chatStateChanged();
                }
            }
            if (mUserData != null) {
                // Seeds the visible star score and coin count from the passed user info without
                // animation.
                this.addStarScore(mUserData.userInfo.score);
                this.addGoldenCoin(mUserData.userInfo.coin);
            }
        }
    }

    /**
     * Hides the "no chat yet" placeholder once any entry has been added. Checking isShown avoids
     * resetting a view that is already gone.
     */
    private void hideChatEmptyView() {
        if (mChatEmptyView.isShown()) {
            mChatEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Remembers the quiz id for the stat logs, loads the choices, and shows the submit panel while
     * keeping the result panel invisible, so both keep their layout space.
     */
    private void showQAQuestion(ChoiceItemsData data) {
        mChoiceItemQuizId = data.quizId;
        mChoiceItemAdapter.setItems(data.choiceItems);
        mChoiceLayout.setVisibility(View.VISIBLE);
        mSubmitPanel.setVisibility(View.VISIBLE);
        mResultPanel.setVisibility(View.INVISIBLE);
        showQuestionPanel(mSubmitPanel, mSubmitCtrlBtn);
    }

    /**
     * Hides the whole choice area together with the up arrow. The submit and result panel states
     * are left for the next show call to set.
     */
    private void hideQAQuestion() {
        mChoiceLayout.setVisibility(View.GONE);
        mUpArrowView.setVisibility(View.GONE);
    }

    /**
     * The mirror of showQAQuestion for results: the result panel becomes visible and the submit
     * panel invisible, inside the same choice layout.
     */
    private void showAnswerResult(List<ChoiceItemsData.ChoiceItems> list) {
        mChoiceResultAdapter.setItems(list);
        mChoiceLayout.setVisibility(View.VISIBLE);
        mResultPanel.setVisibility(View.VISIBLE);
        mSubmitPanel.setVisibility(View.INVISIBLE);
        showQuestionPanel(mResultPanel, mSubmitCtrlBtn);
    }

    /**
     * Both lists use two-column grids with the same 12dp item spacing, so submit and result cells
     * line up.
     */
    private void initQuestionPanel() {
        mChoiceItemAdapter = new ChoiceItemAdapter(getActivity());
        mChoiceResultAdapter = new ChoiceResultAdapter(getActivity());
        mSubmitRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mResultRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Only the second spacing value is non-zero. Its meaning is defined in
        // RecyclerViewSpacesItemDecoration.
        mSubmitRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0, com.cyvorio.base.utils.UIUtils.dip2px(12), 0, 0));
        mResultRecycleView.addItemDecoration(new RecyclerViewSpacesItemDecoration(0, com.cyvorio.base.utils.UIUtils.dip2px(12), 0, 0));
        mSubmitRecycleView.setAdapter(mChoiceItemAdapter);
        mResultRecycleView.setAdapter(mChoiceResultAdapter);
        mChoiceItemAdapter.setOnChoiceSelectListener(new ChoiceItemAdapter.OnChoiceSelectListener() {
            @Override
            public void onChoiceSelected(ChoiceItemsData.ChoiceItems item) {
                mSubmitBtn.setEnabled(true);
            }
        });
        // Sets the horizontal padding from the screen width once the list is first laid out.
        // Example: width 2340 and density 3.0 (64dp is 192px) gives (2340 - 585*3 - 384) / 5 =
        // 40.2, so the padding is 40px on each side. It is the same for both lists.
        mSubmitRecycleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(mSubmitRecycleView == null || mResultRecycleView == null)
                    return;

                int width = UIUtils.getScreenWidth(getActivity());
                int space = (int)((width - (width / 4) *3 - (UIUtils.dip2px(64)) *2) / 5.0f);
                mSubmitRecycleView.setPadding(space, 0 , space, 0);
                mResultRecycleView.setPadding(space, 0 , space, 0);
                // Removes itself after the first pass, so the padding is computed once and later
                // layouts don't repeat the work.
                mSubmitRecycleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

    }

    /**
     * Wires the chat list, the filter switch, the input opener, the floating input panel and the
     * send paths. Both the send button and the keyboard send action end in sendChatMessage.
     */
    public void initChatPanel() {

        chatAdapter = new ChatAdapter(getActivity());
        chatAdapter.setChatList(allMsg);
        mChatListView.setAdapter(chatAdapter);

        mChatSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means "system messages only". Each toggle appends a marker entry to
                // both lists, so the marker appears in whichever list is then shown.
                if (mChatSwitch.isSelected()) {
                    mChatSwitch.setSelected(false);
                    ChatBean bean = ChatBean.createMessageType(true);
                    allMsg.add(bean);
                    sysMsg.add(bean);
                    chatAdapter.setChatList(allMsg);
                } else {
                    mChatSwitch.setSelected(true);
                    ChatBean bean = ChatBean.createMessageType(false);
                    allMsg.add(bean);
                    sysMsg.add(bean);
                    chatAdapter.setChatList(sysMsg);
                }
                hideChatEmptyView();
                hideTopBottomPanel();
            }
        });

        mChatInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTopBottomPanel();
                chatInputPanel.requestFocus();
                // Moves the input panel up by a full screen height before the keyboard opens.
                // onContentVisibleSizeChange then animates it into place once the keyboard shrinks
                // the visible area.
                ViewHelper.setTranslationY(chatInputPanel, -UIUtils.getScreenHeight(getActivity()));
                UIUtils.showSoftInput(getActivity());
            }
        });
        // Tapping the panel backdrop closes the keyboard and hides the panel straight away. The
        // hide branch of onContentVisibleSizeChange would also hide it.
        chatInputPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIUtils.hideSoftInput(getActivity());
                chatInputPanel.setVisibility(View.GONE);
            }
        });
        chatInputSend.setEnabled(false);
        chatInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only with non-empty text and no cool-down running. The counter
                // shows the raw length, for example "12" for twelve characters.
                chatInputSend.setEnabled(s.length() > 0 && !mSendCoolingDown);
                chatInputCount.setText("" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        chatInputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The send action is consumed even when the button is disabled, so the keyboard
                // doesn't fall back to its default behaviour. A message is sent only if the button
                // is enabled.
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
     * A muted user (chatState not 0) sends nothing, yet still goes through the same cleanup and
     * cool-down as a real send. A failed socket send shows a retry tip and still clears the text.
     */
    private void sendChatMessage() {
        if (chatState == 0) {
            boolean isSuccess = mWebSocketManager.sendMessage(new ChatSendMessage(chatInputEt.getText().toString()).buildSendJsonString());
            if (!isSuccess) {
                showTips("发送失败，请重试");
            }
        }
        UIUtils.hideSoftInput(getActivity());
        mSendCoolingDown = true;
        chatInputEt.setText("");
        timer.start();

    }

    @Override
    protected void onContentVisibleSizeChange(int visibleHeight, final int totalHeight) {
        super.onContentVisibleSizeChange(visibleHeight, totalHeight);
        // A visible height below the total height is read as the keyboard being open. The panel is
        // shown after 200 ms and hidden 100 ms after the keyboard closes.
        if (visibleHeight < totalHeight) { // 表示键盘显示了
            final int finalVisibleHeight = visibleHeight;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputPanel.setVisibility(View.VISIBLE);
                    // Animates translationY from minus the visible height to minus the keyboard
                    // height. Example: total 1080 and visible 600 animate from -600 to -480. The
                    // animator starts only when its target is set.
                    ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(chatInputPanel, "translationY", -finalVisibleHeight, -(totalHeight-finalVisibleHeight));
                    valueAnimator.setDuration(300);
                    if (valueAnimator.getTarget() != null) {
                        valueAnimator.start();
                    }
                }
            }, 200);
        } else { //表示键盘被隐藏了
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputPanel.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    @Override
    public void onOpen() {
        super.onOpen();
        startMessage();
    }

    private void startMessage() {
        if (mWebSocketManager != null) {
            EnterCourseSendMessage message = new EnterCourseSendMessage(mCourseId, mAiCourseId, mClassId);
            message.setAction(1412);
            mWebSocketManager.sendMessage(message.buildSendJsonString());
        }
    }


    /**
     * One dispatcher for socket messages and for records replayed from the action file, keyed on
     * mActionCode. Unknown codes are ignored, and some cases return early instead of breaking.
     */
    private void handMessage(BaseReceiveMessage baseReceiveMessage) {
        switch (baseReceiveMessage.mActionCode) {
            case 5000: {
                WsChatParams params = baseReceiveMessage.parseParams(WsChatParams.class);
                // System entries go to sysMsg as well as allMsg. User entries go only to allMsg,
                // and ones whose sender id matches the current user get fromType -1.
                ChatBean chatBean = ChatBean.createChatBean(baseReceiveMessage);
                if (chatBean.isSysMessage()) {
                    sysMsg.add(chatBean);
                } else {
                    if (mUserData != null && mUserData.userInfo != null) {
                        if (params.fromUserId.equals(mUserData.userInfo.userId)) {
                            chatBean.fromType = -1;
                        }
                    }
                }
                allMsg.add(chatBean);
                chatAdapter.notifyDataSetChanged();
                hideChatEmptyView();
            }
            break;
            case 5023: {
                // Clears only the BLACKLIST bit, so a teacher mute (bit 1) stays in force.
                // Example: 3 becomes 1.
                chatState = chatState & ~CHAT_STATE_BLACKLIST;
                chatStateChanged();
                showTips("全程禁言已解除");
            }
            break;
            case 5022: {
                // Sets the BLACKLIST bit while keeping any teacher mute bit, then refreshes the
                // input and shows the notice.
                chatState = chatState | CHAT_STATE_BLACKLIST;
                chatStateChanged();
                showTips("由于您的不当言论，已被全程禁言");
            }
            break;

            // Teacher mute: sets bit 1, refreshes the input state, and adds a notice entry to both
            // lists so it shows under either filter.
            case 5001: {
                //老师禁言
                chatState = chatState | CHAT_STATE_FORBID;
                chatStateChanged();
                ChatBean chatBean = createForbidChatMessage(baseReceiveMessage, true);
                sysMsg.add(chatBean);
                allMsg.add(chatBean);
                chatAdapter.notifyDataSetChanged();
                hideChatEmptyView();
            }
            break;
            case 5002: {
                //取消老师禁言
                if ((chatState & CHAT_STATE_FORBID) == CHAT_STATE_FORBID) {
                    // XOR clears bit 1 only because the check above proved it is set. Example: 3
                    // becomes 2, and the blacklist state remains.
                    chatState = chatState ^ CHAT_STATE_FORBID;
                }
                chatStateChanged();
                ChatBean chatBean = createForbidChatMessage(baseReceiveMessage, false);
                sysMsg.add(chatBean);
                allMsg.add(chatBean);
                chatAdapter.notifyDataSetChanged();
                hideChatEmptyView();
            }
            break;
            case 5110: {
                // Each question push resets the finished and submitted flags. Parsed data with
                // showAddScore equal to 1 is a result: it shows the outcome and adds the score
                // with animation. Any other value closes open question screens before showing the
                // new question.
                mQuestionFinished = false;
                mHasSubmitQuestionResult = false;
                SubmitQuestionInfo data = baseReceiveMessage.parseData(SubmitQuestionInfo.class);
                if (data == null) {
                    return;
                }
                if (data.showAddScore == 1) {
                    showQuestionResult(data);
                    addScore(data.addScore, true);
                } else {
                    if (mEnSpeakQuestionFragment != null) {
                        mEnSpeakQuestionFragment.finish();
                        mEnSpeakQuestionFragment = null;
                    }
                    if (mPlayPushFragment != null) {
                        mPlayPushFragment.finish();
                    }
                    showQuestion(data);
                }
                break;

            }
            case 5111: {
                // Only records the finished flag; nothing on screen changes here.
                mQuestionFinished = true;
                break;
            }
            case 5112: {
                // A missed-question stat is logged only when no answer was submitted and the push
                // was not an English speaking question. The question screens then close and the
                // closed-board animation plays.
                if (!mHasSubmitQuestionResult) {
                    if (!mPushEnSpeakQuestion) {
                        StatLogBean statLogBean = new StatLogBean();
                        statLogBean.subType = LogConstant.questionType;
                        statLogBean.status = 1;
                        statLogBean.reason = LogConstant.code302;
                        statLogBean.statId = mPushQuestionPusherId;
                        LogUtils.sendStat(getContext(), statLogBean);
                    }
                }
                //题目关闭通知
                if (mEnSpeakQuestionFragment != null) {
                    mEnSpeakQuestionFragment.finish();
                    mEnSpeakQuestionFragment = null;
                }
                if (mPlayPushFragment != null) {
                    mPlayPushFragment.finish();
                }
                // The animation dialog can be dismissed neither by touching outside nor by the
                // back key. Nothing is shown if the factory returns null.
                QuestionAnswerLottiePlayDialog autoClose = (QuestionAnswerLottiePlayDialog) FrameDialog.createCompactDialog(getActivity(), QuestionAnswerLottiePlayDialog.class, 60);
                if (autoClose != null) {
                    autoClose.setCanceledOnTouchOutside(false);
                    autoClose.setEnableCancelOnBackPressed(false);
                    getUIFragmentHelper().playSound("music/answer_wrong.mp3", false);
                    autoClose.playAnimation("questionBad/images", "questionBad/bad.json", null, "老师已关闭题板啦，下次加油!");
                    autoClose.show(this);
                }
                break;
            }
            // A new quiz clears the submitted flag. The panel opens only when the payload's
            // answered field is 0, so a quiz already answered does not reopen.
            case 5116: {
                mIsPushQuestion = true;
                mHasSubmitChoiceResult = false;
                ChoiceItemsData data = baseReceiveMessage.parseData(ChoiceItemsData.class);
                if (data.answered == 0) {
                    showQAQuestion(data);
                }
                break;
            }
            // Shows the gained stars for 2000 ms, then hides the overlay. It also adds them to the
            // stored score with the fly animation.
            case 5117: {
                ScoreData data = baseReceiveMessage.parseData(ScoreData.class);
                mAddStarLayout.setVisibility(View.VISIBLE);
                mAddStarTv.setText("" + data.addScore);
                addScore(data.addScore, true);
                mAddStarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAddStarLayout.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            }

            // Closes the quiz and, if nothing was submitted, sends a status-1 stat carrying the
            // quiz id and the lecturer flag.
            case 5118:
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

            // Ends the quiz phase so submit_ctrl_btn switches to the result panel, then shows the
            // parsed result items.
            case 5119: {
                mIsPushQuestion = false;
                List<ChoiceItemsData.ChoiceItems> list = baseReceiveMessage.parseArrayData(ChoiceItemsData.ChoiceItems.class);
                showAnswerResult(list);
                break;
            }
            // Like 5117 but for the award amount, shown with a leading "+" for 2000 ms.
            case 5120: {
                ScoreData data = baseReceiveMessage.parseData(ScoreData.class);
                mAwardStarTv.setVisibility(View.VISIBLE);
                mAwardStarTv.setText("+" + data.awardScore);
                addScore(data.awardScore, true);
                mAwardStarTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAwardStarTv.setVisibility(View.GONE);
                    }
                }, 2000);
                break;
            }
            case 5121:
            case 5122:
                hideQAQuestion();
                break;
            // Replaces the stored user data and rebuilds chatState from scratch. Example:
            // forbidChat 1 and inBlackList 1 give 1 | 2 = 3, which chatStateChanged shows as the
            // blacklist state.
            case 5004: {
                //入参 用户数据
                mUserData = baseReceiveMessage.parseData(UserData.class);
                addStarScore(mUserData.userInfo.score);
                addGoldenCoin(mUserData.userInfo.coin);
                chatState = 0;
                if (mUserData.forbidChat == 1) {
                    chatState = chatState | CHAT_STATE_FORBID;
                }
                if (mUserData.inBlackList == 1) {
                    chatState = chatState | CHAT_STATE_BLACKLIST;
                }
                chatStateChanged();
                break;
            }
            case 5071: {
                // Stored for the honor panel click, which opens its dialog only once this has
                // arrived.
                mDivisionData = baseReceiveMessage.parseData(DivisionData.class);
                break;
            }
            case 5006: {
                mReadMarkRulesInfo = baseReceiveMessage.parseData(ReadMarkRulesInfo.class);
                break;
            }
            // Hands over to MainLiveFragment with the new course data plus the current user and
            // rule data. This fragment finishes 3000 ms later, after the new one is shown.
            case 5020: {
                //跳转智能课推送
                MainLiveFragment mainLiveFragment = new MainLiveFragment();
                Bundle bundle = new Bundle();
                CoursePreviewBean data = baseReceiveMessage.parseData(CoursePreviewBean.class);
                bundle.putSerializable(MainLiveFragment.INTENT_KEY_DATA, data);
                bundle.putSerializable(MainLiveFragment.INTENT_USER_DATA, mUserData);
                bundle.putSerializable(MainLiveFragment.INTENT_RULE_DATA, mReadMarkRulesInfo);
                mainLiveFragment.setArguments(bundle);
                showFragment(mainLiveFragment);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
                break;
            }
            case 5420: {
                LogUtil.debug(TAG, "伪直播开课准备数据: " + baseReceiveMessage);
                    // Replaces the stored info and starts playback only if the player is idle. A
                    // video already playing keeps going, and the later 5450 syncs correct its
                    // position.
                    mMockLiveInfoData = baseReceiveMessage.parseData(MockLiveInfoData.class);
                    if (mVideoView != null && !mVideoView.isPlaying()) {
                        startPlayLive();
                    }
                break;
            }
            case 5450: {
                // Example: server offset 60000 and player at 55000 give a drift of 5000. That is
                // over the 3000 limit, so with mIsBufferSync true the player seeks to 63000 and
                // logs an analytics event with the three numbers.
                LogUtil.debug(TAG, "伪直播同步数据: " + baseReceiveMessage);
                if (mIsLiveFinished || mVideoView == null)
                    return;
                MockLiveInfoData mockLiveInfoData = baseReceiveMessage.parseData(MockLiveInfoData.class);
                int onlinePosition = mockLiveInfoData.vodOffset;
                int currentPosition = mVideoView.getCurrentPosition();
                // Offsets beyond the video duration are skipped, so no seek goes past the end.
                if (onlinePosition > mVideoView.getDuration())
                    return;
                int diff = Math.abs(onlinePosition - currentPosition);
                LogUtil.debug(TAG, "onlinePosition:" + onlinePosition + ",currentPosition: " + currentPosition + ",差值: " + diff);
                if (diff > 3 * 1000 && mIsBufferSync) {
                    LogUtil.debug(TAG, "------------------------>发生了同步行为");
                    mIsBufferSync = false;
                    // Seeks 3000 ms ahead of the server offset. mIsBufferSync is cleared first, so
                    // the next correction waits for another buffering-end event.
                    mVideoView.seekTo(onlinePosition + 3000);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("dividePosition", "" + diff);
                    map.put("currentPosition", "" + currentPosition);
                    map.put("onlinePosition", "" + onlinePosition);
                    UMengUtils.trackEventWithParams(MOCK_LIVE_PROGRESS_SYNC, map);
                }
                break;
            }
            case 5473: {
                showDivisionSummaryDialog(baseReceiveMessage);
                break;
            }
            case 5438: {
                showScoreRankDialog(baseReceiveMessage);
                break;
            }

            case 5464: {
                showAiSummaryDialog(baseReceiveMessage);
                break;
            }
            case 5140: {
                // The audio payload is parsed from the data's string form, then the interactive
                // audio view shows with its animation. 5141 only stops it when it is shown.
                InteractionAudioData data = baseReceiveMessage.parseData(baseReceiveMessage.data.toString(), InteractionAudioData.class);
                mInteractionAudioView.setAudioData(data);
                mInteractionAudioView.showWithAnimation();
                break;
            }
            case 5141: {
                mInteractionAudioView.stopIfShown();
                break;
            }
            case 5142: {
                InteractionAudioAddScoreData data = baseReceiveMessage.parseData(baseReceiveMessage.data.toString(), InteractionAudioAddScoreData.class);
                if(data != null){
                    // The server total overwrites the local score without animation. The success
                    // dialog then shows the gained amount.
                    setTotalScore(data.totalScore);
                    RecordAudioResultDialog dialog = (RecordAudioResultDialog) FrameDialog.createDropDialog(getActivity(), RecordAudioResultDialog.class, 0);
                    if(dialog != null) {
                        dialog.showResult(MockLiveFragment.this, true, data.addScore);
                    }
                }
                break;
            }
            case 2901: {
                // Teacher pushes carry their payload as a JSON string under "text", which is
                // parsed again before dispatch.
                dealTeacherPushData(baseReceiveMessage.parseData(baseReceiveMessage.data.optString("text"), TeacherPushData.class));
                break;
            }
        }

    }
    /**
     * Drops messages once the fragment is finishing, after the base class has seen them, so no
     * handler touches views that are going away.
     */
    @Override
    public void onMessage(BaseReceiveMessage message) {
        super.onMessage(message);
        if (isFinishing()) return;
        handMessage(message);
    }


    /**
     * A visible earlier dialog is dismissed first, then the division summary takes the shared
     * slot. Cancelling it tells the server the user left, exits the live scene and finishes on a
     * later UI pass.
     */
    protected void showDivisionSummaryDialog(BaseReceiveMessage baseReceiveMessage) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        DivisionSummaryInfo divisionSummaryInfo = baseReceiveMessage.parseData(DivisionSummaryInfo.class);
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), DivisionSummaryDialog.class, 130);
        ((DivisionSummaryDialog) mSummaryDialog).setData(divisionSummaryInfo);
        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                LogUtil.debug("summary_dialog", "on cancel");
                // Stops the exit sequence if onDestroyImpl has already cleared the slot.
                if (mSummaryDialog == null) return;
                sendExitMessage();
                exitLiveScene();
                UiThreadHandler.post(() -> finish());
            }
        });
        mSummaryDialog.show(this);
    }

    /**
     * Sends nothing when no socket manager exists.
     */
    private void sendExitMessage() {
        if (mWebSocketManager != null) {
            MockLiveExitSendMessage mockLiveExitSendMessage = new MockLiveExitSendMessage();
            mWebSocketManager.sendMessage(mockLiveExitSendMessage.buildSendJsonString());
        }
    }

    /**
     * Two dialogs in sequence. When the rank dialog is dismissed, a banana dialog with the user's
     * own banana count takes the slot, and on completion it sends the position message.
     */
    protected void showScoreRankDialog(BaseReceiveMessage baseReceiveMessage) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        DivisionRankInfo rankInfo = baseReceiveMessage.parseData(DivisionRankInfo.class);
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), ScoreRankDialog.class, 0);
        ((ScoreRankDialog) mSummaryDialog).showRank(getRankList(rankInfo));
        ((ScoreRankDialog) mSummaryDialog).setCallBack(new ScoreRankDialog.ScoreRankDialogCallBack() {
            @Override
            public void onDismiss() {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted to a later UI pass. The null check skips the banana step if
                        // teardown cleared the slot in between.
                        if (mSummaryDialog == null) return;
                        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), BananaDialog.class, 130);
                        ((BananaDialog) mSummaryDialog).showAmount(rankInfo.selfRank.banana + "");
                        ((BananaDialog) mSummaryDialog).setCallBack(new BananaDialog.CallBack() {
                            @Override
                            public void onComplete() {
                                // The position message is sent only while both the socket and the
                                // dialog slot still exist.
                                if (mWebSocketManager != null && mSummaryDialog != null) {
                                    MockLivePositionSendMessage mockLivePositionSendMessage = new MockLivePositionSendMessage();
                                    mWebSocketManager.sendMessage(mockLivePositionSendMessage.buildSendJsonString());
                                }
                            }
                        });
                        mSummaryDialog.show(MockLiveFragment.this);
                    }
                });

            }
        });

        mSummaryDialog.show(this);
    }


    protected void showDivisionRankDialog(BaseReceiveMessage baseReceiveMessage) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        DivisionRankInfo rankInfo = baseReceiveMessage.parseData(DivisionRankInfo.class);
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), DivisionRankDialog.class, 0);
        ((DivisionRankDialog) mSummaryDialog).showRanks(getRankList(rankInfo));

        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (mSummaryDialog == null) return;
            }
        });
        mSummaryDialog.show(this);

    }

    /**
     * Unlike the other summaries, this one checks for a failed dialog creation before using it.
     * Cancelling it sends the summary message.
     */
    protected void showAiSummaryDialog(BaseReceiveMessage baseReceiveMessage) {
        if (mSummaryDialog != null && mSummaryDialog.isShown()) {
            mSummaryDialog.dismiss();
        }
        CourseSummaryInfo summaryInfo = baseReceiveMessage.parseData(CourseSummaryInfo.class);
        mSummaryDialog = FrameDialog.createCompactDialog(getActivity(), CourseSummaryDialog.class, 60);
        if (mSummaryDialog == null) return;
        ((CourseSummaryDialog) mSummaryDialog).showSummary(summaryInfo);
        mSummaryDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (mSummaryDialog == null)
                    return;
                MockLiveSummarySendMessage mockLiveSummarySendMessage = new MockLiveSummarySendMessage();
                mWebSocketManager.sendMessage(mockLiveSummarySendMessage.buildSendJsonString());
            }
        });
        mSummaryDialog.show(this);

    }

    /**
     * Needs the nested video URL to be non-empty; otherwise nothing happens and no listeners are
     * set. A running video is stopped and released before the listeners and the new path are set.
     */
    private void startPlayLive() {
        if (mMockLiveInfoData != null && mMockLiveInfoData.vodUrl != null && mMockLiveInfoData.vodUrl.mp4 != null
                && !TextUtils.isEmpty(mMockLiveInfoData.vodUrl.mp4.FD))
        {
            setLoadingState();
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
            }

            mVideoView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    LogUtil.debug(TAG, "seek成功，当前进度：" + mp.getCurrentPosition());

                }
            });

            mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final IMediaPlayer mediaPlayer) {
                    // Records the prepare time next to the prepareAsync time stored at the end of
                    // setup, for the connect log.
                    playVodConnectMap.put("prepare", System.currentTimeMillis());
                    mediaPlayer.start();
                    // Starts, then seeks to the server offset, so the user joins at the class's
                    // current point rather than the start. The chat panel and camera layout appear
                    // only once a frame can play.
                    mVideoView.seekTo(mMockLiveInfoData.vodOffset);
                    mCameraComing.setVisibility(View.GONE);
                    mChatPanel.setVisibility(View.VISIBLE);
                    setCameraLayout();
                    setStateLayoutGone();
                    if (!TextUtils.isEmpty(mMockLiveInfoData.actionRecordUrl))
                        loadDefaultData(2, mMockLiveInfoData.actionRecordUrl);
                    startRefresh();
                    startPlayDot();
                    try {
                        // A failure while building the connect log is caught so it can't break the
                        // prepared callback.
                        doPlayConnectLog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            mVideoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
                    LogUtil.debug(TAG, "i：+" + i + "i1：" + i1);
                    return true;
                }
            });

            // Ends the session once: it blocks further syncs, stops the refresh loop, tells the
            // server playback finished, and stops the play dots.
            mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    mIsLiveFinished = true;
                    stopRefresh();
                    if(mWebSocketManager != null){
                        mWebSocketManager.sendMessage(new MockLiveFinishSendMessage().buildSendJsonString());
                    }
                    stopPlayDot();
                }
            });

            mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                    // Stores the last time each info code was seen, keyed by the code as text.
                    playInfoMap.put(String.valueOf(what), System.currentTimeMillis());

                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mBufferStartTime = System.currentTimeMillis(); // 缓冲开始时间
                        LogUtil.debug(TAG, "------------------------>开始缓冲");
                        // Buffering start pauses drift correction and records the start time.
                        mIsBufferSync = false;
                    } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        LogUtil.debug(TAG, "------------------------>缓冲结束");
                        long buffer = System.currentTimeMillis() - mBufferStartTime; // 缓冲耗时
                        mIsBufferSync = true;
                        // Stalls of 1000 ms or more are reported with URL, position and duration.
                        // Example: a 1500 ms stall is sent, a 900 ms one is not. Buffering end
                        // also re-enables sync.
                        if (buffer >= 1000) {
                            VodLogBean vodLogBean = new VodLogBean();
                            vodLogBean.url = mCurrentVideoUrl;
                            vodLogBean.progress = mVideoView.getCurrentPosition();
                            vodLogBean.freezeTime = buffer;
                            vodLogBean.sceneType = LogConstant.fakeLiveType;
                            vodLogBean.player = LogConstant.ijkPlayerName;
                            LogUtils.sendVod(getContext(), vodLogBean);
                        }
                    }
                    return false;
                }
            });

            mVideoView.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
                @Override
                public boolean onNativeInvoke(int what, Bundle bundle) {
                    LogUtil.debug(TAG, "onNativeInvoke=" + what);
                    // Stores the time for every native callback code. For one code the stream IP
                    // is read from the bundle when present.
                    playNativeInvokeMap.put(String.valueOf(what), System.currentTimeMillis());
                    if (what == 131074) {
                        if (null != bundle) {
                            mVideoUrlIp = bundle.getString("ip");
                            LogUtil.debug(TAG, "onNativeInvoke=" + mVideoUrlIp);
                        }
                    }
                    return false;
                }
            });

            mVideoView.setOnBufferingListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                    LogUtil.debug(TAG, "------------------------>缓冲进度：" + percent + "%");
                }
            });

            // The URL is stored for the stall logs before the path is set.
            mCurrentVideoUrl = mMockLiveInfoData.vodUrl.mp4.FD;
            mVideoView.setVideoPath(mMockLiveInfoData.vodUrl.mp4.FD);
            playVodConnectMap.put("prepareAsync", System.currentTimeMillis());
        }

    }


    /**
     * Adds to the stored score and shows it with or without animation. Example: 100 plus 5 shows
     * 105. Without user info nothing changes, not even the display.
     */
    private void addScore(int score, boolean isAnim) {
        if (mUserData != null && mUserData.userInfo != null) {
            mUserData.userInfo.score = mUserData.userInfo.score + score;
            if (isAnim) {
                startScoreAnim(mUserData.userInfo.score);
            } else {
                addStarScore(mUserData.userInfo.score);
            }
        }
    }

    /**
     * Overwrites the score and shows it directly, with no fly animation.
     */
    private void setTotalScore(int totalScore){
        mUserData.userInfo.score = totalScore;
        mStarNum.setText(totalScore + "");
    }

    /**
     * 0 enables the input and fast buttons. Any other value disables them and shows the mute
     * label; the blacklist bit wins, so 3 shows the blacklist text.
     */
    private void chatStateChanged() {
        mChatInput.setEnabled(chatState == 0);
        if (chatState == 0) {
            mChatInput.setText("请输入内容...");
            mChatForbid.setVisibility(View.GONE);
            makeFastButtonClickAble();
        } else {
            if ((chatState & CHAT_STATE_BLACKLIST) == CHAT_STATE_BLACKLIST) {
                // 全程禁言
                mChatInput.setText("全程禁言");
                mChatForbid.setVisibility(View.VISIBLE);
                makeFastButtonUnClickAble();
            } else {
                // 老师禁言
                mChatInput.setText("老师禁言中...");
                mChatForbid.setVisibility(View.VISIBLE);
                makeFastButtonUnClickAble();
            }
        }
    }

    /**
     * Toggles the panel. When it appears, any earlier hide callback is removed before a new
     * 5-second one is posted, so only one is pending.
     */
    private void judgeShowOrHideTopBottomPanel() {
        mTopBottomPanel.setVisibility(mTopBottomPanel.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        if (mTopBottomPanel.getVisibility() == View.VISIBLE) {
            mTopBottomPanel.removeCallbacks(mRunnable);
            mTopBottomPanel.postDelayed(mRunnable, 5000);
            BoxLogUtils.logEvent("hzxx3306");
        } else {
            mTopBottomPanel.removeCallbacks(mRunnable);
        }
    }

    /**
     * Always shows the panel and restarts the 5-second auto-hide, then logs the event.
     */
    private void showTopBottomPanel() {
        mTopBottomPanel.setVisibility(View.VISIBLE);
        mTopBottomPanel.removeCallbacks(mRunnable);
        mTopBottomPanel.postDelayed(mRunnable, 5000);
        BoxLogUtils.logEvent("hzxx3306");
    }

    /**
     * Hides and cancels the pending auto-hide only if the panel is on screen.
     */
    private void hideTopBottomPanel() {
        if (mTopBottomPanel.isShown()) {
            mTopBottomPanel.setVisibility(View.GONE);
            mTopBottomPanel.removeCallbacks(mRunnable);
        }
    }

    /**
     * Auto-hide task posted on the panel by both show paths.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mTopBottomPanel.setVisibility(View.GONE);
        }
    };

    @Override
    protected void showExitDialog() {
        // Neither touching outside nor pressing back closes the dialog, so only its two buttons
        // decide.
        CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 60 * 3 + 9);
        dialog.showContent("退出课程", "即将退出课程，这可能导致您错过课程内容，确定退出吗？", "取消", "确定", new CommonDialog.OnCallBack() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

            @Override
            public void onRightClick() {
                // Confirming sends the exit message before the dialog closes and the scene exits.
                // finish is posted to a later UI pass.
                sendExitMessage();
                dialog.dismiss();
                BoxLogUtils.logEvent("aizbk110", LogUtils.buildNumberMap(), true);
                exitLiveScene();
                UiThreadHandler.post(() -> finish());
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setEnableCancelOnBackPressed(false);
        dialog.show(this);
    }

    /**
     * Routes taps from views bound in onViewCreatedImpl by id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root_view) {
            judgeShowOrHideTopBottomPanel();
        } else if (id == R.id.white_back_btn) {
            // 弹窗提示是否退出课程，确认后退出
            showExitDialog();
        } else if (id == R.id.up_arrow_btn) {
        } else if (id == R.id.submit_ctrl_btn) {
            // Chooses the panel by quiz phase. isShowChoicePannel, which the show and hide helpers
            // track, decides the direction.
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
            // Submitting without a choice only shows a toast. Otherwise the choice and its
            // correctness are sent, the quiz closes, it is marked submitted so 5118 logs nothing,
            // and a status-0 stat is recorded.
            ChoiceItemsData.ChoiceItems selectedItem = mChoiceItemAdapter.getSelectedItem();
            if (selectedItem == null) {
                ToastUtils.showToast(getActivity(), "你还未选择");
                return;
            }
            String json= new SubmitChoiceSendMessage(selectedItem.choice, selectedItem.isRight).buildSendJsonString();
            mWebSocketManager.sendMessage(json);
            mChoiceLayout.setVisibility(View.GONE);
            mHasSubmitChoiceResult = true;
            StatLogBean statLogBean = new StatLogBean();
            statLogBean.subType = LogConstant.quizType;
            statLogBean.status = 0;
            statLogBean.reason = "";
            statLogBean.statId = mChoiceItemQuizId;
            statLogBean.isLecturer = mIsLecture;
            LogUtils.sendStat(getContext(), statLogBean);
        } else if (id == R.id.arrow) {
            // Toggles the result list and swaps the arrow icon to match, left when open and right
            // when closed.
            boolean visible = mResultList.getVisibility() == View.VISIBLE;
            if (visible) {
                mResultList.setVisibility(View.GONE);
                mResultListArrow.setImageResource(R.drawable.right_arrow);
            } else{
                mResultList.setVisibility(View.VISIBLE);
                mResultListArrow.setImageResource(R.drawable.left_arrow);
            }
        } else if (id == R.id.live_honer_panel) {
            HonerInstructionDialog honerInstructionDialog = HonerInstructionDialog.createDialog(getActivity(), HonerInstructionDialog.class, null);
            // Opens nothing until the division data from 5004 and 5071 has arrived. The banana
            // count, panel width and right margin let the dialog place itself.
            if (honerInstructionDialog != null && mDivisionData != null) {
                Bundle arguments = new Bundle();
                arguments.putSerializable(HonerInstructionDialog.EXTRA_DATA, mDivisionData.divisionList);
                arguments.putSerializable(HonerInstructionDialog.EXTRA_BANANA, mUserData.userInfo.banana);
                arguments.putSerializable(HonerInstructionDialog.EXTRA_WIDTH, mHonerPanel.getWidth());
                arguments.putSerializable(HonerInstructionDialog.EXTRA_MARGIN, getRightMargin());
                honerInstructionDialog.setArguments(arguments);
                honerInstructionDialog.show(this);
            }
        }
    }

    /**
     * Switches to the prepared layout: the PPT area appears, the camera panel becomes a
     * full-height 16:9 block against the right edge, the side panel sits right of the PPT, and the
     * media view ends at the camera panel.
     */
    private void setCameraLayout() {
        mPPTHoldView.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) (mCameraLayout.getLayoutParams());
        // Validates the params first, then changes constraints on the same object and sets it back
        // so the layout is redone.
        params.validate();
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.dimensionRatio = "16:9";
        params.height = ConstraintLayout.LayoutParams.MATCH_PARENT;
        mCameraLayout.setLayoutParams(params);
        ConstraintLayout.LayoutParams mediaP = (ConstraintLayout.LayoutParams) mRightLayout.getLayoutParams();
        mediaP.leftToRight = R.id.fl_ppt;
        mRightLayout.setLayoutParams(mediaP);
        ConstraintLayout.LayoutParams cameraP = (ConstraintLayout.LayoutParams) mMediaView.getLayoutParams();
        cameraP.rightToRight = R.id.live_camera_panel;
        mMediaView.setLayoutParams(cameraP);
        mMediaView.setBackgroundColor(getResources().getColor(R.color.transparent));

        mCameraContainer.setVisibility(View.VISIBLE);
    }


    /**
     * Runs the framework's background fetch: objects[0] must be a URL string. The body is parsed
     * on success, and the error code is 1 for success and 0 for failure.
     */
    @Override
    public BaseObject onProcess(int action, int id, Object... objects) {
        String url = (String) objects[0];
        HttpProvider httpProvider = new HttpProvider();
        HttpResult httpResult = httpProvider.doGet(url, 10,
                new CancelableListener());
        BaseObject object = new BaseObject();
        if (httpResult != null && httpResult.isSuccess()) {
            parseOnLineFile(httpResult.getResult());
            object.setErrorCode(1);
        } else {
            object.setErrorCode(0);
        }
        return object;
    }

    @Override
    public void onPreAction(int action, int id) {

    }

    @Override
    public void onGet(int action, int id, BaseObject baseObject, Object... objects) {

    }

    @Override
    public void onFail(int action, int id, BaseObject baseObject, Object... objects) {

    }

    /**
     * Builds the replay index from the downloaded text, one JSON record per line.
     */
    private void parseOnLineFile(String content) {

        if (mLogMessageMap == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLogMessageMap = new ArrayMap<>();
            } else {
                mLogMessageMap = new HashMap<>();
            }
        }
        // Cleared before refilling, so reloading doesn't double any record.
        mLogMessageMap.clear();

        String[] lines = content.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // Lines mentioning "version" are skipped, as are records that aren't teacher pushes.
            if (lines[i].contains("version"))
                continue;
            BaseReceiveMessage message = new BaseReceiveMessage(lines[i]);
            if (!message.isTeacherPushMessage()) {
                LogUtil.debug(TAG, "非老师推荐消息" + message.data);
                continue;
            }
            // Example: time 30000 in a 600000 ms video gives bucket 30000 * 100 / 600000 = 5. The
            // 100L keeps the product in long arithmetic.
            int progress = (int) (message.time * 100L / mVideoView.getDuration());
            if (mLogMessageMap.get(progress) != null) {
                mLogMessageMap.get(progress).add(message);
                LogUtil.debug(TAG, "老师推荐消息add,progress: " + progress + "," + message.data);
            } else {
                List<BaseReceiveMessage> messages = new ArrayList<>();
                messages.add(message);
                mLogMessageMap.put(progress, messages);
                LogUtil.debug(TAG, "老师推荐消息put,progress: " + progress + "," + message.data);
            }
        }
    }

    /**
     * Looks up only the current bucket. Example: position 30100 in 600000 ms is bucket 5, which
     * holds a record at 30000 inside the 250 ms window, so it is dispatched through handMessage.
     */
    private void checkLogMessages(int currentPosition) {
        if (mLogMessageMap == null) return;
        if (mLogMessageMap.isEmpty()) return;
        int progress = currentPosition * 100 / mVideoView.getDuration();
        LogUtil.debug(TAG, "progress: " + progress + ",mVideoView.getDuration(): " + mVideoView.getDuration());
        List<BaseReceiveMessage> messages = mLogMessageMap.get(progress);
        if (messages != null) {
            for (BaseReceiveMessage message : messages) {
                if (!message.isTeacherPushMessage()) {
                    LogUtil.debug(TAG, "不是推送消息");
                    continue;
                }
                // A record fires only within 250 ms of the current position, so other records in
                // the same percent bucket wait for their own time.
                if (message.time >= currentPosition - 250 && message.time <= currentPosition + 250) {
                    LogUtil.debug(TAG, "处理推送消息");
                    handMessage(message);
                }
            }
        }
    }

    /**
     * Called by the base refresh loop. Once the player is gone it stops the loop and returns
     * false; otherwise it checks for due records.
     */
    @Override
    protected boolean onRefresh() {
        if (mVideoView == null) {
            stopRefresh();
            return false;
        }
        LogUtil.debug(TAG, "mVideoView.getCurrentPosition(): " +mVideoView.getCurrentPosition());
        checkLogMessages(mVideoView.getCurrentPosition());
        return true;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stops the loop before the views go away, then broadcasts action_back_to_native.
        stopRefresh();
        getActivity().sendBroadcast(new Intent("action_back_to_native"));
    }

    /**
     * Returns early if the activity is gone. It first shows the top and bottom panel, restarting
     * its auto-hide, then flies a star icon across the window decor view.
     */
    private void startScoreAnim(final int score) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showTopBottomPanel();
        final ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.icon_study_star);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // Posted to mScoreView so its screen position is read after layout. The star flies from
        // the screen centre to that position, and the text updates only when the flight ends.
        mScoreView.post(new Runnable() {
            @Override
            public void run() {
                Point startPoint = new Point(UIUtils.getScreenWidth(getActivity()) / 2, UIUtils.getScreenHeight(getActivity()) / 2);
                int[] location = new int[2];
                mScoreView.getLocationOnScreen(location);
                Point endPoint = new Point(location[0], location[1]);
                FlyCoinAnimUtil.startFlyAnimation(startPoint, endPoint, imageView, (ViewGroup) getActivity().getWindow().getDecorView(), new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mScoreView.setText(String.valueOf(score));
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

    /**
     * Reports straight from the player view for the base class's logging. It needs mVideoView,
     * which onDestroyImpl sets to null.
     */
    @Override
    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    @Override
    public float getVideoOutputFramesPerSecond() {
        return mVideoView.getVideoOutputFramesPerSecond();
    }

    @Override
    public float getTcpSpeed() {
        return mVideoView.getTcpSpeed();
    }

    /**
     * Tags the logs with the same scene type used in the stall reports.
     */
    @Override
    public String getSceneType() {
        return LogConstant.fakeLiveType;
    }


}
