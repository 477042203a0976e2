package com.cyvorio.exercise.playnative.exercise.paly;

import android.view.View;
import android.view.animation.Animation;

class KeyboardShowAnimationListener implements Animation.AnimationListener {
    final PlayExerciseVideoCacheFragment fragment;

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    KeyboardShowAnimationListener(final PlayExerciseVideoCacheFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The keyboard layout is made visible when the animation starts, so it is seen while
        // moving in.
        this.fragment.keyboardLayout.setVisibility(View.VISIBLE);
    }
}
