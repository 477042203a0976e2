package com.cyvorio.exercise.playnative.exercise.paly;

import android.view.View;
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
        // When the keyboard animation ends the keyboard layout is made invisible, and it keeps
        // its space in the layout.
        this.fragment.keyboardLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
