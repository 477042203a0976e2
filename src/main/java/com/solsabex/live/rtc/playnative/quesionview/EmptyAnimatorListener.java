/*
 * Gives empty bodies for all four nineoldandroids Animator.AnimatorListener callbacks, so a
 * subclass in this package can override only the callbacks it needs.
 */
package com.solsabex.live.rtc.playnative.quesionview;

import com.nineoldandroids.animation.Animator;

class EmptyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
