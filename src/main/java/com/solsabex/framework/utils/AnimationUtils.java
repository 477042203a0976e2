package com.solsabex.framework.utils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

public class AnimationUtils {

    /**
     * Follows an animation's updates and its start, end, cancel and repeat with one object.
     */
    public interface ValueAnimatorListener extends Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener {
    }
}
