package com.solsabex.live.rtc.playnative.quesionview;

import com.nineoldandroids.animation.Animator;

/**
 * All four callbacks are empty, so registering this listener has no effect.
 */
class EmptyAnimatorListener implements Animator.AnimatorListener {
    @Override
    public void a(Animator animator) {
    }

    @Override
    public void b(Animator animator) {
    }

    @Override
    public void c(Animator animator) {
    }

    @Override
    public void d(Animator animator) {
    }
}
