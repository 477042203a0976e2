package com.cyvorio.rc.commons.xutils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationUtils {

    /**
     * A wobble of the view about its centre, {@code times} swings to either side and back to rest
     * in one run of 600 ms; the caller sets the repeat count and starts it.
     */
    public static ObjectAnimator createAnimator(View target, int times) {
        float[] angles = new float[times * 2 + 2];
        for (int i = 1; i < angles.length - 1; i++) {
            angles[i] = i % 2 == 1 ? -10f : 10f;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", angles);
        animator.setDuration(600);
        return animator;
    }
}
