/*
 * Builds the result screen shown after a PK match from three serialized arguments read in
 * onCreateImpl: the player's own info, the match info and the submitted result. onViewCreatedImpl
 * picks the win, draw or lose styling from pkResult, which sets the sound, logo, crowns,
 * particles, animation and portrait ring colours. It then shows both scores and either the weekly
 * ranking (when payStatus is 3) or an animated buy button. Clicks route to a pay page, the rank
 * page or back. finish posts onResultDone to the registered listener and releases the frame
 * animation and the particles. Other scenes are kept in sync by broadcasting bundles that carry a
 * friendAction key.
 */
package com.cyvorio.exercise.playnative.exercise.result;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.ExerciseRankFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExercisePkInfo;
import com.cyvorio.exercise.bean.OnlineExercisePkSubmitResult;
import com.cyvorio.exercise.bean.OnlinePkHomeInfo;
import com.cyvorio.exercise.playnative.base.IPlayResultScene;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.payment.log.MemberLogUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 口算pk,成绩列表页面
 */
@Scene("exercisePkResult")
public class ExercisePkResultFragment extends AttachViewHelperFragment implements View.OnClickListener,IPlayResultScene {

    @AttachViewStrId("tv_back")
    public TextView mTvBack;
    @AttachViewStrId("snow_view")
    public SnowFall mSnowView;
    @AttachViewStrId("iv_top_logo")
    public ImageView mIvTopLogo;

    @AttachViewStrId("iv_my_portrait")
    public ImageView mIvMyPortrait;

    @AttachViewStrId("iv_my_head_photo_frame")
    public ImageView mIvMyHeadPhotoFrame;

    @AttachViewStrId("tv_exercise_pk_my_name")
    public TextView mTvExercisePkMyName;

    @AttachViewStrId("rl_my_info")
    public RelativeLayout mRlMyInfo;

    @AttachViewStrId("iv_opponent_portrait")
    public ImageView mIvOpponentPortrait;

    @AttachViewStrId("iv_opponent_head_photo_frame")
    public ImageView mIvOpponentHeadPhotoFrame;

    @AttachViewStrId("tv_exercise_pk_opponent_name")
    public TextView mTvExercisePkOpponentName;

    @AttachViewStrId("tv_my_intergral")
    public TextView mTvMyIntergral;

    @AttachViewStrId("tv_opponent_intergral")
    public TextView mTvOpponentIntergral;
    @AttachViewStrId("rl_opponent_info")
    public RelativeLayout mRlOpponentInfo;

    @AttachViewStrId("ll_rank")
    public LinearLayout mLlRank;

    @AttachViewStrId("rl_rank_tip")
    public RelativeLayout mRlRankTip;

    @AttachViewStrId("tv_go_buy_tip")
    public TextView mTvGoBuyTip;
    @AttachViewStrId("iv_top_left_light")
    public ImageView mIvTopLeftLight;

    @AttachViewStrId("iv_exercise_pk_result_buy")
    public ImageView mIvBuy;

    @AttachViewStrId("ll_bottom")
    public RelativeLayout mLlBottom;

    @AttachViewStrId("iv_top_right_light")
    public ImageView mIvTopRightLight;

    @AttachViewStrId("ll_top_light")
    public View mLlTopLight;

    @AttachViewStrId("tv_total_week_score")
    public TextView mTvTotalWeekScore;

    @AttachViewStrId("tv_country_rank")
    public TextView mTvCountryRank;

    @AttachViewStrId("ll_bottom_btn")
    public LinearLayout mLlBottomBtn;

    @AttachViewStrId("rl_top")
    public RelativeLayout mRlTop;

    @AttachViewStrId("tv_go_on_pk")
    public TextView mTvGoOnPk;

    @AttachViewStrId("iv_opponent_crown")
    public ImageView mIvOpponentCrown;

    @AttachViewStrId("iv_my_crown")
    public ImageView mIvMyCrown;

    @AttachViewStrId("tv_go_rank")
    public TextView mTvGoRank;

    /**
     * Result of the match taken from "bundle_args_exam_result": pkResult picks the outcome branch,
     * score and extraValue are the two shown scores, and payStatus, weekScore and
     * nationalWideRanking drive the ranking or buy section.
     */
    private OnlineExercisePkSubmitResult mOnlineExercisePkSubmitResult;

    /**
     * Twenty-four frames, pkanniu_00 to pkanniu_23, played on the buy button only in the unpaid
     * branch of onViewCreatedImpl.
     */
    private int[] mDrawableIds = new int[]{R.drawable.pkanniu_00, R.drawable.pkanniu_01, R.drawable.pkanniu_02,
            R.drawable.pkanniu_03, R.drawable.pkanniu_04, R.drawable.pkanniu_05,R.drawable.pkanniu_06, R.drawable.pkanniu_07,
            R.drawable.pkanniu_08,R.drawable.pkanniu_09, R.drawable.pkanniu_10, R.drawable.pkanniu_11,R.drawable.pkanniu_12,
            R.drawable.pkanniu_13, R.drawable.pkanniu_14, R.drawable.pkanniu_15,R.drawable.pkanniu_16, R.drawable.pkanniu_17,
            R.drawable.pkanniu_18,R.drawable.pkanniu_19, R.drawable.pkanniu_20, R.drawable.pkanniu_21,R.drawable.pkanniu_22,
            R.drawable.pkanniu_23};
    private OnlinePkHomeInfo.OwnerInfo mMyInfo;
    private OnlineExercisePkInfo mOnlineExercisePkInfo;
    /**
     * Registered through setResultListener and told onResultDone from finish, posted to the UI
     * thread.
     */
    private ResultListener mResultListener;
    protected SceneManager mSceneManager;
    protected UmengService mUmengService;
    /**
     * Stays null unless the unpaid branch ran, which is why finish checks it before calling
     * recycle.
     */
    private RecycleAnimationList mRecycleAnimationList;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Used by jumpToPayFragment to open the web pay scene.
        mSceneManager = new SceneManager(getUIFragmentHelper());
        mUmengService = (UmengService) getSystemService("service_umeng");
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyInfo = (OnlinePkHomeInfo.OwnerInfo) bundle.getSerializable("owner_info");
            mOnlineExercisePkInfo = (OnlineExercisePkInfo) bundle.getSerializable("bundle_args_exercise_pk_info");
            mOnlineExercisePkSubmitResult = (OnlineExercisePkSubmitResult) bundle.getSerializable("bundle_args_exam_result");
            // Writes the action key into the arguments bundle itself and then broadcasts that same
            // bundle, so friend scenes receive all the match data tagged with
            // exerciseDoTaskAction, and the arguments keep that key afterwards.
            bundle.putString(ActionUtils.friendAction, ActionUtils.exerciseDoTaskAction);
            notifyFriendsDataChange(bundle);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.exercise_pk_result_layout_s,null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The defaults equal the win-case colours, so they remain in effect when pkResult is
        // outside 1 to 3.
        int mMyInfoColorId = R.color.color_ffd71e;
        int mOpponentColorId = R.color.color_7f9fc4;

        if(mOnlineExercisePkSubmitResult != null) {
            // Only 1 (win), 2 (draw) and 3 (lose) are handled; any other value leaves the logo,
            // crowns, background, sound and particles as laid out, while the scores and purchase
            // section below still update.
            switch (mOnlineExercisePkSubmitResult.pkResult) {
                case 1://赢
                    umengCount(1);
                    AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_win.mp3",false);
                    mIvTopLogo.setImageResource(R.drawable.exercise_pk_result_win);
                    mIvMyCrown.setVisibility(View.VISIBLE);
                    mIvOpponentCrown.setVisibility(View.INVISIBLE);
                    mRlTop.setBackgroundResource(R.drawable.exercise_pk_result_top_bg);
                    // A win uses five particle drawables with startSnow(2), a loss uses three with
                    // startSnow(1), and a draw starts no particles.
                    mSnowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_0, R.drawable.exercise_pk_result_particle_1,
                            R.drawable.exercise_pk_result_particle_2, R.drawable.exercise_pk_result_particle_3,
                            R.drawable.exercise_pk_result_particle_4});
                    mSnowView.startSnow(2);
                    // Only a win plays the logo slide plus the light rotation; draw and lose call
                    // playTopLogoAnimation instead.
                    playWinAnimation();
                    mOpponentColorId = R.color.color_7f9fc4;
                    mMyInfoColorId = R.color.color_ffd71e;
                    break;
                case 2://平
                    umengCount(2);
                    AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_draw.mp3",false);
                    mIvTopLogo.setImageResource(R.drawable.exercise_pk_result_tie);
                    mIvMyCrown.setVisibility(View.INVISIBLE);
                    mIvOpponentCrown.setVisibility(View.INVISIBLE);
                    mMyInfoColorId = R.color.color_e8f5fe;
                    mRlTop.setBackgroundResource(R.drawable.exercise_pk_result_top_bg_tie);
                    playTopLogoAnimation();
                    mOpponentColorId = R.color.color_e8f5fe;
                    break;
                case 3://输
                    umengCount(3);
                    AudioPlayHelper.playFile("", "music/exercise/exercise_music_logo_lose.mp3",false);
                    mIvTopLogo.setImageResource(R.drawable.exercise_pk_result_lose);
                    mIvMyCrown.setVisibility(View.INVISIBLE);
                    mIvOpponentCrown.setVisibility(View.VISIBLE);
                    mRlTop.setBackgroundResource(R.drawable.exercise_pk_result_top_bg_lose);
                    mSnowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_lose_0, R.drawable.exercise_pk_result_particle_lose_1,
                            R.drawable.exercise_pk_result_particle_lose_2});
                    mSnowView.startSnow(1);
                    playTopLogoAnimation();
                    mOpponentColorId = R.color.color_ffd71e;
                    mMyInfoColorId = R.color.color_7f9fc4;
                    break;
            }

            //展示我的和对手的积分
            mTvMyIntergral.setText(mOnlineExercisePkSubmitResult.score+"分");
            // extraValue is displayed as the opponent's score, beside the player's own score.
            mTvOpponentIntergral.setText(mOnlineExercisePkSubmitResult.extraValue+"分");

            // Only payStatus 3 counts as purchased; every other value, including 1, takes the
            // unpaid branch with the buy button.
            if (mOnlineExercisePkSubmitResult.payStatus == 3) {
                //如果已购买
                mLlRank.setVisibility(View.VISIBLE);
                mTvGoBuyTip.setVisibility(View.INVISIBLE);
                // The string resource is a format with one argument; Html.fromHtml is applied so
                // any markup inside the resource text is rendered rather than shown literally.
                String totalWeekScore = String.format(getString(R.string.exercise_pk_result_week_score), mOnlineExercisePkSubmitResult.weekScore);
                mTvTotalWeekScore.setText(Html.fromHtml(totalWeekScore));
                String countryTank = String.format(getString(R.string.exercise_pk_result_country_rank),mOnlineExercisePkSubmitResult.nationalWideRanking);
                mTvCountryRank.setText(Html.fromHtml(countryTank));
                mIvBuy.setVisibility(View.GONE);
                mTvGoRank.setVisibility(View.VISIBLE);
            } else {
                //如果未购买
                MemberLogUtils.logShow("hy1042_");
                mLlRank.setVisibility(View.INVISIBLE);
                mTvGoBuyTip.setVisibility(View.VISIBLE);
                mIvBuy.setVisibility(View.VISIBLE);
                mTvGoRank.setVisibility(View.GONE);
                // Kept in a field so finish can recycle it when the screen closes.
                mRecycleAnimationList = new RecycleAnimationList(mIvBuy, mDrawableIds, 50, false);
                mRecycleAnimationList.start();
            }
        }


        if(mOnlineExercisePkInfo != null) {
            // The ring colour chosen by the outcome branch is passed to RoundDisplayer together
            // with 3 dp converted to pixels, and default_student is given as the resource
            // argument.
            ImageFetcher.getInstance().displayWithDisplayer(mMyInfo.headPhoto,new RoundDisplayer(mIvMyPortrait,getResources().getColor(mMyInfoColorId), UIUtils.dip2px(3)),R.drawable.default_student);
            ImageFetcher.getInstance().display(mMyInfo.headFrameUrl, mIvMyHeadPhotoFrame, 0);
            mTvExercisePkMyName.setText(mMyInfo.nickName);

            // The opponent's portrait, frame and name come from playerInfo of the match info,
            // drawn with the opponent's outcome colour.
            ImageFetcher.getInstance().displayWithDisplayer(mOnlineExercisePkInfo.playerInfo.headPhoto,new RoundDisplayer(mIvOpponentPortrait,getResources().getColor(mOpponentColorId), UIUtils.dip2px(3)),R.drawable.default_student);
            ImageFetcher.getInstance().display(mOnlineExercisePkInfo.playerInfo.headFrameUrl, mIvOpponentHeadPhotoFrame, 0);
            mTvExercisePkOpponentName.setText(mOnlineExercisePkInfo.playerInfo.nickName);
        }

        mTvBack.setOnClickListener(this);
        mTvGoOnPk.setOnClickListener(this);
        mIvBuy.setOnClickListener(this);
        mTvGoRank.setOnClickListener(this);

        // Posted so adjustScreen runs after this method returns instead of during view creation.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                adjustScreen();
            }
        });

        // Hides the whole bottom bar in the AI class environment, so its buttons cannot be reached
        // there.
        if(OnlineServices.isAiClassNewEnv()){
            mLlBottom.setVisibility(View.GONE);
        }
        // A fresh bundle is used so that only the card-count change action is broadcast, without
        // the match arguments.
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction,ActionUtils.exercisePkCardNumChangeAction);
        notifyFriendsDataChange(bundle);

    }

    @Override
    public String[] getFriendIds(Bundle data) {
        // Scene ids this fragment declares as friends for the data-change exchange; the bundles
        // sent from this class carry one of the ActionUtils actions.
        return new String[]{"exercisePkHome", "exerciseTask", "exerciseSecondaryHomePage"};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);

        // Reacts only to "action_go_pk_home_page", closing this screen through finish; every other
        // action is handled only by the superclass.
        if ("action_go_pk_home_page".equals(intent.getStringExtra(ActionUtils.friendAction))) {
            //回到pk首页
            finish();
        }
    }

    @Override
    public void setResultListener(ResultListener resultListener) {
        mResultListener = resultListener;
    }

    /**
     * Does not call the superclass; the listener callback is posted, so it runs after the frame
     * animation is recycled and the particles are stopped below. stopSnow runs on every finish,
     * including a draw where snow was never started.
     */
    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.onResultDone();
                }
            }
        });
        if (mRecycleAnimationList != null) {
            mRecycleAnimationList.recycle();
        }
        mSnowView.stopSnow();
    }


    /**
     * Each button maps to one analytics index: buy 4, rank 5, back 6 and continue 7.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_exercise_pk_result_buy) {
            umengCount(4);
            jumpToPayFragment("hy1042_");
            MemberLogUtils.logClick("hy1042_");
        } else if (v.getId() == R.id.tv_go_rank) {
            umengCount(5);
            jumpToRank();
        } else if (v.getId() == R.id.tv_back) {
            umengCount(6);
            // Back broadcasts exercisePkResultJumpAction before finishing, whereas continue only
            // finishes.
            Bundle bundle = new Bundle();
            bundle.putString(ActionUtils.friendAction, ActionUtils.exercisePkResultJumpAction);
            notifyFriendsDataChange(bundle);
            //跳回主页
            finish();
        } else if (v.getId() == R.id.tv_go_on_pk) {
            umengCount(7);
            finish();
        }
    }

    /**
     * Falls back to the native product list when gAccompanyInfo is null or when either accompany
     * or allowed is 0; otherwise it stores channelId under "payment_channel_log" and opens the web
     * pay page with hideTitleBar=true.
     */
    protected void jumpToPayFragment(String channelId){
        if(ExerciseHomePageFragment.gAccompanyInfo != null){
            if(ExerciseHomePageFragment.gAccompanyInfo.accompany == 0 || ExerciseHomePageFragment.gAccompanyInfo.allowed == 0){
                jumpToExerciseProductList(channelId);
                return;
            }
            AppPreferences.setStringValue("payment_channel_log",channelId);
            Bundle bundle = new Bundle();
            bundle.putString("weburl",OnlineServices.getPayPageUrl(new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")}));
            mSceneManager.openWebScene(bundle);
        }else{
            jumpToExerciseProductList(channelId);
        }

    }

    private void jumpToExerciseProductList(String channelId) {
        // A stored "isStudyCardUser" that parses to 1 opens the study-card page, which is not
        // given channelId; any other value opens ExercisePayPageFragment with the channel id set.
        if(MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1){
            ExerciseStudyCardAndMoneyPayPageFragment fragment = newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class);
            showFragment(fragment);
        }else {
            ExercisePayPageFragment fragment = newFragment(getActivity(), ExercisePayPageFragment.class);
            fragment.setPageChannelId(channelId);
            showFragment(fragment);
        }
    }

    /**
     * Both branches pass params_page_from 2; when arguments exist, the gift entry is copied from
     * them as well, and it is null if that key was never set.
     */
    protected void jumpToRank() {
        if (getArguments() != null) {
            //带上礼品信息去排行榜
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_args_gift", getArguments().getSerializable("bundle_args_gift"));
            bundle.putInt("params_page_from", 2);
            ExerciseRankFragment exerciseRankFragment = newFragment(getActivity(), ExerciseRankFragment.class);
            exerciseRankFragment.setArguments(bundle);
            showFragment(exerciseRankFragment);
        } else {
            //否则直接去排行榜
            Bundle bundle = new Bundle();
            bundle.putInt("params_page_from", 2);
            ExerciseRankFragment exerciseRankFragment = newFragment(getActivity(), ExerciseRankFragment.class);
            exerciseRankFragment.setArguments(bundle);
            showFragment(exerciseRankFragment);
        }

    }


    /**
     * Scales the views against a 1334-pixel reference height: on a 1920-pixel screen the ratio is
     * about 1.439, giving a logo height of 313, a top margin of 71 and portrait heights of 253
     * after truncation. Only heights change, and each view's layout params must be RelativeLayout
     * params for the casts to succeed.
     */
    private void adjustScreen() {
        int displayHeight = UIUtils.getScreenHeight(getActivity());
        float ratio = displayHeight * 1.0f / 1334.0f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvTopLogo.getLayoutParams();
        layoutParams.height = (int) (218 * ratio);
        layoutParams.topMargin = (int) (50 * ratio);
        mIvTopLogo.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams myportraitParmas = (RelativeLayout.LayoutParams) mIvMyPortrait.getLayoutParams();
        int imageHeight = (int) (176 * ratio);
        myportraitParmas.height = imageHeight;
        mIvMyPortrait.setLayoutParams(myportraitParmas);
        RelativeLayout.LayoutParams opponetPortraitParams = (RelativeLayout.LayoutParams) mIvOpponentPortrait.getLayoutParams();
        opponetPortraitParams.height = imageHeight;
        mIvOpponentPortrait.setLayoutParams(opponetPortraitParams);
    }

    private void playWinAnimation() {
        // Posted so that getWidth and getHeight, which set the rotation pivots, are read after
        // view creation instead of while they may still be zero.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvTopLogo, "translationY", new float[]{UIUtils.dip2px(120), 0});
                objectAnimator1.setDuration(300);
                // The left light pivots on its bottom-right corner and the right light on its
                // bottom-left corner, so both swing inward around their inner bottom corners.
                ViewHelper.setPivotX(mIvTopLeftLight,mIvTopLeftLight.getWidth());
                ViewHelper.setPivotY(mIvTopLeftLight,mIvTopLeftLight.getHeight());
                ViewHelper.setPivotX(mIvTopRightLight,0);
                ViewHelper.setPivotY(mIvTopRightLight, mIvTopRightLight.getHeight());
                ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(mIvTopLeftLight, "rotation", new float[]{30, 0});
                ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(mIvTopRightLight, "rotation", new float[]{-30, 0});
                objectAnimator2.setDuration(200);
                objectAnimator3.setDuration(200);
                objectAnimator3.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // mLlTopLight becomes visible only when the rotations start, which is
                        // after the 300 ms logo slide finishes, so the lights are not visible
                        // during the slide.
                        mLlTopLight.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                // The interpolator set on the AnimatorSet applies to all three child animations.
                animatorSet.setInterpolator(new AccelerateInterpolator());
                animatorSet.play(objectAnimator2).with(objectAnimator3).after(objectAnimator1);
                animatorSet.start();
            }
        });
    }

    private void playTopLogoAnimation() {
        // Slides the logo up from 120 dp below its place to its resting position over 300 ms,
        // without the light rotation used for a win.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(mIvTopLogo, "translationY", new float[]{UIUtils.dip2px(120), 0});
        objectAnimator1.setDuration(300);
        objectAnimator1.setInterpolator(new AccelerateInterpolator());
        objectAnimator1.start();
    }


    @Override
    public BaseUIFragment getFragment() {
        return this;
    }

    /**
     * Indices 1 to 3 are the win, draw and lose load events sent from onViewCreatedImpl, and 4 to
     * 7 are the button clicks; param is ignored, and any other index sends nothing.
     */
    protected void umengCount(int index, Object... param) {
        switch (index) {
            case 1:
                mUmengService.onEvent("b_sync_math_pk_result_success_load");
                break;
            case 2:
                mUmengService.onEvent("b_sync_math_pk_result_fair_load");
                break;
            case 3:
                mUmengService.onEvent("b_sync_math_pk_result_fail_load");
                break;
            case 4:
                mUmengService.onEvent("b_sync_math_pk_result_pay_click");
                break;
            case 5:
                mUmengService.onEvent("b_sync_math_pk_result_rank_click");
                break;
            case 6:
                mUmengService.onEvent("b_sync_math_pk_result_home_click");
                break;
            case 7:
                mUmengService.onEvent("b_sync_math_pk_result_continue_click");
                break;
        }
    }
}
