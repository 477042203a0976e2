/*
 * Plays a Lottie animation from assets with an optional tip line and closes itself when the
 * animation nears its end or when the view is tapped. playAnimation stores the caller's listener
 * and registers its own update listener on the view. The caller's listener then runs once: from
 * that update listener at over 99% progress, or from dismissPlay on a tap. The finished flag keeps
 * those two paths from both firing.
 */
package com.solsabex.live.rtc.dialog;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.live.rtc.R;

public class QuestionAnswerLottiePlayDialog extends FrameDialog {

    /**
     * Package-private so DismissOnFinishListener can cancel the animation directly.
     */
    LottieAnimationView lottieView;
    private TextView tipsText;
    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_question_answer_lottie_paly_dialog, null);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie);
        tipsText = (TextView) view.findViewById(R.id.tips_text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPlay();
            }
        });
        return view;
    }

    /**
     * The stored listener receives null as its animator here, so any listener passed to
     * playAnimation must handle a null argument.
     */
    public void dismissPlay() {
        if (endListener != null) {
            endListener.onAnimationUpdate(null);
            endListener = null;
            // Stops the playback listener from calling the caller's listener a second time if an
            // update arrives before the animation is cancelled.
            finished = true;
        }
        lottieView.cancelAnimation();
        dismiss();
    }

    private ValueAnimator.AnimatorUpdateListener endListener = null;

    private boolean finished = false;

    private ValueAnimator.AnimatorUpdateListener playListener = null;
    public void playAnimation(String assetsFolder, String jsonName, final ValueAnimator.AnimatorUpdateListener listener, String tips){
        endListener = listener;
        finished = false;
        // Removes the previous play's listener so repeated calls do not stack listeners that would
        // each dismiss the dialog.
        if (playListener != null) {
            lottieView.removeUpdateListener(playListener);
        }
        lottieView.cancelAnimation();
        lottieView.setImageAssetsFolder(assetsFolder);
        lottieView.setAnimation(jsonName);
        lottieView.playAnimation();
        tipsText.setVisibility(View.GONE);
        lottieView.setScale(0.5f);
        playListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() > 0.99 && !finished && getActivity() != null) {
                    if (listener != null) {
                        listener.onAnimationUpdate(animation);
                    }
                    lottieView.cancelAnimation();
                    dismiss();
                }
            }
        };
        lottieView.addAnimatorUpdateListener(playListener);
        // The tip is hidden above, so a null or empty tip leaves it hidden.
        if (!TextUtils.isEmpty(tips)) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(tips);
        }
    }

}
