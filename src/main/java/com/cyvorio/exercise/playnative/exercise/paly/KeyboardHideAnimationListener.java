package com.cyvorio.exercise.playnative.exercise.paly;

import android.view.animation.Animation;

class KeyboardHideAnimationListener implements Animation.AnimationListener {
    boolean show;
    final /* synthetic */ PlayExerciseVideoCacheFragment this$0;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    KeyboardHideAnimationListener(final PlayExerciseVideoCacheFragment this$0, final boolean show) {
        this.this$0 = this$0;
        this.show = show;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // When the keyboard animation ends the keyboard layout is made invisible (4), and it keeps
        // its space in the layout.
        this.this$0.keyboardLayout.setVisibility(4);
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }
}
