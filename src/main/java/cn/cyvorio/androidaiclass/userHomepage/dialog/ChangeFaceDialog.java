/*
 * Offers a choice between the camera and the photo library in a dimmed overlay and forwards each
 * tap to the listener set through setFinishListener. Only the cancel button dismisses the dialog
 * here; after a camera or photo tap it stays open. Without a listener, those two taps do nothing.
 */
package cn.cyvorio.androidaiclass.userHomepage.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.framework.annotation.AttachViewId;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

/**
 * 更换头像弹窗
 *
 */

public class ChangeFaceDialog extends FrameDialog implements View.OnClickListener {

    /**
     * Class simple name, usable as a tag when showing or finding this dialog.
     */
    public final static String tagName = ChangeFaceDialog.class.getSimpleName();

    @AttachViewId(R.id.tv_cancel)
    private TextView cancelView;
    @AttachViewId(R.id.ll_camera)
    private View cameraView;
    @AttachViewId(R.id.ll_photo)
    private View photoView;

    private OnFinishListener finishListener;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_change_face, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The clickable dimmed root consumes taps around the content instead of passing them to
        // the screen below.
        mRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_black_60));
        mRootView.setClickable(true);
        initViews();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public Animator getOutAnimator() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Camera and photo taps keep the dialog open, so closing it after a choice is up to the
        // listener.
        if (i == R.id.ll_camera) {
            if (finishListener != null) {
                finishListener.onCameraClick();
            }
        } else if (i == R.id.ll_photo) {
            if (finishListener != null) {
                finishListener.onPhotoClick();
            }
        } else if (i == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * Can be set before or after the dialog is shown, since each click reads the field at tap
     * time.
     */
    public void setFinishListener(OnFinishListener onFinishListener) {
        this.finishListener = onFinishListener;
    }

    private void initViews() {
        cancelView.setOnClickListener(this);
        cameraView.setOnClickListener(this);
        photoView.setOnClickListener(this);
    }

    public interface OnFinishListener {

        void onCameraClick();

        void onPhotoClick();
    }
}
