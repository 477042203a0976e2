/*
 * Shows the result of a correct-notebook revision submission. It reads a submitted result from the
 * fragment arguments, fills in the coin and score counts, and picks one of three
 * tip-and-background variants from how many questions were right. It then adds a row of result
 * buttons. When payStatus is not 3, it shows a VIP reward panel with an animated buy prompt, and
 * taps route to a payment entry. When payStatus is 3, it opens a reward box after 2 seconds and
 * flies the VIP coin and score icons into the base counts. The page notifies its friend pages on
 * create and on "next", and closes itself when a pay-success action arrives.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExercisePayPageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.correctnotebook.bean.OnlineCorrectNotebookSubmitResult;
import com.cyvorio.exercise.playnative.base.IPlayResultScene;
import com.cyvorio.exercise.studycard.ExerciseStudyCardAndMoneyPayPageFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.exercise.utils.SceneManager;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 错题本订正结果页
 */

public class CorrectNotebookResultFragment extends AttachViewHelperFragment implements View.OnClickListener,
        IPlayResultScene {

    @AttachViewStrId("rl_top")
    public RelativeLayout topLayout;
    @AttachViewStrId("ll_reward_base")
    public LinearLayout rewardBaseLayout;
    @AttachViewStrId("tv_exercise_result_coin")
    public TextView coinText;
    @AttachViewStrId("tv_exercise_result_score")
    public TextView scoreText;
    @AttachViewStrId("exercise_result_reward_box")
    public ImageView rewardBoxImage;
    @AttachViewStrId("tv_exercise_result_coin_vip")
    public TextView vipCoinText;
    @AttachViewStrId("tv_exercise_result_score_vip")
    public TextView vipScoreText;
    @AttachViewStrId("ll_vip_reward_tip")
    public RelativeLayout vipRewardTipLayout;
    @AttachViewStrId("iv_exercise_result_buy")
    public ImageView buyImage;
    @AttachViewStrId("ll_reward_vip")
    public LinearLayout vipRewardLayout;
    @AttachViewStrId("iv_result_bg")
    public ImageView resultBgImage;
    @AttachViewStrId("rl_content")
    public RelativeLayout contentLayout;
    @AttachViewStrId("iv_base_coin")
    public ImageView baseCoinImage;
    @AttachViewStrId("iv_base_score")
    public ImageView baseScoreImage;
    @AttachViewStrId("iv_vip_coin")
    public ImageView vipCoinImage;
    @AttachViewStrId("iv_vip_score")
    public ImageView vipScoreImage;
    @AttachViewStrId("rl_exercise_result_buy")
    public View buyView;
    @AttachViewStrId("snow_view")
    public SnowFall snowView;
    @AttachViewStrId("tv_vip_reward_tip")
    public TextView vipRewardTipText;
    @AttachViewStrId("tv_correct_notebook_result_tip")
    public TextView resultTipText;
    @AttachViewStrId("ll_correct_reward")
    public LinearLayout correctRewardLayout;
    @AttachViewStrId("iv_close")
    public ImageView closeImage;

    /**
     * Built in onCreateImpl from the UI fragment helper; showPayEntry uses it to open the web pay
     * page.
     */
    protected SceneManager sceneManager;
    protected UmengService umengService;
    /**
     * Read from the arguments in onCreateImpl; when it stays null, refreshResult renders nothing
     * and the pay-status checks in trackEvent and onClick are skipped.
     */
    protected OnlineCorrectNotebookSubmitResult submitResult;

    private int scene;
    private int levelType;

    private View rootView;
    private Handler handler;

    /**
     * Loops without end from onViewCreatedImpl until openRewardBox or onDestroyImpl cancels it.
     */
    private ObjectAnimator boxAnimator;//宝箱动画
    private ResultListener resultListener;
    /**
     * Created only in the payStatus != 3 branch of showVipReward, so onDestroyImpl null-checks it
     * before recycling.
     */
    private RecycleAnimationList animationList;
    /**
     * The 24 frames that showVipReward cycles on buyImage through RecycleAnimationList.
     */
    private int[] payBgResIds = new int[]{
            R.drawable.exercise_pay_bg_00, R.drawable.exercise_pay_bg_01, R.drawable.exercise_pay_bg_02,
            R.drawable.exercise_pay_bg_03, R.drawable.exercise_pay_bg_04, R.drawable.exercise_pay_bg_05,
            R.drawable.exercise_pay_bg_06, R.drawable.exercise_pay_bg_07, R.drawable.exercise_pay_bg_08,
            R.drawable.exercise_pay_bg_09, R.drawable.exercise_pay_bg_10, R.drawable.exercise_pay_bg_11,
            R.drawable.exercise_pay_bg_12, R.drawable.exercise_pay_bg_13, R.drawable.exercise_pay_bg_14,
            R.drawable.exercise_pay_bg_15, R.drawable.exercise_pay_bg_16, R.drawable.exercise_pay_bg_17,
            R.drawable.exercise_pay_bg_18, R.drawable.exercise_pay_bg_19, R.drawable.exercise_pay_bg_20,
            R.drawable.exercise_pay_bg_21, R.drawable.exercise_pay_bg_22, R.drawable.exercise_pay_bg_23,
    };

    private int counter = 0;
    /**
     * When true, onResumeImpl re-runs refreshResult once and then clears the flag.
     */
    private boolean needRefresh = false;
    /**
     * Loaded per user: the preference key is suffixed with the current user id, and it defaults to
     * true when unset.
     */
    private boolean isNormalExercise = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        sceneManager = new SceneManager(getUIFragmentHelper());
        umengService = (UmengService) getSystemService("service_umeng");
        if (bundle != null) {
            submitResult = (OnlineCorrectNotebookSubmitResult) bundle.getSerializable("bundle_args_exam_result");
            scene = bundle.getInt("bundle_args_scene");
            levelType = bundle.getInt("params_exercise_level_type");

            bundle.putString(ActionUtils.friendAction, ActionUtils.correctNotebookSubmitAction);
            notifyFriendsDataChange(bundle);
        }
        // A separate key per user keeps one account's exercise-type flag from leaking into
        // another's.
        isNormalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + Utils.getCurrentUserId(), true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Logs event smb6 when the view is built; the status field is added only if onCreateImpl
        // found a submitResult.
        trackEvent(6);
        return View.inflate(getActivity(), R.layout.layout_correct_notebook_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Plays the entry sound effect once, without looping, as the page appears.
        AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_jinru.mp3", false);

        this.rootView = view;
        this.buyView.setOnClickListener(this);
        this.rewardBaseLayout.setOnClickListener(this);
        this.rewardBoxImage.setOnClickListener(this);
        this.vipRewardTipLayout.setOnClickListener(this);
        this.vipRewardLayout.setOnClickListener(this);
        this.closeImage.setOnClickListener(this);
        // Listeners are set before refreshResult so the reward views respond as soon as they are
        // shown; the box wobble (animation type 3) runs until the box is opened.
        boxAnimator = AnimationUtils.createAnimator(rewardBoxImage, 3);
        boxAnimator.setRepeatCount(ValueAnimator.INFINITE);
        boxAnimator.start();

        refreshResult();
    }

    /**
     * Chooses one of three layouts. Perfect needs allCnt != 0 and rightCnt == allCnt; fail needs
     * rightCnt == 0; everything else is "good". For example, 5 of 5 gives perfect, 0 of 5 gives
     * fail, and 3 of 5 gives good. An empty result (0 of 0) falls into the fail branch, because
     * the allCnt check rules out perfect.
     */
    private void refreshResult() {
        if (submitResult != null) {
            coinText.setText("x" + submitResult.coin);
            scoreText.setText("x" + submitResult.score);
            //全对
            if (submitResult.allCnt != 0 && submitResult.rightCnt == submitResult.allCnt) {
                SpannableString value = new SpannableString(String.format(getString(R.string.correct_notebook_result_perfect_tip), submitResult.rightCnt));
                // Colours the opening characters in orange. The span length is the count plus "道",
                // so 12 right gives "12道", which is 3 characters. It only lines up with the number
                // when the formatted text starts with that text.
                value.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8c3f")), 0,
                        (submitResult.rightCnt + "道").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultTipText.setText(value);
                resultBgImage.setImageResource(R.drawable.correct_notebook_result_excellent);

                showVipReward();
                showWinSnow();
            } else if (submitResult.rightCnt == 0) {//一道不对
                // The fail branch hides the VIP panel and never calls showVipReward, so no
                // reward-box timer or buy animation starts.
                vipRewardLayout.setVisibility(View.GONE);
                correctRewardLayout.setVisibility(View.VISIBLE);
                resultTipText.setText(getString(R.string.correct_notebook_result_fail_tip));
                resultBgImage.setImageResource(R.drawable.correct_notebook_result_fail);
                showLoseSnow();
            } else {//正常
                SpannableString value = new SpannableString(String.format(getString(R.string.correct_notebook_result_good_tip),
                        submitResult.rightCnt, submitResult.allCnt));
                // Here the span covers "right/all道", so 3 of 5 gives "3/5道" and the first 4
                // characters are coloured.
                value.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8c3f")), 0,
                        (submitResult.rightCnt + "/" + submitResult.allCnt + "道").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultTipText.setText(value);
                resultBgImage.setImageResource(R.drawable.correct_notebook_result_good);

                showVipReward();
                showWinSnow();
            }

            // Runs for all three variants; the buttons are added in a posted runnable, not inline.
            addResultButtons();
        }
    }

    /**
     * Always hides the plain correct-reward layout. When payStatus is not 3, it shows the VIP
     * panel, starts the buy-frame loop and fills in the VIP amounts. When payStatus is 3, it hides
     * the panel and opens the reward box 2000 ms later through the shared UI-thread handler.
     */
    private void showVipReward() {
        correctRewardLayout.setVisibility(View.GONE);
        if (submitResult.payStatus != 3) {
            vipRewardLayout.setVisibility(View.VISIBLE);
            buyImage.setVisibility(View.VISIBLE);
            animationList = new RecycleAnimationList(buyImage, payBgResIds, 50, false);
            animationList.start();

            vipCoinText.setText("x" + submitResult.vipCoin);
            vipScoreText.setText("x" + submitResult.vipScore);
        } else {
            vipRewardLayout.setVisibility(View.GONE);
            buyImage.setVisibility(View.GONE);
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRewardBox();
                }
            }, 2000);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (animationList != null) {
            animationList.recycle();
        }
        if (boxAnimator != null) {
            boxAnimator.cancel();
        }
    }

    /**
     * 按钮的点击事件监听器
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back || viewId == R.id.btn_exercise_result_back) {
            finish();
        } else if (viewId == R.id.btn_exercise_result_revise) {
            onRevise();
        } else if (viewId == R.id.btn_exercise_result_next) {
            // Logs smb8 before notifying friends and finishing, so the event is recorded while the
            // page is still alive.
            trackEvent(8);
            finishWithNext();
        } else if (viewId == R.id.btn_exercise_result_done
                || viewId == R.id.btn_exercise_result_done_long) {
            finish();
        } else if (viewId == R.id.rl_exercise_result_buy) {
            // Tapping the buy area logs smb7; the other pay routes open the same entry without
            // logging.
            trackEvent(7);
            showPayEntry();

        } else if (viewId == R.id.ll_reward_vip) {
            // This panel is only made visible in the payStatus != 3 branch, so it opens the pay
            // entry without checking again.
            showPayEntry();

        } else if (viewId == R.id.ll_vip_reward_tip
                || viewId == R.id.exercise_result_reward_box) {
            // The box and the tip also show when payStatus is 3, so here the pay entry opens only
            // for non-paying states.
            if (submitResult != null && submitResult.payStatus != 3) {
                showPayEntry();
            }
        } else if (viewId == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void finish() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                CorrectNotebookResultFragment.super.finish();
                if (resultListener != null) {
                    resultListener.onResultDone();
                }
            }
        });
    }

    @Override
    public void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    public BaseUIFragment getFragment() {
        return this;
    }

    private void finishWithNext() {
        // Broadcasts the do-next action before finishing, so friend pages receive it before the
        // result listener hears onResultDone.
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.correctNotebookDoNextAction);
        notifyFriendsDataChange(bundle);
        finish();
    }

    /**
     * Opens the web pay page, with hideTitleBar=true, only when the global accompany info exists
     * and both allowed and accompany are nonzero. A null info or either flag at 0 falls back to
     * the native pay fragment.
     */
    protected void showPayEntry() {
        if (ExerciseHomePageFragment.gAccompanyInfo != null) {
            if (ExerciseHomePageFragment.gAccompanyInfo.allowed != 0
                    && ExerciseHomePageFragment.gAccompanyInfo.accompany != 0) {
                Bundle bundle = new Bundle();
                bundle.putString("weburl", OnlineServices.getPayPageUrl(
                        new NameValuePair[]{new BasicNameValuePair("hideTitleBar", "true")}));
                sceneManager.openWebScene(bundle);
            } else {
                showPayFragment();
            }
        } else {
            showPayFragment();
        }
    }

    private void showPayFragment() {
        // A stored isStudyCardUser that parses to 1 opens the study-card-and-money page; any other
        // value opens the regular pay page.
        if (MathUtils.parseInt(AppPreferences.getString("isStudyCardUser")) == 1) {
            showFragment(newFragment(getActivity(), ExerciseStudyCardAndMoneyPayPageFragment.class));
        } else {
            showFragment(newFragment(getActivity(), ExercisePayPageFragment.class));
        }
    }


    private void playCoinFlyAnimation() {
        // Measures where the VIP and base icons sit on screen and moves each VIP icon by the
        // difference over 500 ms. For example, a VIP coin at (300,200) and a base coin at
        // (100,500) give translationX 0 to -200 and translationY 0 to 300. The move starts from
        // translation 0, which matches the resting spot openRewardBox leaves the icons in.
        int[] topCoinViewLoc = new int[]{0, 0};
        int[] topScoreViewLoc = new int[]{0, 0};
        int[] baseCoinViewLoc = new int[]{0, 0};
        int[] baseScoreViewLoc = new int[]{0, 0};
        vipCoinImage.getLocationOnScreen(topCoinViewLoc);
        vipScoreImage.getLocationOnScreen(topScoreViewLoc);

        baseCoinImage.getLocationOnScreen(baseCoinViewLoc);
        baseScoreImage.getLocationOnScreen(baseScoreViewLoc);

        int boxCoinMoveX = baseCoinViewLoc[0] - topCoinViewLoc[0];
        int boxCoinMoveY = baseCoinViewLoc[1] - topCoinViewLoc[1];

        int boxScoreMoveX = baseScoreViewLoc[0] - topScoreViewLoc[0];
        int boxScoreMoveY = baseScoreViewLoc[1] - topScoreViewLoc[1];

        PropertyValuesHolder coinMoveX = PropertyValuesHolder.ofFloat("translationX", 0f, boxCoinMoveX);
        PropertyValuesHolder coinMoveY = PropertyValuesHolder.ofFloat("translationY", 0f, boxCoinMoveY);
        PropertyValuesHolder scoreMoveX = PropertyValuesHolder.ofFloat("translationX", 0f, boxScoreMoveX);
        PropertyValuesHolder scoreMoveY = PropertyValuesHolder.ofFloat("translationY", 0f, boxScoreMoveY);
        ObjectAnimator coinAnimation = ObjectAnimator.ofPropertyValuesHolder(vipCoinImage, coinMoveX, coinMoveY);
        ObjectAnimator scoreAnimation = ObjectAnimator.ofPropertyValuesHolder(vipScoreImage, scoreMoveX, scoreMoveY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When the flight ends, the VIP icons are hidden and the base counters show the
                // summed totals, for example coin 10 plus vipCoin 5 shows "x15".
                vipScoreImage.setVisibility(View.GONE);
                vipCoinImage.setVisibility(View.GONE);
                coinText.setText("x" + (submitResult.coin + submitResult.vipCoin));
                scoreText.setText("x" + (submitResult.score + submitResult.vipScore));
            }
        });
        animatorSet.play(coinAnimation).with(scoreAnimation);
        animatorSet.start();
    }

    private void openRewardBox() {
        // Stops the wobble loop before swapping in the open-box image, so the opened box stays
        // still.
        if (boxAnimator != null) {
            boxAnimator.cancel();
        }
        rewardBoxImage.setImageResource(R.drawable.exercise_result_box_open);
        // With both VIP amounts at 0, the box only opens: no icons appear and the counters keep
        // their base values.
        if (submitResult.vipScore > 0 || submitResult.vipCoin > 0) {
            // One holder, from 45dp below up to 0, drives both icons, so they rise together. The
            // icons are made visible only once the rise starts, and the flight follows 400 ms
            // after it ends.
            PropertyValuesHolder coinAnimationProperty = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(45), 0f);
            ObjectAnimator coinAnimation = ObjectAnimator.ofPropertyValuesHolder(vipCoinImage, coinAnimationProperty);
            ObjectAnimator scoreAnimation = ObjectAnimator.ofPropertyValuesHolder(vipScoreImage, coinAnimationProperty);

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.play(coinAnimation).with(scoreAnimation);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    vipScoreImage.setVisibility(View.VISIBLE);
                    vipCoinImage.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCoinFlyAnimation();
                        }
                    }, 400);
                }
            });
            animatorSet.start();
        }
    }

    protected void addResultButtons() {
        // Posted to the UI thread, so the button row is added after the current layout work
        // finishes.
        UiThreadHandler.post(new Runnable() {

            @Override
            public void run() {
                View view = View.inflate(getActivity(), R.layout.layout_exercise_result_btn, null);
                RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                view.findViewById(R.id.layout_revise);
                TextView reviseBtn = (TextView) view.findViewById(R.id.btn_exercise_result_revise);
                TextView nextBtn = (TextView) view.findViewById(R.id.btn_exercise_result_next);
                TextView okBtn = (TextView) view.findViewById(R.id.btn_exercise_result_done);
                TextView okLongBtn = (TextView) view.findViewById(R.id.btn_exercise_result_done_long);
                TextView coinsText = (TextView) view.findViewById(R.id.tv_exist_coins);
                TextView backBtn = (TextView) view.findViewById(R.id.btn_exercise_result_back);
                // Non-paying states place the row in contentLayout below topLayout, with margins
                // of 15.5dp and 33dp. Paying state 3 places it inside topLayout below the tip
                // layout, with a 41dp top margin.
                if (submitResult.payStatus != 3) {
                    buyImage.setVisibility(View.VISIBLE);
                    layoutParam.topMargin = UIUtils.dip2px(15.5f);
                    layoutParam.bottomMargin = UIUtils.dip2px(33);
                    layoutParam.addRule(RelativeLayout.BELOW, topLayout.getId());
                    contentLayout.addView(view, layoutParam);
                } else {
                    buyImage.setVisibility(View.GONE);
                    layoutParam.topMargin = UIUtils.dip2px(41);
                    layoutParam.bottomMargin = UIUtils.dip2px(0);
                    layoutParam.addRule(RelativeLayout.BELOW, vipRewardTipLayout.getId());
                    topLayout.addView(view, layoutParam);
                }

                // With questions still wrong, for example 3 of 5, back and "继续订正" (next) are
                // shown; when all are right, only the close icon is revealed.
                if (submitResult.rightCnt < submitResult.allCnt) {
                    backBtn.setVisibility(View.VISIBLE);
                    nextBtn.setVisibility(View.VISIBLE);
                    nextBtn.setText("继续订正");
                } else {
                    closeImage.setVisibility(View.VISIBLE);
                }

                // Every button in the row routes to this fragment's onClick.
                backBtn.setOnClickListener(CorrectNotebookResultFragment.this);
                nextBtn.setOnClickListener(CorrectNotebookResultFragment.this);
                reviseBtn.setOnClickListener(CorrectNotebookResultFragment.this);
                okBtn.setOnClickListener(CorrectNotebookResultFragment.this);
                okLongBtn.setOnClickListener(CorrectNotebookResultFragment.this);
            }
        });
    }

    private void onRevise() {
    }

    private void showWinSnow() {
        // Five particle images for the win effect, started with 2.
        snowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_0, R.drawable.exercise_pk_result_particle_1,
                R.drawable.exercise_pk_result_particle_2, R.drawable.exercise_pk_result_particle_3, R.drawable.exercise_pk_result_particle_4});
        snowView.startSnow(2);
    }

    private void showLoseSnow() {
        // Three particle images for the lose effect, started with 1.
        snowView.setSnowRes(new int[]{R.drawable.exercise_pk_result_particle_lose_0, R.drawable.exercise_pk_result_particle_lose_1,
                R.drawable.exercise_pk_result_particle_lose_2});
        snowView.startSnow(1);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (needRefresh) {
            refreshResult();
            needRefresh = false;
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{"exerciseSecondaryHomePage", "correctNoteBookDateList"};
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if ("com.cyvorio.rc.action_exercise_pay_success".equals(intent.getStringExtra(ActionUtils.friendAction))) {
            finish();
        }
    }

    protected void trackEvent(int eventCode, Object... params) {
        // Status is included only when a submitResult exists and its payStatus is not -1. The
        // value comes from the global mPayStatus minus 1, so 3 becomes "2". Codes 6, 7 and 8 log
        // smb6, smb7 and smb8, and any other code logs nothing.
        HashMap<String, String> eventMap = new HashMap<String, String>();
        if (submitResult != null && submitResult.payStatus != -1) {
            eventMap.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        }
        switch (eventCode) {
            case 6:
                BoxLogUtils.logEvent("smb6", eventMap, false);
                break;
            case 7:
                BoxLogUtils.logEvent("smb7", eventMap, false);
                break;
            case 8:
                BoxLogUtils.logEvent("smb8", eventMap, false);
                break;
        }
    }

    protected void setTipText(String tipText) {
        vipRewardTipText.setText(tipText);
    }
}
