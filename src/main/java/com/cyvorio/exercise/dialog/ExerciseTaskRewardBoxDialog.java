/*
 * Shows the reward box dialog with score, gold and PK totals, an optional rising "+n" animation
 * for each increment, and a hand frame animation. Callers set the box type, the animation flag,
 * the counts, the increments and the next-button listener before the view is made, because
 * onViewCreatedImpl reads all of them once. Box type 3 gets the collect button and no tips; other
 * types get the membership button and tips. Tapping the dialog outside the reward rows and the box
 * logs an event chosen by box type and dismisses, and onDestroyImpl frees the hand frames.
 */
package com.cyvorio.exercise.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

/**
 * 宝箱弹窗
 */
public class ExerciseTaskRewardBoxDialog extends FrameDialog {

    /**
     * Read once in bindClickListeners, so setting it after the view exists does not reach the
     * button.
     */
    View.OnClickListener nextClickListener;
    private View dialogView;
    private View scoreLayout;
    private View goldLayout;
    private View pkLayout;
    private View boxImage;

    //下一步按钮
    private Button nextButton;
    //温馨提示
    private View tipsLayout;

    private TextView scoreView;
    private TextView goldView;
    private TextView pkView;

    private View scoreAddLayout;
    private View goldAddLayout;
    private View pkAddLayout;

    private TextView scoreAddView;
    private TextView goldAddView;
    private TextView pkAddView;
    private ImageView fingerImage;

    private AnimationDrawable frameAnimation;
    private boolean isAnimated;
    protected UmengService umengService;
    /**
     * Types 1 to 4 are handled below; 3 picks the collect button and its own analytics event.
     */
    private int boxType;

    /**
     * Amounts added, shown as "+n"; only positive ones make their layout visible.
     */
    private int scoreAdd = 0;
    private int goldAdd = 0;
    private int pkAdd = 0;

    /**
     * Totals before the increments are added.
     */
    private int scoreCount = 0;
    private int goldCount = 0;
    private int pkCount = 0;

    /**
     * Gives the reward rows and the box a click handler that does nothing, so taps on them are
     * consumed there instead of dismissing the dialog.
     */
    private View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public View onCreateView() {
        dialogView = View.inflate(getActivityIn(), R.layout.exercise_task_reward_dialog, null);

        scoreLayout = dialogView.findViewById(R.id.rl_score);
        scoreAddLayout = dialogView.findViewById(R.id.rl_score_add);
        scoreAddView = (TextView) dialogView.findViewById(R.id.tv_score_add);
        scoreView = (TextView) dialogView.findViewById(R.id.tv_score);

        goldLayout = dialogView.findViewById(R.id.rl_gold);
        goldAddLayout = dialogView.findViewById(R.id.rl_gold_add);
        goldAddView = (TextView) dialogView.findViewById(R.id.tv_gold_add);
        goldView = (TextView) dialogView.findViewById(R.id.tv_gold);

        pkLayout = dialogView.findViewById(R.id.rl_pk);
        pkAddLayout = dialogView.findViewById(R.id.rl_pk_add);
        pkAddView = (TextView) dialogView.findViewById(R.id.tv_pk_add);
        pkView = (TextView) dialogView.findViewById(R.id.tv_pk);

        nextButton = (Button) dialogView.findViewById(R.id.btn_next);
        tipsLayout = dialogView.findViewById(R.id.ll_tips);
        fingerImage = (ImageView) dialogView.findViewById(R.id.img_finger);
        boxImage = dialogView.findViewById(R.id.img_box);

        return dialogView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Without an activity nothing is bound or started, so the dialog shows only the layout
        // defaults.
        if (getActivityIn() == null) {
            return;
        }

        umengService = (UmengService) getSystemService("service_umeng");
        bindClickListeners();

        //根据宝箱类型设置按钮和提示
        if (boxType == 3) {
            nextButton.setBackgroundResource(R.drawable.exercise_task_reward_get_selector);
            tipsLayout.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setBackgroundResource(R.drawable.exercise_task_reward_open_vip_selector);
            tipsLayout.setVisibility(View.VISIBLE);
        }
        // Without animation the totals are the counts alone; the increments are never added to
        // what is shown.
        if (isAnimated) {
            playRewardAnimation();
        } else {
            scoreView.setText("x" + scoreCount);
            goldView.setText("x" + goldCount);
            pkView.setText("x" + pkCount);
        }

        startBoxAnimation();
    }

    private void bindClickListeners() {
        nextButton.setOnClickListener(nextClickListener);
        dialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 3 logs its own event; types 1, 2 and 4 log "sm85" with status 0, 1 or 2,
                // and any other type logs it with an empty map.
                if (boxType == 3) {
                    umengService.onEvent("b_sync_math_box_detail_paid_load");
                } else {
                    HashMap<String, String> data = new HashMap<String, String>();
                    if (boxType == 1) {
                        data.put("status", "" + 0);
                    } else if (boxType == 2) {
                        data.put("status", "" + 1);
                    } else if (boxType == 4) {
                        data.put("status", "" + 2);
                    }
                    BoxLogUtils.log("sm85", data, false);
                }
                // Dismisses after logging, for every box type.
                dismiss();
            }
        });
        scoreLayout.setOnClickListener(emptyClickListener);
        goldLayout.setOnClickListener(emptyClickListener);
        pkLayout.setOnClickListener(emptyClickListener);
        boxImage.setOnClickListener(emptyClickListener);
    }

    private void startBoxAnimation() {
        // Ten frames of 125 ms each, so one pass takes 1250 ms.
        frameAnimation = RecycleAnimationList.createAnimation(boxFrameResIds, 125, false);
        // The hand frames go on the finger image, not the box image.
        fingerImage.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Frees the frames made in startBoxAnimation when the dialog is destroyed.
        RecycleAnimationList.recycleFrames(frameAnimation);
    }

    protected int[] boxFrameResIds = new int[]{R.drawable.shou_000,
            R.drawable.shou_001, R.drawable.shou_002, R.drawable.shou_003,
            R.drawable.shou_004, R.drawable.shou_005, R.drawable.shou_006,
            R.drawable.shou_007, R.drawable.shou_008, R.drawable.shou_009};

    /**
     * Each "+n" layout moves from 80 px below its place to rest, holds there, then moves to 80 px
     * above. onAnimationStart and onAnimationEnd show and hide those layouts; an increment of zero or
     * less keeps its layout hidden.
     */
    private void playRewardAnimation() {
        //动画增加和下降
        ObjectAnimator scoreRiseAnimator = ObjectAnimator.ofFloat(scoreAddLayout, "translationY", new float[]{80, 0, 0, 0, -80});
        // The five keyframes are evenly spaced over 3000 ms, 750 ms apart: the layout rises from
        // 80 px below in 0 to 750 ms, holds until 2250 ms and moves 80 px up by 3000 ms.
        scoreRiseAnimator.setDuration(3000);

        ObjectAnimator goldRiseAnimator = ObjectAnimator.ofFloat(goldAddLayout, "translationY", new float[]{80, 0, 0, 0, -80});
        goldRiseAnimator.setDuration(3000);

        ObjectAnimator pkRiseAnimator = ObjectAnimator.ofFloat(pkAddLayout, "translationY", new float[]{80, 0, 0, 0, -80});
        pkRiseAnimator.setDuration(3000);


        AnimatorSet animatorSet = new AnimatorSet();
        // All three move together, so a layout kept hidden still animates but cannot be seen.
        animatorSet.playTogether(goldRiseAnimator, pkRiseAnimator, scoreRiseAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {
                // Totals first show the counts before the increment, for example score "x10" next
                // to "+5".
                scoreView.setText("x" + scoreCount);
                goldView.setText("x" + goldCount);
                pkView.setText("x" + pkCount);

                scoreAddView.setText("+" + scoreAdd);
                goldAddView.setText("+" + goldAdd);
                pkAddView.setText("+" + pkAdd);

                if (scoreAdd > 0) {
                    scoreAddLayout.setVisibility(View.VISIBLE);
                }
                if (goldAdd > 0) {
                    goldAddLayout.setVisibility(View.VISIBLE);
                }
                if (pkAdd > 0) {
                    pkAddLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE rather than GONE keeps the layouts' space, so the rows do not shift.
                scoreAddLayout.setVisibility(View.INVISIBLE);
                goldAddLayout.setVisibility(View.INVISIBLE);
                pkAddLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
        animatorSet.start();

        // At 1500 ms, in the middle of the hold, each total becomes count plus increment, so count
        // 10 and increment 5 turn "x10" into "x15".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreView.setText("x" + (scoreCount + scoreAdd));
                goldView.setText("x" + (goldCount + goldAdd));
                pkView.setText("x" + (pkCount + pkAdd));
            }
        }, 1500);
    }

    /**
     * Call before the dialog shows; the animation reads these once.
     */
    public void setIncrements(int score, int gold, int pk) {
        scoreAdd = score;
        goldAdd = gold;
        pkAdd = pk;
    }

    /**
     * Same timing rule as setIncrements: set before the view is created.
     */
    public void setCounts(int score, int gold, int pk) {
        scoreCount = score;
        goldCount = gold;
        pkCount = pk;
    }

    /**
     * true plays the rising animation; false shows the counts at once.
     */
    public void setAnimated(boolean animated) {
        isAnimated = animated;
    }

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setNextClickListener(View.OnClickListener nextClickListener) {
        this.nextClickListener = nextClickListener;
    }
}
