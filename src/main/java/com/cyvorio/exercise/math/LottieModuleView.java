/*
 * A relative layout card for one exercise module. It chooses a background, tag images and a Lottie
 * animation from the module's index, the subject type and stored preferences, and passes taps on
 * the background to a ClickItemListener. initViews must run once the children exist and before any
 * other method, and setSubjectType must come before bindModule, which reads it. startShake rocks
 * the reward tag and schedules itself again every two seconds through a handler that holds the
 * view only weakly; release removes the pending messages and cancels the rotation.
 */
package com.cyvorio.exercise.math;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class LottieModuleView extends RelativeLayout {
    private LottieAnimationView animView;
    private TextView titleView;
    private ObjectAnimator rotateAnimator;
    private Handler externalHandler;
    /**
     * Reaches the view only through a WeakReference, so a queued shake message does not keep the
     * view reachable.
     */
    private Handler actionHandler = new ActionHandler(this);
    private ImageView newTag;
    private ImageView tagBg;
    private ImageView tagImage;
    private ImageView newRewardTag;
    private View deadlineLayout;
    private TextView deadlineText;
    private ExerciseSecondaryRecyclerAdapter.ClickItemListener clickListener;
    /**
     * 1, 2 and 3 select the math, chinese and english backgrounds and asset paths in bindModule;
     * any other value leaves them unset.
     */
    private int subjectType = 1;
    private ImageView bgImage;
    private FrameLayout tagLayout;

    public LottieModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds children by id; it must run before bindModule, the animation methods or startShake,
     * which all use these fields.
     */
    public void initViews() {
        titleView = findViewById(R.id.sub_title);
        animView = findViewById(R.id.lottie_1);
        bgImage = findViewById(R.id.img_bg);
        tagLayout = findViewById(R.id.tag_layout);
        newTag = findViewById(R.id.tag_new);
        tagBg = findViewById(R.id.tag_bg);
        tagImage = findViewById(R.id.tag);
        newRewardTag = findViewById(R.id.tag_new_reward);
        deadlineLayout = findViewById(R.id.rl_deadline);
        deadlineText = findViewById(R.id.tv_deadLine);
    }

    public void bindModule(final ExerciseSecondaryHomePageInfo.Module module) {
        titleView.setText(module.subtitle);
        // clickListener is read when the background is tapped and must be set by then.
        bgImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.clickItem(module);
            }
        });
        // Hidden on every bind; only index 7 with a stored deadline shows it again.
        deadlineLayout.setVisibility(View.GONE);
        // Both stay empty unless a branch below fills them; if they stay empty, no animation is
        // started.
        String animPath = "";
        String assetPath = "";
        // Index 5: the subject picks the background, and an errorNum above 0 picks the has_wrong
        // animation, otherwise the all_correct one. For example, subjectType 2 with errorNum 3
        // gives chinese_has_wrong/weary.json.
        if (module.index == 5) {
            switch (subjectType) {
                case 1:
                    bgImage.setImageResource(R.drawable.exercise_math_correct_bg);
                    if (module.errorNum > 0) {
                        assetPath = "exercise/correctsecondary/math_has_wrong/weary.json";
                        animPath = "exercise/correctsecondary/math_has_wrong/images";
                    } else {
                        assetPath = "exercise/correctsecondary/math_all_correct/correct.json";
                        animPath = "exercise/correctsecondary/math_all_correct/images";
                    }

                    break;
                case 2:
                    bgImage.setImageResource(R.drawable.exercise_chinese_correct_bg);
                    if (module.errorNum > 0) {
                        assetPath = "exercise/correctsecondary/chinese_has_wrong/weary.json";
                        animPath = "exercise/correctsecondary/chinese_has_wrong/images";
                    } else {
                        assetPath = "exercise/correctsecondary/chinese_all_correct/normal.json";
                        animPath = "exercise/correctsecondary/chinese_all_correct/images";
                    }
                    break;
                case 3:
                    bgImage.setImageResource(R.drawable.exercise_english_correct_bg);
                    if (module.errorNum > 0) {
                        assetPath = "exercise/correctsecondary/english_has_wrong/weary.json";
                        animPath = "exercise/correctsecondary/english_has_wrong/images";
                    } else {
                        assetPath = "exercise/correctsecondary/english_all_correct/normal.json";
                        animPath = "exercise/correctsecondary/english_all_correct/images";
                    }
                    break;

            }
            // Set after the switch, so the blue tag applies for any subject type, including one no
            // case matches.
            tagBg.setImageResource(R.drawable.exercise_module_tag_blue);
            tagImage.setImageResource(R.drawable.exercise_module_tag_correct);
            newTag.setVisibility(View.GONE);
        } else if (module.index == 6) {
            bgImage.setImageResource(R.drawable.exercise_math_degenerate);
            newTag.setVisibility(View.GONE);
            tagBg.setImageResource(R.drawable.exercise_module_tag_red);
            tagImage.setImageResource(R.drawable.exercise_module_tag_degenerate);
            newTag.setVisibility(GONE);
            // The reward tag is shown only when the is_adventure_user preference is true; this
            // method only ever makes it visible.
            if(AppPreferences.getBoolValue("is_adventure_user",false)){
                newRewardTag.setVisibility(VISIBLE);
            }
            assetPath = "exercise/degenerate/data.json";
            animPath = "exercise/degenerate/images";
        } else if (module.index == 7) {
            // activity_flag 1 selects the final-sprint exam assets and tag, and 2 the holiday
            // ones. Any other value leaves both paths empty, so nothing plays, but the red tag and
            // the deadline below still apply.
            int activityFlag = AppPreferences.getIntValue("activity_flag");
            String deadline = AppPreferences.getStringValue("final_sprint_deadline");
            switch (activityFlag) {
                case 1:
                    // Subject types 1 and 2 share one background and 3 has its own; other values
                    // leave the background unchanged.
                    switch (subjectType) {
                        case 2:
                        case 1:
                            bgImage.setImageResource(R.drawable.exercise_math_chinese_final_sprint_bg);
                            break;
                        case 3:
                            bgImage.setImageResource(R.drawable.exercise_english_final_sprint_bg);
                            break;
                    }
                    tagImage.setImageResource(R.drawable.tag_final_sprint);
                    assetPath = "exercise/final_sprint/exam/data.json";
                    animPath = "exercise/final_sprint/exam/images";
                    break;
                case 2:
                    switch (subjectType) {
                        case 2:
                        case 1:
                            bgImage.setImageResource(R.drawable.exercise_math_chinese_holiday_bg);
                            break;
                        case 3:
                            bgImage.setImageResource(R.drawable.exercise_english_holiday_bg);
                            break;
                    }
                    tagImage.setImageResource(R.drawable.tag_holiday_review);
                    assetPath = "exercise/final_sprint/holiday/data.json";
                    animPath = "exercise/final_sprint/holiday/images";
                    break;
            }
            tagBg.setImageResource(R.drawable.exercise_module_tag_red);
            newTag.setVisibility(View.GONE);
            // A non-empty final_sprint_deadline string is placed between the 限 and 前使用 text and
            // shown.
            if (!TextUtils.isEmpty(deadline)) {
                deadlineLayout.setVisibility(VISIBLE);
                deadlineText.setText("限" + deadline + "前使用");
            }
        }
        // Playback starts only when animPath is non-empty, and each branch above that sets
        // animPath also sets assetPath.
        if (!TextUtils.isEmpty(animPath) && !TextUtils.isEmpty(animPath)) {
            animView.setAnimation(assetPath);
            animView.setImageAssetsFolder(animPath);
            animView.playAnimation();

        }
    }

    public void setClickItemListener(ExerciseSecondaryRecyclerAdapter.ClickItemListener listener){
        clickListener = listener;
    }
    public void setSubjectType(int type) {
        subjectType = type;
    }

    /**
     * Cancels rather than pauses; resumeAnimation then plays again whatever animation bindModule
     * last set.
     */
    public void pauseAnimation() {
        animView.cancelAnimation();
    }

    public void resumeAnimation() {
        animView.playAnimation();
    }

    /**
     * Removing every queued message on actionHandler ends the repeating shake, and cancelling the
     * animator stops a swing in progress; startShake starts both again.
     */
    public void release() {
        if (actionHandler != null) {
            actionHandler.removeCallbacksAndMessages(null);
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    /**
     * Builds the animator only once, pivoting 17dp from the left on the tag's top edge, and swings
     * it 0, -10, 0, 10, 0 degrees over 2000 ms. It then queues message 32 for 2000 ms later, which
     * calls startShake again, so each swing starts as the previous one ends until release.
     */
    public void startShake() {
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(newRewardTag, "rotation", 0, -10, 0, 10, 0);
            newRewardTag.setPivotX(UIUtils.dip2px(17.0F));
            newRewardTag.setPivotY(0);
            rotateAnimator.setDuration(2000L);
        }
        rotateAnimator.start();
        actionHandler.sendEmptyMessageDelayed(32, 2000);
    }

    public void setHandler(Handler handler) {
        this.externalHandler = handler;
    }

    /**
     * Only what 32 is handled; any other code is ignored.
     */
    private void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 32:
                startShake();
                break;
        }
    }

    /**
     * Static so it holds no hidden reference to the outer view; messages that arrive after the
     * view has been collected are dropped.
     */
    private static class ActionHandler extends Handler {
        private WeakReference<LottieModuleView> viewRef;

        private ActionHandler(LottieModuleView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the reference is cleared, the message is dropped and the shake loop stops
            // there.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            }
        }
    }
}
