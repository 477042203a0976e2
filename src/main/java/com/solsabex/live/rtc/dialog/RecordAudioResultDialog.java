/*
 * Shows the result of a submitted recording as a Lottie animation with a tip and, for a good
 * result, a "+score" label. The dialog dismisses itself near the end of the animation. Touching
 * outside the dialog and pressing back do not cancel it, so the animation is the only way it
 * closes.
 */
package com.solsabex.live.rtc.dialog;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.rtc.R;

public class RecordAudioResultDialog extends FrameDialog {
    private LottieAnimationView lottieView;
    private TextView tipsText;
    private TextView scoreText;

    @Override
    public View createContentView() {
        View view = View.inflate(getActivityIn(), R.layout.layout_record_audio_result_dialog, null);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottie);
        tipsText = (TextView) view.findViewById(R.id.tv_tips);
        scoreText = (TextView) view.findViewById(R.id.tv_score);

        // Registered once when the view is created, so it serves every later showResult call; it
        // dismisses when the animation passes 99% progress while an activity is attached.
        lottieView.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() > 0.99 && getActivity() != null) {
                    lottieView.cancelAnimation();
                    dismiss();
                }
            }
        });
        setCanceledOnTouchOutside(false);
        setEnableCancelOnBackPressed(false);
        return view;
    }

    public void showResult(BaseUIFragment fragment, boolean awesome, int score) {
        // Stops any animation still running from an earlier result before the assets are swapped.
        lottieView.cancelAnimation();
        if (awesome) {
            lottieView.setImageAssetsFolder("questionAwesome/images");
            lottieView.setAnimation("questionAwesome/awesome.json");
            tipsText.setText("提交成功，真棒！");
            // For example, a score of 5 shows "+5"; the bad branch hides this label.
            scoreText.setText("+" + score);
            scoreText.setVisibility(View.VISIBLE);
        } else {
            lottieView.setImageAssetsFolder("questionBad/images");
            lottieView.setAnimation("questionBad/bad.json");
            tipsText.setText("题目关闭，下次加油！");
            scoreText.setVisibility(View.GONE);
        }
        lottieView.playAnimation();
        // show(fragment) is called after the animation starts, so playback begins before the
        // dialog appears.
        show(fragment);
    }
}
