/*
 * Shows a dialog with an OK button and a two-frame star animation that runs only while the dialog
 * is resumed. showDialogForCode is the entry point: it creates, wires and shows the dialog for one
 * specific code. setOkListener dereferences okButton, so onCreateView must have run before it is
 * called.
 */
package com.cyvorio.exercise.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.RecycleAnimationList;

public class NotArriveDialog extends FrameDialog {

    private Button okButton;
    private ImageView starImage;

    /**
     * Frames cycled by RecycleAnimationList; the first frame is also the resting image set on
     * pause.
     */
    private int[] starDrawables = new int[]{R.drawable.exercise_dialog_star1, R.drawable.exercise_dialog_star2};
    RecycleAnimationList starAnimation;

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.exercise_not_arrive_dialog, null);


        okButton = (Button) contentView.findViewById(R.id.btn_ok);
        starImage = (ImageView) contentView.findViewById(R.id.star_img);


        return contentView;
    }

    public void setOkListener(View.OnClickListener onClickListener) {
        okButton.setOnClickListener(onClickListener);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        startAnimation();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        stopAnimation();
    }

    private void startAnimation() {
        // A new animation object is built on every resume, replacing the reference to any earlier
        // one.
        starAnimation = new RecycleAnimationList(starImage, starDrawables, 1000, false);
        starAnimation.start();
    }

    private void stopAnimation() {
        if (starAnimation != null) {
            starAnimation.setImageResourceAndRecycle(R.drawable.exercise_dialog_star1);
        }
    }

    public static boolean showDialogForCode(Activity activity, String onLineCode) {
        // Any other code, including null, returns false and shows nothing.
        if (!"31833".equals(onLineCode)) {
            return false;
        }
        final NotArriveDialog dialog = create(activity, NotArriveDialog.class, 0, 0, DialogFragment.AnimStyle.STYLE_DROP);
        if (dialog != null){
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show(null);
        }
        // Returns true whenever the code matched, even if create returned null and nothing was
        // shown.
        return true;
    }
}
