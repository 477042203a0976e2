/*
 * Shows the outcome of a spoken answer as a dialog: the level argument selects one of three Lottie
 * animations and whether the score area is visible, and the score argument fills the score text.
 * The animation starts 500 ms after the view is created, its start plays a success or failure
 * sound that matches the level, and its end dismisses the dialog. Instances are built through
 * createResultFragment, which configures the dialog and inflates its content before the caller
 * adds arguments and shows it.
 */
package com.solsabex.live.rtc.playnative;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

public class EnSpeakResultFragment extends DialogFragment<CommonUIFragmentHelper> {

    /**
     * 评测分数的key
     */
    public static String scoreKey = "score";
    /**
     * 评测等级key，与动画对应
     */
    public static String levelKey = "level";

    /**
     * 无分数
     */
    public static int noScore = -1;

    /**
     * Activity the content is inflated against; createResultFragment sets it before
     * createContentView runs, because inflation uses it.
     */
    private Activity activity;
    private View extView;
    /**
     * Kept as a field because the animator listener picks the sound from it after
     * onViewCreatedImpl has returned.
     */
    private int level;
    private TextView scoreText;
    private LottieAnimationView lottieIcon;

    /**
     * Returns null when the activity is missing or finishing. Otherwise it creates the dialog,
     * turns off sliding and the entry animation, lets a touch outside cancel it, and inflates the
     * content; setActivityIn has to come before createContentView because inflation uses that
     * activity.
     */
    public static EnSpeakResultFragment createResultFragment(Activity activity, Class<?> myClass, DialogFragment.AnimStyle animStyle) {
        //参数的合法性校验
        if (activity == null || activity.isFinishing()) return null;
        //实例化dialog的基本配置
        EnSpeakResultFragment mDialog = (EnSpeakResultFragment) DialogFragment.newFragment(activity, myClass);
        mDialog.setAnimationType(AnimType.ANIM_NONE);
        mDialog.setSlideable(false);
        mDialog.setAnimStyle(animStyle);
        mDialog.setTitleStyle(1);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setAlign(11);
        mDialog.setMargin(0);

        mDialog.setActivityIn(activity);

        //创建dialog依赖布局
        View contentView = mDialog.createContentView();
        mDialog.setContent(contentView);

        return mDialog;
    }

    public void setActivityIn(Activity activityIn) {
        this.activity = activityIn;
    }

    public Activity getActivityIn() {
        return activity;
    }

    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

    public View createContentView() {
        View containerView = View.inflate(getActivityIn(), R.layout.english_speak_result, null);
        return containerView;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {

        // If the base class throws while building the view, an empty view is returned instead of
        // propagating the exception.
        try {
            View containerView = super.onCreateViewImpl(savedInstanceState);
            return containerView;
        } catch (Exception e) {
            e.printStackTrace();
            return new View(getActivityIn());
        }
    }

    public void initAllViews() {
        super.initAllViews();
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        lottieIcon = view.findViewById(R.id.en_speak_result_icon);
        extView = view.findViewById(R.id.en_speak_result_ext);
        scoreText = view.findViewById(R.id.en_speak_result_score);
        // Without arguments the views keep their layout defaults; a missing level key reads as 0,
        // the awesome level.
        if (getArguments() != null) {
            level = getArguments().getInt(EnSpeakResultFragment.levelKey);
            int score = getArguments().getInt(EnSpeakResultFragment.scoreKey);


            // Level 2 hides the score area and leaves the score text unset, level 1 always shows
            // the score, and level 0 shows it unless the score equals noScore (-1). Any other
            // level sets no animation.
            switch (level) {
                case 2:
                    lottieIcon.setImageAssetsFolder("questionBad/images");
                    lottieIcon.setAnimation("questionBad/bad.json");
                    extView.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    lottieIcon.setImageAssetsFolder("questionGood/images");
                    lottieIcon.setAnimation("questionGood/good.json");
                    extView.setVisibility(View.VISIBLE);
                    scoreText.setText(score + "");
                    break;
                case 0:
                    lottieIcon.setImageAssetsFolder("questionAwesome/images");
                    lottieIcon.setAnimation("questionAwesome/awesome.json");
                    if (score != noScore) {
                        extView.setVisibility(View.VISIBLE);
                    } else {
                        extView.setVisibility(View.INVISIBLE);
                    }
                    scoreText.setText(score + "");
                    break;
            }


        }


        lottieIcon.setScale(0.5f);
        // Playback is delayed by 500 ms after the view is created.
        lottieIcon.postDelayed(new Runnable() {
            @Override
            public void run() {
                lottieIcon.playAnimation();

            }
        }, 500);
        // The sound depends on the level: the failure sound for 2, the success sound for 1 and 0,
        // and none for other levels. The end of the animation dismisses the dialog.
        lottieIcon.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                String filePath = null;
                switch (level) {
                    case 2:
                        filePath = "music/read_failed.mp3";
                        getUIFragmentHelper().playSound(filePath, false);

                        break;
                    case 1:
                    case 0:
                        filePath = "music/read_successed.mp3";
                        getUIFragmentHelper().playSound(filePath, false);

                        break;

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Adds the given panel to the dialog's content container so that it fills it, and makes the
     * container fill its RelativeLayout parent; a null panel is ignored.
     */
    public void initContent(View contentPanel) {
        if (contentPanel != null) {
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mContentPanel.addView(contentPanel, layoutParams);
            mContentPanel.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
