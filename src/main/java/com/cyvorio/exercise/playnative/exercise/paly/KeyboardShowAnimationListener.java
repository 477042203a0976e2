package com.cyvorio.exercise.playnative.exercise.paly;

import android.view.animation.Animation;

class KeyboardShowAnimationListener implements Animation.AnimationListener {
    final /* synthetic */ PlayExerciseVideoCacheFragment this$0;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    KeyboardShowAnimationListener(final PlayExerciseVideoCacheFragment this$0) {
        this.this$0 = this$0;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
        // The keyboard layout is made visible (0) when the animation starts, so it is seen while
        // moving in.
        this.this$0.keyboardLayout.setVisibility(0);
    }
}
