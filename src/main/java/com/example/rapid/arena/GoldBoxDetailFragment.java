/*
 * Shows an opened gold box with the coins won, taken from the ArenaGoldBoxInfo passed in the
 * fragment arguments under "gold_box_info". onCreateImpl reads that object, onCreateViewImpl
 * inflates the layout and makes a tap anywhere on it call the close listener, and
 * onViewCreatedImpl plays a bounce on the box image followed by the rewards rising out of it. The
 * arguments must hold the box info and setOnCloseListener must be called before the user taps,
 * since both are used without a null check.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.bean.ArenaGoldBoxInfo;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AnimationUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

public class GoldBoxDetailFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    @AttachViewStrId("coin_count_txt")
    private TextView coinCountText;

    private LinearLayout rewardContainer;

    private ImageView goldBoxImage;

    private ArenaGoldBoxInfo boxInfo;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        Bundle args = getArguments();
        if(args!=null){
            // Without arguments boxInfo stays null, and onViewCreatedImpl then dereferences it.
            boxInfo = (ArenaGoldBoxInfo) args.getSerializable("gold_box_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.arena_layout_gold_box_detail, null);
        rewardContainer = (LinearLayout) view.findViewById(R.id.reward_container);
        goldBoxImage = (ImageView) view.findViewById(R.id.gold_box_open);
        // The whole root view acts as the close target, so a tap anywhere on the screen ends the
        // detail view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseListener.onClose();
            }
        });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // For addCoin 50 the text reads "+50".
        coinCountText.setText("+"+boxInfo.addCoin);
        // Keyframes 1, 0.5, 1 on both axes with a bounce interpolator over 1000 ms shrink the box
        // to half size and spring it back.
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("scaleX",
                new float[]{1f, 0.5f, 1f});
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("scaleY",
                new float[]{1f, 0.5f, 1f});
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(goldBoxImage,
                holder1, holder2);
        animator.setInterpolator(
                new BounceInterpolator());
        animator.setDuration(1000);
        animator.start();
        // once the box animation ends, the rewards fly up out of the box
        animator.addListener((Animator.AnimatorListener)
                new AnimationUtils.ValueAnimatorListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // getBottom is measured in each view's parent, so the two values line up
                        // only when both views share one.
                        int translationY = goldBoxImage.getBottom();
                        rewardContainer.setVisibility(View.VISIBLE);
                        // For a box bottom of 400 and container bottom of 600 the start offset is
                        // -200, lifting the container until its bottom meets the box's bottom
                        // before it slides down to its laid-out place.
                        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("translationY",
                                new float[]{translationY - rewardContainer.getBottom(), 0f});
                        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("alpha",
                                new float[]{0f, 1f});
                        PropertyValuesHolder holder3 = PropertyValuesHolder.ofFloat("scaleX",
                                new float[]{0.2f, 1f});
                        PropertyValuesHolder holder4 = PropertyValuesHolder.ofFloat("scaleY",
                                new float[]{0.2f, 1f});
                        // Over 200 ms with acceleration the rewards fade in from transparent and
                        // grow from 20% to full size while sliding out of the box.
                        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rewardContainer,
                                holder1, holder2,holder3,holder4);
                        animator.setInterpolator(
                                new AccelerateInterpolator());
                        animator.setDuration(200);
                        animator.start();

                    }


                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                }
        );

    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    /**
     * Null until setOnCloseListener is called; the root view's click handler calls it directly.
     */
    private OnCloseListener mCloseListener;

    public interface OnCloseListener {

        void onClose();
    }
}
