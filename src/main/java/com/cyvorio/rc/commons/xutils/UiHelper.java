/*
 * Small view effects: a short vibration, a slide down by the view's height plus an offset (or back
 * to 0), a scale-based show and hide, and a shake animation. The slide and scale methods need the
 * view's measured height. When it is still 0 they re-run themselves on the next pre-draw pass with
 * the force flag set, which skips both early returns. Animations use the nineoldandroids helpers
 * and last 200 ms.
 */
package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class UiHelper {

    public static void vibrate() {
        Vibrator v = (Vibrator)BaseApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The argument is the vibration length in milliseconds.
        v.vibrate(200);
    }

    public static void slideViewVisibility(final View view, final int deltaY,
                                             final boolean shown, final boolean animate, boolean forceRefresh) {
        // Returns early when the view is already shown in place, or already away, as asked,
        // unless forceRefresh is set.
        if ((view.isShown() && ViewHelper.getTranslationY(view) == 0) == shown && !forceRefresh) {
            return;
        }
        int height = view.getHeight();
        // Height 0 means the view has not been laid out. Hiding now would move it by only deltaY,
        // so the work waits for the pre-draw pass.
        if (height == 0 && !forceRefresh) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver currentVto = view.getViewTreeObserver();
                        if (currentVto.isAlive()) {
                            // The listener removes itself first so it fires once; the re-call
                            // passes true so it cannot register again.
                            currentVto.removeOnPreDrawListener(this);
                        }
                        slideViewVisibility(view, deltaY, shown, animate, true);
                        // Returning true lets the current frame draw.
                        return true;
                    }
                });
                // This returns only if the observer is alive; otherwise the code goes on with
                // height 0.
                return;
            }
        }
        int translationY;
        if (shown) {
            translationY = 0;
        } else {
            // Example: height 120 and deltaY 20 give a translation of 140 px, moving the view
            // below its own position.
            translationY = height + deltaY;
        }
        if (animate) {
            ViewPropertyAnimator.animate(view)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200)
                    .translationY(translationY).start();
        } else {
            ViewHelper.setTranslationY(view, translationY);
        }
    }

    public static void animateViewVisibility(final View view, final boolean visible, boolean forceToEnd) {
        // isShown also needs every ancestor to be visible, so a view inside a hidden parent counts
        // as not shown.
        if (view.isShown() == visible && !forceToEnd) {
            return;
        }
        int height = view.getHeight();
        if (height == 0 && !forceToEnd) {
            ViewTreeObserver vto = view.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        ViewTreeObserver currentVto = view.getViewTreeObserver();
                        if (currentVto.isAlive()) {
                            currentVto.removeOnPreDrawListener(this);
                        }
                        animateViewVisibility(view, visible, true);
                        return true;
                    }
                });
                return;
            }
        }
        if (visible) {
            // The view is made VISIBLE before scaling up. setListener(null) clears a listener left
            // by a hide call, so the end of this animation does not set the view GONE.
            view.setVisibility(View.VISIBLE);
            ViewPropertyAnimator.animate(view)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200)
                    .scaleX(1f).scaleY(1f).setListener(null).start();
        } else {
            ViewPropertyAnimator.animate(view)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setDuration(200)
                    .scaleX(0f).scaleY(0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // GONE is set only after the scale reaches 0, so the shrink stays
                            // visible and then frees the layout space.
                            view.setVisibility(View.GONE);
                        }
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }
                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }
                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    }).start();
        }
    }

    /**
     * 抖动动画
     * @param view
     */
    public static void shakeView(View view){
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.shake));
    }
}
