/*
 * Shows the end-of-match screen for a two-player practice match: one player's stats beside the
 * opponent's, a win or loss style, and, on a win, looping reward animations. onCreateImpl reads
 * the section name and a serialized PKResultInfo from the arguments, and onCreateViewImpl binds
 * every view and fills both sides from that result. onViewCreatedImpl then takes one of two paths:
 * it either posts the box-drop overlay directly, or starts action 2, whose response in onGet
 * decides between the box drop, a level-upgrade screen and a sign-in dialog. The exit button, back
 * key and finish() all report through the FinishListener that a caller installs with
 * setFinishListener.
 */
package com.example.rapid.arena.freepractice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlinePunchInfo;
import com.example.rapid.arena.dialog.BoxDropFragment;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.LevelUpgradeInfo;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.dialog.LevelUpgradeFragment;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;

/**
 * PK结束页面
 */
public class FreePracticePKResultFragment extends BaseUIFragment<CommonUIFragmentHelper> {
    /**
     * Made visible only in onGet, when an ad response has at least one popup entry; its click
     * opens that entry's jump URL.
     */
    private ImageView adImage;
    private ImageView myIcon;
    private TextView myName;
    private ImageView myLevelImage;
    private TextView myAddress;
    private TextView myRate;
    private TextView myTime;
    private View myRankLayout;
    private ImageView myRankIcon;
    private View myRateLayout;
    private ImageView myWinIcon;

    private ImageView otherIcon;
    private TextView otherName;
    private ImageView otherLevelImage;
    private TextView otherAddress;
    private TextView otherRate;
    private TextView otherTime;
    private View otherRankLayout;
    private TextView otherRank;
    private ImageView otherRankIcon;
    private View otherRateLayout;
    private ImageView otherWinIcon;
    private ImageView rewardStars;
    private ImageView rewardShining;
    private TextView myRank;

    private ImageView backButton;
    private TextView titleText;
    private TextView rewardText;    // 勾币
    private TextView integralText;  // 积分
    // 结果图
    private View resultPanel;
    private ImageView hintImage;
    // 退出按钮
    private TextView exitButton;
    private ImageView monkeyImage;


    /**
     * Created in startAnimations and cancelled and nulled in stopAnimations, so these are non-null
     * only while the win animation is running.
     */
    private ObjectAnimator starsAnimator;
    private ObjectAnimator shiningRotateAnimator;
    private ObjectAnimator shiningScaleXAnimator;
    private ObjectAnimator shiningScaleYAnimator;
    private ObjectAnimator pendingAnimator;

    /**
     * Kept so the back key can close an open box-drop overlay before leaving this screen; assigned
     * by showBoxDrop or by the type 2 branch of onGet.
     */
    private BoxDropFragment boxDropFragment;

    private String sectionName;
    /**
     * Deserialized in onCreateImpl and may be null there; onProcess, the type 2 branch of onGet
     * and showBoxDrop read its fields without a null check, so those paths need a result to have
     * been passed.
     */
    private com.example.rapid.arena.bean.PKResultInfo resultInfo;
    /**
     * Called by the exit button, the back key and finish(); when it is null, the exit button does
     * nothing and back falls through to the default handling.
     */
    private com.example.rapid.arena.ThroughOrPkFragment.FinishListener<com.example.rapid.arena.bean.PKResultInfo> finishListener;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // 不能向右滑动关闭fragment
        setSlideable(false);
        setTitleStyle(1);

        sectionName = getArguments().getString("bundle_args_sectionName");
        resultInfo = (com.example.rapid.arena.bean.PKResultInfo)getArguments().getSerializable("bundle_args_result_info");
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.arena_layout_pk_free_practice_result, null);

        adImage = (ImageView) view.findViewById(R.id.iv_ad);
        myIcon = (ImageView) view.findViewById(R.id.pk_result_myicon);
        myName = (TextView) view.findViewById(R.id.pk_result_myname);
        myLevelImage = (ImageView) view.findViewById(R.id.pk_result_mylevel_img);
        myAddress = (TextView) view.findViewById(R.id.pk_result_myaddress);
        myRate = (TextView) view.findViewById(R.id.pk_result_myrate);
        myTime = (TextView) view.findViewById(R.id.pk_result_mytime);
        myRankLayout = view.findViewById(R.id.pk_result_myrank_layout);
        myRank = (TextView) view.findViewById(R.id.pk_result_myrank);
        myRankIcon = (ImageView) view.findViewById(R.id.pk_result_myrank_icon);
        myRateLayout = (View) view.findViewById(R.id.pk_result_rate_layout_my);
        myWinIcon = (ImageView) view.findViewById(R.id.pk_result_mywin);

        otherIcon = (ImageView) view.findViewById(R.id.pk_result_othericon);
        otherName = (TextView) view.findViewById(R.id.pk_result_othername);
        otherLevelImage = (ImageView) view.findViewById(R.id.pk_result_otherlevel_img);
        otherAddress = (TextView) view.findViewById(R.id.pk_result_otheraddress);
        otherRate = (TextView) view.findViewById(R.id.pk_result_otherrate);
        otherTime = (TextView) view.findViewById(R.id.pk_result_othertime);
        otherRankLayout = view.findViewById(R.id.pk_result_otherrank_layout);
        otherRank = (TextView) view.findViewById(R.id.pk_result_otherrank);
        otherRankIcon = (ImageView) view.findViewById(R.id.pk_result_otherrank_icon);
        otherRateLayout = (View) view.findViewById(R.id.pk_result_rate_layout_other);
        otherWinIcon = (ImageView) view.findViewById(R.id.pk_result_otherwin);
        rewardStars = (ImageView) view.findViewById(R.id.iv_pk_result_reward_stars);
        rewardShining = (ImageView) view.findViewById(R.id.iv_pk_result_reward_shining);


        backButton = (ImageView)view.findViewById(R.id.iv_free_practice_back);
        titleText = (TextView) view.findViewById(R.id.tv_free_practice_title);
        rewardText = (TextView)view.findViewById(R.id.tv_pk_result_reward);
        integralText = (TextView)view.findViewById(R.id.tv_pk_result_integral);

        // 排名信息
        View myRankPanel = view.findViewById(R.id.pk_result_myrank_panel);
        View otherRankPanel = view.findViewById(R.id.pk_result_otherrank_panel);
        // The rank panels for both players are hidden when the screen was opened from a class PK
        // (see isFromClassPk) and shown otherwise.
        myRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);
        otherRankPanel.setVisibility(isFromClassPk() ? View.GONE : View.VISIBLE);

        // 结果区域
        resultPanel = view.findViewById(R.id.pk_result_panel);
        hintImage = (ImageView)view.findViewById(R.id.pk_result_hint);

        // 退出按钮
        exitButton = (TextView) view.findViewById(R.id.pk_result_exit);

        // 中间图片
        monkeyImage = (ImageView) view.findViewById(R.id.iv_monkey);
        monkeyImage.setVisibility(View.GONE);

        if (sectionName != null) {
            titleText.setText(sectionName);
        }
        // Goes through the overridden finish(), which closes this fragment and then notifies
        // finishListener.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (resultInfo != null) {
            // The button label uses an exact, case-sensitive match on "Y", while the click handler
            // and applyResultStyle below compare ignoring case.
            boolean gameResult = TextUtils.equals(resultInfo.winResult, "Y");
            exitButton.setText(gameResult ? "继续挑战" : "重新挑战");
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a win, onSuccess is called before onFinish; on a loss, only onFinish
                    // runs. The exit button does not call finish() on this fragment itself.
                    BoxLogUtils.logEvent("ssjxdl");
                    if (finishListener != null) {
                        if (resultInfo != null && "Y".equalsIgnoreCase(resultInfo.winResult)) {
                            finishListener.onSuccess();
                        }
                        finishListener.onFinish();
                    }
                }
            });

            if (resultInfo.userName != null) {
                myName.setText(resultInfo.userName);
            }
            // Loads the avatar through a RoundDisplayer, with default_student passed as the
            // fallback drawable.
            ImageFetcher.getInstance().displayWithDisplayer(resultInfo.headPhoto, new RoundDisplayer(myIcon), R
                    .drawable.default_student);
            if (resultInfo.school != null) {
                myAddress.setText(resultInfo.school);
            }
            // The grade id is turned into a string before the level drawable is looked up.
            myLevelImage.setImageResource(Utils.getLevelDrawableRes("" + resultInfo.gradeID));
            // The rate is shown as a plain percentage, e.g. a rightRate of 85 is shown as "85%".
            myRate.setText(resultInfo.rightRate + "%");
            // When formatTime returns null, "未知" is shown instead.
            String time = DateUtil.formatTime(resultInfo.spendTime);
            myTime.setText(time == null ? "未知" : time);
            // The rank is concatenated into a String, because TextView.setText(int) would treat
            // the number as a string resource id; e.g. rank 3 is shown as "3".
            myRank.setText("" + resultInfo.rank);

            if (resultInfo.pkUserName != null) {
                otherName.setText(resultInfo.pkUserName);
            }
            ImageFetcher.getInstance().displayWithDisplayer(resultInfo.pkHeadPhoto, new RoundDisplayer(otherIcon), R
                    .drawable.default_student);
            if (resultInfo.pkSchool != null) {
                otherAddress.setText(resultInfo.pkSchool);
            }
            otherLevelImage.setImageResource(Utils.getLevelDrawableRes("" + resultInfo.pkGradeID));
            otherRate.setText(resultInfo.pkRightRate + "%");
            time = DateUtil.formatTime(resultInfo.pkSpendTime);
            otherTime.setText(time == null ? "未知" : time);
            otherRank.setText("" + resultInfo.pkRank);

            // 设置结果样式相关
            applyResultStyle("Y".equalsIgnoreCase(resultInfo.winResult));

            // 设置勾号奖励和积分相关
            rewardText.setVisibility(View.INVISIBLE);
            integralText.setVisibility(View.INVISIBLE);
        }

        // Only when a box prize exists and the root view is available, an empty FrameLayout with
        // id fl_id_empty is appended to the root view.
        if (getRootView() != null && resultInfo != null && resultInfo.box != null) {
            FrameLayout emptyLayout = new FrameLayout(getActivity());
            emptyLayout.setId(R.id.fl_id_empty);
            getRootView().addView(emptyLayout);
        }

        view.setBackgroundResource(R.drawable.bg_free_practice);

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (OnlineServices.isAndroidAiClassNew()) {
            showBoxDropDelayed();
        } else {
            loadData(2, 2);
        }
    }

    @Override
    public BaseObject onProcess(int action, int resultType, Object... objects) {
        if (action == 2) {
            // The section id comes from preferences, not from this fragment's arguments.
            String sectionId = AppPreferences.getStringValue("PUNCH_SECTION_ID");
            DataAcquirer<BaseObject> acquirer = new DataAcquirer<>();

            String url = OnlineServices.getPunchToastUrl(sectionId, resultInfo.rightRate,
                    resultInfo.spendTime, resultInfo.rightCnt, resultInfo.totalCnt);
            return acquirer.get(url, new OnlinePunchInfo());
        } else {
            return new DataAcquirer<>().get(OnlineServices.getAdArenaThroughUrl(), new OnlineAdInfo());
        }
    }

    @Override
    public void onGet(int type, int mResultType, BaseObject result, Object... objects) {
        super.onGet(type, mResultType, result, objects);

        if (type == 0) {
            if (result != null) {
                OnlineAdInfo info = (OnlineAdInfo) result;
                // Only the first popup entry is used. One event is logged with event "2" when the
                // ad is shown, and another with event "1" when it is tapped.
                if (info.popwindowList != null && info.popwindowList.size() > 0) {
                    final OnlineAdInfo.PopwindowBean entity = info.popwindowList.get(0);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("event", "2");
                    map.put("adId", entity.adId + "");
                    BoxLogUtils.logEvent("adxspk", map, true);
                    adImage.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().display(entity.imageUrl, adImage, 0);
                    adImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("event", "1");
                            map.put("adId", entity.adId + "");
                            BoxLogUtils.logEvent("adxspk", map, true);
                            // Stores the ad id with the "1.11_" prefix before opening the page;
                            // e.g. adId 42 is stored as "1.11_42".
                            AppPreferences.setStringValue("payment_channel_log", "1.11_" + entity.adId);
                            WebUtils.openHybridInMain(FreePracticePKResultFragment.this, entity.jumpUrl);
                        }
                    });
                }
            }
        } else if (type == 2) {
            // The response is cast without a null check, so the showSignIn reads below need a
            // non-null result.
            final OnlinePunchInfo punchInfo = (OnlinePunchInfo)result;
            Bundle args = new Bundle();
            // Broadcasts a refresh of the punch details, marked as a finished punch, before any
            // popup is shown.
            args.putString(ActionUtils.KEY_ACTION, "action_refresh_punch_detail");
            args.putBoolean("action_is_punch_end", true);
            notifyFriendsDataChange(args);

            // The isPure flag is stored per user; any exception while reading it leaves it false.
            boolean isPure = false;
            try {
                isPure = AppPreferences.getBoolValue("isPure" + Utils.getCurrentUserId(), false);
            } catch (Exception e) {
            }

            // There are three outcomes. When isPure is true, nothing is shown. When isPure is
            // false and there is no box, the sign-in dialog is shown if showSignIn is set. When
            // isPure is false and there is a box, the box drop is shown first, and after it
            // finishes comes the level upgrade, if one happened, and then the sign-in dialog, if
            // showSignIn is set.
            if (isPure || resultInfo.box == null) {
                if (!isPure && punchInfo.showSignIn) {
                    showSignInDialog(punchInfo);
                }
            } else if (resultInfo.box != null) {
                Bundle args1 = new Bundle();
                args1.putSerializable("prize_key", resultInfo.box);
                // This path passes from_type 2; showBoxDrop passes 1.
                args1.putInt("from_type", 2);
                boxDropFragment = BaseUIFragment.newFragment(getActivity(), BoxDropFragment.class);
                boxDropFragment.setArguments(args1);
                boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
                boxDropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
                    @Override
                    public void onFinish(LevelUpgradeInfo levelInfo) {
                        if (levelInfo != null && levelInfo.upgraded) {
                            LevelUpgradeFragment levelFragment = BaseUIFragment.newFragment(getActivity(),
                                    LevelUpgradeFragment.class);
                            levelFragment.setAnimationType(AnimType.ANIM_NONE);
                            levelFragment.setLevelInfo(levelInfo);
                            showFragment(levelFragment);
                        }

                        if (punchInfo.showSignIn) {
                            showSignInDialog(punchInfo);
                        }
                    }
                });
                showFragment(boxDropFragment);
            }

            // loadDefaultData(2) runs whenever isPure is false, whether or not a box or dialog was
            // shown.
            if (!isPure) {
                loadDefaultData(2);
            }
        }
    }

    /**
     * Posts showBoxDrop through UiThreadHandler rather than calling it inline from
     * onViewCreatedImpl.
     */
    private void showBoxDropDelayed() {
        UiThreadHandler.post(() -> showBoxDrop());
    }

    /**
     * Does nothing when there is no box. Unlike the onGet path, finishing the box drop here can
     * only lead to the level-upgrade screen, which is itself posted; it never opens the sign-in
     * dialog.
     */
    private void showBoxDrop() {
        if (resultInfo.box != null) {
            Bundle args = new Bundle();
            args.putSerializable("prize_key", resultInfo.box);
            args.putInt("from_type", 1);
            boxDropFragment = BaseUIFragment.newFragment(getActivity(), BoxDropFragment.class);
            boxDropFragment.setArguments(args);
            boxDropFragment.setAnimationType(AnimType.ANIM_NONE);
            boxDropFragment.setOnFinishListener(new BoxDropFragment.OnFinishListener() {
                @Override
                public void onFinish(LevelUpgradeInfo levelInfo) {
                    if (levelInfo != null && levelInfo.upgraded) {
                        UiThreadHandler.post(() -> showLevelUpgrade(levelInfo));
                    }
                }

                private void showLevelUpgrade(LevelUpgradeInfo levelInfo) {
                    LevelUpgradeFragment levelFragment = BaseUIFragment.newFragment(getActivity(),
                            LevelUpgradeFragment.class);
                    levelFragment.setAnimationType(AnimType.ANIM_NONE);
                    levelFragment.setLevelInfo(levelInfo);
                    showFragment(levelFragment);
                }
            });
            showFragment(boxDropFragment);
        }
    }

    /**
     * Builds a centered SignInDialog, binds the punch data to it, and posts the show step only if
     * the dialog is not already shown.
     */
    private void showSignInDialog(OnlinePunchInfo mPunchInfo) {
        SignInDialog dialog = (SignInDialog) FrameDialog.createCenterDialog(getActivity(), SignInDialog
                .class, 0);
        dialog.bindPunchInfo(mPunchInfo);
        if (!dialog.isShown()) {
            UiThreadHandler.post(() -> displayDialog(dialog));
        }
    }

    private void displayDialog(SignInDialog dialog) {
        dialog.show(this);
    }

    /**
     * On a win, the win sound plays, the player's side gets the win backgrounds and an up rank
     * icon, the opponent's side gets the fail backgrounds and a down rank icon, and the reward
     * animations start. On a loss, the sound and backgrounds are swapped, both rank icons are
     * hidden, and no animation runs.
     */
    private void applyResultStyle(boolean win) {
        if (win) {
            // 胜利通用
            getUIFragmentHelper().playSound("music/winwinwin.mp3", false);
            // 我的正确率和排名
            hintImage.setImageResource(R.drawable.free_practice_pk_result_success);

            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            myRate.setBackgroundResource(R.drawable.pk_result_rate_win);
            myTime.setBackgroundResource(R.drawable.pk_result_rate_win);
            myRankLayout.setBackgroundResource(R.drawable.pk_result_rate_win);
            myRankIcon.setImageResource(R.drawable.pk_result_myrank_icon_up);

            // 对方正确率和排名
            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            otherRate.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherTime.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherRankLayout.setBackgroundResource(R.drawable.pk_result_rate_fail);
            otherRankIcon.setImageResource(R.drawable.pk_result_myrank_icon_down);

            myWinIcon.setImageResource(R.drawable.classpk_win);
            otherWinIcon.setImageResource(R.drawable.classpk_failure);

            // 启动动画
            startAnimations();
        } else {
            // 失败通用
            getUIFragmentHelper().playSound("music/battle_lost_02.mp3", false);
            // 我的正确率和排名
            hintImage.setImageResource(R.drawable.free_practice_pk_result_fail);
            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            // 对方正确率和排名
            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            myRateLayout.setBackgroundResource(R.drawable.pk_result_layout_fail);
            myRate.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myTime.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myRankLayout.setBackgroundResource(R.drawable.pk_result_rate_fail);
            myRankIcon.setVisibility(View.GONE);

            otherRateLayout.setBackgroundResource(R.drawable.pk_result_layout_win);
            otherRate.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherTime.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherRankLayout.setBackgroundResource(R.drawable.pk_result_rate_win);
            otherRankIcon.setVisibility(View.GONE);

            myWinIcon.setImageResource(R.drawable.classpk_failure);
            otherWinIcon.setImageResource(R.drawable.classpk_win);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (boxDropFragment != null && !boxDropFragment.isFinishing()) {
                boxDropFragment.finish();
                return true;
            }
            if (finishListener != null) {
                finishListener.onFinish();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        stopAnimations();
        if (pendingAnimator != null) {
            pendingAnimator.cancel();
            pendingAnimator = null;
        }
        super.onDestroyViewImpl();
    }

    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                FreePracticePKResultFragment.super.finish();
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
    }

    /**
     * Should be called before the user can tap exit or press back; otherwise those actions have no
     * listener to report to.
     */
    public void setFinishListener(com.example.rapid.arena.ThroughOrPkFragment.FinishListener<com.example.rapid.arena.bean.PKResultInfo> finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Reads the arguments on every call; true only when "bundle_args_from" equals
     * "params_from_classPk".
     */
    private boolean isFromClassPk() {
        return "params_from_classPk".equals(getArguments().getString("bundle_args_from"));
    }

    /**
     * Cancels any running set first, so repeated calls do not stack animators. Two animators loop
     * with no end: the stars fade 0→1→0 every 2000 ms, and the shining image turns 360° every 5000
     * ms. The two scale animators run once for 250 ms on an accelerating curve. The views are made
     * visible only after all four animators have started.
     */
    private void startAnimations() {
        stopAnimations();
        // 勾币
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f);
        PropertyValuesHolder roatationHolder = PropertyValuesHolder.ofFloat("rotation", 0f, 360f);
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("ScaleY", 0f, 1f);

        starsAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardStars, alphaHolder);
        starsAnimator.setDuration(2000);
        starsAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        starsAnimator.setRepeatMode(ObjectAnimator.RESTART);
        starsAnimator.setInterpolator(new LinearInterpolator());

        shiningRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, roatationHolder);
        shiningRotateAnimator.setDuration(5000);
        shiningRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shiningRotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shiningRotateAnimator.setInterpolator(new LinearInterpolator());

        shiningScaleXAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, scaleXHolder);
        shiningScaleXAnimator.setDuration(250);
        shiningScaleXAnimator.setInterpolator(new AccelerateInterpolator());

        shiningScaleYAnimator = ObjectAnimator.ofPropertyValuesHolder(rewardShining, scaleYHolder);
        shiningScaleYAnimator.setDuration(250);
        shiningScaleYAnimator.setInterpolator(new AccelerateInterpolator());

        starsAnimator.start();
        shiningRotateAnimator.start();
        shiningScaleXAnimator.start();
        shiningScaleYAnimator.start();

        rewardStars.setVisibility(View.VISIBLE);
        rewardShining.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both reward views and cancels and nulls each animator. Each animator is null-checked,
     * so this works when nothing is running; it is called at the start of startAnimations and from
     * onDestroyViewImpl.
     */
    private void stopAnimations() {
        rewardStars.setVisibility(View.INVISIBLE);
        rewardShining.setVisibility(View.INVISIBLE);
        if (starsAnimator != null) {
            starsAnimator.cancel();
            starsAnimator = null;
        }
        if (shiningRotateAnimator != null) {
            shiningRotateAnimator.cancel();
            shiningRotateAnimator = null;
        }
        if (shiningScaleXAnimator != null) {
            shiningScaleXAnimator.cancel();
            shiningScaleXAnimator = null;
        }
        if (shiningScaleYAnimator != null) {
            shiningScaleYAnimator.cancel();
            shiningScaleYAnimator = null;
        }
    }
}
