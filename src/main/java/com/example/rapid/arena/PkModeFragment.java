/*
 * Runs the arena mode screen. It loads the main arena info for the selected grade, shows cups,
 * rank, pencil count, VIP crown and grade picture in the header, and routes taps on the header and
 * start button through one shared click listener. onProcess builds a request for each action code.
 * Codes ACTION_GET_HELP_INFO and ACTION_REPLAY_HELP take their own branch in onProcess, onGet and
 * onFail, and any other code fetches the main info. The start button goes through a chain of
 * checks in validatePrePlay before MainPlayFragment opens. Match results arriving in
 * onFriendsDataChange set level-up and pencil-reduce flags that refreshData and onResumeImpl use
 * later, and an AdvanceTimer counts the experience time down into a label and an optional dialog.
 */
package com.example.rapid.arena;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.bean.OnlineHelpInfo;
import com.example.rapid.arena.bean.OnlinePkArenaMainInfo;
import com.example.rapid.arena.dialog.NewPlayerTimeDialog;
import com.example.rapid.arena.guide.ArenaPkGuide1;
import com.example.rapid.arena.guide.ArenaPkGuide2;
import com.example.rapid.arena.guide.ArenaPkGuide3;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.widgets.AdvanceTimer;
import com.cyvorio.rc.commons.widgets.guide.GuideBuilder;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.GrayUtil;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 竞技模式
 */
@Scene("pkModeFragment")
public class PkModeFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Key passed to GuideBuilder in showMultiGuide and matched in mGuideListener.onDismiss, so the
     * dismiss handler knows the arena guide was closed.
     */
    public static final String GUIDE_DISMISS = "guide_dismiss";
    /**
     * 提示 时间 titleView
     */
    @AttachViewStrId("experience_time_tip")
    private TextView mExperienceTimeTxt;
    /**
     * 剩余多少时间 秒
     */
    private int mCurrentSeconds;

    private static final String TAG = PkModeFragment.class.getSimpleName();
    /**
     * Preference key prefix; the current user id is appended, and the stored value is the
     * millisecond timestamp that isTodayFirst compares against the current time.
     */
    public static final String KEY_ARENA_TODAY_IS_FIRST_PLAY = "key_arena_today_is_first_play";
    private ArenaGradeUpgradeDialog mUpgradeDialog;
    /**
     * Both new-player dialog keys get the user id appended. The first is set once the dialog has
     * been shown during the experience period, and the overdue key is set once it has been shown
     * again after that period ended, so each path shows at most once per user.
     */
    private static final String ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG = "arena_has_shown_new_player_right_dialog";
    private static final String ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE = "arena_has_shown_new_player_right_dialog_overdue";
    /**
     * Per-user flag read with default true; mGuideListener clears it when the guide is dismissed,
     * and while it is true onGet goes to showMultiGuide instead of showNewPlayerRightDialog.
     */
    private static final String SP_FIRST_SHOW_GUIDE = "sp_first_show_guide";
    @AttachViewStrId("pk_arena_back")
    private View mBackView;
    @AttachViewStrId("pk_arena_grade_text")
    private TextView mGradeTextView;

    @AttachViewStrId("pk_arena_grade_img")
    private ImageView mGradeImgView;
    @AttachViewStrId("pk_arena_grade_number")
    private TextView mGradeNumberView;
    @AttachViewStrId("pk_arena_diamond_number")
    private TextView mDiamondNumberView;

    @AttachViewStrId("pk_arena_defend_btn")
    private View mDefendBtnView;

    @AttachViewStrId("pk_arena_cup_text")
    private TextView mCupTextView;
    @AttachViewStrId("pk_arena_crown")
    private ImageView mCrownView;
    @AttachViewStrId("pk_arena_avatar")
    private ImageView mAvatarView;
    @AttachViewStrId("pk_arena_diamond_plus")
    private View mDiamondPlusView;
    @AttachViewStrId("pk_arena_diamond")
    private View mDiamondIconView;
    @AttachViewStrId("pk_arena_grade_rl")
    private View mGradeRelayout;
    @AttachViewStrId("pk_arena_diamond_plus_layout")
    private View mPlusLayout;
    @AttachViewStrId("pk_arena_view")
    private View mPkArenaView;

    @AttachViewStrId("pk_arena_grade_new_img")
    private ImageView mNewGradeImgView;
    @AttachViewStrId("grade_new_text")
    private TextView mNewGradeText;
    @AttachViewStrId("grade_text")
    private TextView mGradeText;
    @AttachViewStrId("guide_1")
    private View mGuide1;
    @AttachViewStrId("guide_2")
    private View mGuide2;

    @AttachViewStrId("pk_arena_new_view")
    private View mNewPkArenaView;
    @AttachViewStrId("rl_rank_info")
    private View mRankInfoRlv;
    @AttachViewStrId("iv_replay_help")
    public ImageView mIvReplayHelp;

    /**
     * A new instance is built on each tap of the grade row, and the item listener calls finish on
     * it after a choice.
     */
    private ArenaGradeSelectDialog mGradeDialog;
    /**
     * Grade list from the last main info load, indexed by mCurrentGrade - 1, so grade 1 is element
     * 0.
     */
    private ArrayList<OnlinePkArenaMainInfo.GradeInfo> mGradeInfo;
    private OnlinePkArenaMainInfo.UserInfo mUserInfo;
    /**
     * One-based grade, restored per user from preferences in onViewCreatedImpl with default 1, and
     * used by onProcess to build the main info URL.
     */
    private int mCurrentGrade;
    /**
     * Set from a match result's levelUpFlag; when it is 1, the next refreshData plays the level-up
     * animation and resets it to 0 so the animation plays once.
     */
    private int mIsLevelUp;
    /**
     * User level from the match result, handed to the upgrade dialog when the level-up animation
     * ends.
     */
    private int mLevel;


    /** 钻石减少的动画 **/
    @AttachViewStrId("arena_diamond_reduce_layout")
    private View mReduceView;
    /**
     * Set only when a main info load reports taskStatus 1, and cleared by showTaskRewardDialog
     * just before it opens the reward scene.
     */
    private boolean mShouldShowTaskAwardDialog = false;
    /**
     * 标记 进入对战是否需要播放 钻石减少1 的动画
     */
    private boolean isDoReduceDiamondAnimation;
    /**
     * Kept so onDestroyViewImpl can stop the pencil-reduce animation if it is still running when
     * the view goes away.
     */
    private AnimatorSet mReduceAnimatorSet;
    /**
     * 新手体验金钻石提示 对话框
     */
    private NewPlayerTimeDialog mNewPlayerTimeDialog;
    /**
     * Replaced on every refreshExperienceTime call and released by destroyTimer, so at most one
     * countdown ticks at a time.
     */
    private AdvanceTimer mAdvanceTimer;
    /**
     * Writes the formatted remaining time into the label and the open time dialog; the text is
     * compared first so an unchanged string is not set again on every tick.
     */
    AdvanceTimer.TimeChangeListener mTimeChangeListener = new AdvanceTimer.TimeChangeListener() {
        @Override
        public void onStart(int i) {
            String newStr = "" + DateUtil.formatSeconds(i);
            if (!TextUtils.equals(newStr, mExperienceTimeTxt.getText())) {
                mExperienceTimeTxt.setText(newStr);
            }
        }

        @Override
        public void onTick(int remainSeconds) {
            // A zero tick is skipped so mCurrentSeconds keeps the last positive value; the end of
            // the countdown is handled by onFinish.
            if (remainSeconds != 0) {
                mCurrentSeconds = remainSeconds;
                String textStr = "" + DateUtil.formatSeconds(remainSeconds);
                //新手体验金剩余时间
                if (!TextUtils.equals(textStr, mExperienceTimeTxt.getText())) {
                    mExperienceTimeTxt.setText(textStr);
                }
                if (mNewPlayerTimeDialog != null) {
                    mNewPlayerTimeDialog.setRemainingTime(remainSeconds);
                }
            }
        }

        @Override
        public void onFinish(int i) {
            // When the countdown ends the label is hidden, the time dialog is dismissed only if it
            // is on screen, and the timer is released.
            mExperienceTimeTxt.setVisibility(View.INVISIBLE);
            if (mNewPlayerTimeDialog != null && mNewPlayerTimeDialog.isVisible()) {
                mNewPlayerTimeDialog.dismiss();
            }
            destroyTimer();
        }
    };
    private OnlinePkArenaMainInfo mOnlinePkArenaMainInfo;

    /**
     * Handles a pick in the grade dialog. The position is zero-based, so position 2 becomes grade
     * 3. The data is reloaded and the grade saved only when the grade actually changes; picking
     * the current grade just closes the dialog.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtil.debug(TAG, "position: " + position);
            HashMap<String, String> map = new HashMap<>();
            map.put("grade", "" + position);
            BoxLogUtils.logEvent("", map, false);

            getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
            mGradeTextView.setText(getGradeName(position + 1));
            mGradeDialog.finish();
            if (mCurrentGrade != (position + 1)) {
                mCurrentGrade = position + 1;

                // Reloads because onProcess builds the main info URL from mCurrentGrade, which has
                // just changed.
                loadDefaultData(2);
                // 从新设置一下年级
                AppPreferences.putInt("pk_arena_grade_name" + Utils.getCurrentUserId(), mCurrentGrade);
            }
        }
    };

    /**显示更多 帮助*/
    private static final int ACTION_GET_HELP_INFO = 1;
    /**答题，回复帮助*/
    private static final int ACTION_REPLAY_HELP = 2;

    /**
     * Single listener for every clickable view on the screen, dispatching on the view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Every tap, including back, is ignored until a grade list has loaded, because the
            // next lines index into that list.
            if (mGradeInfo == null || mGradeInfo.isEmpty()) {
                return;
            }

            int id = v.getId();
            // Needs mCurrentGrade between 1 and the list size; for example, grade 3 reads element
            // 2.
            OnlinePkArenaMainInfo.GradeInfo currentGradeInfo = mGradeInfo.get(mCurrentGrade - 1);
            LogUtil.debug(TAG, "info.gradeName: " + currentGradeInfo.gradeName);

            if (id == R.id.pk_arena_back) {
                // 返回
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                ((BaseUIFragment) getParent()).finish();
            } else if (id == R.id.pk_arena_grade_rl) {
                if (mGradeInfo == null) {
                    return;
                }
                BoxLogUtils.logEvent("");
                // 闯关年级
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                LogUtil.debug(TAG, "--------onclick--------");
                // A fresh dialog gets the current list and grade, and picks come back through
                // mOnItemClickListener.
                mGradeDialog = BaseUIFragment.newFragment(getActivity(), ArenaGradeSelectDialog.class);
                mGradeDialog.setGradeInfoList(mGradeInfo);
                mGradeDialog.setCurrentGrade(mCurrentGrade);
                mGradeDialog.setOnItemClickListener(mOnItemClickListener);
                showFragment(mGradeDialog);
            } else if (id == R.id.pk_arena_diamond
                    || id == R.id.pk_arena_diamond_plus_layout
                    || id == R.id.pk_arena_diamond_plus) {
                // 查看钻石介绍
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                UMengUtils.trackEvent("b_arena_shield_intro");
                BoxLogUtils.logEvent("");
                Bundle paydata=new Bundle();
                // from_type 2 marks entry from the diamond icons; the purchase prompt in
                // validatePrePlay opens the same scene with 1.
                paydata.putInt("from_type", 2);
                try {
                    // If the scene is not found, the exception is only printed and the tap has no
                    // other effect.
                    getUIFragmentHelper().openScene("paymentPKFragment", paydata);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.pk_arena_grade_img) {
                BoxLogUtils.logEvent("");
                // 查看闯关介绍
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                Bundle bundle = new Bundle();
                // The intro page gets the current grade's level name and the grade number.
                bundle.putString("key_level_name", currentGradeInfo.levelName);
                bundle.putInt("key_grade_num", mCurrentGrade);
                ArenaIntroFragment arenaIntroFragment = BaseUIFragment.newFragment(getActivity(), ArenaIntroFragment.class);
                arenaIntroFragment.setArguments(bundle);
                showFragment(arenaIntroFragment);
            } else if (id == R.id.pk_arena_defend_btn) {
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                UMengUtils.trackEvent("b_arena_level_start");
                BoxLogUtils.logEvent("");
                // Starting a match is gated entirely by validatePrePlay.
                validatePrePlay();
            } else if (id == R.id.pk_arena_avatar || id == R.id.guide_1) {
                getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                BoxLogUtils.logEvent("");
                UMengUtils.trackEvent("b_arena_rank");
                // 查看排名
                Bundle bundle = new Bundle();
                bundle.putInt("key_grade_num", mCurrentGrade);
                // The rank page gets the same grade number and the name from getGradeName.
                bundle.putString("KEY_GRADE_NAME", getGradeName(mCurrentGrade));
                ArenaRankItemFragment arenaRankItemFragment = BaseUIFragment.newFragment(getActivity(), ArenaRankItemFragment.class);
                arenaRankItemFragment.setArguments(bundle);

                showPushFragment(arenaRankItemFragment);
            } else if (id == R.id.experience_time_tip) {
                // Tapping the countdown label opens the remaining-time dialog seeded with the last
                // tick value.
                showNewPlayerTimeDialog();
            }else if(id == R.id.iv_replay_help){
                showHelpDialog();
            }
        }


    };
    /**
     * When true, onResumeImpl writes the per-user show_smooth_vip_dialog preference the first time
     * it finds it at 0, then resets this flag.
     */
    private boolean mShowPaySuccessDialog;

    /**
     * 显示获得 更多的 帮助
     */
    private void showHelpDialog() {
        BoxLogUtils.logEvent("");
        // Confirming the dialog sends the ACTION_REPLAY_HELP request. onGet then reloads the main
        // info and shows a toast, and onFail shows a toast.
        final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
        dialog.setCloseable(true);
        dialog.setIcon(R.drawable.arena_dialog_icon_pk_shield);
        dialog.setTitle("孩子向您请求帮助~");
        dialog.setDescription("为孩子助力，增加口算挑战机会");
        dialog.setConfirmButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("");
                loadData(ACTION_REPLAY_HELP, 2);
                dialog.dismiss();
            }
        });
        dialog.show(PkModeFragment.this);
    }

    /**
     * Fixes the title style and turns off slide-to-close and the tinted status bar before the view
     * is built.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setSlideable(false);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(), R.layout.arena_layout_arena_pkmode, null);
        return rootView;
    }

    /**
     * Lazy loading requests the main info with the same extra value as onViewCreatedImpl.
     */
    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        loadDefaultData(1);
    }

    /**
     * Wires click handlers, restores the saved grade and starts the first main info load.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mBackView.setOnClickListener(mOnClickListener);
        mGradeRelayout.setOnClickListener(mOnClickListener);
        mDiamondPlusView.setOnClickListener(mOnClickListener);
        mGradeImgView.setOnClickListener(mOnClickListener);
        mDefendBtnView.setOnClickListener(mOnClickListener);
        mPlusLayout.setOnClickListener(mOnClickListener);
        mDiamondIconView.setOnClickListener(mOnClickListener);
        mExperienceTimeTxt.setOnClickListener(mOnClickListener);
        // Tapping the empty view retries the main info load.
        getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDefaultData(1);
            }
        });
        //从sp中获取上次选择的年级
        mCurrentGrade = AppPreferences.getInt("pk_arena_grade_name" + Utils.getCurrentUserId(), 1);
        // Runs after mCurrentGrade is restored, so the first request uses the saved grade rather
        // than the field's default of 0.
        loadDefaultData(1);

        // The rank row and its avatar and guide_1 clicks are enabled only when
        // GrayUtil.isGrayUser() is true; otherwise the row is INVISIBLE, so it still takes up
        // layout space.
        if (GrayUtil.isGrayUser()) {
            mRankInfoRlv.setVisibility(View.VISIBLE);
            mGuide1.setOnClickListener(mOnClickListener);
            mAvatarView.setOnClickListener(mOnClickListener);
        } else {
            mRankInfoRlv.setVisibility(View.INVISIBLE);
        }
        mIvReplayHelp.setOnClickListener(mOnClickListener);
    }

    /**
     * Picks a request by action code. ACTION_GET_HELP_INFO sends a GET for help info with type
     * "2". ACTION_REPLAY_HELP POSTs a type=2 pair to the reply-help URL. Any other code fetches
     * the main arena info for mCurrentGrade. The parsed object is returned for onGet or onFail.
     */
    @Override
    public BaseObject onProcess(int action,int extra, Object... params) {
        if (action ==ACTION_GET_HELP_INFO){
            //显示帮助
            String url = OnlineServices.getHelpInfoUrl("2");
            DataAcquirer<GetHelpInfo>helpInfoAcquirer = new DataAcquirer<>();
            GetHelpInfo helpInfo = helpInfoAcquirer.get(url, new GetHelpInfo());
            return helpInfo;
        }else if(action ==ACTION_REPLAY_HELP){
            //回复帮助
            String gameName="2";
            String replyHelp = OnlineServices.getReplyHelpUrl();
            ArrayList<KeyValuePair> datas=new ArrayList<>();
            datas.add(new KeyValuePair("type",gameName));
            DataAcquirer<OnlineHelpInfo>mHelpInfoAcquirer = new DataAcquirer<OnlineHelpInfo>();
            OnlineHelpInfo onlineHelpInfo = mHelpInfoAcquirer.post(replyHelp, datas, new OnlineHelpInfo());
            return onlineHelpInfo;
        }

        LogUtil.debug(TAG, "mCurrentGrade: " + mCurrentGrade);
        String url = OnlineServices.getArenaMainInfoUrl(mCurrentGrade);
        DataAcquirer dataAcquirer = new DataAcquirer();
        return dataAcquirer.get(url, new OnlinePkArenaMainInfo());
    }

    /**
     * Handles a successful result by action code. Help info with type 2 opens the help dialog. A
     * reply-help result reloads the main info and shows a toast. Anything else is treated as main
     * info and drives the rest of the screen.
     */
    @Override
    public void onGet(int action, int extra, BaseObject object, Object... params) {
        super.onGet(action, extra, object, params);
        if(action ==ACTION_GET_HELP_INFO){
            GetHelpInfo getHelpInfo= (GetHelpInfo) object;
            if(getHelpInfo.type==2){
                showHelpDialog();
            }
            return;
        }else if(action ==ACTION_REPLAY_HELP){
            //回复帮助
            loadDefaultData(2);
            ToastUtils.showShortToast(getContext(),"");
            return;
        }

        // Each successful main info load also requests the help info, whose onGet may open the
        // help dialog.
        loadData(ACTION_GET_HELP_INFO, 2);
        mOnlinePkArenaMainInfo = (OnlinePkArenaMainInfo) object;
        refreshData(mOnlinePkArenaMainInfo);
        // The guide and the new-player dialog are not both shown here; after the guide, its
        // dismiss listener opens the new-player dialog.
        if(AppPreferences.getBoolean(SP_FIRST_SHOW_GUIDE + Utils.getCurrentUserId(), true)){
            showMultiGuide();
        }else{
            showNewPlayerRightDialog();
        }
        // The experience countdown runs only when isAndroidAiClassNew() is false; otherwise the
        // label stays hidden.
        if (!OnlineServices.isAndroidAiClassNew()) {
            refreshExperienceTime();
        } else {
            mExperienceTimeTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only a failed reply-help request gets its own toast; other failures are left to the
     * superclass.
     */
    @Override
    public void onFail(int action, int extra, BaseObject object, Object... params) {
        super.onFail(action, extra, object, params);
        if(action ==ACTION_REPLAY_HELP){
            //回复帮助
            ToastUtils.showShortToast(getContext(),"");
            return;
        }
    }

    /**
     * Copies main info into fields and views. A null object changes nothing. A null user skips the
     * header but still updates the task flag and the help icon.
     */
    private void refreshData(OnlinePkArenaMainInfo object) {
        if (object != null) {

            mGradeInfo = object.gradeList;
            mUserInfo = object.user;
            if (mUserInfo != null) {
                LogUtil.debug(TAG, "mUserInfo.toString():" + mUserInfo.toString());
                mGradeTextView.setText(getGradeName(mCurrentGrade));
                mCupTextView.setText("" + mUserInfo.cups);
                mGradeNumberView.setText(getString(R.string.pk_arena_grade_number, mUserInfo.rank));
                mDiamondNumberView.setText("" + mUserInfo.pencil);
                // The crown is hidden only when isVip is 0; any other value shows it.
                mCrownView.setVisibility(mUserInfo.isVip == 0 ? View.GONE : View.VISIBLE);
                if (Utils.getCurrentUser() != null) {
                    String iconUrl = Utils.getCurrentUser().headPhoto;
                    ImageFetcher.getInstance().displayWithDisplayer(iconUrl, new RoundDisplayer(mAvatarView), R.drawable.default_student);
                }

                LogUtil.debug(TAG, "update mIsLevelUp: " + mIsLevelUp);
                // 有新的年级
                if (mIsLevelUp == 1) {
                    mIsLevelUp = 0;
                    oldLevelAnimation();
                } else {
                    mGradeText.setText(mGradeInfo.get(mCurrentGrade - 1).levelName);
                    ImageFetcher.getInstance().display(mGradeInfo.get(mCurrentGrade - 1).photo, mGradeImgView, R.drawable.pk_arena_grade_icon);
                }
            }
            // Only sets the flag; a later main info load with another taskStatus does not clear
            // it.
            if (object.taskStatus == 1) {
                mShouldShowTaskAwardDialog = true;
            }
            // The help icon is shown only when shieldHelpMark is exactly 1.
            if(object.shieldHelpMark==1){
                mIvReplayHelp.setVisibility(View.VISIBLE);
            }else{
                mIvReplayHelp.setVisibility(View.GONE);
            }
        }
    }

    // 升级的动画
    private void oldLevelAnimation() {
        // Slides the current grade panel left by its left offset plus its width over 500 ms; with
        // left 40 and width 600 the target translationX is -640, which puts its right edge at the
        // parent's left edge.
        int backViewLeft = mPkArenaView.getLeft();
        int backWidth = mPkArenaView.getWidth();
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mPkArenaView, "translationX", -(backViewLeft + backWidth));
        objectAnimator.setFloatValues(new float[0]);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mPkArenaView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The hidden old panel is updated to the new grade now, so it already shows the
                // new grade when newLevelAnimation restores it.
                mGradeText.setText(mGradeInfo.get(mCurrentGrade - 1).levelName);
                ImageFetcher.getInstance().display(mGradeInfo.get(mCurrentGrade - 1).photo, mGradeImgView, R.drawable.pk_arena_grade_icon);

                mPkArenaView.setVisibility(View.GONE);

                // The new panel is shown before its animation starts, so it is visible as soon as
                // it slides in.
                mNewPkArenaView.setVisibility(View.VISIBLE);
                newLevelAnimation();
            }
        });

        objectAnimator.start();
    }

    /**
     * Slides the new grade panel from one screen width to the right to a translation of minus its
     * left offset; on a 1080-pixel screen with left 40 it moves from 1080 to -40 over 500 ms.
     */
    private void newLevelAnimation() {
        int deviceWidth = UIUtils.getScreenWidth(getActivity());
        int backViewLeft = mNewPkArenaView.getLeft();
        PropertyValuesHolder pvhTY = PropertyValuesHolder.ofFloat("translationX", deviceWidth, -backViewLeft);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mNewPkArenaView, pvhTY);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
                //动画开始
                mNewGradeText.setText(mGradeInfo.get(mCurrentGrade - 1).levelName);
                ImageFetcher.getInstance().display(mGradeInfo.get(mCurrentGrade - 1).photo, mNewGradeImgView, R.drawable.pk_arena_grade_icon);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束
                showUpgradeFragment(mGradeInfo.get(mCurrentGrade - 1));

                mPkArenaView.setVisibility(View.VISIBLE);
                mNewPkArenaView.setVisibility(View.GONE);
                ViewHelper.setTranslationX(mPkArenaView, 0);
            }
        });

        objectAnimator.start();
    }

    /**
     * Returns early when getActivity() is null, since the animation end callback may arrive after
     * the fragment has been detached.
     */
    private void showUpgradeFragment(OnlinePkArenaMainInfo.GradeInfo info) {

        if (getActivity() == null) {
            return;
        }

        mUpgradeDialog = BaseUIFragment.newFragment(getActivity(), ArenaGradeUpgradeDialog.class);
        mUpgradeDialog.setGradeInfo(info, mLevel);
        showFragment(mUpgradeDialog);
    }

    /**
     * Runs the start checks in order, and the first one that fails shows its dialog and stops:
     * template update prompt, the 6:00 to 22:00 window, pencil count, checkCanPlay, then either
     * the first-play-of-the-day notice or the unfinished-match prompt before jumpMainPlayFragment.
     */
    private void validatePrePlay() {
        if (Utils.promptTemplateUpdate(getActivity(), 1)) {
            return;
        }
        // Outside 6:00 to 22:00 a dialog without a close control is shown, and its confirm button
        // only dismisses it.
        if (!DateUtil.isInTimeRange(6, 0, 22, 0)) {
            final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
            dialog.setCloseable(false);
            dialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
            dialog.setTitle(getResources().getString(R.string.pk_arena_dialog_title_toolate));
            dialog.setDescription(getResources().getString(R.string.pk_arena_dialog_desc_toolate));
            dialog.setConfirmButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                    dialog.dismiss();
                }
            });
            dialog.show(PkModeFragment.this);
            return;
        }
        // Zero or fewer pencils block the start. VIP users (isVip 1) see a come-back-tomorrow
        // dialog, and others are offered the payment scene with from_type 1.
        if (mUserInfo.pencil <= 0) {
            BoxLogUtils.logEvent("");
            final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
            dialog.setCloseable(false);
            if (mUserInfo.isVip == 1) {
                // 是会员
                dialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
                dialog.setTitle("");
                dialog.setDescription("您的重来券已用完，\n明天再来吧");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        dialog.dismiss();
                    }
                });
            } else {
                // 不是会员
                UMengUtils.trackEvent("alert_arena_shield_purchase");
                dialog.setIcon(R.drawable.arena_dialog_icon_pk_vip);
                dialog.setTitle("重来券不足，高级武器库每天可提供3个重来券哦！是否去升级？");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoxLogUtils.logEvent("");
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        Bundle paydata=new Bundle();
                        paydata.putInt("from_type", 1);
                        try {
                            getUIFragmentHelper().openScene("paymentPKFragment", paydata);
                        } catch (SceneNotFoundException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BoxLogUtils.logEvent("");
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        dialog.dismiss();
                    }
                });
            }
            dialog.show(PkModeFragment.this);
            return;
        }

        if (!getUIFragmentHelper().checkCanPlay()) {
            return;
        }

        // isTodayFirst records the current time as a side effect, so this notice shows on the
        // first start that passes the earlier checks each day, and confirming it starts the match.
        if (isTodayFirst()) {
            final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
            dialog.setCloseable(false);
            dialog.setIcon(R.drawable.arena_dialog_icon_pk_shield);
            dialog.setTitle("战斗失败会消耗一个重来券，没有重来券就不能继续战斗啦!");
            dialog.setConfirmButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                    jumpMainPlayFragment();
                    dialog.dismiss();
                }
            });
            dialog.show(PkModeFragment.this);
        } else {
            // When pkIng is 1, the user must confirm ending the previous match before a new one
            // starts; cancelling just closes the dialog.
            if (mUserInfo != null && mUserInfo.pkIng == 1) {
                final ArenaDialog dialog = (ArenaDialog) ArenaDialog.createCenterDialog(getActivity(), ArenaDialog.class, 30);
                dialog.setIcon(R.drawable.arena_dialog_icon_pk_cup);
                dialog.setTitle("");
                dialog.setDescription("还有未结束的对战记录，是否结束\n本次对战并开始新的对战");
                dialog.setConfirmButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        jumpMainPlayFragment();
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getUIFragmentHelper().playMusic("music/arena/sound_pk_click.wav", false);
                        dialog.dismiss();
                    }
                });
                dialog.setCloseable(true);
                dialog.show(PkModeFragment.this);
            } else {
                jumpMainPlayFragment();
            }
        }
    }

    /**
     * Returns true and stores the current time when no time is stored or the stored time falls on
     * another day, and false on the same day. For example, a value stored at 21:00 yesterday
     * checked at 08:00 today returns true and is overwritten. If the stored value cannot be
     * parsed, it returns false and leaves the value as it is.
     */
    private boolean isTodayFirst() {
        try {
            String recordTime = AppPreferences.getString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId());
            long currentTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(recordTime)) {
                AppPreferences.putString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId(), String.valueOf(currentTime));
                return true;
            } else {
                boolean isToday = DateUtil.isSameDay(Long.parseLong(recordTime), currentTime);
                if (!isToday) {
                    AppPreferences.putString(KEY_ARENA_TODAY_IS_FIRST_PLAY + Utils.getCurrentUserId(), String.valueOf(currentTime));
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reacts to broadcast actions. A match win reloads at once. A loss or a result without info
     * sets the flag so onResumeImpl plays the pencil-reduce animation, which reloads when it ends.
     * The refresh and VIP-pay-success actions also reload.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(ActionUtils.KEY_ACTION);
        LogUtil.debug(TAG, "action: " + action);
        if (ActionUtils.ACTION_PK_RESULT.equals(action)) {
            ArenaPkResultInfo info = (ArenaPkResultInfo) intent.getSerializableExtra("pk_arena_result_info");
            if (info != null) {
                // Level-up data is stored for both wins and losses, so whichever reload follows
                // can play the level-up animation.
                mIsLevelUp = info.levelUpFlag;
                mLevel = info.userLevel;
                LogUtil.debug(TAG, "info.mPkResult: " + info.pkResult + "" + mIsLevelUp);
                if (TextUtils.equals(info.pkResult, "win")) {
                    isDoReduceDiamondAnimation = false;
                    loadDefaultData(2);
                } else {
                    isDoReduceDiamondAnimation = true;
                }
            } else {
                LogUtil.debug(TAG, "");
                isDoReduceDiamondAnimation = true;
            }
        }
        if ("".equals(action) || ActionUtils.ACTION_REFRESH_ARENA.equals(action)) {
            loadDefaultData(2);
        }
        if ("action_smooth_vip_pay_success".equals(action)) {
            loadDefaultData(2);

        }
    }

    /**
     * Plays a pending pencil-reduce animation once, then clears the flag, restarts the looping
     * background music and opens a pending task reward.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (isDoReduceDiamondAnimation) {
            doReduceDiamondAnimation();
            isDoReduceDiamondAnimation = false;
        }
        getUIFragmentHelper().playMusic("music/arena/bg_pkmode.mp3", true);
        showTaskRewardDialog();
        if (mShowPaySuccessDialog) {
            // The per-user preference goes from 0 to 1 only once; if it is already set,
            // mShowPaySuccessDialog stays true.
            int cacheValue = AppPreferences.getInt(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 0);
            if (cacheValue == 0) {
                AppPreferences.putInt(Utils.getCurrentUserId() + "show_smooth_vip_dialog", 1);
                mShowPaySuccessDialog = false;
            }
        }
    }

    /**
     * 做 减少一个钻石的动画
     */
    private void doReduceDiamondAnimation() {
        // Fades the reduce badge in over 1000 ms, then fades it out over 1500 ms while it moves up
        // at the same time.
        mReduceView.setVisibility(View.VISIBLE);
        ObjectAnimator dismissAlphaAnimator = ObjectAnimator.ofFloat(mReduceView, "alpha", 0, 1);
        dismissAlphaAnimator.setDuration(1000);
        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(mReduceView, "alpha", 1, 0);
        showAlphaAnimator.setDuration(1500);
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mReduceView, "translationY", -200);
        objectAnimator.setFloatValues(new float[0]);
        objectAnimator.setDuration(1500);
        mReduceAnimatorSet = new AnimatorSet();
        mReduceAnimatorSet.play(showAlphaAnimator).with(objectAnimator).after(dismissAlphaAnimator);
        mReduceAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Shows the pencil count minus one, floored at zero, before the server value
                // arrives; pencil 3 shows 2, pencil 0 shows 0 rather than -1, and a missing user
                // shows 0.
                int pencilNum = 0;
                if (mUserInfo != null) {
                    pencilNum = mUserInfo.pencil - 1;
                }
                mDiamondNumberView.setText((pencilNum < 0 ? 0 : pencilNum) + "");
                mReduceView.setVisibility(View.INVISIBLE);
                // Reversing the move animator takes the badge back toward its start position after
                // it has been hidden.
                objectAnimator.reverse();
                // Reloads only while the fragment is initialised, so the server count replaces the
                // local estimate.
                if (isInited()) {
                    loadDefaultData(2);
                }
            }
        });
        mReduceAnimatorSet.start();
    }

    /**
     * Opens MainPlayFragment for the current grade with cups, VIP state and level name; it needs
     * mUserInfo and the grade list to be loaded.
     */
    private void jumpMainPlayFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_args_scene", 11);
        bundle.putInt("grade", mCurrentGrade);
        // Integer.valueOf converts the cups value before it is stored as an int argument.
        bundle.putInt("cup_count", Integer.valueOf(mUserInfo.cups));
        bundle.putBoolean("is_vip", mUserInfo.isVip == 1 ? true : false);
        bundle.putString("level_name", mGradeInfo.get(mCurrentGrade - 1).levelName);

        MainPlayFragment fragment = BaseUIFragment.newFragment(getActivity(), MainPlayFragment.class);
        fragment.setArguments(bundle);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        showFragment(fragment);
    }

    /**
     * Shows the three-step guide only when GrayUtil.isGrayUser() is true. It is posted with a 500
     * ms delay, and it highlights guide_1, guide_2 and the start button, with a 204 alpha overlay
     * and one component anchored to each.
     */
    private void showMultiGuide() {
        if (!GrayUtil.isGrayUser()) {
            return;
        }

        UiThreadHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                new GuideBuilder(getActivity()).addTarget(mGuide1).addTarget(mGuide2).addTarget(mDefendBtnView).setAlpha(204)
                        .setGravity(Gravity.CENTER).addComponent(new ArenaPkGuide1().setAnchorView(mGuide1)).addComponent(new ArenaPkGuide2().setAnchorView(mGuide2))
                        .addComponent(new ArenaPkGuide3().setAnchorView(mDefendBtnView)).setOnVisibleChangeListener(mGuideListener, GUIDE_DISMISS).show(getActivity());
            }
        }, 500);
    }


    /**
     * When the guide with key GUIDE_DISMISS is closed, this switches the background music, clears
     * the first-guide flag for the user and moves on to the new-player dialog.
     */
    private GuideBuilder.OnVisibleChangeListener mGuideListener = new GuideBuilder.OnVisibleChangeListener() {

        @Override
        public void onShown(String key) {

        }

        @Override
        public void onDismiss(String key) {
            switch (key) {
                case GUIDE_DISMISS:

                    getUIFragmentHelper().playMusic("music/arena/bg_pk_payment.mp3", true);
                    AppPreferences.putBoolean(SP_FIRST_SHOW_GUIDE + Utils.getCurrentUserId(), false);
                    showNewPlayerRightDialog();
                    break;
            }
        }
    };

    /**
     * 展示新人体验权益对话框
     */
    private void showNewPlayerRightDialog() {

        // Skipped when isAndroidAiClassNew() is true; otherwise it needs mOnlinePkArenaMainInfo
        // and its user to be loaded.
        if (OnlineServices.isAndroidAiClassNew()) {
            return;
        }

        if (mOnlinePkArenaMainInfo.user.isVip == 1) {
            // A VIP user resets the in-experience shown flag to false, and no dialog is shown.
            AppPreferences.putBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false);
        } else {
            ArenaNewPlayerRightDialog newPlayerRightDialog = (ArenaNewPlayerRightDialog) FrameDialog.createCenterDialog(
                    getActivity(),
                    ArenaNewPlayerRightDialog.class,
                    25);
            newPlayerRightDialog.setUserInfo(mOnlinePkArenaMainInfo.user);
            // Shown once while the user is in the experience period; cancelling it leads straight
            // to the remaining-time dialog.
            if (mOnlinePkArenaMainInfo.user.isExperience &&
                    !AppPreferences.getBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false)) {
                AppPreferences.putBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), true);
                newPlayerRightDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
                    @Override
                    public void onCancel(DialogFragment<?> dialogFragment) {
                        showNewPlayerTimeDialog();
                    }
                });
                newPlayerRightDialog.show(this);
            }
            // Shown once more after the experience period ends, but only if it was shown during
            // the experience and the overdue flag is not yet set; the two conditions exclude each
            // other through isExperience.
            if (!mOnlinePkArenaMainInfo.user.isExperience &&
                    AppPreferences.getBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG + Utils.getCurrentUserId(), false) &&
                    !AppPreferences.getBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE + Utils.getCurrentUserId(), false)) {
                AppPreferences.putBoolean(ARENA_HAS_SHOWN_NEW_PLAYER_RIGHT_DIALOG_OVERDUE + Utils.getCurrentUserId(), true);
                newPlayerRightDialog.show(this);
            }
        }
    }

    /**
     * 显示剩余体验时间
     */
    private void showNewPlayerTimeDialog() {

        // Skipped under the same isAndroidAiClassNew() condition that hides the countdown label.
        if (OnlineServices.isAndroidAiClassNew()) {
            return;
        }

        // A new dialog is built on every call and stored in the field, so the timer listener
        // updates the latest one.
        mNewPlayerTimeDialog = (NewPlayerTimeDialog) FrameDialog.createCenterDialog(
                getActivity(), NewPlayerTimeDialog.class, 25);
        mNewPlayerTimeDialog.applyTheme(R.drawable.bg_arena_new_player_dialog,
                R.drawable.arena_new_player_time_icon,
                R.drawable.bg_corner_15_2271cc,
                R.drawable.ability_new_player_time_bg,
                R.drawable.arena_dialog_confirm_btn_selector);
        // Starts from the last positive tick; it stays 0 if no tick has arrived yet.
        mNewPlayerTimeDialog.setRemainingTime(mCurrentSeconds);
        mNewPlayerTimeDialog.show(this);
    }

    /**
     * A positive experienceTime releases any earlier timer and starts a new countdown from that
     * many seconds (cast to int), then slides the label in. A zero or negative value, or missing
     * main info, hides the label.
     */
    private void refreshExperienceTime() {
        if (mOnlinePkArenaMainInfo != null && mOnlinePkArenaMainInfo.user.experienceTime > 0) {
            long remainingTime = mOnlinePkArenaMainInfo.user.experienceTime;
            if (mAdvanceTimer != null) {
                mAdvanceTimer.release();
            }
            mAdvanceTimer = new AdvanceTimer();
            mAdvanceTimer.setTimeChangeListener(mTimeChangeListener);
            mAdvanceTimer.setRemainingSeconds((int) remainingTime);
            mAdvanceTimer.start();
            playSlideTimerAnimation();
        } else {
            mExperienceTimeTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Safe to call repeatedly; the field is nulled so a later release is not repeated.
     */
    private void destroyTimer() {
        if (mAdvanceTimer != null) {
            mAdvanceTimer.release();
            mAdvanceTimer = null;
        }
    }

    /**
     * Releases the countdown and stops a still-running pencil-reduce animation when the view is
     * destroyed.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        destroyTimer();
        if (mReduceAnimatorSet != null && mReduceAnimatorSet.isRunning()) {
            LogUtil.debug(TAG, "");
            mReduceAnimatorSet.cancel();
            mReduceAnimatorSet.end();
            mReduceAnimatorSet = null;
        }
    }

    public void playSlideTimerAnimation() {
        // Slides the label in from one label width to the right to its normal place over 500 ms,
        // making it visible when the animation starts.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mExperienceTimeTxt, "translationX", mExperienceTimeTxt.getWidth(), 0);
        objectAnimator.setDuration(500);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mExperienceTimeTxt.setVisibility(View.VISIBLE);
            }
        });
        objectAnimator.start();
    }

    /**
     * Opens the task reward scene at most once per set flag, and only when GrayUtil.isGrayUser()
     * is true; for other users the flag stays set.
     */
    private void showTaskRewardDialog() {
        if (GrayUtil.isGrayUser()) {
            if (mShouldShowTaskAwardDialog) {
                mShouldShowTaskAwardDialog = false;
                try {
                    Bundle pkdata=new Bundle();
                    pkdata.putString("from", "5");
                    pkdata.putInt("bundle_args_task_reward", 2);
                    getUIFragmentHelper().openScene("TaskRewardDialog", pkdata);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Grades 2 to 6 each get a fixed string; grade 1 and any other value keep the initial value
     * assigned before the switch.
     */
    private String getGradeName(int grade) {
        String gradeName = "";
        switch (grade) {
            case 2:
                gradeName = "";
                break;
            case 3:
                gradeName = "";
                break;
            case 4:
                gradeName = "";
                break;
            case 5:
                gradeName = "";
                break;
            case 6:
                gradeName = "";
                break;
            default:
                break;
        }
        return gradeName;
    }
}
