/*
 * Shows the daily and first-time rewards whose counts arrive in the argument Bundle, hides any
 * section whose count is zero, plays the same Lottie animation in each reward slot, and dismisses
 * itself after a countdown. A tap anywhere on the root view also dismisses it. The annotated view
 * fields are read only after super.onViewCreatedImpl has run. The countdown schedules itself one
 * second at a time on the countdown TextView, using the countdownSeconds field.
 */
package cn.cyvorio.androidaiclass.attendCourse.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class RewardDialog extends FrameDialog {
    /**
     * Callers must fill the Bundle under these three keys; a missing key reads as 0 and hides that
     * reward.
     */
    public static String dayRewardBananaKey = "day.reward.banana";
    public static String firstRewardBananaKey = "first.reward.banana";
    public static String firstRewardDiamondKey = "first.reward.diamond";

    @AttachViewId(R.id.day_reward)
    private View dayRewardView;
    @AttachViewId(R.id.first_reward)
    private View firstRewardView;

    @AttachViewId(R.id.first_reward_banana)
    private View firstRewardBananaView;
    @AttachViewId(R.id.first_reward_diamond)
    private View firstRewardDiamondView;

    @AttachViewId(R.id.day_reward_banana_num)
    private TextView dayRewardBananaNum;
    @AttachViewId(R.id.day_reward_banana_lottie)
    private LottieAnimationView dayRewardBananaLottie;

    @AttachViewId(R.id.first_reward_banana_num)
    private TextView firstRewardBananaNum;
    @AttachViewId(R.id.first_reward_banana_lottie)
    private LottieAnimationView firstRewardBananaLottie;

    @AttachViewId(R.id.first_reward_diamond_num)
    private TextView firstRewardDiamondNum;

    @AttachViewId(R.id.first_reward_diamond_lottie)
    private LottieAnimationView firstRewardDiamondLottie;

    @AttachViewId(R.id.cutdown)
    private TextView countdownText;

    /**
     * Starting value shown at once, then lowered by one each second until the dialog closes.
     */
    private int countdownSeconds = 10;

    private int dayBananaCount;
    private int firstBananaCount;
    private int firstDiamondCount;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_reward, null);
        // Tapping any part of the dialog content closes it early.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments nothing is filled in, the countdown and animations never start, and
        // only a tap closes the dialog.
        if (bundle == null) {
            return;
        }
        dayBananaCount = bundle.getInt(dayRewardBananaKey);
        firstBananaCount = bundle.getInt(firstRewardBananaKey);
        firstDiamondCount = bundle.getInt(firstRewardDiamondKey);

        dayRewardBananaNum.setText(dayBananaCount + "");
        firstRewardBananaNum.setText(firstBananaCount + "");
        firstRewardDiamondNum.setText(firstDiamondCount + "");

        if (dayBananaCount == 0) {
            dayRewardView.setVisibility(View.GONE);
        }
        // Example: banana 5 with diamond 0 hides only the diamond view, while 0 and 0 hides the
        // whole first-reward block; a non-zero pair keeps both.
        if (firstBananaCount == 0 && firstDiamondCount == 0) {
            firstRewardView.setVisibility(View.GONE);
        } else if (firstDiamondCount == 0) {
            firstRewardDiamondView.setVisibility(View.GONE);
        } else if (firstBananaCount == 0) {
            firstRewardBananaView.setVisibility(View.GONE);
        }

        // Shows 10 before the first tick so the text is never blank.
        countdownText.setText(countdownSeconds + "");
        startCountdown();

        // Each of the three views loads its own composition from the same asset file and sets the
        // image folder before setComposition, then starts playing.
        LottieComposition.Factory.fromAssetFileName(dayRewardBananaLottie.getContext(), "lottie/reward/data.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                dayRewardBananaLottie.setImageAssetsFolder("lottie/reward/images");
                dayRewardBananaLottie.setComposition(composition);
                dayRewardBananaLottie.playAnimation();
            }
        });

        LottieComposition.Factory.fromAssetFileName(firstRewardBananaLottie.getContext(), "lottie/reward/data.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                firstRewardBananaLottie.setImageAssetsFolder("lottie/reward/images");
                firstRewardBananaLottie.setComposition(composition);
                firstRewardBananaLottie.playAnimation();
            }
        });

        LottieComposition.Factory.fromAssetFileName(firstRewardDiamondLottie.getContext(), "lottie/reward/data.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                firstRewardDiamondLottie.setImageAssetsFolder("lottie/reward/images");
                firstRewardDiamondLottie.setComposition(composition);
                firstRewardDiamondLottie.playAnimation();
            }
        });
    }

    /**
     * Each tick reschedules the next. Trace: 10 is shown at start, 9 at 1 s, down to 0 at 10 s,
     * and the tick at 11 s finds 0 and dismisses, so the dialog lasts about 11 seconds.
     */
    private void startCountdown() {
        countdownText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdownSeconds == 0) {
                    dismiss();
                    return;
                }
                countdownSeconds--;
                countdownText.setText(countdownSeconds + "");
                startCountdown();
            }
        }, 1000);
    }
}
