/*
 * Dialog that plays one of four Lottie reward animations picked at random from the "reward/N/"
 * assets over a dark background. It dismisses itself when the single playback ends or when close
 * is tapped. The share button opens OcrResultShareFragment from the main module through
 * ModuleManager, passing on this dialog's arguments unchanged. finish posts the optional finish
 * listener's callback to the UI thread and then calls the base finish.
 */
package cn.cyvorio.scanthing.dialog;

import android.animation.Animator;
import android.os.Bundle;
import android.view.View;

import cn.cyvorio.scanthing.R;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.Random;

public class EncourageAniDialog extends FrameDialog {

    private LottieAnimationView animationView;
    private View shareButton;
    private View closeButton;
    private Random random = new Random();
    private boolean dismissed = false;
    private OnFinishListner finishListener = null;

    @Override
    public View onCreateView() {
        View root = View.inflate(getActivityIn(), R.layout.dialog_encourage_animation, null);
        animationView = (LottieAnimationView) root.findViewById(R.id.id_encourage_ani);
        return root;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        shareButton = view.findViewById(R.id.share_btn);
        closeButton = view.findViewById(R.id.close);
        // nextInt(4) returns 0 to 3, so the index is 1 to 4; a draw of 2 gives index 3 and loads
        // "reward/3/data.json" with images from "reward/3/images". The range check below therefore
        // always passes.
        int animationIndex = random.nextInt(4) + 1;
        // 准备动画
        if (animationIndex <= 4 && animationIndex >= 1) {
            animationView.clearAnimation();
            animationView.setAnimation("reward/" + animationIndex + "/data.json");
            animationView.setImageAssetsFolder("reward/" + animationIndex + "/images");
            // Without looping, playback ends once and onAnimationEnd dismisses the dialog.
            animationView.loop(false);
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animationView.playAnimation();
        }
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(R.color.color_black_80));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳过动画
                dismiss();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes this system service name returns a ModuleManager.
                ModuleManager moduleManager = (ModuleManager)getSystemService("com.cyvorio.module_manager");
                // The dialog's arguments are forwarded as is, so the share fragment gets the same
                // bundle this dialog was opened with.
                moduleManager.openFragment(EncourageAniDialog.this, "module_id_cyvorio_main",
                        "OcrResultShareFragment", getArguments());
            }
        });
    }

    @Override
    public void onDestroyImpl() {
        // The view is released only when it is not playing; if destroyed mid-animation the
        // reference is kept.
        if (animationView !=null && !animationView.isAnimating()) {
            animationView.destroyDrawingCache();
            animationView = null;
        }
        super.onDestroyImpl();
    }

    private static String lastSuccessTimeKey = "ocr.success.lasttime";

    @Override
    public void finish() {
        // The callback is posted rather than run inline, and nothing runs if no listener was set.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });
        super.finish();
    }

    public void setFinishListener(OnFinishListner listener) {
        this.finishListener = listener;
    }

    public interface OnFinishListner {
        void onFinish();
    }
}
