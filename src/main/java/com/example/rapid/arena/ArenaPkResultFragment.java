/*
 * Shows the outcome of an arena PK match from an ArenaPkResultInfo passed in the arguments: it
 * fills in both players' stats, picks win or loss visuals and sounds, starts a looping glow
 * rotation and gold-box shake, and requests an ad to show. On the first resume after the view is
 * built, a delayed entrance animation shrinks and raises the result logo, and its listener then
 * reveals the player info, the gold box and the back button. A tap on the box either loads the box
 * through onProcess and onGet for VIP users or offers a VIP dialog. Leaving goes through
 * handleBackEvent, which may ask before a box is given up, notifies PkModeFragment and calls
 * finish, which only forwards to mFinishListener.
 */
package com.example.rapid.arena;

import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.Util.ActionUtils;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.ArenaGoldBoxInfo;
import com.example.rapid.arena.bean.ArenaPkResultInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.OnlineAdInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.commons.xutils.WebUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@Scene("arenaPkResultFragment")
public class ArenaPkResultFragment extends
        BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("result_logo_center")
    private ImageView mResultLogoCenter;

    @AttachViewStrId("result_blink")
    private ImageView mResultBlink;

    @AttachViewStrId("win_info_container")
    private ViewGroup mWinInfo;

    @AttachViewStrId("win_info_container_center")
    private ViewGroup mWinInfoContainerCenter;

    @AttachViewStrId("win_info_container")
    private ViewGroup mWinInfoContainer;

    @AttachViewStrId("add_cup")
    private TextView mAddCup;

    @AttachViewStrId("gold_box_closed")
    private ImageView mGoldBox;

    @AttachViewStrId("back_but")
    private View mBackBut;

    @AttachViewStrId("user_img")
    private ImageView mUserImage;

    @AttachViewStrId("reward_container")
    private LinearLayout mRewardContainer;

    @AttachViewStrId("gold_box_reward_txt")
    private TextView mGoldRewardTxt;

    @AttachViewStrId("opponent_img")
    private ImageView mOpponentImage;

    @AttachViewStrId("win_logo")
    private ImageView mWinLogo;

    @AttachViewStrId("root_layout")
    private ViewGroup mRootLayout;

    @AttachViewStrId("user_opponent_info")
    private ViewGroup mUserOpponentInfo;

    @AttachViewStrId("integral_container_center")
    private ViewGroup mIntegralContainerCenter;

    @AttachViewStrId("add_integral")
    private TextView mAddIntegral;

    @AttachViewStrId("shield_container_center")
    private ViewGroup mShieldContainerCenter;

    @AttachViewStrId("sub_shield")
    private TextView mSubShield;

    @AttachViewStrId("opponent_crown")
    private ImageView mOpponentCrown;

    @AttachViewStrId("user_crown")
    private ImageView mUserCrown;

    @AttachViewStrId("iv_ad")
    private ImageView mIvAd;

    @AttachViewStrId("user_vip_icon")
    private ImageView mUserVipIcon;

    @AttachViewStrId("opponent_vip_icon")
    private ImageView mOpponentVipIcon;

    @AttachViewStrId("user_name")
    private TextView mUserName;

    @AttachViewStrId("user_school")
    private TextView mUserSchool;

    @AttachViewStrId("user_right_rate")
    private TextView mUserRightRate;

    @AttachViewStrId("user_time")
    private TextView mUserTime;

    @AttachViewStrId("opponent_name")
    private TextView mOpponentName;

    @AttachViewStrId("opponent_school")
    private TextView mOpponentSchool;

    @AttachViewStrId("opponent_right_rate")
    private TextView mOpponentRightRate;

    @AttachViewStrId("opponent_time")
    private TextView mOpponentTime;

    /**
     * Top of the result logo, captured when the entrance animation starts; it is reused as the
     * starting offset for the player info slide-in, which rises from this many pixels down to
     * zero.
     */
    private int mTranslationY;
    /**
     * Kept so onDestroyViewImpl can cancel this infinitely repeating animator.
     */
    private ObjectAnimator mBlinkRotation;
    /**
     * Kept so onDestroyViewImpl can cancel this infinitely repeating animator.
     */
    private ObjectAnimator mBoxShakeAnimator;
    /**
     * Filled only from the arguments; the animation listener, getGoldBox, handleBackEvent and
     * onFriendsDataChange read it without a null check, so the arguments must carry it.
     */
    private ArenaPkResultInfo mResultInfo;

    /**
     * Set only on a win, so that onDestroyViewImpl can stop the frame animation.
     */
    private AnimationDrawable mResultLogoAnim;
    /**
     * Set again in onViewCreatedImpl and cleared in onResumeImpl, so each new view plays the
     * entrance animation once.
     */
    private boolean mIsShowAnimation = true;
    /**
     * Set once the VIP dialog or the give-up dialog has been shown; after that, back leaves
     * without asking again.
     */
    private boolean mHasShownDiag = false;
    /**
     * Set when the box request returns; handleBackEvent then no longer warns about giving up the
     * box.
     */
    private boolean mHasOpenGoldBox = false;

    // 金宝箱的数据
    private ArenaGoldBoxInfo mGoldBoxInfo;

    /**
     * Action ids passed to loadData and dispatched in both onProcess and onGet.
     */
    public static final int ACTION_OPEN_GOLD_BOX = 1;
    public static final int ACTION_LOAD_AD_INFO = 2;

    /**
     * Argument key under which the serialized ArenaPkResultInfo is expected.
     */
    public static final String ARENA_PK_RESULT = "arena_pk_result";

    /**
     * finish() does nothing but post a call to this listener, so the owner of this fragment must
     * set it for the screen to close.
     */
    private ThroughOrPkFragment.FinishListener<ArenaPkResultInfo> mFinishListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With no arguments, mResultInfo stays null and the view shows no result data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mResultInfo = (ArenaPkResultInfo) bundle.getSerializable(ARENA_PK_RESULT);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied at this
        // point.
        return View.inflate(getContext(), R.layout.arena_layout_arena_pk_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("");
        // With no result info, the text and image filling is skipped, but the click listeners,
        // animations and ad request below still run.
        if (mResultInfo != null) {

            // 自己的竞技信息
            mUserName.setText(mResultInfo.userName);
            mUserSchool.setText(mResultInfo.userSchool);
            // Rates are shown as whole text plus a percent sign, for example 85 becomes "85%".
            mUserRightRate.setText(mResultInfo.userRightRate + "%");
            mUserTime.setText(DateUtil.formatTime(mResultInfo.userSpentTime));
            // INVISIBLE rather than GONE keeps the icon's space, so the surrounding layout does
            // not shift.
            mUserVipIcon.setVisibility(mResultInfo.userVip ? View.VISIBLE : View.INVISIBLE);

            // 竞争者的竞技信息
            mOpponentName.setText(mResultInfo.opponentName);
            mOpponentSchool.setText(mResultInfo.opponentSchool);
            mOpponentRightRate.setText(mResultInfo.opponentRightRate + "%");
            mOpponentTime.setText(DateUtil.formatTime(mResultInfo.opponentSpentTime));
            mOpponentVipIcon.setVisibility(mResultInfo.opponentVip ? View.VISIBLE : View.INVISIBLE);

            // Any value other than "win" is handled as a loss; a null pkResult would throw here.
            if (mResultInfo.pkResult.equals("win")) { // 赢了
                mResultLogoCenter.setImageDrawable(getResources().getDrawable(R.drawable.anim_arena_win));
                mResultBlink.setImageDrawable(getResources().getDrawable(R.drawable.arena_blink_win));
                mUserCrown.setVisibility(View.VISIBLE);

                // The cast relies on the win drawable being a frame animation; the loss branch
                // never sets this field, so it stays null there.
                mResultLogoAnim = (AnimationDrawable) mResultLogoCenter.getDrawable();
                if (mResultLogoAnim != null) {
                    mResultLogoAnim.start();
                }

                // For example, cups 5 and prizeIntegral 20 show "+5" and "+20".
                mAddCup.setText("+" + mResultInfo.cups);
                mAddIntegral.setText("+" + mResultInfo.prizeIntegral);
                getUIFragmentHelper().playSound("music/arena/bg_pk_success.mp3", false);

            } else { // 输了
                mResultLogoCenter.setImageDrawable(getResources().getDrawable(R.drawable.arena_fail_cup));
                mResultBlink.setImageDrawable(getResources().getDrawable(R.drawable.arena_blink_fail));
                mOpponentCrown.setVisibility(View.VISIBLE);
                mAddCup.setText("-" + mResultInfo.cups);
                // Math.abs makes the shield text the same whether the value is stored as 3 or -3:
                // both show "-3".
                mSubShield.setText("-" + Math.abs(mResultInfo.shield));
                // The shield loss row is only made visible on a loss.
                mShieldContainerCenter.setVisibility(View.VISIBLE);
                getUIFragmentHelper().playSound("music/arena/bg_pk_fail.mp3", false);
            }

            // Avatars are drawn round with a white border 3 dp wide, and the default student image
            // is used as the placeholder.
            ImageFetcher.getInstance().displayWithDisplayer(mResultInfo.userHeadPhoto, new RoundDisplayer(mUserImage, Integer.valueOf(getContext().getResources().getColor(R.color.white)), UIUtils.dip2px(3)),
                    R.drawable.default_student);

            ImageFetcher.getInstance().displayWithDisplayer(mResultInfo.opponentHeadPhoto, new RoundDisplayer(mOpponentImage, Integer.valueOf(getContext().getResources().getColor(R.color.white)), UIUtils.dip2px(3)),
                    R.drawable.default_student);
        }

        // One listener serves both views and tells them apart by view id.
        mGoldBox.setOnClickListener(mOnClickListener);
        mBackBut.setOnClickListener(mOnClickListener);

        //光芒转动效果
        mBlinkRotation = ObjectAnimator.ofFloat(mResultBlink, "rotation", new float[]{0f, 360f});
        mBlinkRotation.setDuration(10 * 1000);
        mBlinkRotation.setInterpolator(new LinearInterpolator());
        mBlinkRotation.setRepeatCount(ObjectAnimator.INFINITE);
        mBlinkRotation.start();
        
        // 开启轻微的抖动动画
        mBoxShakeAnimator = createShakeAnimation(mGoldBox, 3);
        mBoxShakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mBoxShakeAnimator.start();
        
        //只显示一次动画
        mIsShowAnimation = true;

        // The type argument 2 is passed on to onProcess, where neither branch reads it.
        loadData(ACTION_LOAD_AD_INFO, 2);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.gold_box_closed) {
                getUIFragmentHelper().playSound("music/arena/sound_pk_click.wav", false);
                UMengUtils.trackEvent("b_arena_level_box");
                BoxLogUtils.logEvent("");
                // The choice between opening the box and offering VIP is made in getGoldBox.
                getGoldBox();

            } else if (v.getId() == R.id.back_but) {
                BoxLogUtils.logEvent("");
                getUIFragmentHelper().playSound("music/arena/sound_pk_click.wav", false);
                // Same path as the hardware back key in onKeyDown.
                handleBackEvent();
            }
        }
    };

    @Override
    public BaseObject onProcess(int actionId, int type, Object... objects) {
        // The value returned here is handed to onGet with the same actionId; without result info
        // the box request is not built and the call falls through to super.
        if (actionId == ACTION_OPEN_GOLD_BOX && mResultInfo != null) {
            String url = OnlineServices.getBoxReceiveUrl(mResultInfo.prizeBox);
            JSONObject object = null;
            // A failure anywhere in building the JSON is swallowed, so the request is still sent
            // with whatever was built, or with an empty data value if nothing was.
            try {
                object = OnlineServices.getDeviceInfoJson();
                object.put("token", Utils.getCurrentUser().token);
                object.put("box-id", mResultInfo.prizeBox);
            } catch (Exception e) {
            }
            List<KeyValuePair> params = new ArrayList<>();
            params.add(new KeyValuePair("data", null != object ? object.toString() : ""));
            // The whole JSON goes as a single form field named "data" in a POST to the receive URL
            // for this prizeBox.
            return new DataAcquirer<ArenaGoldBoxInfo>().post(url, null, params, new ArenaGoldBoxInfo());
        }else if (actionId == ACTION_LOAD_AD_INFO) {
            // The ad list is a plain GET; onGet checks the result for null before using it.
            BaseObject object = new DataAcquirer<OnlineAdInfo>().get(OnlineServices.getAdArenaPkUrl(), new OnlineAdInfo());
            return object;
        }
        return super.onProcess(actionId, type, objects);
    }

    @Override
    public void onGet(int actionId, int resultId, BaseObject result, Object... objects) {
        super.onGet(actionId, resultId, result, objects);
        if (actionId == ACTION_OPEN_GOLD_BOX) {
            mGoldBoxInfo = (ArenaGoldBoxInfo) result;
            // Marking the box as opened and hiding it stops a second tap, and stops
            // handleBackEvent from asking about giving it up.
            mHasOpenGoldBox = true;
            mGoldBox.setVisibility(View.INVISIBLE);
            Bundle bundle = new Bundle();
            bundle.putSerializable("gold_box_info", mGoldBoxInfo);
            // The detail screen gets the box info as an argument; its close listener finishes only
            // that fragment, which leaves this result screen underneath.
            final GoldBoxDetailFragment goldBoxFragment = newFragment(getActivity(), GoldBoxDetailFragment.class);
            goldBoxFragment.setArguments(bundle);
            goldBoxFragment.setAnimationType(AnimType.ANIM_NONE);
            goldBoxFragment.setOnCloseListener(new GoldBoxDetailFragment.OnCloseListener() {
                @Override
                public void onClose() {
                    goldBoxFragment.finish();
                }
            });
            showFragment(goldBoxFragment);
            getUIFragmentHelper().playSound("music/arena/sound_pk_open_gift.mp3", false);
            mRewardContainer.setVisibility(View.VISIBLE);
            // The coin count is shown as plain text, for example addCoin 50 becomes "50".
            mGoldRewardTxt.setText("" + mGoldBoxInfo.addCoin);

        }else if (actionId == ACTION_LOAD_AD_INFO) {
            if (result != null){
                final OnlineAdInfo onlineAdInfo = (OnlineAdInfo) result;
                // Only the first popup in the list is shown; an empty or missing list leaves the
                // ad view hidden.
                if (onlineAdInfo.popwindowList != null && onlineAdInfo.popwindowList.size() > 0) {
                    final OnlineAdInfo.PopwindowBean popup = onlineAdInfo.popwindowList.get(0);
                    //统计广告显示
                    HashMap<String, String> pairs = new HashMap<>();
                    // Event "2" logs that the ad was shown, and the click handler below logs event
                    // "1".
                    pairs.put("event", "2");
                    pairs.put("", "" + popup.adId);
                    BoxLogUtils.logEvent("", pairs, true);

                    mIvAd.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().display(popup.imageUrl, mIvAd, 0);
                    mIvAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //统计广告点击
                            HashMap<String, String> pairs = new HashMap<>();
                            pairs.put("event", "1");
                            pairs.put("", "" + popup.adId);
                            BoxLogUtils.logEvent("", pairs, true);

                            WebUtils.openHybridInMain(ArenaPkResultFragment.this, popup.jumpUrl);
                            // Stores the ad id with a fixed prefix, for example adId 7 becomes
                            // "1.12_7".
                            AppPreferences.setStringValue("payment_channel_log", "1.12_" + popup.adId);
                        }
                    });
                }
            }
        }
    }

    public void hybirdToSkip(BaseUIFragment fragment, String url) {
        String authority = Uri.parse(url).getAuthority();
        ModuleManager moduleManager = (ModuleManager) fragment.getSystemService("com.cyvorio.module_manager");
        switch (authority) {
            case "openSyncMathHomePage":
                moduleManager.openFragment(fragment, "exercise", "exerciseHomePage", null);
                break;
            // 同步练习
            case "openSyncChineseHomePage":
                moduleManager.openFragment(fragment, "exercise", "exerciseChineseHomePage", null);
                break;
            case "openSyncEnglishHomePage":
                moduleManager.openFragment(fragment, "exercise", "exerciseEnglishHomePage", null);
                break;
            case "openGradedMainPage":
                // 分级阅读首页
                moduleManager.openFragment(fragment, "graded", "scene_graded_main", null);
                break;
            case "openDreamReadHomePage":
                ((com.cyvorio.rc.commons.services.module.ModuleManager) fragment.getSystemService("com.cyvorio.module_manager")).openFragment(fragment, "", "ReadingEntry", null);
                break;
            case "openBukeListenCourseDetail":
                // This case hands the full URL back to the hybrid web opener instead of opening a
                // module.
                WebUtils.openHybridInMain(fragment, url);
                break;
            case "openElephantProgram":
                moduleManager.runModuleAction(fragment, "", "open_unity_elephant_program", null);
                break;
        }
    }

    /**
     * Helper function to create the actual "shake" animator.
     */
    private ObjectAnimator createShakeAnimation(View target, int rotationDegree) {

        // Rotation keyframes fall every tenth of the duration and alternate around zero at twice
        // rotationDegree. The motion starts and ends at 0, so each infinite repeat joins without a
        // jump. The first two swing keyframes hold the same negative angle for a short pause.
        Keyframe rotation1 = Keyframe.ofFloat(0f, 0);
        Keyframe rotation2 = Keyframe.ofFloat(0.1f, -rotationDegree * 2);
        Keyframe rotation3 = Keyframe.ofFloat(0.2f, -rotationDegree * 2);
        Keyframe rotation4 = Keyframe.ofFloat(0.3f, rotationDegree * 2);
        Keyframe rotation5 = Keyframe.ofFloat(0.4f, -rotationDegree * 2);
        Keyframe rotation6 = Keyframe.ofFloat(0.5f, rotationDegree * 2);
        Keyframe rotation7 = Keyframe.ofFloat(0.6f, -rotationDegree * 2);
        Keyframe rotation8 = Keyframe.ofFloat(0.7f, rotationDegree * 2);
        Keyframe rotation9 = Keyframe.ofFloat(0.8f, -rotationDegree * 2);
        Keyframe rotation10 = Keyframe.ofFloat(0.9f, rotationDegree * 2);
        Keyframe rotation11 = Keyframe.ofFloat(1.0f, 0);

        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe("rotation", rotation1 , rotation2 , rotation3 , rotation4 , rotation5,
                    rotation6 , rotation7 , rotation8 , rotation9 , rotation10 , rotation11);

        // A horizontal jitter of 2 pixels at steps of 0.16, also starting and ending at 0, so it
        // loops cleanly with the rotation.
        Keyframe shakeX0 = Keyframe.ofFloat(0f, 0);
        Keyframe shakeX1 = Keyframe.ofFloat(0.1f, -2f);
        Keyframe shakeX2 = Keyframe.ofFloat(0.26f, 2f);
        Keyframe shakeX3 = Keyframe.ofFloat(0.42f, -2f);
        Keyframe shakeX4 = Keyframe.ofFloat(0.58f, 2f);
        Keyframe shakeX5 = Keyframe.ofFloat(0.74f, -2f);
        Keyframe shakeX6 = Keyframe.ofFloat(0.90f, 2f);
        Keyframe shakeX7 = Keyframe.ofFloat(1.0f, 0);
        
        PropertyValuesHolder pvhShakeX = PropertyValuesHolder.ofKeyframe("translationX", shakeX0 , shakeX1 , shakeX2 , shakeX3 ,
                shakeX4 , shakeX5 , shakeX6 , shakeX7);
        // Both properties share one animator, so they run on the same one-second clock and repeat
        // together.
        return ObjectAnimator.ofPropertyValuesHolder(target, pvhRotation, pvhShakeX).setDuration(1000);
    }

    /**
     * Attached to the entrance AnimatorSet in onResumeImpl: the start callback fades in the player
     * info, and the end callback reveals the box and back button.
     */
    private Animator.AnimatorListener mWinInfoRiseListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            // 200 ms after the logo starts rising, the player info fades in and slides up from
            // mTranslationY to 0 over 400 ms.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mUserOpponentInfo.setVisibility(View.VISIBLE);
                    PropertyValuesHolder pvh4 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                    PropertyValuesHolder pvh5 = PropertyValuesHolder.ofFloat("translationY", mTranslationY, 0f);
                    ObjectAnimator.ofPropertyValuesHolder(mUserOpponentInfo, pvh4, pvh5).setDuration(400).start();
                }
            }, 200);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The box appears only on a win with a nonzero prizeBox; a prizeBox of 0 means
                    // there is no box to claim.
                    if (mResultInfo.pkResult.equals("win") && mResultInfo.prizeBox != 0) {
                        mGoldBox.setVisibility(View.VISIBLE);
                    }
                    mBackBut.setVisibility(View.VISIBLE);
                    // The box fade runs in every case, but on a loss or with no prize the box
                    // stays invisible, so only the back button is seen fading in.
                    ObjectAnimator aniBox = ObjectAnimator.ofFloat(mGoldBox, "alpha", 0f, 1f);
                    ObjectAnimator aniBack = ObjectAnimator.ofFloat(mBackBut, "alpha", 0f, 1f);
                    AnimatorSet as = new AnimatorSet();
                    as.playTogether(aniBack, aniBox);
                    as.setDuration(300).start();
                }
            }, 100);
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Stopping the frame animation and clearing its callback releases the drawable's hold on
        // the view.
        if (mResultLogoAnim != null) {
            mResultLogoAnim.stop();
            mResultLogoAnim.setCallback(null);
        }

        // The infinite animators would keep running after the view is gone if they were not
        // cancelled here.
        if (mBlinkRotation != null) {
            mBlinkRotation.cancel();
        }

        if (mBoxShakeAnimator != null) {
            mBoxShakeAnimator.cancel();
        }

        // 回收图片内存
        mResultLogoCenter.setImageDrawable(null);
        mResultLogoCenter.setBackgroundDrawable(null);
    }

    private void getGoldBox() {
        // The VIP flag can also be set later by onFriendsDataChange, which lets the next tap open
        // the box directly.
        if (mResultInfo.userVip) {
            // 开启金宝箱
            loadData(ACTION_OPEN_GOLD_BOX, 2);
        } else {
            BoxLogUtils.logEvent("");
            FrameDialog dialog = FrameDialog.createCenterDialog(
                    getActivity(), ArenaBuyVipDialog.class,
                    20);
            if (dialog != null) {
                dialog.show(ArenaPkResultFragment.this);
            }

            // Set even when the dialog could not be created, so a later back does not show the
            // give-up dialog.
            mHasShownDiag = true;
        }
    }

    @Override
    public void finish() {
        // Closing is left entirely to mFinishListener, posted so it runs after the current click
        // or key handling returns; with no listener set, nothing happens.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFinishListener != null) {
                    mFinishListener.onFinish();
                }
            }
        });
    }

    public void setFinishListener(ThroughOrPkFragment.FinishListener<ArenaPkResultInfo> finishListener) {
        mFinishListener = finishListener;
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        // Declares PkModeFragment as the friend that notifyDataChange reaches.
        return new Class[] {PkModeFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[] {"pkModeFragment"};
    }

    private void notifyDataChange() {
        Bundle bundle = new Bundle();
        // Sends the result together with ACTION_PK_RESULT, so the receiver can tell this
        // notification apart from others.
        bundle.putSerializable("pk_arena_result_info", mResultInfo);
        bundle.putString(ActionUtils.KEY_ACTION, ActionUtils.ACTION_PK_RESULT);
        notifyFriendsDataChange(bundle);
    }

    private void handleBackEvent() {
        // Asks only on a win with an unopened box that is actually on screen (isShown needs the
        // box and all its parents visible) and when no dialog has been shown yet. For example, a
        // non-VIP user who was offered VIP leaves directly.
        if (mResultInfo.pkResult.equals("win") && !mHasOpenGoldBox && mGoldBox.isShown() && !mHasShownDiag) {
            final ArenaRewardTipDialog dialog = (ArenaRewardTipDialog) FrameDialog.createCenterDialog(
                    getActivity(), ArenaRewardTipDialog.class,
                    30);
            dialog.setSubTitleText(getResources().getString(R.string.confirm_give_up_gold_box));
            dialog.setIconRes(R.drawable.arena_dialog_icon_pk_cup);
            // Confirming gives up the box: the result is sent to the friend before the fragment is
            // closed.
            dialog.setOkButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().playSound("music/arena/sound_pk_click.wav", false);
                    dialog.dismiss();
                    notifyDataChange();
                    finish();
                }
            });
            // Cancelling just closes the dialog; mHasShownDiag is already set, so the next back
            // leaves without asking.
            dialog.setCancelButton("", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUIFragmentHelper().playSound("music/arena/sound_pk_click.wav", false);
                    dialog.dismiss();
                }
            });
            dialog.show(ArenaPkResultFragment.this);
            mHasShownDiag = true;
        } else {
            // finish only posts its listener call, so notifyDataChange still runs before the
            // listener does.
            finish();
            notifyDataChange();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // When a friend sends the action checked here, the user is treated as VIP from then on, so
        // a later tap on the box opens it.
        if (intent != null && intent.getExtras() != null && "".equals(intent.getExtras().getString(ActionUtils.KEY_ACTION))) {
            mResultInfo.userVip = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed and takes the same path as the on-screen back
            // button.
            handleBackEvent();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The 1000 ms delay gives layout time to finish, so getTop, getHeight and getBottom return
        // measured values.
        if (mIsShowAnimation) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 标志CUP或盾牌原始y位置
                    mTranslationY = mResultLogoCenter.getTop();
                    // CUP或盾牌需要移动的距离
                    float translationY = mResultBlink.getTop() + mResultBlink.getHeight() * 0.3f / 2f;

                    // CUP或盾牌缩小的动画
                    ViewHelper.setPivotY(mResultLogoCenter, 0);
                    ViewHelper.setPivotX(mResultLogoCenter, mResultLogoCenter.getWidth() / 2);
                    PropertyValuesHolder pvh1 = PropertyValuesHolder.ofFloat("scaleX", 1, 0.7f);
                    PropertyValuesHolder pvh2 = PropertyValuesHolder.ofFloat("scaleY", 1, 0.7f);
                    // The logo moves up by its own top plus 60, for example a top of 300 moves it
                    // up by 360.
                    PropertyValuesHolder pvh3 = PropertyValuesHolder.ofFloat("translationY", 0, -(mTranslationY + 60));
                    PropertyValuesHolder pvh6 = PropertyValuesHolder.ofFloat("translationY", 0, -(translationY + 60));
                    ObjectAnimator cupAnimator = ObjectAnimator.ofPropertyValuesHolder(mResultLogoCenter, pvh1, pvh2, pvh3);
                    ObjectAnimator blinkAnimator = ObjectAnimator.ofPropertyValuesHolder(mResultBlink, pvh1, pvh2, pvh6);

                    // 胜利信息浮现的动画
                    int windEndTranslationY = mWinInfoContainerCenter.getTop() - mWinInfoContainer.getBottom() + 100;
                    ObjectAnimator winAnimator = ObjectAnimator.ofFloat(mWinInfoContainerCenter, "translationY", 0, -windEndTranslationY);

                    AnimatorSet animatorSet = new AnimatorSet();
                    // All three run together for 500 ms; the listener then drives the later reveal
                    // steps.
                    animatorSet.playTogether(cupAnimator, blinkAnimator, winAnimator);
                    animatorSet.addListener(mWinInfoRiseListener);
                    animatorSet.setDuration(500).start();

                }
            }, 1000);

            // Cleared right after scheduling, so a resume during the delay or later does not start
            // the sequence a second time.
            mIsShowAnimation = false;
        }
    }
}
