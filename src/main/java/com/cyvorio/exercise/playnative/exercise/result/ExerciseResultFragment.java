/*
 * Shows the outcome screen for a submitted exercise, built from an OnlineExerciseSubmitResult
 * taken from the fragment arguments in onCreateImpl. onViewCreatedImpl wires the click targets,
 * starts the reward-box bounce and calls refresh. refresh fills in the reward counts, picks the
 * background and particle effect from the star count, adds the bottom button bar, and reveals the
 * stars one by one through a main-looper Handler. When payStatus is 3, a delayed lift-then-fly
 * animation moves the paid rewards into the base counts; for any other payStatus, the buy button
 * and VIP row are shown instead. Clicks lead to finish, revise, next section, pay pages or the
 * adventure page, and notifyFriendsDataChange keeps the linked screens informed.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import android.text.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.MedalInfoDialog;
import com.cyvorio.exercise.playnative.base.IPlayResultScene;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The scene name registers this fragment with the framework; it also serves as IPlayResultScene,
 * so a caller can attach a ResultListener that hears when the screen is done and when a revise is
 * requested.
 */
@Scene("exerciseResult")
public class ExerciseResultFragment extends AttachViewHelperFragment implements View.OnClickListener, IPlayResultScene {

    public final static String BUNDLE_ARGS_EXERCISE_SUBMIT_RESULT = "exercise_submit_result";

    /**
     * Frames, in order, that RecycleAnimationList cycles on mIvExerciseResultBuy; it is built only
     * when payStatus is not 3.
     */
    private int[] mBtnBgResIds = {
            R.drawable.exercise_pay_bg_00, R.drawable.exercise_pay_bg_01,
            R.drawable.exercise_pay_bg_02, R.drawable.exercise_pay_bg_03,
            R.drawable.exercise_pay_bg_04, R.drawable.exercise_pay_bg_05,
            R.drawable.exercise_pay_bg_06, R.drawable.exercise_pay_bg_07,
            R.drawable.exercise_pay_bg_08, R.drawable.exercise_pay_bg_09,
            R.drawable.exercise_pay_bg_10, R.drawable.exercise_pay_bg_11,
            R.drawable.exercise_pay_bg_12, R.drawable.exercise_pay_bg_13,
            R.drawable.exercise_pay_bg_14, R.drawable.exercise_pay_bg_15,
            R.drawable.exercise_pay_bg_16, R.drawable.exercise_pay_bg_17,
            R.drawable.exercise_pay_bg_18, R.drawable.exercise_pay_bg_19,
            R.drawable.exercise_pay_bg_20, R.drawable.exercise_pay_bg_21,
            R.drawable.exercise_pay_bg_22, R.drawable.exercise_pay_bg_23};

    // 闯关结果
    @AttachViewStrId("tv_back")
    public TextView mTvBack;

    @AttachViewStrId("iv_top_left_light")
    public ImageView mIvTopLeftLight;
    @AttachViewStrId("iv_top_right_light")
    public ImageView mIvTopRightLight;

    @AttachViewStrId("left_star")
    public ImageView mLeftStar;
    @AttachViewStrId("middle_star")
    public ImageView mMiddleStar;
    @AttachViewStrId("right_star")
    public ImageView mRightStar;

    /**
     * Number of stars already lit by the star handler; it is used as the index into starViewIds
     * and starDrawableIds, and it grows by one per message until it reaches myStar.
     */
    private int mCurrrentStar = 0;

    /**
     * The what-code sent to the star handler; handleMessage does not check it, so any message to
     * mHandler advances the reveal.
     */
    public static final int MSG_REFRESH_STAR = 0;

    @AttachViewStrId("iv_exercise_result_buy")
    public ImageView mIvExerciseResultBuy;

    @AttachViewStrId("iv_exercise_result_knowledge_park_entry")
    public ImageView mIvKnowledgeParkEntry;

    @AttachViewStrId("rl_content")
    public RelativeLayout mRlContent;

    @AttachViewStrId("ll_reward_base")
    public LinearLayout mLlRewardBase;

    @AttachViewStrId("ll_reward_base_full_star")
    public LinearLayout mLlRewardBaseFullStar;

    @AttachViewStrId("iv_tool_reward_0")
    public ImageView mIvToolReward0;

    @AttachViewStrId("iv_tool_reward_1")
    public ImageView mIvToolReward1;

    @AttachViewStrId("iv_tool_reward_2")
    public ImageView mIvToolReward2;

    @AttachViewStrId("tv_tool_reward_0")
    public TextView mTvToolReward0;

    @AttachViewStrId("tv_tool_reward_1")
    public TextView mTvToolReward1;

    @AttachViewStrId("tv_tool_reward_2")
    public TextView mTvToolReward2;

    @AttachViewStrId("ll_reward_vip")
    public LinearLayout mLlRewardVip;

    @AttachViewStrId("rl_exercise_result_star")
    public RelativeLayout mRlExerciseResultStar;

    @AttachViewStrId("tv_exercise_result_coin")
    public TextView mTvExerciseResultCoin;

    @AttachViewStrId("tv_exercise_result_coin_vip")
    public TextView mTvExerciseResultCoinVip;

    @AttachViewStrId("tv_exercise_result_score")
    public TextView mTvExerciseResultScore;

    @AttachViewStrId("tv_exercise_result_score_vip")
    public TextView mTvExerciseResultScoreVip;

    @AttachViewStrId("tv_exercise_result_coin_full_star")
    public TextView mTvBaseCoinFullStar;

    @AttachViewStrId("tv_exercise_result_score_full_star")
    public TextView mTvBaseScoreFullStar;

    @AttachViewStrId("exercise_result_reward_box")
    public ImageView mExerciseResultRewardBox;

    @AttachViewStrId("tv_reward")
    public TextView mTvReward;

    /**
     * refresh sets the knowledge-point adapter on this list.
     */
    @AttachViewStrId("knowledge_point_list")
    public ListView mListView;

    @AttachViewStrId("iv_exercise_result_close")
    public ImageView mIvClose;

    @AttachViewStrId("iv_base_coin")
    public ImageView mIvBaseCoin;

    @AttachViewStrId("iv_base_coin_full_star")
    public ImageView mIvBaseCoinFullStar;

    @AttachViewStrId("iv_base_score")
    public ImageView mIvBaseScore;

    @AttachViewStrId("iv_base_score_full_star")
    public ImageView mIvBaseScoreFullScore;

    @AttachViewStrId("iv_vip_coin")
    public ImageView mIvVipCoin;

    @AttachViewStrId("iv_vip_score")
    public ImageView mIvVipScore;

    @AttachViewStrId("ll_bottom")
    public RelativeLayout mLlBottom;

    @AttachViewStrId("ll_bottom_btn")
    public LinearLayout mLlBottomBtn;

    @AttachViewStrId("ll_vip_reward_tip")
    public RelativeLayout mLlVipRewardTip;

    @AttachViewStrId("rl_exercise_result_buy")
    public View mRlExerciseResultBuy;

    @AttachViewStrId("tv_vip_reward_tip")
    public TextView mTvVipRewardTip;

    @AttachViewStrId("tv_go_on_pk")
    public TextView mTvGoOnPk;

    @AttachViewStrId("rl_top")
    public RelativeLayout mRlTop;

    @AttachViewStrId("tv_get_reward_tip")
    public TextView mTvGetRewardTip;

    @AttachViewStrId("iv_result_bg")
    public ImageView mIvResultBg;

    @AttachViewStrId("knowledge_point_title")
    public TextView mKnowledgePointTitle;

    @AttachViewStrId("knowledge_point_list")
    public ListView mKnowledgePointList;

    /**
     * Particle view; playWinSnow or playFailedSnow gives it its drawables and starts it, depending
     * on whether the result has at least one star.
     */
    @AttachViewStrId("snow_view")
    public SnowFall mSnowView;

    @AttachViewStrId("ll_top_light")
    public LinearLayout mLlTopLight;

    @AttachViewStrId("iv_tie_icon")
    public ImageView mIvTieIcon;

    @AttachViewStrId("divider_score")
    public View mDividerScore;

    @AttachViewStrId("tv_adventure_reward_tip")
    public TextView mTvAdventureRewardTip;

    /**
     * Obtained in onCreateImpl from getSystemService("service_umeng"); setUmeng and umengCount tag
     * 6 send events through it.
     */
    protected UmengService mUmengService;

    /**
     * VIP按钮动画的帧图片
     */
    private RecycleAnimationList mRecycleAnimationList;

    public final static int LEVEL_UNLOCKED = 1;
    public final static int LEVEL_LOCKED = 2;

    /**
     * Created in refresh for the star reveal; onDestroyImpl clears its queue so no delayed star
     * message runs after the fragment is destroyed.
     */
    private Handler mHandler;

    /**
     * Bounce on the reward box with an infinite repeat count; it runs until onDestroyImpl cancels
     * it.
     */
    private ObjectAnimator mBounceAnimator;

    /**
     * Set through setResultListener; finish calls onResultDone on it and jumpRevise passes the
     * revise bundle to onResult.
     */
    private ResultListener mResultListener;
    /**
     * Kept so the star handler can look up the star views by id while it runs.
     */
    private View mRootView;
    /**
     * Read from the arguments; setUmeng uses it to choose between the two non-normal event ids (23
     * selects videoId).
     */
    private int mLevelType;
    /**
     * Read from the arguments; jumpRevise passes it back unchanged, and umengCount logs extra
     * events when it is 9.
     */
    private int mScene;

    /**
     * Stays null when the fragment has no arguments bundle; refresh then skips all of its
     * result-based work.
     */
    protected OnlineExerciseSubmitResult mOnlineExerciseSubmitResult;
    /**
     * Built from this fragment's UI helper; jumpToPayFragment uses it to open the web pay scene.
     */
    protected SceneManager mSceneManager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        // Must exist before any click can reach jumpToPayFragment.
        mSceneManager = new SceneManager(getUIFragmentHelper());
        mUmengService = (UmengService) getSystemService("service_umeng");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The result, scene and level type are read under literal keys, so a caller must store
            // them under these exact strings.
            mOnlineExerciseSubmitResult = (OnlineExerciseSubmitResult) bundle.getSerializable("bundle_args_exam_result");
            mScene = bundle.getInt("bundle_args_scene");
            mLevelType = bundle.getInt("params_exercise_level_type");

            // The same arguments bundle is tagged with the do-task action and sent to the friend
            // screens, so they receive the result, scene and level type along with the action;
            // this also writes the action key into this fragment's own arguments.
            bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseDoTaskAction);
            notifyFriendsDataChange(bundle);
        }
        // The preference key is suffixed with the user id, so each user has their own flag; it
        // defaults to true and decides whether sendNewCardBroadcast runs and which event id
        // setUmeng sends.
        mIsNormalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + BaseApp.getUserInfo().userId, true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Logs the load event here because mScene and mIsNormalExercise are already set by
        // onCreateImpl, which umengCount and setUmeng read.
        umengCount(1);
        return View.inflate(getActivity(), R.layout.layout_exercise_result_new_s, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Entry sound, played once when the view is ready.
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_jinru.mp3", false);

        // Stored before refresh runs, because the star handler that refresh creates reads it.
        mRootView = view;
        // The buy area, close button, base reward row, reward box, VIP tip and VIP row all route
        // to onClick; the bottom buttons are wired later in layoutBtn.
        mRlExerciseResultBuy.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mLlRewardBase.setOnClickListener(this);

        mExerciseResultRewardBox.setOnClickListener(this);
        mLlVipRewardTip.setOnClickListener(this);
        mLlRewardVip.setOnClickListener(this);

        //进入奇境按钮是否显示
        if (!AppPreferences.getBoolean("isOpenedUnity", false) && AppPreferences.getBoolean("is_adventure_user", false)) {
            umengCount(7);
            mIvKnowledgeParkEntry.setVisibility(View.VISIBLE);
            mIvKnowledgeParkEntry.setOnClickListener(this);
        } else {
            mIvKnowledgeParkEntry.setVisibility(View.GONE);
        }
        // AnimationUtils builds the reward-box animator from the argument 3; the infinite repeat
        // keeps it moving until onDestroyImpl.
        mBounceAnimator = AnimationUtils.createAnimator(mExerciseResultRewardBox, 3);
        mBounceAnimator.setRepeatCount(Animation.INFINITE);
        mBounceAnimator.start();

        refresh();

        // Shows a medal dialog before the star reveal finishes when the result carries a new
        // medal.
        showNewMedalDialog(mOnlineExerciseSubmitResult);

        // Runs after refresh so that these visibility changes override whatever refresh set for
        // the VIP tip, the divider and the base score views.
        if (OnlineServices.isAiClassNewEnv()) {
            //新环境隐藏VIP领取奖励提示
            mLlVipRewardTip.setVisibility(View.INVISIBLE);
            mDividerScore.setVisibility(View.INVISIBLE);
            mIvBaseScore.setVisibility(View.GONE);
            mTvExerciseResultScore.setVisibility(View.GONE);
        }
    }

    /**
     * Fills every result-dependent view, adds the button bar, starts the star reveal, and tells
     * friend screens that the coin count may have changed; onResumeImpl calls it again only when
     * isNeedRefresh is set.
     */
    private void refresh() {
        if (mOnlineExerciseSubmitResult != null) {
            // Counts are shown with an "x" prefix, for example a baseRewardCoin of 20 shows as
            // "x20".
            mTvExerciseResultCoin.setText("x" + mOnlineExerciseSubmitResult.baseRewardCoin);
            mTvExerciseResultScore.setText("x" + mOnlineExerciseSubmitResult.baseRewardScore);

            // myStar picks the branch: below 1 is a failure, exactly 3 is full stars, and any
            // other value takes the one-or-two-star path.
            if (mOnlineExerciseSubmitResult.myStar < 1) {  // 失败
                mTvGetRewardTip.setVisibility(View.VISIBLE);
                mTvGetRewardTip.setText(Html.fromHtml(getString(R.string.exercise_result_reward_tip)));
                mIvResultBg.setImageResource(R.drawable.exercise_result_failed);
                playFailedSnow();
            } else { //成功
                if (mOnlineExerciseSubmitResult.myStar == 3) { //三星
                    // For adventure users with exactly three tool awards, the full-star row
                    // replaces the base row; isShowAdventureReward guarantees the three get()
                    // calls below stay in range.
                    if (isShowAdventureReward()) {
                        mLlRewardBase.setVisibility(View.INVISIBLE);
                        mLlRewardBaseFullStar.setVisibility(View.VISIBLE);
                        ImageFetcher.getInstance().display(mOnlineExerciseSubmitResult.toolAwards.get(0).toolIcon, mIvToolReward0, 0);
                        ImageFetcher.getInstance().display(mOnlineExerciseSubmitResult.toolAwards.get(1).toolIcon, mIvToolReward1, 0);
                        ImageFetcher.getInstance().display(mOnlineExerciseSubmitResult.toolAwards.get(2).toolIcon, mIvToolReward2, 0);

                        mTvToolReward0.setText("x" + mOnlineExerciseSubmitResult.toolAwards.get(0).toolCount);
                        mTvToolReward1.setText("x" + mOnlineExerciseSubmitResult.toolAwards.get(1).toolCount);
                        mTvToolReward2.setText("x" + mOnlineExerciseSubmitResult.toolAwards.get(2).toolCount);
                        mTvAdventureRewardTip.setVisibility(View.VISIBLE);

                        mTvBaseCoinFullStar.setText("x" + mOnlineExerciseSubmitResult.baseRewardCoin);
                        mTvBaseScoreFullStar.setText("x" + mOnlineExerciseSubmitResult.baseRewardScore);
                    }
                    // exerciseStatus 1 selects the perfect-completion background; any other status
                    // gets the normal one.
                    if (mOnlineExerciseSubmitResult.exerciseStatus == 1) {
                        mIvResultBg.setImageResource(R.drawable.exercise_result_complete_perfect);
                    } else {
                        mIvResultBg.setImageResource(R.drawable.exercise_result_complete);
                    }
                    // The hook runs only for full-star normal exercises; it is empty in this
                    // class.
                    if (mIsNormalExercise) {
                        sendNewCardBroadcast();
                    }
                    mTvGetRewardTip.setVisibility(View.GONE);
                    playWinSnow();
                } else { //一星、二星
                    mIvResultBg.setImageResource(R.drawable.exercise_result_complete);
                    mTvGetRewardTip.setVisibility(View.GONE);
                    playWinSnow();
                }
            }

            // The VIP reward row appears only when at least one star was earned, while the buy
            // button and its frame animation appear whatever the star count.
            if (mOnlineExerciseSubmitResult.payStatus != 3) { //非VIP用户
                if (mOnlineExerciseSubmitResult.myStar > 0) {
                    mLlRewardVip.setVisibility(View.VISIBLE);
                }
                mIvExerciseResultBuy.setVisibility(View.VISIBLE);
                // Frame cycling on the buy button with 50 and false as its settings; onDestroyImpl
                // recycles it.
                mRecycleAnimationList = new RecycleAnimationList(mIvExerciseResultBuy, mBtnBgResIds, 50, false);
                mRecycleAnimationList.start();
                mTvExerciseResultCoinVip.setText("x" + mOnlineExerciseSubmitResult.vipCoin);
                mTvExerciseResultScoreVip.setText("x" + mOnlineExerciseSubmitResult.vipScore);
            } else {
                mLlRewardVip.setVisibility(View.GONE);
                mIvExerciseResultBuy.setVisibility(View.GONE);
                // When payStatus is 3, the paid-reward animation starts after 2000 ms, which gives
                // the star reveal and page entrance time to play first.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVipRewarLiftAnimation();
                    }
                }, 2000L);
            }

            // The button bar is added in a posted runnable, so it appears after this method
            // returns.
            layoutBtn();

            KnowledgeListAdapter adapter = new KnowledgeListAdapter(getActivity());

            adapter.setItems(mOnlineExerciseSubmitResult.knowledgeList);

            mListView.setAdapter(adapter);

            // Parallel arrays: entry i holds the lit drawable for star view i, left to right.
            final int[] starDrawableIds = new int[]{
                    R.drawable.exercise_result_star_left,
                    R.drawable.exercise_result_star_middle,
                    R.drawable.exercise_result_star_right
            };
            final int[] starViewIds = new int[]{
                    R.id.left_star, R.id.middle_star, R.id.right_star
            };
            // Each message lights the next star, plays its sound and queues the next message 400
            // ms later, until mCurrrentStar reaches myStar. For example, with myStar 2: at 300 ms
            // star 0 lights, at 700 ms star 1 lights, and at 1100 ms the count 2 is no longer
            // below 2, so the chain stops.
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (mCurrrentStar < mOnlineExerciseSubmitResult.myStar) {
                        switch (mCurrrentStar) {
                            case 0:
                                AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xingxing1.mp3",
                                        false);
                                break;
                            case 1:
                                AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xingxing2.mp3",
                                        false);
                                break;
                            case 2:
                                AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_xingxing3.mp3",
                                        false);
                                break;
                            default:
                                break;
                        }
                        ImageView iv = (ImageView) mRootView.findViewById(starViewIds[mCurrrentStar]);
                        iv.setImageResource(starDrawableIds[mCurrrentStar]);
                        mCurrrentStar++;
                        mHandler.sendEmptyMessageDelayed(MSG_REFRESH_STAR, 400);
                    }

                }
            };
            // The first star waits 300 ms after refresh.
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_STAR, 300);

        }

        // Sent even when the result is null, so friend screens are told of a coin change on every
        // refresh.
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseCoinNumChangeAction);
        notifyFriendsDataChange(bundle);
    }

    /**
     * Opens the medal dialog only when newMedal is set, then logs event 9 with medalLevel plus one
     * as a string; for example, level 0 is logged as "1". Subclasses may override it.
     */
    protected void showNewMedalDialog(OnlineExerciseSubmitResult result) {
        if (result.newMedal) {
            MedalInfoDialog dialog = FrameDialog.createCenterDialog(getActivity(), MedalInfoDialog.class, -1);
            dialog.setMedalInfo(result.medalInfo, 0);
            dialog.show(this);
            umengCount(9, ((result.medalInfo.medalLevel) + 1) + "");
        }
    }

    /**
     * True only when the "is_adventure_user" preference is set and the result has a non-null
     * toolAwards list of exactly three entries; refresh and both VIP animations use it to choose
     * between the full-star row and the base row.
     */
    private boolean isShowAdventureReward() {
        if (AppPreferences.getBoolean("is_adventure_user", false)) {
            if (mOnlineExerciseSubmitResult != null && mOnlineExerciseSubmitResult.toolAwards != null && mOnlineExerciseSubmitResult.toolAwards.size() == 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells friend screens that the user left through back or close; the other exits do not send
     * it.
     */
    private void notifyReturn() {
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseReturnFromResultAction);
        notifyFriendsDataChange(bundle);
    }

    /**
     * Stops the three sources of deferred work this fragment starts: queued star messages, the
     * infinite bounce and the frame animation.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mBounceAnimator != null) {
            mBounceAnimator.cancel();
        }
        if (mRecycleAnimationList != null) {
            mRecycleAnimationList.recycle();
        }
    }

    /**
     * Dispatches on the view id; buttons from the posted button bar share this listener, so ids
     * from both layouts are handled here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back || view.getId() == R.id.btn_exercise_result_back) {
            umengCount(2);
            // finish only posts its work, so notifyReturn is sent before the fragment actually
            // closes.
            finish();
            notifyReturn();
        } else if (view.getId() == R.id.btn_exercise_result_revise) {
            umengCount(3);
            jumpRevise();
        } else if (view.getId() == R.id.btn_exercise_result_next) { //下一节
            umengCount(4);
            jumpPlay();
        } else if (view.getId() == R.id.btn_exercise_result_done || view.getId() == R.id.btn_exercise_result_done_long) {
            umengCount(5);
            finish();
        } else if (view.getId() == R.id.rl_exercise_result_buy) {
            umengCount(6);
            jumpToPayFragment();
        } else if (view.getId() == R.id.iv_exercise_result_close) {
            finish();
            notifyReturn();
        } else if (view.getId() == R.id.ll_reward_vip) {
            jumpToPayFragment();
        } else if (view.getId() == R.id.ll_vip_reward_tip || view.getId() == R.id.exercise_result_reward_box) {
            if (mOnlineExerciseSubmitResult != null && mOnlineExerciseSubmitResult.payStatus != 3) {
                jumpToPayFragment();
            }

        } else if (view.getId() == R.id.iv_exercise_result_knowledge_park_entry) {
            // Finishes first and then opens the adventure page, so this screen does not stay
            // behind it.
            finish();
            jump2Adventure();
        }
    }

    /**
     * Logs event 8 and opens the adventure page through a hybrid method URL with from=3 as its
     * parameter.
     */
    public void jump2Adventure() {
        umengCount(8);
        Bundle args = new Bundle();
        WebUtils.openHybridInMain(this, "hybird://method/openAdventure?from=3");
    }


    /**
     * Each row shows a one-based index with the knowledge name and lights up to three stars, based
     * on knowledgeStar.
     */
    private class KnowledgeListAdapter extends SingleTypeAdapter<OnlineExerciseSubmitResult.KnowledgeListBean> {

        public KnowledgeListAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // On first creation, the star views are cached and each one's initial drawable is
                // saved as its empty state; reused rows restore from that saved state.
                convertView = View.inflate(context, R.layout.layout_exercise_result_knowledge_list_item, null);
                holder.nameText = (TextView) convertView.findViewById(R.id.knowledge_point_name_txt);
                holder.starViews[0] = (ImageView) convertView.findViewById(R.id.star_iv_0);
                holder.starViews[1] = (ImageView) convertView.findViewById(R.id.star_iv_1);
                holder.starViews[2] = (ImageView) convertView.findViewById(R.id.star_iv_2);
                for (int i = 0; i < holder.starViews.length; i++) {
                    holder.emptyStars[i] = holder.starViews[i].getDrawable();
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OnlineExerciseSubmitResult.KnowledgeListBean item = (OnlineExerciseSubmitResult.KnowledgeListBean) getItem(position);
            // position 0 is shown as "1 . " followed by the name.
            holder.nameText.setText((position + 1) + " . " + item.knowledgeName);
            // Stars are reset to empty before lighting, because a recycled row may still show
            // stars from the item it displayed before.
            for (int index = 0; index < holder.starViews.length; index++) {
                holder.starViews[index].setImageDrawable(holder.emptyStars[index]);
            }
            // The bounds check caps lighting at three; for example, knowledgeStar 2 lights stars 0
            // and 1, and a value of 5 still lights only three.
            for (int index = 0; index < item.knowledgeStar; index++) {
                if (index < holder.starViews.length) {
                    holder.starViews[index].setImageResource(R.drawable.exercise_result_knowledge_item_star);
                }
            }

            return convertView;
        }

        /**
         * Holds the row views and their empty drawables, so getView avoids repeated findViewById
         * calls and can reset the stars.
         */
        private class ViewHolder {
            TextView nameText;
            ImageView[] starViews = new ImageView[3];
            Drawable[] emptyStars = new Drawable[3];
        }
    }

    /**
     * Posts the close so that it runs on the UI thread after the current work; the listener hears
     * onResultDone only after the framework finish has been called.
     */
    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ExerciseResultFragment.super.finish();
                if (mResultListener != null) {
                    mResultListener.onResultDone();
                }
            }
        });
    }

    /**
     * The listener may stay null; finish checks for that, and jumpRevise calls it directly.
     */
    @Override
    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }


    /**
     * 下一节
     */
    private void jumpPlay() {

        // Asks friend screens to open the next section with nextCourseSectionId, then closes this
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseDoNextSectionAction);
        bundle.putString("bundle_args_course_section_id", mOnlineExerciseSubmitResult.nextCourseSectionId);

        notifyFriendsDataChange(bundle);
        finish();
    }


    /**
     * 跳转购买
     */
    protected void jumpToPayFragment() {
        // Opens the web pay page, with the title bar hidden, only when gAccompanyInfo exists and
        // both its accompany and allowed values are non-zero; every other case falls through to
        // the product list.
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.accompany != 0 && ExerciseHomePageFragment.gAccompanyInfo
                    .allowed != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPayPageUrl(new NameValuePair[]{
                        new BasicNameValuePair("hideTitleBar", "true")
                }));
                mSceneManager.openWebScene(bundle);
            } else {
                jumpToExerciseProductList();
            }
        } else {
            jumpToExerciseProductList();
        }
    }

    /**
     * 练习册购买列表页
     */
    private void jumpToExerciseProductList() {
        // The "isStudyCardUser" preference is parsed as an int; a value of 1 opens the study-card
        // page, and any other value, including an unparsable one, opens the regular pay page.
        if (MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1) {
            ExerciseStudyCardAndMoneyPayPageFragment fragment = (ExerciseStudyCardAndMoneyPayPageFragment)
                    newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        } else {
            ExercisePayPageFragment fragment = (ExercisePayPageFragment)
                    newFragment(getActivity(), ExercisePayPageFragment.class);
            showFragment(fragment);
        }
    }


    /**
     * 订正
     */
    private void jumpRevise() {
        // Hands the revise request to the result listener with the scene, the revise origin,
        // extraCount under the subject-type key, and this section's id; this screen does not
        // finish itself here.
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_args_scene", mScene);
        bundle.putString("bundle_args_from", "params_from_revise");
        bundle.putInt("bundle_args_subject_type", mOnlineExerciseSubmitResult.extraCount);
        bundle.putString("bundle_args_course_section_id",
                mOnlineExerciseSubmitResult.thisCourseSectionId);
        mResultListener.onResult(bundle);
    }

    /**
     * Overwritten in onCreateImpl from the per-user preference before any use.
     */
    private boolean mIsNormalExercise = true;

    // Empty by default; subclasses may override.
    protected void sendNewCardBroadcast() {
    }

    /**
     * Measures where the VIP coin and score icons sit on screen and where their base counterparts
     * sit, then slides each icon by the difference over 500 ms with acceleration. The full-star
     * icons are the targets when the adventure row is shown. For example, a VIP coin at (300, 900)
     * and a base coin at (120, 700) gives translationX 0 to -180 and translationY 0 to -200.
     */
    private void playVipRewardFlyAnimation() {
        final int[] locationCoin = new int[]{0, 0};
        final int[] locationScore = new int[]{0, 0};
        final int[] loBaseCoin = new int[]{0, 0};
        final int[] loBaseScore = new int[]{0, 0};
        mIvVipCoin.getLocationOnScreen(locationCoin);
        mIvVipScore.getLocationOnScreen(locationScore);
        if (isShowAdventureReward()) {
            mIvBaseCoinFullStar.getLocationOnScreen(loBaseCoin);
            mIvBaseScoreFullScore.getLocationOnScreen(loBaseScore);
        } else {
            mIvBaseCoin.getLocationOnScreen(loBaseCoin);
            mIvBaseScore.getLocationOnScreen(loBaseScore);
        }
        int offsetX = loBaseCoin[0] - locationCoin[0];
        int offsetY = loBaseCoin[1] - locationCoin[1];
        int offsetScoreX = loBaseScore[0] - locationScore[0];
        int offsetScoreY = loBaseScore[1] - locationScore[1];

        PropertyValuesHolder propertyXCoin = PropertyValuesHolder.ofFloat("translationX", 0f, offsetX);
        PropertyValuesHolder propertyYCoin = PropertyValuesHolder.ofFloat("translationY", 0f, offsetY);

        PropertyValuesHolder propertyXScore = PropertyValuesHolder.ofFloat("translationX", 0f, offsetScoreX);
        PropertyValuesHolder propertyYScore = PropertyValuesHolder.ofFloat("translationY", 0f, offsetScoreY);

        ObjectAnimator animatorCoin = ObjectAnimator.ofPropertyValuesHolder(mIvVipCoin, propertyXCoin, propertyYCoin);
        ObjectAnimator animatorScore = ObjectAnimator.ofPropertyValuesHolder(mIvVipScore, propertyXScore, propertyYScore);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500L);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                mIvVipScore.setVisibility(View.GONE);
                mIvVipCoin.setVisibility(View.GONE);

                if (!isShowAdventureReward()) {
                    mTvExerciseResultCoin.setText("x" + (mOnlineExerciseSubmitResult.baseRewardCoin + mOnlineExerciseSubmitResult.payRewardCoin));
                    mTvExerciseResultScore.setText("x" + (mOnlineExerciseSubmitResult.baseRewardScore + mOnlineExerciseSubmitResult.payRewardScore));
                } else {
                    mTvBaseCoinFullStar.setText("x" + (mOnlineExerciseSubmitResult.baseRewardCoin + mOnlineExerciseSubmitResult.payRewardCoin));
                    mTvBaseScoreFullStar.setText("x" + (mOnlineExerciseSubmitResult.baseRewardScore + mOnlineExerciseSubmitResult.payRewardScore));
                }
            }
        });
        // In the new environment only the coin flies, matching onViewCreatedImpl hiding the base
        // score there.
        if (OnlineServices.isAiClassNewEnv()) {
            animatorSet.play(animatorCoin);
        } else {
            animatorSet.play(animatorCoin).with(animatorScore);
        }
        animatorSet.start();
    }

    /**
     * Switches the box to its open image, then, if either paid reward is positive, lifts both VIP
     * icons from 45 dp below into place over 500 ms and starts the fly animation 400 ms after the
     * lift ends. With no paid rewards, only the box image changes.
     */
    private void playVipRewarLiftAnimation() {
        mExerciseResultRewardBox.setImageResource(R.drawable.exercise_result_box_open);
        if (mOnlineExerciseSubmitResult.payRewardScore > 0 || mOnlineExerciseSubmitResult.payRewardCoin > 0) {
            // One holder is shared by both animators, so the coin and the score rise along the
            // same path.
            PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(45.0f), 0f);
            ObjectAnimator animatorCoint = ObjectAnimator.ofPropertyValuesHolder(mIvVipCoin, propertyValuesHolderY);
            ObjectAnimator animatorScore = ObjectAnimator.ofPropertyValuesHolder(mIvVipScore, propertyValuesHolderY);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500L);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(animatorCoint).with(animatorScore);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // The score icon stays hidden in the new environment, where the score views
                    // are hidden.
                    if (!OnlineServices.isAiClassNewEnv()) {
                        mIvVipScore.setVisibility(View.VISIBLE);
                    }
                    mIvVipCoin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playVipRewardFlyAnimation();
                        }
                    }, 400L);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Default label for the coin view in the button bar; subclasses can override it.
     */
    protected String getTvExistCoinsStr() {
        return "有学贝";
    }

    protected void setTvVipRewardTip(String rewardTip) {
        mTvVipRewardTip.setText(rewardTip);
    }

    protected void setKnowledgePointTitle(String title) {
        mKnowledgePointTitle.setText(title);
    }

    /**
     * Inflates the button bar on the UI thread and places it by payStatus. When payStatus is not
     * 3, it goes below mLlBottom inside mRlContent with 15.5 dp top and 33 dp bottom margins; when
     * it is 3, it goes below the VIP tip inside mRlTop with a 41 dp top margin. Each call adds a
     * new bar.
     */
    protected void layoutBtn() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                View btnView = View.inflate(getActivity(), R.layout.layout_exercise_result_btn, null);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                View layoutRevise = btnView.findViewById(R.id.layout_revise);
                TextView tvRevise = (TextView) btnView.findViewById(R.id.btn_exercise_result_revise);
                TextView tvNext = (TextView) btnView.findViewById(R.id.btn_exercise_result_next);
                TextView tvDone = (TextView) btnView.findViewById(R.id.btn_exercise_result_done);
                TextView tvDoneLong = (TextView) btnView.findViewById(R.id.btn_exercise_result_done_long);

                TextView tvCoin = (TextView) btnView.findViewById(R.id.tv_exist_coins);

                TextView tvBack = (TextView) btnView.findViewById(R.id.btn_exercise_result_back);

                if (mOnlineExerciseSubmitResult.payStatus != 3) {
                    params.topMargin = UIUtils.dip2px(15.5f);
                    params.bottomMargin = UIUtils.dip2px(33.0f);
                    params.addRule(RelativeLayout.BELOW, mLlBottom.getId());
                    mRlContent.addView(btnView, params);
                } else {
                    params.topMargin = UIUtils.dip2px(41.0f);
                    params.bottomMargin = UIUtils.dip2px(33.0f);
                    params.addRule(RelativeLayout.BELOW, mLlVipRewardTip.getId());
                    mRlTop.addView(btnView, params);
                }

                // Below three stars, revise is shown with either next or done, never both; "-1"
                // for nextCourseSectionId means there is no next section.
                if (mOnlineExerciseSubmitResult.myStar < 3) {  // 其余情况显示订正、下一节和完成，其中下一节和完成只能显示一个
                    layoutRevise.setVisibility(View.VISIBLE);
                    if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) { // 没有下一节，显示完成
                        tvDone.setVisibility(View.VISIBLE);
                    } else {  // 显示下一节
                        tvNext.setVisibility(View.VISIBLE);
                    }
                    // exerciseStatus 3 relabels the revise button with the repeat-do string; any
                    // other status uses the revise string.
                    if (mOnlineExerciseSubmitResult.exerciseStatus == 3) {
                        tvRevise.setText(getString(R.string.exercise_result_repeat_do));
                    } else {
                        tvRevise.setText(getString(R.string.exercise_result_revise));
                    }

                } else {  //满星时显示完成或者下一节
                    if (mOnlineExerciseSubmitResult.nextCourseSectionId.equals("-1")) { // 没有下一节，显示完成
                        tvDoneLong.setVisibility(View.VISIBLE);
                    } else {  // 显示下一节
                        tvBack.setVisibility(View.VISIBLE);
                        tvNext.setVisibility(View.VISIBLE);
                    }
                }

                // The coin label is hidden once hasGetAllCoins is set or in the new environment;
                // otherwise it shows getTvExistCoinsStr.
                if (mOnlineExerciseSubmitResult.hasGetAllCoins || OnlineServices.isAiClassNewEnv()) {
                    tvCoin.setVisibility(View.GONE);
                } else {
                    tvCoin.setText(getTvExistCoinsStr());
                    tvCoin.setVisibility(View.VISIBLE);
                }

                // Every button gets the listener, including hidden ones, so onClick handles
                // whichever button is visible.
                tvBack.setOnClickListener(ExerciseResultFragment.this);
                tvNext.setOnClickListener(ExerciseResultFragment.this);
                tvRevise.setOnClickListener(ExerciseResultFragment.this);
                tvDone.setOnClickListener(ExerciseResultFragment.this);
                tvDoneLong.setOnClickListener(ExerciseResultFragment.this);
            }
        });


    }

    /**
     * 胜利
     */
    private void playWinSnow() {
        // Five win particles, started with the argument 2; refresh uses them for any result with
        // at least one star.
        mSnowView.setSnowRes(new int[]{
                R.drawable.exercise_pk_result_particle_0,
                R.drawable.exercise_pk_result_particle_1,
                R.drawable.exercise_pk_result_particle_2,
                R.drawable.exercise_pk_result_particle_3,
                R.drawable.exercise_pk_result_particle_4
        });
        mSnowView.startSnow(2);
    }

    /**
     * 失败
     */
    private void playFailedSnow() {
        // Three lose particles, started with the argument 1; refresh uses them when myStar is
        // below 1.
        mSnowView.setSnowRes(new int[]{
                R.drawable.exercise_pk_result_particle_lose_0,
                R.drawable.exercise_pk_result_particle_lose_1,
                R.drawable.exercise_pk_result_particle_lose_2
        });
        mSnowView.startSnow(1);
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();

        // The flag is cleared after refreshing, so a pending refresh runs only once per request.
        if (isNeedRefresh) {
            refresh();
            isNeedRefresh = false;
        }

    }

    private boolean isNeedRefresh = false;


    /**
     * Names of the screens this fragment is linked with for notifyFriendsDataChange and
     * onFriendsDataChange.
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exerciseTask", "exerciseMap", "reward", "exerciseSecondaryHomePage"};
    }

    @Override
    public void onFriendsDataChange(Intent action) {
        super.onFriendsDataChange(action);
        // A pay-success action from a linked screen closes this result screen.
        if ("com.cyvorio.rc.action_exercise_pay_success".equals(action.getStringExtra(ActionUtils.friendAction))) {
            finish();
        }
    }

    /**
     * Sends one of the three event ids: id for normal exercises; otherwise videoId when mLevelType
     * is 23 and midreviewId for any other level type.
     */
    public void setUmeng(String id, String midreviewId, String videoId) {
        if (mIsNormalExercise) {
            mUmengService.onEvent(id);
        } else {
            if (mLevelType == 23) {
                mUmengService.onEvent(videoId);
            } else {
                mUmengService.onEvent(midreviewId);
            }
        }

    }

    /**
     * Maps a numbered tag to its events. Tags 1 to 6 go through setUmeng, with an extra log when
     * mScene is 9; tag 7 logs the adventure entry; tag 8 logs mPayStatus minus one (3 becomes
     * "2"); tag 9 logs extra[0], which must be a String. Other tags do nothing.
     */
    protected void umengCount(int tag, Object... extra) {
        HashMap<String, String> map = new HashMap<>();
        // status is "0" for mPayStatus 1 and "1" for 3; for any other value the map stays empty.
        if (ExerciseHomePageFragment.mPayStatus == 1) {
            map.put("status", "0");
        } else if (ExerciseHomePageFragment.mPayStatus == 3) {
            map.put("status", "1");
        }
        switch (tag) {
            case 1:  //进入试卷
                setUmeng("b_sync_math_basic_result_load", "b_sync_math_midreview_result_load", "b_sync_math_midreview_video_result_load");
                if (mScene == 9) {
                    BoxLogUtils.log("sm7z", map, false);
                }

                break;
            case 2:  //返回
                setUmeng("b_sync_math_basic_result_return_click", "b_sync_math_midreview_result_return_click", "b_sync_math_midreview_video_result_return_click");
                break;
            case 3:  //订正
                setUmeng("b_sync_math_basic_result_correct_click", "b_sync_math_midreview_result_correct_click", "b_sync_math_midreview_video_result_correct_click");
                if (mScene == 9) {
                    BoxLogUtils.log("sm81", map, false);
                }
                break;
            case 4:  //下一节
                setUmeng("b_sync_math_basic_result_next_click", "b_sync_math_midreview_result_next_click", "b_sync_math_midreview_video_result_next_click");
                if (mScene == 9) {
                    BoxLogUtils.log("sm82", map, false);
                }
                break;
            case 5:  //完成
                setUmeng("b_sync_math_basic_result_complete_click", "b_sync_math_midreview_result_complete_click", "b_sync_math_midreview_video_result_complete_click");
                if (mScene == 9) {
                    BoxLogUtils.log("sm80", map, false);
                }
                break;
            case 6:  //解锁会员页面
                setUmeng("b_sync_math_basic_result_pay_click", "b_sync_math_midreview_result_pay_click", "b_sync_math_midreview_video_result_pay_click");
                if (mScene == 9) {
                    mUmengService.onEvent("b_sync_math_short_video_result_pay_click");
                }
                break;
            case 7:
                BoxLogUtils.log("sxre01", null, false);
                break;
            case 8:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("status", String.valueOf(ExerciseHomePageFragment.mPayStatus-1));
                BoxLogUtils.log("sxre02", map1, false);
                break;
            case 9:
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("medallevel", (String) extra[0]);
                BoxLogUtils.log("sxxz05", map2, false);
                break;
        }
    }

    /**
     * Gives IPlayResultScene callers this fragment as the BaseUIFragment to show or manage.
     */
    @Override
    public BaseUIFragment getFragment() {
        return this;
    }
}
