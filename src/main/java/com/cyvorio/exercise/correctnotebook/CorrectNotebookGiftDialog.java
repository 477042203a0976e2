/*
 * Shows a reward-claim dialog with base coin and score amounts, an animated reward box and a VIP
 * extra-reward area. The caller must call setData before the view is created, because
 * onViewCreatedImpl immediately reads rewardInfo, rewardType and the two flags. For an already
 * opened box, a timed chain plays: after 2 s the box image switches and the VIP icons rise, then
 * after 400 ms they fly onto the base icons, and the base texts then show the summed totals. For a
 * closed box, the box animates in a loop, and taps on it or the VIP areas are passed to the
 * listener. Dismissing stops the loop and notifies the listener.
 */
package com.cyvorio.exercise.correctnotebook;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.correctnotebook.bean.CorrectNotebookRewardInfo;
import com.cyvorio.rc.commons.widgets.SnowFall;
import com.cyvorio.rc.commons.xutils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

public class CorrectNotebookGiftDialog extends FrameDialog implements View.OnClickListener {

    private View closeButton;
    private View confirmButton;
    private TextView rewardTitle;
    private TextView coinText;
    private TextView scoreText;
    private TextView vipRewardTip;
    private SnowFall snowView;
    private ImageView rewardBox;
    private View vipRewardLayout;
    private View vipRewardTipLayout;
    private TextView vipCoinText;
    private TextView vipScoreText;
    private View vipCoinIcon;
    private View vipScoreIcon;
    private View baseCoinIcon;
    private View baseScoreIcon;

    /**
     * Chooses between the two flows in showResult; onClick also reads it to decide whether box
     * taps reach the listener.
     */
    private boolean isBoxOpened;
    private boolean isNewTreasure;
    /**
     * Picks the VIP tip string: 0, 1 or 2 select the math, Chinese or English tip.
     */
    private int rewardType = 0;
    private OnBtnClickListener btnClickListener;
    private CorrectNotebookRewardInfo rewardInfo;
    /**
     * Kept only in the closed-box flow so dismiss can cancel its infinite repeat; it stays null
     * when the box is already open.
     */
    private ObjectAnimator boxAnimator;

    @Override
    public View onCreateView() {
        // Without a host activity nothing is inflated and initViews never runs, so every view
        // field stays null.
        if (getActivityIn() == null) {
            return null;
        }

        View view = View.inflate(getActivityIn(), R.layout.correct_notebook_gift_dialog, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        closeButton = view.findViewById(R.id.iv_close);
        confirmButton = view.findViewById(R.id.tv_confirm);
        rewardTitle = view.findViewById(R.id.tv_reward_title);
        coinText = view.findViewById(R.id.tv_exercise_result_coin);
        scoreText = view.findViewById(R.id.tv_exercise_result_score);
        vipRewardTip = view.findViewById(R.id.tv_vip_reward_tip);
        snowView = view.findViewById(R.id.snow_view);
        rewardBox = view.findViewById(R.id.iv_reward_box);
        vipRewardLayout = view.findViewById(R.id.ll_reward_vip);
        vipRewardTipLayout = view.findViewById(R.id.ll_vip_reward_tip);

        vipCoinText = view.findViewById(R.id.tv_exercise_result_coin_vip);
        vipScoreText = view.findViewById(R.id.tv_exercise_result_score_vip);
        vipCoinIcon = view.findViewById(R.id.iv_vip_coin);
        vipScoreIcon = view.findViewById(R.id.iv_vip_score);
        baseCoinIcon = view.findViewById(R.id.iv_base_coin);
        baseScoreIcon = view.findViewById(R.id.iv_base_score);

        // Close and confirm both dismiss the dialog; the box, VIP layout and VIP tip layout share
        // the reward-box handling in onClick.
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        vipRewardLayout.setOnClickListener(this);
        rewardBox.setOnClickListener(this);
        vipRewardTipLayout.setOnClickListener(this);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Runs after initViews has filled the view fields, which both calls below depend on.
        initSnowView();

        showResult();
    }

    /**
     * Only stores the values, and nothing is redrawn here, so calls made after the view is created
     * have no visible effect.
     */
    public void setData(boolean isBoxOpened, boolean isNewTreasure, int rewardType,
                        CorrectNotebookRewardInfo rewardInfo, OnBtnClickListener btnClickListener) {
        this.isBoxOpened = isBoxOpened;
        this.rewardType = rewardType;
        this.isNewTreasure = isNewTreasure;
        this.btnClickListener = btnClickListener;
        this.rewardInfo = rewardInfo;
    }

    private void showResult() {

        // The base texts first show only the base amounts; playCoinScoreAnimation later replaces
        // them with base plus VIP totals.
        coinText.setText("x" + rewardInfo.coin);
        scoreText.setText("x" + rewardInfo.score);

        vipCoinText.setText("x" + rewardInfo.vipCoin);
        vipScoreText.setText("x" + rewardInfo.vipScore);


        if(isBoxOpened) {
            vipRewardLayout.setVisibility(View.GONE);
            // The 2000 ms delay keeps the box closed-looking on screen before it switches to the
            // open image and starts the icon animation.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rewardBox.setImageResource(R.drawable.problem_reward_box_open);
                    playBoxOpenAnimation();
                }
            }, 2000);
        } else {
            // The returned animator is set to repeat forever, so it runs until dismiss cancels it
            // through boxAnimator.
            ObjectAnimator animator = AnimationUtils.createAnimator(rewardBox, 3);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
            boxAnimator = animator;

            rewardBox.setImageResource(R.drawable.problem_reward_box_close);
            // With the box still closed, the VIP layout stays visible so the user can tap it to
            // claim.
            vipRewardLayout.setVisibility(View.VISIBLE);
        }

        // The title only tells a newly added treasure apart from the daily one; both texts report
        // a successful claim.
        if(isNewTreasure) {
            rewardTitle.setText("新增宝藏领取成功");
        } else {
            rewardTitle.setText("今日宝藏领取成功");
        }

        showVipRewardTip();
    }

    private void showVipRewardTip() {
        // Values other than 0, 1 and 2 match no case, so the tip keeps whatever text the layout
        // gave it.
        switch (rewardType) {
            case 0:
                vipRewardTip.setText(getString(R.string.exercise_math_vip_extra_reward_tip));
                break;
            case 1:
                vipRewardTip.setText(getString(R.string.exercise_chinese_vip_extra_reward_tip));
                break;
            case 2:
                vipRewardTip.setText(getString(R.string.exercise_english_vip_extra_reward_tip));
                break;
        }
    }

    private void initSnowView() {
        snowView.setSnowRes(new int[]{
                R.drawable.exercise_pk_result_particle_0,
                R.drawable.exercise_pk_result_particle_1,
                R.drawable.exercise_pk_result_particle_2,
                R.drawable.exercise_pk_result_particle_3,
                R.drawable.exercise_pk_result_particle_4
        });

        // The snow view uses the five particle drawables set just above, so setSnowRes has to come
        // first.
        snowView.startSnow(2);
    }

    // Moves the VIP coin and score icons onto the base ones, then shows the summed amounts.
    private void playCoinScoreAnimation() {
        int[] vipCoinLocation = new int[]{0,0};
        int[] vipScoreLocation = new int[]{0,0};

        int[] baseCoinLocation = new int[]{0,0};
        int[] baseScoreLocation = new int[]{0,0};

        // Screen coordinates put all four icons in one frame of reference even though they sit in
        // different parent layouts.
        vipCoinIcon.getLocationOnScreen(vipCoinLocation);
        vipScoreIcon.getLocationOnScreen(vipScoreLocation);

        baseCoinIcon.getLocationOnScreen(baseCoinLocation);
        baseScoreIcon.getLocationOnScreen(baseScoreLocation);

        // Worked example: base coin at (100, 400) and VIP coin at (300, 400) give coinTransX =
        // -200 and coinTransY = 0, so the VIP icon slides 200 px left onto the base icon.
        int coinTransX = baseCoinLocation[0] - vipCoinLocation[0];
        int coinTransY = baseCoinLocation[1] - vipCoinLocation[1];

        int scoreTransX = baseScoreLocation[0] - vipScoreLocation[0];
        int scoreTransY = baseScoreLocation[1] - vipScoreLocation[1];

        PropertyValuesHolder coinTranslationXHolder = PropertyValuesHolder.ofFloat("translationX", 0, coinTransX);
        PropertyValuesHolder coinTranslationYHolder = PropertyValuesHolder.ofFloat("translationY", 0, coinTransY);

        PropertyValuesHolder scoreTranslationXHolder = PropertyValuesHolder.ofFloat("translationX", 0, scoreTransX);
        PropertyValuesHolder scoreTranslationYHolder = PropertyValuesHolder.ofFloat("translationY", 0, scoreTransY);

        LogUtil.debug("leo.li", "coinTransX" + coinTransX + "coinTransY" + coinTransY +
                "scoreTransX" + scoreTransX + "scoreTransY" + scoreTransY);

        ObjectAnimator coinIconAnimator = ObjectAnimator.ofPropertyValuesHolder(vipCoinIcon, new PropertyValuesHolder[]{coinTranslationXHolder, coinTranslationYHolder});
        ObjectAnimator scoreIconAnimator = ObjectAnimator.ofPropertyValuesHolder(vipScoreIcon, new PropertyValuesHolder[]{scoreTranslationXHolder, scoreTranslationYHolder});

        // The duration and interpolator set on the set apply to both icon animators, so the two
        // icons move together over 500 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            // Once the icons arrive they are hidden, and the base texts show the merged totals;
            // for example coin 5 and vipCoin 3 become "x8".
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                vipCoinIcon.setVisibility(View.GONE);
                vipScoreIcon.setVisibility(View.GONE);

                coinText.setText("x" + (rewardInfo.coin + rewardInfo.vipCoin));
                scoreText.setText("x" + (rewardInfo.score + rewardInfo.vipScore));
            }
        });
        animatorSet.play(coinIconAnimator).with(scoreIconAnimator);
        animatorSet.start();

    }


    @Override
    public void dismiss() {
        // Cancelling first stops the infinite box loop from running on after the dialog is gone.
        if (boxAnimator != null) {
            boxAnimator.cancel();
        }
        super.dismiss();
        // Runs for every dismiss, including those started by the close and confirm buttons.
        if(btnClickListener != null) {
            btnClickListener.onDismiss();
        }
    }

    private void playBoxOpenAnimation() {
        // Both animators are built from this one holder, so both icons move from 20 dp below their
        // layout position up to 0.
        PropertyValuesHolder coinTranslationYHolder = PropertyValuesHolder.ofFloat("translationY", UIUtils.dip2px(20.0F), 0);

        ObjectAnimator coinIconAnimator = ObjectAnimator.ofPropertyValuesHolder(vipCoinIcon, new PropertyValuesHolder[]{coinTranslationYHolder});
        ObjectAnimator scoreIconAnimator = ObjectAnimator.ofPropertyValuesHolder(vipScoreIcon, new PropertyValuesHolder[]{coinTranslationYHolder});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.play(coinIconAnimator).with(scoreIconAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The icons are made visible only as the rise starts, so they appear from below.
                vipCoinIcon.setVisibility(View.VISIBLE);
                vipScoreIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // The 400 ms pause leaves the risen icons in place before they fly to the base
                // icons.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCoinScoreAnimation();
                    }
                }, 400);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close and confirm do the same thing, so both go through dismiss and its listener
        // callback.
        if (id == R.id.iv_close || id == R.id.tv_confirm) {
            dismiss();
        } else if(id == R.id.iv_reward_box || id == R.id.ll_vip_reward_tip || id == R.id.ll_reward_vip) {
            // Once the box is opened, taps on the box or VIP areas do nothing, and only the closed
            // state forwards the claim to the listener.
            if(!isBoxOpened) {
                btnClickListener.onRewardBoxClick();
            }
        }
    }


    /**
     * Supplied through setData; onDismiss is called after every dismiss, and onRewardBoxClick only
     * for taps while the box is closed.
     */
    public interface OnBtnClickListener {
        void onDismiss();
        void onRewardBoxClick();
    }
}
