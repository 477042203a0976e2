/*
 * Drives a secondary exercise home screen. It loads one page-info object and shows its counters, a
 * gift chest animation, a membership banner row and a vertical list of module entries, then sends
 * taps to other fragments, web scenes or popups. Loading goes through the base fragment's
 * loadData/loadDefaultData cycle: onPreAction, then onProcess, then onGet or onFail, and the
 * action id picks both the request and the follow-up. Most click handlers and dialogs read the
 * shared exerciseSecondaryHomePageInfo field, which is replaced on each page load, so they assume
 * a first load has finished. Resume and pause start and stop the background music, a repeating
 * coin voice-over on doActionHandler, and the module views' animations.
 */
package com.cyvorio.exercise;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.bean.ExerciseGiftGetInfo;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.bean.OnlineExeciseUserInfo;
import com.cyvorio.exercise.bean.OnlineExerciseMapInfo;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookHomeFragment;
import com.cyvorio.exercise.dialog.ExerciseAccompanyAllowFullDialog;
import com.cyvorio.exercise.dialog.ExerciseAccompanyGiftDialog;
import com.cyvorio.exercise.dialog.ExerciseGiftCaseADialog;
import com.cyvorio.exercise.dialog.ExercisePayGiftDialog;
import com.cyvorio.exercise.dialog.ExerciseRankResultNoPkDialog;
import com.cyvorio.exercise.dialog.ExerciseRankResultPkNotVipDialog;
import com.cyvorio.exercise.dialog.ExerciseRankResultPkVipDialog;
import com.cyvorio.exercise.math.ExerciseSecondaryRecyclerAdapter;
import com.cyvorio.exercise.math.LottieModuleView;
import com.cyvorio.exercise.math.multiplesteps.ExerciseDetachableUnitListFragment;
import com.cyvorio.exercise.math.vertical.ExerciseVerticalHomeFragment;
import com.cyvorio.exercise.pk.ExercisePkHomeFragment;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DirContext;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.exercise.utils.abtest.ABGroupManager;
import com.cyvorio.exercise.video.ExerciseInterestingVideoFragment;
import com.cyvorio.exercise.widgets.ExerciseLoadingProgressView;
import com.cyvorio.exercise.widgets.RemainingLayout;
import com.cyvorio.exercise.widgets.RemainingSmoothVipLayout;
import com.cyvorio.rc.commons.dialog.SmoothVipUpgradeDialog;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@Scene("exerciseSecondaryHomePage")
public class ExerciseSecondaryHomePageFragment extends AttachViewHelperFragment
        implements View.OnClickListener, ExerciseSecondaryRecyclerAdapter.ClickItemListener {
    /**
     * Argument key under which jumpToCorrectNoteListFragment passes subjectType minus one to the
     * correct-notebook screen. Unlike the keys next to it, it is not final.
     */
    public static String BUNDLE_AGRS_SUBJECT_TYPE = "bundle_args_subject_type";
    /**
     * Key under which jumpToInterestingVideo passes the whole page-info object to the video
     * screen.
     */
    public static final String BUNDLE_PARAM_EXERCISE_SECONDARY_HOMEPAGE_INFO = "bundle_param_exercise_secondary_homepage_info";
    /**
     * Key under which the page info's content object is handed to the map, PK, rank, task and
     * vertical screens.
     */
    public static final String BUNDLE_ARGS_GIFT = "bundle_args_gift";

    public static final String SPRINT_H5_URL = "";
    public static final String EXERCISE_SECONDARY_CORRECT_GUIDE_PARAM = "exercise_secondary_correct_guide_param";
    public static final String EXERCISE_ACTIVITY_FLAG = "exerciseActivityFlag";
    public static final String SP_NEED_SHOW_RANK_RED_POINT = "sp_need_show_rank_red_point";

    /**
     * Action ids passed to loadData and tested in onPreAction, onProcess and onGet.
     * ACTION_EXERCISE_PAY_SUCCESS, ACTION_TASK_STATUS_CHANGE,
     * ACTION_EXERCISE_PK_CARD_AND_COIN_NUM_CHANGE and ACTION_BOOK_SELECT_CHANGE have no branch of
     * their own. They fall into the default branches, which refetch the page info and run setData
     * again.
     */
    protected final static int ACTION_GET_RANK_REWARD = 1;//领取排行榜奖励
    protected final static int ACTION_EXERCISE_PAY_SUCCESS = 2;//做题购买成功
    protected final static int ACTION_TASK_STATUS_CHANGE = 3;//任务状态改变
    protected final static int ACTION_EXERCISE_PK_CARD_AND_COIN_NUM_CHANGE = 4;//个人PK卡 牛币 数量变化
    protected final static int ACTION_GET_GIFT = 5;//领取礼包
    protected final static int ACTION_BOOK_SELECT_CHANGE = 6;//课本选择变化
    protected final static int ACTION_GET_PARTNER_AWARD = 7;//领取同行礼包
    protected final static int ACTION_GET_MAP_INFO = 8;//网络获取地图关卡信息

    /**
     * The two voice-over ids both play the coin clip in ActionHandler. The three bubble ids below
     * are passed on to the fragment's private handleMessage, which hides the matching bubble.
     */
    protected final static int MSG_MUSIC_PLAY_VO_JINBI_3 = 17;
    protected final static int MSG_MUSIC_PLAY_VO_JINBI_10 = 18;
    protected final static int MAG_INTEGRAL_BUBBLE_DISMISS = 19;
    protected final static int MAG_PK_BUBBLE_DISMISS = 24;
    protected final static int MAG_COIN_BUBBLE_DISMISS = 25;

    /**
     * Delays in milliseconds. The first clip plays 3 s after the view is created, and every later
     * clip is queued 15 s after the previous one.
     */
    protected final static int TIME_MSG_MUSIC_PLAY_VO_JINBI_3 = 3000;
    protected final static int TIME_MSG_MUSIC_PLAY_VO_JINBI_10 = 15000;

    public final static int MSG_VERTICL_MODULE_TAG_NEW_LOOP = 32;

    /**
     * The coin, PK and integral counters get their text in setData. Tapping one shows its full
     * value in the matching bubble, but only when the counter's text is ellipsized.
     */
    @AttachViewStrId("coin_count")
    public TextView mCoins;

    @AttachViewStrId("pk_count")
    public TextView mPkNum;
    @AttachViewStrId("pk_count_bubble")
    public TextView mPkCountBubble;

    @AttachViewStrId("integral_count")
    public TextView mIntegralCount;

    @AttachViewStrId("integral_count_bubble")
    public TextView mIntegralCountBubble;

    /**
     * The medal row is shown by setData only for adventure users whose medal level is non-zero.
     * Tapping it opens the medal list.
     */
    @AttachViewStrId("iv_medal")
    public ImageView mIvMedal;

    @AttachViewStrId("rl_medal")
    public RelativeLayout mRlMedal;

    @AttachViewStrId("tv_medal_star")
    public TextView mTvMedalStar;

    @AttachViewStrId("integral_icon")
    public ImageView mIntegralIcon;

    /**
     * The PK, task and rank entries are visible only for gray users; the visibility is set once in
     * onViewCreatedImpl.
     */
    @AttachViewStrId("pk_view")
    public RelativeLayout mPkView;

    @AttachViewStrId("task_view")
    public RelativeLayout mTaskView;

    @AttachViewStrId("rank_view")
    public RelativeLayout mRankView;

    @AttachViewStrId("punch_view")
    public RelativeLayout mPunchView;

    @AttachViewStrId("module_layout")
    public LinearLayout mModuleLayout;

    @AttachViewStrId("back")
    public ImageView mBack;

    /**
     * Frame animations whose frames are handed to RecycleAnimationList in onDestroyImpl.
     */
    AnimationDrawable mHandGuidePkAnimation;
    AnimationDrawable mParentInteractionAnimation;

    /**
     * Property animators that onDestroyImpl drops by setting them to null.
     */
    ObjectAnimator objectAnimator1;
    ObjectAnimator objectAnimator2;

    /**
     * Shown or hidden in setData from isShowTaskRedPoint.
     */
    @AttachViewStrId("task_red_point")
    public View mTaskRedPoint;

    /**
     * Hidden when the rank-rule red-point action arrives in onFriendsDataChange.
     */
    @AttachViewStrId("rank_red_point")
    public View mRankRedPoint;

    @AttachViewStrId("bottom_layout")
    public LinearLayout mBottomLayout;

    /**
     * Progress view for the map download. onPreAction resets it to 0/100 and shows it, and its
     * progress listener is passed into the update service download.
     */
    @AttachViewStrId("exercise_elp_loading")
    public ExerciseLoadingProgressView mLoadingProgressView;

    @AttachViewStrId("root_layout")
    public RelativeLayout mRootView;

    @AttachViewStrId("coin_count_bubble")
    public TextView mCoinCountBubble;

    @AttachViewStrId("iv_punch_award")
    public TextView mPunchAward;

    /**
     * Downloads the map archive in the ACTION_GET_MAP_INFO branch of onProcess.
     */
    @SystemService("com.cyvorio.wb_update")
    public UpdateService mUpdateService;

    /**
     * The chest animation is created in code, not taken from the layout. bindModuleItem places it
     * in topRl. setData sets its visibility from giftInfo.showWindow, and a successful gift claim
     * hides it.
     */
    public LottieAnimationView mGift;

    /**
     * When non-null, onResumeImpl and onPauseImpl switch its play-animation flag and refresh item
     * 0.
     */
    public ExerciseSecondaryRecyclerAdapter mRecyclerAdapter;
    /**
     * The Lottie module views for module index 5, 6 and 7, captured in bindModuleItem. The
     * lifecycle methods resume, pause or release them through these references.
     */
    private LottieModuleView mCorrectAnimation, mDegenerateAnimation, mFinalSprintAnimation;
    /**
     * The plain module views for index 1 and 4, kept so that startModuleViewAnimation and
     * stopModuleViewAnimation can shake or stop them.
     */
    private ModuleItemView mBaseItemView, mVerticalItemView;

    /**
     * Null until the first page load. Each default-branch onGet replaces it and then calls
     * setData, which rebuilds the whole screen from it.
     */
    public ExerciseSecondaryHomePageInfo exerciseSecondaryHomePageInfo;
    /**
     * Defaults to 1. It is passed as the pageChannelId string to sub-screens, to the module and
     * banner views, and as the dialog log key. The correct-notebook screen receives it minus one.
     */
    public int subjectType = 1;
    public String subjectName = "";

    protected UmengService mUmengService;
    protected SceneManager mSceneManager;

    /**
     * Created when the field is initialized, so it exists before any lifecycle callback. It holds
     * the fragment only weakly.
     */
    protected Handler doActionHandler = new ActionHandler(this);
    /**
     * Read from the "sprintH5Url" argument in onCreateImpl and opened when the module with index 7
     * is tapped. It stays null when no arguments are given.
     */
    protected String mSprintH5Url;

    /**
     * True only between onResumeImpl and onPauseImpl. The rank, gift, dredge and renew dialogs
     * return without showing while it is false.
     */
    protected boolean isVisible = false;
    /**
     * Cleared whenever a popup is shown. It is set back to true on pause, or when a pay button in
     * a popup leads away.
     */
    private boolean isQuite = true;
    /**
     * Set when a PK-card or coin-count action arrives. onResumeImpl uses it to reload once and
     * then clears it, so the reload waits until the screen is visible again.
     */
    private boolean isPkCardNumChanged = false;

    /**
     * Position in the module list, not in mModuleLayout (where topRl takes child 0), of the last
     * module with index 6. Defaults to 1.
     */
    private int mDegenerateIndex = 1;
    /**
     * When true, tryToShowDrawDownDialog skips its automatic popups in the non-experiment branch.
     */
    protected boolean isShowGuide = false;
    /**
     * Banner row rebuilt by bindModuleItem. It is always the first child of mModuleLayout, so the
     * first module view is child 1.
     */
    public RelativeLayout topRl;

    /**
     * Read once per creation from the "activity_flag" int preference.
     */
    protected int mExerciseActivityFlag;

    // Holds the fragment weakly; plays the coin voice-over loop and forwards other messages
    private static class ActionHandler extends Handler {
        private WeakReference<ExerciseSecondaryHomePageFragment> fragmentRef;

        private ActionHandler(ExerciseSecondaryHomePageFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a weak reference is held, so once the fragment is gone any remaining message is
            // dropped.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                // Each clip play clears both pending voice ids and queues id 18 again after 15 s.
                // The clip therefore repeats until onPauseImpl empties the queue: for example at 3
                // s after view creation, then at 18 s, then at 33 s.
                case MSG_MUSIC_PLAY_VO_JINBI_3:
                case MSG_MUSIC_PLAY_VO_JINBI_10:
                    AudioPlayHelper.playFile("", "music/exercise/exercise_vo_jinbi.mp3", false);
                    fragmentRef.get().doActionHandler.removeMessages(MSG_MUSIC_PLAY_VO_JINBI_3);
                    fragmentRef.get().doActionHandler.removeMessages(MSG_MUSIC_PLAY_VO_JINBI_10);
                    fragmentRef.get().doActionHandler.sendEmptyMessageDelayed(MSG_MUSIC_PLAY_VO_JINBI_10, TIME_MSG_MUSIC_PLAY_VO_JINBI_10);
                    break;
                // Every other id, including the bubble dismissals, goes to the fragment's own
                // handleMessage.
                default:
                    fragmentRef.get().handleMessage(msg);
                    break;
            }
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        mUmengService = (UmengService) getSystemService("service_umeng");
        mSceneManager = new SceneManager(getUIFragmentHelper());
        // Taken from the activity, not the fragment. buildQueryParams reads the study-card count
        // from it.
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");

        // Arguments are optional. Without them mSprintH5Url stays null.
        if (getArguments() != null) {
            mSprintH5Url = getArguments().getString("sprintH5Url");
        }

        mExerciseActivityFlag = AppPreferences.getIntValue("activity_flag");
        // Every creation overwrites the "payment_category_log" preference with "4".
        AppPreferences.setStringValue("payment_category_log", "4");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated without a parent, so the root view's layout_ attributes only apply once the
        // framework attaches it.
        return View.inflate(getContext(), R.layout.exercise_secondary_homepage_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Event 1 is the page-show log.
        uMengCount(1);
        setBackgroundImg();

        // topRl and mGift must exist before setData runs, because bindModuleItem fills topRl with
        // mGift and adds topRl to mModuleLayout.
        topRl = new RelativeLayout(getContext());
        mGift = new LottieAnimationView(getContext());

        mBack.setOnClickListener(this);
        mPkView.setOnClickListener(this);
        mTaskView.setOnClickListener(this);
        mRankView.setOnClickListener(this);
        mPunchView.setOnClickListener(this);
        mIntegralCount.setOnClickListener(this);
        mPkNum.setOnClickListener(this);
        mCoins.setOnClickListener(this);
        // mGift only joins the view hierarchy in bindModuleItem, which runs after a page load. A
        // gift tap therefore always reaches showPayGuideDialog with the page info set.
        mGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(6);
                showPayGuideDialog(false);
            }
        });

        // Starts the voice-over loop with a 3 s delay; after that, ActionHandler repeats it every
        // 15 s.
        doActionHandler.sendEmptyMessageDelayed(MSG_MUSIC_PLAY_VO_JINBI_3, TIME_MSG_MUSIC_PLAY_VO_JINBI_3);
        // Background music loops under this class's name tag. onResumeImpl starts it again, and
        // onDestroyImpl passes the same tag to AudioPlayHelper.play.
        AudioPlayHelper.playFile(ExerciseSecondaryHomePageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
        // The first load uses type 1; the refreshes elsewhere in this class use type 2.
        loadDefaultData(1);
        // Gray users get the rank, PK and task entries; for everyone else the three entries are
        // gone.
        if (GrayUtil.isGrayUser()) {
            mRankView.setVisibility(View.VISIBLE);
            mPkView.setVisibility(View.VISIBLE);
            mTaskView.setVisibility(View.VISIBLE);
        } else {
            mRankView.setVisibility(View.GONE);
            mPkView.setVisibility(View.GONE);
            mTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * Called at the end of each setData to pick at most one automatic popup. A non-zero experiment
     * group whose user info for key 1 has isGet set gets the experiment's try dialog; confirming
     * it shows guide B for group 2 and guide A for groups 1 or 3. Otherwise, unless isShowGuide is
     * set, the smooth-VIP upgrade dialog comes first. If that does not apply,
     * autoWindowInfo.showWindow chooses: 2 for rank result, 3 for pay guide (only when not free),
     * 4 for gift award. Any other value, or a null autoWindowInfo, shows nothing.
     */
    protected void tryToShowDrawDownDialog() {
        final int groupType = ABGroupManager.getInstance().getGroup();
        OnlineExeciseUserInfo userInfo = ABGroupManager.getInstance().getUserInfoForKey(1);
        if (groupType != 0 && userInfo.isGet) {
            ABGroupManager.getInstance().showTryDialogByType(this, 1, userInfo, new ABGroupManager.IClickListener() {
                @Override
                public void onConfirm() {
                    switch (groupType) {
                        case 2:
                            showGuideB();
                            break;
                        case 1:
                        case 3:
                            showGuideA();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onCancel() {
                }
            }, null);
        } else {
            if (isShowGuide) {
                return;
            }
            // Upgrade-dialog rule: the page is not free, payStatus is 3, the user is not a member,
            // this user's shown-flag is still 0, and the AI-class environment is off. For example,
            // a non-member with payStatus 3 sees it on the first load only; later loads fall
            // through to the autoWindowInfo branch.
            if (!exerciseSecondaryHomePageInfo.isFree && exerciseSecondaryHomePageInfo.payStatus == 3 && Utils.getCurrentUser().isMember == 0
                    && AppPreferences.getIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_math_exercise_dialog", 0) == 0
                    && !OnlineServices.isAiClassNewEnv()) {
                // The flag is written before the dialog opens and is keyed by user id, so each
                // user sees the dialog at most once on this device.
                AppPreferences.setIntValue(Utils.getCurrentUserId() + "show_upgrade_smooth_vip_for_math_exercise_dialog", 1);
                showSmoothVipUpgradeDialog();
            } else {
                if (exerciseSecondaryHomePageInfo.autoWindowInfo != null) {
                    if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 2) {
                        showRankResultDialog();
                    } else if (!exerciseSecondaryHomePageInfo.isFree && exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 3) {
                        showPayGuideDialog(true);
                    } else if (exerciseSecondaryHomePageInfo.autoWindowInfo.showWindow == 4) {
                        showGetGiftAwardDialog();
                    }
                }
            }
        }
    }

    /**
     * The confirm button opens the current user's member URL in the main module's web page through
     * ModuleManager, then dismisses the dialog. No other button gets a listener here.
     */
    public void showSmoothVipUpgradeDialog() {
        final SmoothVipUpgradeDialog dialog = FrameDialog.createCenterDialog(getActivity(), SmoothVipUpgradeDialog.class, 0);
        dialog.setBtnListener(new SmoothVipUpgradeDialog.VipUpgradeDialogBtnListener() {
            @Override
            public void onConfirm() {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", Utils.getCurrentUser().memberUrl);
                ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                moduleManager.openFragment(ExerciseSecondaryHomePageFragment.this, "module_id_cyvorio_main",
                        "web", bundle);
                dialog.dismiss();
            }
        });
        dialog.show(this);
    }


    protected void showGuideA() {
        // Posted to the module layout so that it runs after the views added in bindModuleItem are
        // laid out. Child 1 is the first module, because topRl occupies child 0. getChildAt
        // returns null when there are fewer children, and then no guide is shown.
        mModuleLayout.post(new Runnable() {
            @Override
            public void run() {
                View childView = mModuleLayout.getChildAt(1);
                if (childView != null) {
                    ABGroupManager.getInstance().getGroup();
                    GuideBuilder.OnVisibleChangeListener listener = new GuideBuilder.OnVisibleChangeListener() {
                        @Override
                        public void onVisible(String id) {
                        }

                        @Override
                        public void onInvisible(String id) {
                        }
                    };
                    new GuideBuilder(getActivity()).setTargetView(childView).setRadius(180)
                            .setTargetPadding(10).setGuideGravity(2).
                            addComponent(new GuideSecondaryPageCaseA()).setOnVisibleChangeListener(listener,
                            null).show(getActivity());
                }
            }
        });
    }

    protected void showGuideB() {
        // Same targeting as showGuideA, with the case-B component instead.
        mModuleLayout.post(new Runnable() {
            @Override
            public void run() {
                View childView = mModuleLayout.getChildAt(1);
                if (childView != null) {
                    ABGroupManager.getInstance().getGroup();
                    GuideBuilder.OnVisibleChangeListener listener = new GuideBuilder.OnVisibleChangeListener() {
                        @Override
                        public void onVisible(String id) {
                        }

                        @Override
                        public void onInvisible(String id) {
                        }
                    };
                    new GuideBuilder(getActivity()).setTargetView(childView).setRadius(180)
                            .setTargetPadding(10).setGuideGravity(2).
                            addComponent(new GuideSecondaryPageCaseB()).setOnVisibleChangeListener(listener,
                            null).show(getActivity());
                }
            }
        });
    }

    /**
     * Called once from onViewCreatedImpl to set the root and bottom-bar backgrounds.
     */
    protected void setBackgroundImg() {
        mRootView.setBackgroundResource(R.drawable.exercise_secondary_bg);
        mBottomLayout.setBackgroundResource(R.drawable.exercise_secondary_bg_bottom);
    }

    @Override
    public void onPreAction(int action, int type) {
        // A map fetch shows the custom download progress view instead of the base class's
        // pre-action handling.
        if (action == ACTION_GET_MAP_INFO) {
            showExerciseLoadingView();
        } else {
            super.onPreAction(action, type);
        }
    }

    /**
     * Fetches the data for each action id. Rank reward, gift and partner award call their claim
     * endpoints. The map action fetches level info and downloads the map archive. Every other id
     * refetches the page info. The object returned here is what onGet or onFail receives.
     */
    @Override
    public BaseObject onProcess(int actionId, int type, Object... objects) {
        super.onProcess(actionId, type, objects);
        BaseObject baseObject = null;
        if (actionId == ACTION_GET_RANK_REWARD) {
            // The rank claim sends the award type of the current rank window when the page info is
            // present.
            baseObject = new DataAcquirer<BaseObject>().acquire(getGiftUrl(exerciseSecondaryHomePageInfo != null
                    && exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow != null ? exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow.awardType : ""), new BaseObject(), -1L);
        } else if (actionId == ACTION_GET_GIFT) {
            // The gift claim sends the page info's type as its award type.
            baseObject = new DataAcquirer<ExerciseGiftGetInfo>().acquire(getGiftUrl("" + exerciseSecondaryHomePageInfo.type), new ExerciseGiftGetInfo(), -1L);
        } else if (actionId == ACTION_GET_PARTNER_AWARD) {
            baseObject = new DataAcquirer<BaseObject>().acquire(OnlineServices.getExercisePartnerAwardUrl(), new BaseObject(), -1L);
        } else if (actionId == ACTION_GET_MAP_INFO) {
            // objects[0] is the module's shortVideoUnitId, passed by jumpToMapFragment.
            int unitId = (int) objects[0];
            OnlineExerciseMapInfo mapInfo = new DataAcquirer<OnlineExerciseMapInfo>().acquire(OnlineServices.getShortVideoLevelListUrl(unitId),
                    new OnlineExerciseMapInfo(), -1L);
            // An unavailable level-info result is returned as is, before any download starts.
            if (!mapInfo.isAvailable()) {
                return mapInfo;
            }

            // Picks one of the map archives by unit id modulo the list size. For example, unit 7
            // with 3 URLs uses entry 1. This step needs mapUrls to hold at least one entry.
            int index = unitId % mapInfo.mapUrls.size();
            OnlineExerciseMapInfo.MapUrl mapUrl = mapInfo.mapUrls.get(index);
            // The unpack target is "map" plus the archive's MD5 inside the map directory; the
            // archive is the same path plus ".zip". A new MD5 therefore gets its own directory.
            String url = DirContext.getExerciseMapDir() + "/" + "map" + mapUrl.mapMd5;
            int downloadState = mUpdateService.download(url, DirContext.getExerciseMapDir() + "/" + "map" + mapUrl.mapMd5 + ".zip",
                    mapUrl.mapUrl, mapUrl.mapMd5, "exercise_map" + mapUrl.mapUrl + "Version_" + BaseApp.getUserInfo().userId, null, mapUrl.mapVersion,
                    1, mLoadingProgressView.getProgressListener());
            // States 1 and 3 mean the map is already downloaded or reports right after finishing
            // (per the inline note), so the bar jumps straight to 100/100.
            if (downloadState == 1 || downloadState == 3) {//判断是已下载还是在下载完后立即回调显示进度
                updateDownloadProgress(100, 100);
            }
            // Any other state returns null instead of the map info. onGetMapInfo's instanceof test
            // then rejects the result, and no map screen opens.
            return downloadState == 1 || downloadState == 3 ? mapInfo : null;
        } else {
            baseObject = new DataAcquirer<ExerciseSecondaryHomePageInfo>().acquire(getUrl(), new ExerciseSecondaryHomePageInfo(), -1L);
        }
        return baseObject;
    }

    /**
     * Page-info endpoint used by the default branch of onProcess.
     */
    public String getUrl() {
        return OnlineServices.getExerciseSectionPageUrl();
    }

    /**
     * Claim endpoint for a given award type, used by the rank and gift claims.
     */
    public String getGiftUrl(String type) {
        return OnlineServices.getExercisePayoutAwardByTypeUrl(type);
    }

    @Override
    public void onGet(int actionId, int type, BaseObject baseObject, Object... objects) {
        super.onGet(actionId, type, baseObject, objects);
        // Rank and partner claims each show a toast for success or failure (on failure, the error
        // manager's hint). Both then reload the page, whatever the outcome, so the counters
        // reflect the claim.
        if (actionId == ACTION_GET_RANK_REWARD || actionId == ACTION_GET_PARTNER_AWARD) {
            if (baseObject.isAvailable()) {
                ToastUtils.showShortToast(getActivity(), "");
            } else {
                String errorResult = ErrorManager.getInstance().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errorResult);
            }
            updateDataAferGetRankReward();
        } else if (actionId == ACTION_GET_GIFT) {
            if (baseObject.isAvailable()) {
                // Only a successful gift claim hides the chest; a failed one leaves it visible.
                mGift.setVisibility(View.GONE);
                ToastUtils.showShortToast(getActivity(), "");
            } else {
                String errorResult = ErrorManager.getInstance().getErrorHint(baseObject.getRawResult(), baseObject.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errorResult);
            }
        } else if (actionId == ACTION_GET_MAP_INFO) {
            // The loader is hidden before the map data is checked, so it also disappears when no
            // map screen follows.
            dissExerciseLoadingView();
            onGetMapInfo(baseObject, (int) objects[0]);
        } else {
            // Default branch: any other action id replaces the page info and re-renders the whole
            // screen.
            exerciseSecondaryHomePageInfo = (ExerciseSecondaryHomePageInfo) baseObject;
            setData();
        }
    }

    @Override
    public void onFail(int actionId, int type, BaseObject baseObject, Object... objects) {
        // Hides the map loader on failure, then lets the base class handle the failure.
        if (actionId == ACTION_GET_MAP_INFO) {
            dissExerciseLoadingView();
        }
        super.onFail(actionId, type, baseObject, objects);
    }

    /**
     * Opens the map only for a real map-info result with at least one level; otherwise it returns
     * silently.
     */
    protected void onGetMapInfo(BaseObject baseObject, int unitId) {
        if (!(baseObject instanceof OnlineExerciseMapInfo)) {
            return;
        }

        OnlineExerciseMapInfo mapInfo = (OnlineExerciseMapInfo) baseObject;
        if (mapInfo.levelList == null || mapInfo.levelList.size() == 0) {
            return;
        }
        jump2Map(unitId, mapInfo);
    }


    /**
     * Passes the gift content, the level info, the unit id and exercise type 1 to the map screen,
     * then logs event 27.
     */
    protected void jump2Map(int unitId, OnlineExerciseMapInfo mapInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_ARGS_GIFT, exerciseSecondaryHomePageInfo.content);
        bundle.putSerializable("params_exercise_map_info", mapInfo);
        bundle.putInt("params_exercise_map_unit_id", unitId);
        bundle.putInt("params_exercise_map_exercise_type", 1);
        ExerciseMapFragment mapFragment = newFragment(getActivity(), ExerciseMapFragment.class);
        mapFragment.setArguments(bundle);
        showFragment(mapFragment);
        uMengCount(27);
    }

    protected void showExerciseLoadingView() {
        // Resets progress to 0 of 100 before showing, so an earlier download's value is not shown.
        mLoadingProgressView.setProgress(0, 100);
        mLoadingProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the UI thread because it is called from onProcess and from the download progress
     * path.
     */
    protected void updateDownloadProgress(final int progress, final int total) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setProgress(progress, total);
            }
        });
    }

    protected void dissExerciseLoadingView() {
        // Posted for the same reason as updateDownloadProgress: onGet and onFail call it after the
        // map request.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mLoadingProgressView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Does nothing in the AI-class environment. A payStatus of 1 or 2 opens the dredge dialog,
     * with subjectType as its log key. Any other status, for example 3, opens the renew dialog.
     * The page info must be loaded before this is called.
     */
    protected void showPayGuideDialog(boolean isPopup) {
        if (OnlineServices.isAiClassNewEnv()) {
            return;
        }
        if (exerciseSecondaryHomePageInfo.payStatus != 1 && exerciseSecondaryHomePageInfo.payStatus != 2) {
            showRenewDialog();
        } else {
            showDredgeDialog((isPopup ? "" : "") + subjectType);
        }
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        isVisible = true;
        // Background music restarts 500 ms after resume, and not at all if the fragment is
        // finishing by then.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AudioPlayHelper.playFile(ExerciseSecondaryHomePageFragment.class.getName(), "music/exercise/exercise_music_jiemian.mp3", true);
                }
            }
        }, 500);

        // The voice loop restarts at the 15 s interval, not 3 s, so after a resume the first clip
        // comes 15 s later.
        doActionHandler.removeMessages(MSG_MUSIC_PLAY_VO_JINBI_3);
        doActionHandler.removeMessages(MSG_MUSIC_PLAY_VO_JINBI_10);
        doActionHandler.sendEmptyMessageDelayed(MSG_MUSIC_PLAY_VO_JINBI_10, TIME_MSG_MUSIC_PLAY_VO_JINBI_10);
        // Restarts the chest animation only if the chest is visible; playGiftAnimation checks that
        // itself.
        playGiftAnimation();
        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setPlayAnimation(true);
            mRecyclerAdapter.notifyItemChanged(0);
        }
        if (mCorrectAnimation != null) {
            mCorrectAnimation.resumeAnimation();
        }
        if (mDegenerateAnimation != null) {
            mDegenerateAnimation.resumeAnimation();
        }

        if (mFinalSprintAnimation != null) {
            mFinalSprintAnimation.resumeAnimation();
        }

        // Runs a deferred count refresh once, for PK-card or coin changes that arrived while the
        // fragment was not resumed.
        if (isPkCardNumChanged) {
            loadData(ACTION_EXERCISE_PK_CARD_AND_COIN_NUM_CHANGE, 2);
            isPkCardNumChanged = false;
        }

        // The shakes only run for adventure users; startModuleViewAnimation checks the preference
        // itself.
        startModuleViewAnimation();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        isVisible = false;
        AudioPlayHelper.pause();
        // Removes every pending handler message, including the voice loop and any pending bubble
        // dismissals.
        doActionHandler.removeCallbacksAndMessages(null);
        stopGiftAnimation();

        if (mRecyclerAdapter != null) {
            mRecyclerAdapter.setPlayAnimation(false);
            mRecyclerAdapter.notifyItemChanged(0);
        }

        // The correct-notebook animation is only paused. The degenerate and final-sprint
        // animations are also released, and onResumeImpl resumes all three.
        if (mCorrectAnimation != null) {
            mCorrectAnimation.pauseAnimation();
        }
        if (mDegenerateAnimation != null) {
            mDegenerateAnimation.pauseAnimation();
            mDegenerateAnimation.release();
        }

        if (mFinalSprintAnimation != null) {
            mFinalSprintAnimation.pauseAnimation();
            mFinalSprintAnimation.release();
        }
        isQuite = true;
        // Stops the module view animations for adventure users; see stopModuleViewAnimation.
        stopModuleViewAnimation();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

        // Hands both frame animations to RecycleAnimationList, then drops the two animator
        // references.
        RecycleAnimationList.recycleFrames(mHandGuidePkAnimation);
        RecycleAnimationList.recycleFrames(mParentInteractionAnimation);

        if (objectAnimator1 != null) {
            objectAnimator1 = null;
        }
        if (objectAnimator2 != null) {
            objectAnimator2 = null;
        }
        // Passes this class's music tag, the one used to start the looping background track.
        AudioPlayHelper.play(ExerciseSecondaryHomePageFragment.class.getName());
    }

    /**
     * Shows the rank result only when all of these hold: the user is a gray user, the activity is
     * present, the fragment is resumed, a rank window exists, and its isShowWin is 1. showType 1
     * gives the non-VIP dialog, except in the AI-class environment. showType 2, or showType 1 in
     * the AI-class environment, gives the VIP dialog, whose claim button loads
     * ACTION_GET_RANK_REWARD. showType 3 gives the no-PK dialog. Each shown type also plays its
     * sound. Callers must already have checked that autoWindowInfo is non-null.
     */
    protected void showRankResultDialog() {
        if (!GrayUtil.isGrayUser()) {
            return;
        }
        if (getActivity() == null || !isVisible) {
            return;
        }

        if (exerciseSecondaryHomePageInfo == null || exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow == null) {
            return;
        }

        final ExerciseSecondaryHomePageInfo.RankListWindow data = exerciseSecondaryHomePageInfo.autoWindowInfo.rankListWindow;
        if (data.isShowWin != 1) {
            return;
        }

        // Event 16 logs the rank-award popup before the type is chosen.
        uMengCount(16);
        if (data.showType == 1) {
            if (!OnlineServices.isAiClassNewEnv()) {
                final ExerciseRankResultPkNotVipDialog exerciseRankResultPkNotVipDialog =
                        FrameDialog.create(getActivity(), ExerciseRankResultPkNotVipDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
                if (exerciseRankResultPkNotVipDialog != null) {
                    exerciseRankResultPkNotVipDialog.setRewardInfo(data.pkCnt, data.coinCnt, data.healthCnt, null);
                    exerciseRankResultPkNotVipDialog.setMessage(Utils.getCurrentUser().tipText);
                    exerciseRankResultPkNotVipDialog.setPayVipListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MemberLogUtils.logClick(ExerciseSecondaryHomePageFragment.this, Utils.getCurrentUser().memberUrl, "");
                            MemberLogUtils.logMemberClose("");
                            exerciseRankResultPkNotVipDialog.dismiss();
                        }
                    });
                    exerciseRankResultPkNotVipDialog.setMessage(subjectName);
                    exerciseRankResultPkNotVipDialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // One listener serves two buttons, told apart by view id. Close logs
                            // 18. Pay logs 19, routes through clickRankResultPkNotVipPay and sets
                            // isQuite again.
                            int i = v.getId();
                            if (i == R.id.close_btn) {
                                exerciseRankResultPkNotVipDialog.dismiss();
                                uMengCount(18);
                            } else if (i == R.id.pay_btn) {
                                exerciseRankResultPkNotVipDialog.dismiss();
                                uMengCount(19);
                                clickRankResultPkNotVipPay();
                                isQuite = true;
                            }
                        }
                    });
                    exerciseRankResultPkNotVipDialog.show(this);
                    MemberLogUtils.logShow("");

                }
                // The flag and the sound run even when dialog creation returned null.
                isQuite = false;
                AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_feihuiyuan.mp3", false);
            }
        }

        if (data.showType == 2 ||
                (OnlineServices.isAiClassNewEnv() && data.showType == 1)) {
            final ExerciseRankResultPkVipDialog exerciseRankResultPkVipDialog =
                    FrameDialog.create(getActivity(), ExerciseRankResultPkVipDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
            if (exerciseRankResultPkVipDialog != null) {
                // The VIP dialog shows PK and coin counts, with 0 health. Its button claims the
                // reward in the background, and onGet then reloads the page.
                exerciseRankResultPkVipDialog.setRewardInfo(data.pkCnt, data.coinCnt, 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        uMengCount(17);
                        loadData(ACTION_GET_RANK_REWARD, 2);
                        exerciseRankResultPkVipDialog.dismiss();
                    }
                });
                // Rank lines are appended only for scopes whose show flag is 1. The province rank
                // is added when isShowProvince is 1, whatever isProvince says. For example,
                // isShowSchool 1 with schoolRank 12, isShowProvince 0 and isShowCountry 1 with
                // countryRank 300 gives the school and country parts, in that order.
                StringBuilder tip = new StringBuilder();
                tip.append("");
                if (data.isShowSchool == 1) {
                    tip.append("" + data.schoolRank + "");
                }
                if (data.isProvince == 1) {
                    if (data.isShowProvince == 1) {
                        tip.append("" + data.provinceRank + "");
                    }
                } else {
                    if (data.isShowProvince == 1) {
                        tip.append("" + data.provinceRank + "");
                    }
                }
                if (data.isShowCountry == 1) {
                    tip.append("" + data.countryRank + "");
                }
                exerciseRankResultPkVipDialog.setMessage(tip.toString());
                exerciseRankResultPkVipDialog.show(this);
            }
            isQuite = false;
            AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_huiyuan.mp3", false);
        }

        // The no-PK type only logs event 25 when closed; it has no reward action.
        if (data.showType == 3) {
            final ExerciseRankResultNoPkDialog exerciseRankResultNoPkDialog =
                    FrameDialog.create(getActivity(), ExerciseRankResultNoPkDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
            if (exerciseRankResultNoPkDialog != null) {
                exerciseRankResultNoPkDialog.setCloseListener(new ExerciseRankResultNoPkDialog.OnCloseListener() {
                    @Override
                    public void onClose(View view) {
                        uMengCount(25);
                    }
                });
                exerciseRankResultNoPkDialog.show(this);
            }
            isQuite = false;
            AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_feihuiyuan.mp3", false);
        }
    }

    /**
     * Decides where the non-VIP rank dialog's pay button goes, using the static accompany info
     * held by ExerciseHomePageFragment. A null info, or awardGot 0, goes to the product list.
     * Otherwise accompany 1 with a payStatus other than 2 opens the web pay page built from
     * buildQueryParams; anything else goes to the product list. The web case reads this fragment's
     * own gift-info chain, which must be non-null.
     */
    protected void clickRankResultPkNotVipPay() {
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.awardGot == 0) {
                jumpToExerciseProductList();
            } else {
                if (ExerciseHomePageFragment.gAccompanyInfo.accompany == 1 && ExerciseHomePageFragment.gAccompanyInfo.payStatus != 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getPayPageUrl(buildQueryParams()));
                    mSceneManager.openWebScene(bundle);
                } else {
                    jumpToExerciseProductList();
                }
            }
        } else {
            jumpToExerciseProductList();
        }
    }

    protected void jumpToExerciseProductList() {
        // A study-card user, marked by the "isStudyCardUser" preference parsing to 1, gets the
        // study-card and money pay page. Everyone else gets the regular pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment payPageFragment = (ExerciseStudyCardAndMoneyPayPageFragment) BaseUIFragment.newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(payPageFragment);
        } else {
            ExercisePayPageFragment payPageFragment = (ExercisePayPageFragment) BaseUIFragment.newFragment(getActivity(), ExercisePayPageFragment.class);
            showFragment(payPageFragment);
        }
    }

    /**
     * Reloads the page info with type 2 after a rank or partner claim.
     */
    public void updateDataAferGetRankReward() {
        loadDefaultData(2);
    }

    /**
     * Renders the whole screen from the page info. It sets the counters and the level icon, the
     * chest visibility and the task red point, rebuilds the module list, and then may open one
     * automatic popup. It does nothing while the page info is null.
     */
    public void setData() {
        if (exerciseSecondaryHomePageInfo != null) {
            mPkNum.setText(exerciseSecondaryHomePageInfo.pkNum);
            mCoins.setText(exerciseSecondaryHomePageInfo.coins);
            mIntegralCount.setText(exerciseSecondaryHomePageInfo.integral + "");

            // The icon is looked up from gradeId turned into a string.
            mIntegralIcon.setImageResource(com.cyvorio.exercise.utils.Utils.getLevelDrawableId(exerciseSecondaryHomePageInfo.gradeId + ""));

            // A showWindow of 1 hides the chest. A showWindow of 2 shows it and starts the
            // animation, except in the AI-class environment, where it stays hidden. Any other
            // value hides it. When giftInfo is null, the chest keeps whatever visibility it had.
            if (exerciseSecondaryHomePageInfo.giftInfo != null) {
                if (exerciseSecondaryHomePageInfo.giftInfo.showWindow == 1) {
                    mGift.setVisibility(View.GONE);
                } else {
                    if (exerciseSecondaryHomePageInfo.giftInfo.showWindow == 2 && !OnlineServices.isAiClassNewEnv()) {
                        mGift.setVisibility(View.VISIBLE);
                        playGiftAnimation();
                    } else {
                        mGift.setVisibility(View.GONE);
                    }
                }
            }

            if (exerciseSecondaryHomePageInfo.isShowTaskRedPoint) {
                mTaskRedPoint.setVisibility(View.VISIBLE);
            } else {
                mTaskRedPoint.setVisibility(View.GONE);
            }

            // The modules are rebuilt before the popup check, so the guides posted from
            // tryToShowDrawDownDialog find the module views in place.
            bindModuleItem(exerciseSecondaryHomePageInfo.moduleList);
            tryToShowDrawDownDialog();

            // The medal row only switches on here. When the condition fails, it keeps its previous
            // visibility.
            if (AppPreferences.getBoolValue("is_adventure_user", false) && exerciseSecondaryHomePageInfo.medalInfo != null
                    && exerciseSecondaryHomePageInfo.medalInfo.medalLevel != 0) {
                mRlMedal.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().display(exerciseSecondaryHomePageInfo.medalInfo.url, mIvMedal, 0);
                mTvMedalStar.setText(exerciseSecondaryHomePageInfo.medalInfo.star + "");
                mRlMedal.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jump2MedalListFragment();
                    }
                });
            }
        }
    }

    /**
     * The days-remaining banner, rebuilt by bindModuleItem for non-member users with payStatus 3.
     */
    public RemainingLayout mRlRemaining;

    /**
     * Rebuilds the module column from scratch. topRl comes first, holding the chest plus either
     * the days-remaining banner and an upgrade icon, or the smooth-VIP banner. One view follows
     * per module; index 5, 6 and 7 use the Lottie view, and every other index uses the plain item
     * view. The list must belong to exerciseSecondaryHomePageInfo, whose payStatus and giftInfo
     * are read here.
     */
    private void bindModuleItem(ArrayList<ExerciseSecondaryHomePageInfo.Module> moduleLists) {
        mModuleLayout.removeAllViews();
        // Clearing topRl detaches mGift, which is re-added on the next line. Android does not
        // allow adding a view that still has a parent, so this order matters on every reload. The
        // same applies to topRl, which is removed from mModuleLayout above and added back further
        // down.
        topRl.removeAllViews();
        topRl.addView(mGift);
        // Chest box of 80 by 70 dp, aligned right with a 27 dp margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UIUtils.dip2px(80f), UIUtils.dip2px(70f));
        lp.rightMargin = UIUtils.dip2px(27f);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mGift.setLayoutParams(lp);

        // Banners appear only for payStatus 3 outside the AI-class environment. Non-members get
        // the centred days-remaining banner, which opens the pay flow when tapped. Members get the
        // horizontally centred smooth-VIP banner.
        if (exerciseSecondaryHomePageInfo.payStatus == 3 && !OnlineServices.isAiClassNewEnv()) {
            if (Utils.getCurrentUser().isMember == 0) {
                mRlRemaining = new RemainingLayout(getContext());
                mRlRemaining.setSubjectAndDays(subjectType, exerciseSecondaryHomePageInfo.expiredDay + "");
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
                mRlRemaining.setLayoutParams(lp2);
                mRlRemaining.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jumpToPayFragment();
                    }
                });
                topRl.addView(mRlRemaining);
                // giftInfo must be non-null here. The upgrade icon takes the right side only when
                // showWindow is not 2, the value setData uses to show the chest.
                if (exerciseSecondaryHomePageInfo.giftInfo.showWindow != 2) {
                    ImageView upgradeShip = new ImageView(getContext());
                    lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.rightMargin = UIUtils.dip2px(22f);
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    upgradeShip.setLayoutParams(lp2);
                    upgradeShip.setImageResource(R.drawable.icon_upgrade_smooth_vip_business);
                    upgradeShip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSmoothVipUpgradeDialog();
                        }
                    });
                    topRl.addView(upgradeShip);
                }
            } else {//顺滑vip购买显示
                RemainingSmoothVipLayout vipLayout = new RemainingSmoothVipLayout(getContext());
                vipLayout.setData(subjectType);
                RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vipParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                vipLayout.setLayoutParams(vipParams);
                topRl.addView(vipLayout);
            }
        }

        mModuleLayout.addView(topRl);
        if (moduleLists != null && moduleLists.size() > 0) {
            // A list of one or two modules gets a placeholder with index -1. It goes through the
            // plain item branch, and clickItem ignores it. The placeholder is appended to the page
            // info's own list. For example, two modules end up as three item views after topRl.
            if (moduleLists.size() <= 2) {
                ExerciseSecondaryHomePageInfo.Module module1 = new ExerciseSecondaryHomePageInfo().new Module();
                module1.index = -1;
                module1.subtitle = "";
                moduleLists.add(module1);
            }
            for (int i = 0; i < moduleLists.size(); i++) {
                // Each Lottie view gets doActionHandler, the subject type, its module and this
                // fragment as click listener. Index 5 and 6 are centred horizontally, while index
                // 7 keeps default params. Each one overwrites its animation field, so the last
                // module with that index is the one kept.
                if (moduleLists.get(i).index == 5) {
                    final LottieModuleView item = (LottieModuleView) LayoutInflater.from(getContext()).inflate(R.layout.exercise_secondary_lottie_module_view, null);
                    item.initViews();
                    item.setHandler(doActionHandler);
                    item.setSubjectType(subjectType);
                    item.bindModule(moduleLists.get(i));
                    mCorrectAnimation = item;
                    item.setClickItemListener(this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.gravity = Gravity.CENTER_HORIZONTAL;
                    mModuleLayout.addView(item, lp2);
                } else if (moduleLists.get(i).index == 6) {
                    final LottieModuleView item = (LottieModuleView) LayoutInflater.from(getContext()).inflate(R.layout.exercise_secondary_lottie_module_view, null);
                    item.initViews();
                    item.setHandler(doActionHandler);
                    item.setSubjectType(subjectType);
                    item.bindModule(moduleLists.get(i));
                    mDegenerateAnimation = item;
                    item.setClickItemListener(this);
                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp2.gravity = Gravity.CENTER_HORIZONTAL;
                    mModuleLayout.addView(item, lp2);
                    mDegenerateIndex = i;
                } else if (moduleLists.get(i).index == 7) {
                    final LottieModuleView item = (LottieModuleView) LayoutInflater.from(getContext()).inflate(R.layout.exercise_secondary_lottie_module_view, null);
                    item.initViews();
                    item.setHandler(doActionHandler);
                    item.setSubjectType(subjectType);
                    item.bindModule(moduleLists.get(i));
                    mFinalSprintAnimation = item;
                    item.setClickItemListener(this);
                    mModuleLayout.addView(item);
                } else {
                    final ModuleItemView item = (ModuleItemView) LayoutInflater.from(getContext()).inflate(R.layout.exercise_secondary_module_item2, null);
                    item.setSubjectType(subjectType);
                    item.initViews();
                    item.bindData(moduleLists.get(i));
                    mModuleLayout.addView(item);
                    item.setClickItemListener(this);
                    // Only the plain views for index 1 and 4 are remembered, for the shake
                    // animations.
                    if (moduleLists.get(i).index == 1) {
                        mBaseItemView = item;
                    } else if (moduleLists.get(i).index == 4) {
                        mVerticalItemView = item;
                    }
                }
            }
            // Starts the shakes once the views exist, because a reload replaces the view
            // references.
            startModuleViewAnimation();
        }
    }

    /**
     * Loads the chest composition from assets on each call. The listener attaches it, points the
     * image folder at the chest images, loops it and plays it. A hidden chest is left alone.
     */
    private void playGiftAnimation() {
        if (mGift.getVisibility() == View.GONE) {
            return;
        }
        LottieComposition.Factory.fromAssetFileName(getContext(), "exercise/baoxiang/baoxiang.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                mGift.setImageAssetsFolder("exercise/baoxiang/images");
                mGift.setComposition(composition);
                mGift.loop(true);
                mGift.playAnimation();
            }
        });
    }

    /**
     * Posted to the UI thread. It cancels the animation only if the chest is visible at the time
     * the posted code runs.
     */
    private void stopGiftAnimation() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mGift.getVisibility() == View.VISIBLE) {
                    mGift.cancelAnimation();
                }
            }
        });
    }

    /**
     * Shows the gift award popup only while resumed. Its button logs event 7 and claims the gift;
     * onGet hides the chest on success.
     */
    protected void showGetGiftAwardDialog() {
        if (!isVisible)
            return;
        final ExercisePayGiftDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExercisePayGiftDialog.class, 0);
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(7);
                dialog.dismiss();
                toGetGift();

            }
        });
        dialog.show(this);
        isQuite = false;
    }

    @Override
    public void onClick(View v) {
        // Taps before the first page load are ignored entirely, including the click sound.
        if (exerciseSecondaryHomePageInfo == null) {
            return;
        }

        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_click.mp3", false);
        int i = v.getId();
        if (i == R.id.back) {
            uMengCount(2);
            finish();

        } else if (i == R.id.pk_view) {
            uMengCount(3);
            jumpPkFragment();

        } else if (i == R.id.task_view) {
            uMengCount(4);
            jumpTaskFragment(subjectType + "");
            MemberLogUtils.logShow(subjectType + "");

        } else if (i == R.id.rank_view) {
            uMengCount(5);
            jumpRankFragment(subjectType + "");
            MemberLogUtils.logShow(subjectType + "");

        } else if (i == R.id.punch_view) {
            uMengCount(20);
            clickPunchView();

        } else if (i == R.id.integral_count) {
            // The bubble shows the full number only when the counter's last line is ellipsized.
            // For example, coins of 123456 shown shortened give an ellipsis count above 0, and the
            // bubble shows 123456. The layout is null before the first measure. A dismiss message
            // hides the bubble 3 s later.
            final Layout layout = mIntegralCount.getLayout();
            if (layout != null && layout.getLineCount() > 0 &&
                    layout.getEllipsisCount(layout.getLineCount() - 1) > 0 && exerciseSecondaryHomePageInfo != null) {
                mIntegralCountBubble.setVisibility(View.VISIBLE);
                mIntegralCountBubble.setText(exerciseSecondaryHomePageInfo.integral + "");
                doActionHandler.sendEmptyMessageDelayed(MAG_INTEGRAL_BUBBLE_DISMISS, 3000);
            }
        } else if (i == R.id.pk_count) {
            final Layout layout = mPkNum.getLayout();
            if (layout != null && layout.getLineCount() > 0 &&
                    layout.getEllipsisCount(layout.getLineCount() - 1) > 0 && exerciseSecondaryHomePageInfo != null) {
                mPkCountBubble.setVisibility(View.VISIBLE);
                mPkCountBubble.setText(exerciseSecondaryHomePageInfo.pkNum + "");
                doActionHandler.sendEmptyMessageDelayed(MAG_PK_BUBBLE_DISMISS, 3000);
            }
        } else if (i == R.id.coin_count) {
            final Layout layout = mCoins.getLayout();
            if (layout != null && layout.getLineCount() > 0 &&
                    layout.getEllipsisCount(layout.getLineCount() - 1) > 0 && exerciseSecondaryHomePageInfo != null) {
                mCoinCountBubble.setVisibility(View.VISIBLE);
                mCoinCountBubble.setText(exerciseSecondaryHomePageInfo.coins + "");
                doActionHandler.sendEmptyMessageDelayed(MAG_COIN_BUBBLE_DISMISS, 3000);
            }
        }
    }

    /**
     * Builds the query for the web pay, daily and join-record pages. It reads the accompany award
     * and product info, so giftInfo, accompanyInfo, awardInfo, productInfo and awardList must all
     * be non-null. "price" carries the discount price, and isVip is "1" exactly when payStatus is
     * 3. The study-card count comes from mCardService.
     */
    private NameValuePair[] buildQueryParams() {
        return new NameValuePair[]{
                new BasicNameValuePair("pkCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.pkCount),
                new BasicNameValuePair("coinCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.coinCount),
                new BasicNameValuePair("healthCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.healthCount),
                new BasicNameValuePair("productId", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.productId),
                new BasicNameValuePair("title", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.title),
                new BasicNameValuePair("subTitle", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.subTitle),
                new BasicNameValuePair("productDesc", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.productDesc),
                new BasicNameValuePair("withDiscount", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.withDiscount),
                new BasicNameValuePair("vipPrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.vipPrice),
                new BasicNameValuePair("discountPrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.discountPrice),
                new BasicNameValuePair("applePrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.applePrice),
                new BasicNameValuePair("price", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.discountPrice),
                new BasicNameValuePair("isVip", exerciseSecondaryHomePageInfo.payStatus == 3 ? "1" : "0"),
                new BasicNameValuePair("integralCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.integralCount),
                new BasicNameValuePair("payStatus", exerciseSecondaryHomePageInfo.payStatus + ""),
                new BasicNameValuePair("hideTitleBar", "true"),
                new BasicNameValuePair("isJoinInGroup", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.joinedGroup),
                new BasicNameValuePair("studyCard", mCardService.getStudyCardCount() + ""),
                new BasicNameValuePair("headFrameCnt", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.awardList.headFrameCount + ""),
                new BasicNameValuePair("couponPrice", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.couponPrice)
        };
    }

    /**
     * Routes the punch entry by accompanyPayStatus. For "1": allowed "0" opens the full-quota
     * dialog, anything else opens the daily page. For "2": joinedGroup "1" opens the record page
     * with no query, anything else opens the join-record page. For any other status: allowed "0"
     * opens the full-quota dialog, anything else opens the pay page. The compared strings are
     * dereferenced directly, so they must be non-null.
     */
    private void clickPunchView() {
        if (exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus.equals("1")) {
            if (exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.allowed.equals("0")) {
                showAllowFullDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getAboutDailyPageUrl(buildQueryParams()));
                jumpToWebFragment(bundle);
            }
        } else if (exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus.equals("2")) {
            if (exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.joinedGroup.equals("1")) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getRecordPageUrl(new NameValuePair[0]));
                jumpToWebFragment(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getJoinRecordPageUrl(buildQueryParams()));
                jumpToWebFragment(bundle);
            }
        } else {
            if (exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.allowed.equals("0")) {
                showAllowFullDialog();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPayPageUrl(buildQueryParams()));
                jumpToWebFragment(bundle);
            }
        }
    }

    /**
     * Tags every punch-flow web page with payment origin 18 before opening it as a web scene.
     */
    private void jumpToWebFragment(Bundle bundle) {
        bundle.putInt("payment_come_from", 18);
        mSceneManager.openWebScene(bundle);
    }

    /**
     * The dredge popup, shown for payStatus 1 or 2, and only while the activity is present and the
     * fragment is resumed. Its buttons log the member click, open the pay flow (logging 11) or
     * close (logging 12). The reward counts come from the page info's content.
     */
    private void showDredgeDialog(String subject) {
        if (getActivity() == null || !isVisible)
            return;

        final ExerciseGiftCaseADialog dialog = (ExerciseGiftCaseADialog) FrameDialog.
                createCenterDialog(getActivity(), ExerciseGiftCaseADialog.class, 0);
        uMengCount(10);
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "",
                subjectName + "", "");
        dialog.setLogKey(Utils.getCurrentUser().tipText);
        dialog.setLogKey(subject);
        dialog.setSmoothVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberLogUtils.logClick(ExerciseSecondaryHomePageFragment.this, Utils.getCurrentUser().memberUrl, (String) v.getTag());
                dialog.dismiss();
            }
        });
        dialog.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(11);
                dialog.dismiss();
                jumpToPayFragment();
                isQuite = true;
            }
        });
        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(12);
                dialog.dismiss();
            }
        });
        dialog.setRewardCounts(exerciseSecondaryHomePageInfo.content.pkCnt, exerciseSecondaryHomePageInfo.content.coinCnt, exerciseSecondaryHomePageInfo.content.healthCnt);
        dialog.show(this);
        isQuite = false;
    }

    /**
     * The renew popup, shown for any payStatus other than 1 or 2, under the same activity and
     * resume guard as showDredgeDialog. Its pay and close buttons log 14 and 15.
     */
    private void showRenewDialog() {
        if (getActivity() == null || !isVisible)
            return;
        final ExerciseGiftCaseADialog dialog = (ExerciseGiftCaseADialog) FrameDialog.
                createCenterDialog(getActivity(), ExerciseGiftCaseADialog.class, 0);
        dialog.setRewardCounts(exerciseSecondaryHomePageInfo.content.pkCnt, exerciseSecondaryHomePageInfo.content.coinCnt, exerciseSecondaryHomePageInfo.content.healthCnt);
        uMengCount(13);
        dialog.setContent(R.drawable.icon_exercise_gift_title_buy_vip, "",
                subjectName + "", "");
        dialog.setLogKey(Utils.getCurrentUser().tipText);

        dialog.setSmoothVipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String memberUrl = Utils.getCurrentUser().memberUrl;
                String tag = (String) v.getTag();
                // The button's tag is added as pageChannelId, but only for URLs containing
                // "member" and a non-empty tag. A URL that already has a query string gets
                // "&pageChannelId=" plus the tag, and one without gets "?pageChannelId=" plus the
                // tag.
                if (memberUrl.contains("member") && !TextUtils.isEmpty(tag)) {
                    memberUrl += (memberUrl.contains("?") ? "&pageChannelId=" + tag : "?pageChannelId=" + tag);
                }
                bundle.putString("weburl", memberUrl);

                ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                moduleManager.openFragment(ExerciseSecondaryHomePageFragment.this, "module_id_cyvorio_main",
                        "web", bundle);
                dialog.dismiss();
            }
        });

        dialog.setPayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(14);
                dialog.dismiss();
                jumpToPayFragment();
                isQuite = true;
            }
        });

        dialog.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(15);
                dialog.dismiss();
            }
        });
        dialog.show(this);
        isQuite = false;
    }

    /**
     * Shows the partner award counts from the accompany info. Confirming closes the dialog and
     * claims the award; onGet then toasts and reloads the page.
     */
    private void showAccompanyRewardDialog() {
        final ExerciseAccompanyGiftDialog dialog = (ExerciseAccompanyGiftDialog) FrameDialog.
                createCenterDialog(getActivity(), ExerciseAccompanyGiftDialog.class, 0);
        dialog.setTitle(getString(R.string.exercise_task_reward_title));
        dialog.setSubTitle(getString(R.string.exercise_gift_has_gain));
        dialog.setRewardNums(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.pkCount + "",
                exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.coinCount + "",
                exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.awardInfo.healthCount + "",
                exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.productInfo.awardList.headFrameCount + "");
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.finish();
                loadData(ACTION_GET_PARTNER_AWARD, 2);
            }
        });
        dialog.show(this);
        isQuite = false;
    }

    private void showAllowFullDialog() {
        final ExerciseAccompanyAllowFullDialog dialog = (ExerciseAccompanyAllowFullDialog) FrameDialog.
                createCenterDialog(getActivity(), ExerciseAccompanyAllowFullDialog.class, 0);
        // The single button logs event 24, then closes the dialog.
        dialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uMengCount(24);
                dialog.finish();
            }
        });
        dialog.show(this);
        isQuite = false;
    }

    /**
     * Opens the web pay page only when accompany is "1", accompanyPayStatus is "2" and allowed is
     * "1". Comparing from the literal side means null fields just fail the test. Every other case,
     * including a missing giftInfo or accompanyInfo, goes to the product list.
     */
    protected void jumpToPayFragment() {
        if (exerciseSecondaryHomePageInfo.giftInfo != null && exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo != null) {
            if ("1".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompany)
                    && "2".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus)
                    && "1".equals(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.allowed)) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPayPageUrl(buildQueryParams()));
                mSceneManager.openWebScene(bundle);
            } else {
                jumpToExerciseProductList();
            }
        } else {
            jumpToExerciseProductList();
        }
    }

    /**
     * Maps local event ids either to named events on mUmengService or to BoxLogUtils entries.
     * Several ids send a status equal to ExerciseHomePageFragment.mPayStatus minus one; for
     * example, a pay status of 3 logs "2". Case 21 parses accompanyPayStatus as an int, so that
     * value must be numeric. Case 7 names the first-get event when the page type is 2, and the
     * renew event otherwise. Unknown ids log nothing.
     */
    protected void uMengCount(int action, Object... params) {
        HashMap<String, String> events = new HashMap<>();
        switch (action) {
            case 1:
                BoxLogUtils.log("", events, false);
                break;
            case 2:
                mUmengService.onEvent("b_sync_math_secondary_return_click");
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_secondary_pk_click");
                break;
            case 4:
                mUmengService.onEvent("b_sync_math_secondary_task_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_math_secondary_rank_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_math_secondary_gift_click");
                break;
            case 7:
                mUmengService.onEvent(exerciseSecondaryHomePageInfo.type == 2 ? "b_sync_math_secondary_gift_first_get_click"
                        : "b_sync_math_secondary_gift_renew_get_click");
                break;
            case 8:
                mUmengService.onEvent("b_sync_math_secondary_basic_click");
                break;
            case 9:
                mUmengService.onEvent("b_sync_math_secondary_midreview_click");
                break;
            case 10:
                mUmengService.onEvent("b_sync_math_secondary_gift_first_load");
                break;
            case 11:
                mUmengService.onEvent("b_sync_math_secondary_gift_first_pay_click");
                break;
            case 12:
                mUmengService.onEvent("b_sync_math_secondary_gift_first_close_click");
                break;
            case 13:
                mUmengService.onEvent("b_sync_math_secondary_gift_renew_load");
                break;
            case 14:
                mUmengService.onEvent("b_sync_math_secondary_gift_renew_pay_click");
                break;
            case 15:
                mUmengService.onEvent("b_sync_math_secondary_gift_renew_close_click");
                break;
            case 16:
                mUmengService.onEvent("b_sync_math_secondary_rank_award_load");
                break;
            case 17:
                mUmengService.onEvent("b_sync_math_secondary_gift_renew_close_click");
                break;
            case 18:
                mUmengService.onEvent("b_sync_math_secondary_rank_award_close_click");
                break;
            case 19:
                mUmengService.onEvent("b_sync_math_secondary_rank_award_pay_click");
                break;
            case 20:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 21:
                events.put("status", (Integer.parseInt(exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus) - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 22:
                events.put("status", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus.equals("1") ? "" : "1");
                BoxLogUtils.log("", events, false);
                break;
            case 23:
                BoxLogUtils.log("", events, false);
                break;
            case 24:
                events.put("status", exerciseSecondaryHomePageInfo.giftInfo.accompanyInfo.accompanyPayStatus.equals("1") ? "" : "1");
                BoxLogUtils.log("", events, false);
                break;
            case 25:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 26:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 27:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 28:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 29:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 30:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 31:
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("smam", new HashMap<String, String>(), false);
                break;
            case 32:
                com.cyvorio.rc.commons.xutils.BoxLogUtils.logEvent("sman", new HashMap<String, String>(), false);
                break;
            case 33:
                BoxLogUtils.log("smba", events, false);
                break;
            case 34:
                events.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
                BoxLogUtils.log("", events, false);
                break;
            case 35:
                BoxLogUtils.log("", null, false);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the PK home with the gift content.
     */
    protected void jumpPkFragment() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_ARGS_GIFT, exerciseSecondaryHomePageInfo.content);
        ExercisePkHomeFragment pkHomeFragment = BaseUIFragment.newFragment(getActivity(), ExercisePkHomeFragment.class);
        pkHomeFragment.setArguments(bundle);
        showFragment(pkHomeFragment);
    }

    /**
     * Opens the rank page with the subject as pageChannelId, the gift content, and page-from 1.
     */
    protected void jumpRankFragment(String subject) {
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", subject);
        bundle.putSerializable(BUNDLE_ARGS_GIFT, exerciseSecondaryHomePageInfo.content);
        bundle.putInt("params_page_from", 1);
        ExerciseRankFragment rankFragment = newFragment(getActivity(), ExerciseRankFragment.class);
        rankFragment.setArguments(bundle);
        showFragment(rankFragment);

    }

    /**
     * Opens the task page with the gift content and the subject as pageChannelId.
     */
    protected void jumpTaskFragment(String pageChannelId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_ARGS_GIFT, exerciseSecondaryHomePageInfo.content);
        bundle.putString("pageChannelId", pageChannelId);
        ExerciseTaskFragment taskFragment = newFragment(getActivity(), ExerciseTaskFragment.class);
        taskFragment.setArguments(bundle);
        showFragment(taskFragment);
    }

    /**
     * Routes by module index. 1 opens the unit list, 2 the videos, 3 the map (loaded first), 4 the
     * vertical screen, 5 the correct notebook, 6 the detachable unit list, and 7 the sprint web
     * page. Indexes 4, 5 and 6 also log an event. The -1 placeholder and any other index do
     * nothing.
     */
    @Override
    public void clickItem(ExerciseSecondaryHomePageInfo.Module moduleItem) {
        if (moduleItem.index == 1) {
            jump2UnitListFragment(subjectType + "");
        } else if (moduleItem.index == 2) {
            jumpToInterestingVideo(subjectType + "");
        }  else if (moduleItem.index == 3) {
            jumpToMapFragment(moduleItem);
        }  else if (moduleItem.index == 4) {
            jumpToVerticalFragment(subjectType + "");
            uMengCount(29);
        }  else if (moduleItem.index == 5) {
            uMengCount(32);
            jumpToCorrectNoteListFragment(subjectType + "");
        } else if (moduleItem.index == 6) {
            uMengCount(34);
            jump2DetachalbeUnitListFragment(subjectType + "");
        } else if (moduleItem.index == 7) {
            jump2FinalSprintH5();

        }
    }

    protected void jump2FinalSprintH5() {
        // Wraps this fragment in a new helper to open mSprintH5Url as a web page with mode 0.
        UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
        uiFragmentHelper.showH5Page(mSprintH5Url, 0);
    }

    /**
     * Opens the unit list with from "2" and the given channel id.
     */
    protected void jump2UnitListFragment(String pageChannelId) {
        ExerciseUnitListFragment fragment = newFragment(getActivity(), ExerciseUnitListFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "2");
        bundle.putString("pageChannelId", pageChannelId);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    protected void jump2DetachalbeUnitListFragment(String pageChannelId) {
        ExerciseDetachableUnitListFragment detachableUnitListFragment = newFragment(getActivity(), ExerciseDetachableUnitListFragment.class);
        detachableUnitListFragment.setPageChannelId(pageChannelId);
        showFragment(detachableUnitListFragment);
    }

    /**
     * Logs event 35, then opens the medal list with subject type 0, not the current subject.
     */
    protected void jump2MedalListFragment() {
        uMengCount(35);
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_args_subject_type", 0);
        ExerciseMedalListFragment exerciseMedalListFragment = newFragment(getActivity(), ExerciseMedalListFragment.class);
        exerciseMedalListFragment.setArguments(bundle);
        showFragment(exerciseMedalListFragment);
    }

    protected void jumpToCorrectNoteListFragment(String pageChannelId) {
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", pageChannelId);
        // The notebook uses a zero-based subject, so subjectType 1 is passed as 0.
        bundle.putInt(ExerciseSecondaryHomePageFragment.BUNDLE_AGRS_SUBJECT_TYPE, subjectType - 1);
        CorrectNotebookHomeFragment correctNotebookFragment = BaseUIFragment.newFragment(getActivity(), CorrectNotebookHomeFragment.class);
        correctNotebookFragment.setArguments(bundle);
        showFragment(correctNotebookFragment);
    }

    /**
     * Starts the asynchronous map chain, which continues through onPreAction, onProcess and onGet
     * to onGetMapInfo and jump2Map.
     */
    protected void jumpToMapFragment(ExerciseSecondaryHomePageInfo.Module moduleItem) {
        loadData(ACTION_GET_MAP_INFO, 2, moduleItem.shortVideoUnitId);
    }

    protected void jumpToVerticalFragment(String pageChannelId) {
        ExerciseVerticalHomeFragment shortsFragment = newFragment(getActivity(), ExerciseVerticalHomeFragment.class);
        Bundle bundle = new Bundle();
        bundle.putString("pageChannelId", pageChannelId);
        // Pay status and gift content are attached only once the page info has loaded.
        if (exerciseSecondaryHomePageInfo != null) {
            bundle.putInt(" bundle_args_pay_status", exerciseSecondaryHomePageInfo.payStatus);
            bundle.putSerializable(BUNDLE_ARGS_GIFT, exerciseSecondaryHomePageInfo.content);
        }
        shortsFragment.setArguments(bundle);
        showFragment(shortsFragment);
    }

    protected void jumpToInterestingVideo(String pageChannelId) {
        Bundle bundle = new Bundle();
        // Passes the whole page-info object, not just its content.
        bundle.putSerializable(BUNDLE_PARAM_EXERCISE_SECONDARY_HOMEPAGE_INFO, exerciseSecondaryHomePageInfo);
        bundle.putString("pageChannelId", pageChannelId);
        ExerciseInterestingVideoFragment fragment = newFragment(getActivity(), ExerciseInterestingVideoFragment.class);
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    /**
     * Claims the gift through the ACTION_GET_GIFT branch of onProcess and onGet.
     */
    private void toGetGift() {
        loadData(ACTION_GET_GIFT, 2);
    }

    /**
     * Reacts to app-wide actions carried in the intent's friendAction extra. The checks are
     * independent ifs, so an action matching several conditions triggers each of them. PK-card and
     * coin changes only set a flag, which onResumeImpl acts on. Pay success, task, book and submit
     * actions reload right away, the profile-market action closes the screen, and the rank-rule
     * action hides the rank red point.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.friendAction);
            if ("com.cyvorio.rc.action_exercise_pay_success".equals(action)
                    || "com.cyvorio.rc.action_web_pay_result".equals(action)) {
                loadData(ACTION_EXERCISE_PAY_SUCCESS, 2);

            }
            if (ActionUtils.exerciseJumpFromProfileMarketAction.equals(action)) {
                finish();
            }
            if (ActionUtils.exerciseRankRuleClickRedPointAction.equals(action)) {
                mRankRedPoint.setVisibility(View.GONE);
            }
            if (ActionUtils.exerciseTaskStatusChangeAction.equals(action)) {
                loadData(ACTION_TASK_STATUS_CHANGE, 2);
            }

            if (ActionUtils.exercisePkCardNumChangeAction.equals(action) ||
                    ActionUtils.exerciseCoinNumChangeAction.equals(action)) {
                isPkCardNumChanged = true;
            }

            if (ActionUtils.exerciseBookSelectChangeAction.equals(action)) {
                loadData(ACTION_BOOK_SELECT_CHANGE, 2);
            }

            if (ActionUtils.exerciseSubmitAction.equals(action)
                    || ActionUtils.correctNotebookSubmitAction.equals(action)
                    || ActionUtils.exercisePkSubmitAction.equals(action)) {
                loadDefaultData(2);
            }
            // 刷新数据
            if (TextUtils.equals(action, "action_smooth_vip_pay_success")) {
                loadDefaultData(2);
            }
        }
    }


    /**
     * Runs only for adventure users. It releases the degenerate and final-sprint Lottie views and
     * stops the shakes on the base and vertical items.
     */
    private void stopModuleViewAnimation() {
        if (AppPreferences.getBoolValue("is_adventure_user", false)) {
            if (mDegenerateAnimation != null) {
                mDegenerateAnimation.release();
            }
            if (mBaseItemView != null) {
                mBaseItemView.stopAnimation();
            }

            if (mVerticalItemView != null) {
                mVerticalItemView.stopAnimation();
            }

            if (mFinalSprintAnimation != null) {
                mFinalSprintAnimation.release();
            }
        }
    }

    /**
     * Runs only for adventure users. The vertical item's shake starts 300 ms after the others on
     * UiThreadHandler, not doActionHandler, so clearing doActionHandler in onPauseImpl does not
     * cancel it.
     */
    private void startModuleViewAnimation() {
        if (AppPreferences.getBoolValue("is_adventure_user", false)) {
            if (mDegenerateAnimation != null) {
                mDegenerateAnimation.startShake();
            }
            if (mFinalSprintAnimation != null) {
                mFinalSprintAnimation.startShake();
            }
            if (mBaseItemView != null) {
                mBaseItemView.playShakeAnimation();
            }

            if (mVerticalItemView != null) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVerticalItemView.playShakeAnimation();
                    }
                }, 300);
            }
        }
    }

    /**
     * Receives the messages ActionHandler forwards and hides the bubble whose dismiss id arrived.
     * Other ids are ignored.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MAG_INTEGRAL_BUBBLE_DISMISS:
                mIntegralCountBubble.setVisibility(View.GONE);
                break;
            case MAG_PK_BUBBLE_DISMISS:
                mPkCountBubble.setVisibility(View.GONE);
                break;
            case MAG_COIN_BUBBLE_DISMISS:
                mCoinCountBubble.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while isGuideShow is true; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && isGuideShow) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Assigned in onCreateImpl from the activity's card service and read by buildQueryParams.
     */
    @SystemService("com.cyvorio.card")
    private CardService mCardService;

    /**
     * Read by onKeyDown to decide whether back is swallowed.
     */
    private boolean isGuideShow = false;

}
