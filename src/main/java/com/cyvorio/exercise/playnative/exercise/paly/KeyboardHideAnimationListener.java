package com.cyvorio.exercise.playnative.exercise.paly;

import android.view.animation.Animation;

class KeyboardHideAnimationListener implements Animation.AnimationListener {
    boolean show;
    final PlayExerciseVideoCacheFragment fragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    KeyboardHideAnimationListener(final PlayExerciseVideoCacheFragment fragment, final boolean show) {
        this.fragment = fragment;
        this.show = show;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When the keyboard animation ends the keyboard layout is made invisible (4), and it keeps
        // its space in the layout.
        this.fragment.keyboardLayout.setVisibility(4);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
