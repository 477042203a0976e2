/*
 * A card for one exercise module. The host calls initViews once the child layout exists. bindData
 * then picks the main image and tag icon from the module's index, using the subject type for index
 * 1. It also fills the subtitle and passes image taps to the click listener. For stored adventure
 * users, modules 1 and 4 also show a new-reward badge that playShakeAnimation rocks in a loop: it
 * posts a delayed message to a handler holding the view weakly. stopAnimation breaks that loop by
 * dropping queued messages and cancelling the animator.
 */
package com.cyvorio.exercise;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.math.ExerciseSecondaryRecyclerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.lang.ref.WeakReference;

public class ModuleItemView extends FrameLayout {

    private ImageView itemImage;
    private TextView subTitle;
    private FrameLayout tagLayout;
    private ImageView tagBackground;
    private ImageView tagImage;
    private ImageView newRewardTag;
    private ExerciseSecondaryRecyclerAdapter.ClickItemListener clickItemListener;
    private ObjectAnimator shakeAnimator;
    /**
     * Holds only a weak reference to this view, so queued shake messages do not keep a detached
     * view alive; messages that arrive after the view is collected are dropped.
     */
    private Handler actionHandler = new ActionHandler(this);
    /**
     * Defaults to 1 and must be set before bindData to take effect. It is read only for module
     * index 1, where 1, 2 and 3 pick the math, Chinese and English basic image; any other value
     * leaves the image as it was.
     */
    private int subjectType = 1;


    public ModuleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleItemView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before bindData or playShakeAnimation, since both dereference these fields without
     * null checks.
     */
    public void initViews() {
        itemImage = (ImageView) findViewById(R.id.img_item);
        subTitle = (TextView) findViewById(R.id.sub_title);
        tagLayout = (FrameLayout) findViewById(R.id.tag_layout);
        tagBackground = (ImageView) findViewById(R.id.tag_bg);
        tagImage = (ImageView) findViewById(R.id.tag);
        newRewardTag = (ImageView) findViewById(R.id.tag_new_reward);
    }

    /**
     * Indices other than 1, 2, 3, 4 and -1 touch neither image nor tag, leaving whatever the view
     * already showed; only the subtitle and click handler are updated.
     */
    public void bindData(final ExerciseSecondaryHomePageInfo.Module module) {
        if (module.index == 1) {
            switch (subjectType) {
                case 1:
                    itemImage.setImageResource(R.drawable.math_basic);
                    break;
                case 2:
                    itemImage.setImageResource(R.drawable.chinese_basic);
                    break;
                case 3:
                    itemImage.setImageResource(R.drawable.english_basic);
                    break;
            }
            tagImage.setImageResource(R.drawable.exercise_module_tag_basic);
            // A missing preference reads as false, so the badge keeps its layout visibility.
            if (AppPreferences.getBooleanValue("is_adventure_user", false)) {
                newRewardTag.setVisibility(VISIBLE);
            }
        }else if(module.index == 3){
            itemImage.setImageResource(R.drawable.math_video_explain);
            tagImage.setImageResource(R.drawable.exercise_module_tag_video);
        }else if(module.index == -1){
            itemImage.setImageResource(R.drawable.math_comingsoon);
            // Coming-soon modules hide the whole tag block instead of setting a tag icon.
            tagLayout.setVisibility(GONE);
        }else if(module.index == 4){
            itemImage.setImageResource(R.drawable.math_vertical);
            tagImage.setImageResource(R.drawable.exercise_module_tag_vertical);
            if (AppPreferences.getBooleanValue("is_adventure_user", false)) {
                newRewardTag.setVisibility(VISIBLE);
            }
        }else if(module.index == 2){
            itemImage.setImageResource(R.drawable.math_interesting_video);
            tagImage.setImageResource(R.drawable.exercise_module_tag_interesting);
        }
        subTitle.setText(module.subtitle);
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The module captured at bind time is handed back, so a rebind replaces both
                // listener and payload. setClickItemListener must have been called before the
                // first tap.
                clickItemListener.clickItem(module);
            }
        });

    }

    public void setClickItemListener(ExerciseSecondaryRecyclerAdapter.ClickItemListener clickItemListener) {
        this.clickItemListener = clickItemListener;
    }

    public void setSubjectType(int subjectType) {
        this.subjectType = subjectType;
    }

    /**
     * Runs on the looper of the thread that created the view, by way of ActionHandler.
     */
    private void handleActionMessage(Message msg) {
        switch (msg.what) {
            case 32: //抖动动作
                playShakeAnimation();
                break;
        }
    }

    /**
     * Removing all messages is what ends the loop; cancelling the animator alone would let the
     * already queued message start it again.
     */
    public void stopAnimation() {
        if (actionHandler != null) {
            actionHandler.removeCallbacksAndMessages(null);
        }
        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }
    }

    /**
     * The animator is built once and reused. Rotation goes 0, -10, 0, 10, 0 degrees over 2000 ms
     * around a pivot 17 dp from the left on the top edge, so the badge swings from its top. The
     * repeat is posted with the same 2000 ms as the animation, so each run starts as the previous
     * one ends.
     */
    public void playShakeAnimation() {
        if (shakeAnimator == null) {
            shakeAnimator = ObjectAnimator.ofFloat(newRewardTag, "rotation",
                    0, -10, 0, 10, 0);
            newRewardTag.setPivotX(UIUtils.dipToPx(17.0F));
            newRewardTag.setPivotY(0);
            shakeAnimator.setDuration(2000);
        }
        shakeAnimator.start();
        // Shake again once the current animation has finished
        actionHandler.sendEmptyMessageDelayed(32, 2000);
    }

    private static class ActionHandler extends Handler {

        private WeakReference<ModuleItemView> viewRef;

        private ActionHandler(ModuleItemView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A collected view means the owning screen is gone, so the message is silently
            // ignored.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }

            viewRef.get().handleActionMessage(msg);
        }
    }
}
