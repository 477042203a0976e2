/*
 * Plays a Lottie animation from a given assets folder and file, optionally with a tip line. The
 * dialog closes on a tap anywhere on the content or, when keepOpen is false, once the animation is
 * nearly done. showAnimationWithTip cancels the current animation and removes the previous
 * auto-close listener before loading the new one, so repeated calls do not stack listeners.
 * ForwardingDismissListener does the same end-of-animation check but first passes the final update
 * to another listener.
 */
package com.solsabex.live.rtc.dialog;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.live.rtc.R;

public class CommonLottiePlayDialog extends FrameDialog {
  LottieAnimationView animationView;
  private TextView tipsText;
  private ValueAnimator.AnimatorUpdateListener dismissListener;

  @Override
  public View createContentView() {
    View view = View.inflate(getActivityIn(), R.layout.layout_common_lottie_paly_dialog, null);
    animationView = (LottieAnimationView) view.findViewById(R.id.lottie);
    tipsText = (TextView) view.findViewById(R.id.tips_text);
    // The tap goes through stopAndDismiss, so playback is cancelled before the dialog closes.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        stopAndDismiss();
      }
    });
    return view;
  }

  public void stopAndDismiss() {
    animationView.cancelAnimation();
    this.dismiss();
  }

  public void showAnimation(String imageFilePath, String fileName, boolean keepOpen) {
    // An empty tip leaves the tip text untouched, because showAnimationWithTip writes only
    // non-empty tips.
    showAnimationWithTip(imageFilePath, fileName, keepOpen, "");
  }

  public void showAnimationWithTip(String imageFilePath, String fileName, boolean keepOpen, String tips) {
    animationView.cancelAnimation();
    // If it were left in place, an auto-close listener from an earlier non-keepOpen call would
    // close this new animation early.
    if (dismissListener != null) {
      animationView.removeUpdateListener(dismissListener);
      dismissListener = null;
    }
    animationView.setImageAssetsFolder(imageFilePath);
    animationView.setAnimation(fileName);
    animationView.playAnimation();
    animationView.setScale(0.5f);
    if (!keepOpen) {
      // close the dialog once the animation has (almost) finished
      dismissListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          float v = animation.getAnimatedFraction();
          // The fraction is compared against 0.99 rather than 1 so that the check catches the last
          // frames. Dismiss is skipped while getActivity() returns null.
          if (v > 0.99 && getActivity() != null) {
            animationView.cancelAnimation();
            dismiss();
          }
        }
      };
      animationView.addAnimatorUpdateListener(dismissListener);
    } else {
      // In keepOpen mode the tip view is shown even with an empty tip, and it keeps whatever text
      // it already had.
      tipsText.setVisibility(View.VISIBLE);
    }

    if (!TextUtils.isEmpty(tips)) {
      tipsText.setVisibility(View.VISIBLE);
      tipsText.setText(tips);
    }
  }

  // Forwards the end of the animation to an extra listener, then closes the dialog
  static class ForwardingDismissListener implements ValueAnimator.AnimatorUpdateListener
  {

      /**
       * Both fields are assigned directly by the caller. dialog must be set before updates arrive,
       * while updateListener may stay null.
       */
      ValueAnimator.AnimatorUpdateListener updateListener;
      CommonLottiePlayDialog dialog;

      @Override
      public void onAnimationUpdate(ValueAnimator animation)
      {
          // Uses the same 0.99 threshold as showAnimationWithTip. The extra listener runs before
          // the animation is cancelled, so it still sees the final fraction.
          if(animation.getAnimatedFraction() > 0.99 && dialog.getActivity() != null)
          {
              ValueAnimator.AnimatorUpdateListener listener = updateListener;
              if(listener != null)
              {
                  listener.onAnimationUpdate(animation);
              }
              dialog.animationView.cancelAnimation();
              dialog.dismiss();
          }
      }
  }
}
