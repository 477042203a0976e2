/*
 * Closes a Lottie dialog once an animation passes 99% progress, cancelling the animation first,
 * but only while the dialog is still attached to an activity.
 */
package com.solsabex.live.rtc.dialog;

import android.animation.ValueAnimator;

class DismissOnFinishListener implements ValueAnimator.AnimatorUpdateListener {
    QuestionAnswerLottiePlayDialog dialog;
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        if (animation.getAnimatedFraction() > 0.99 && dialog.getActivity() != null) {
            dialog.lottieView.cancelAnimation();
            dialog.dismiss();
        }
    }
}
