package com.solsabex.live.rtc.dialog;

import android.animation.ValueAnimator;

// Forwards the end of the animation to an extra listener, then closes the dialog
class CommonLottiePlayDialog$3 implements ValueAnimator.AnimatorUpdateListener
{

    /**
     * This is optional. When it is null, the dialog closes without forwarding anything.
     */
    ValueAnimator.AnimatorUpdateListener updateListener;
    CommonLottiePlayDialog dialog;

    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        if(animation.getAnimatedFraction() > 0.99 && dialog.getActivity() != null)
        {
            ValueAnimator.AnimatorUpdateListener listener = updateListener;
            if(listener != null)
            {
                // The listener runs before dismiss, so it still sees the dialog attached.
                listener.onAnimationUpdate(animation);
            }
            dialog.animationView.cancelAnimation();
            dialog.dismiss();
        }
    }
}
