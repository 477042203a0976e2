/*
 * Asks the user to confirm closing the protect-eye float ball; touching outside does not close
 * this dialog. Confirm hides the optional anchor view, calls the optional ConfirmBtnListener,
 * turns protect mode off through ProtectEyesManager, and dismisses; cancel only dismisses.
 * setAnchorView returns the dialog so it can be chained before showing.
 */
package cn.cyvorio.androidaiclass.protectEye;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ProtectEyesFloatBallCloseDialog extends FrameDialog {

    private ConfirmBtnListener confirmListener;

    private View anchorView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getView().findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the anchor and the listener are optional and null-checked, so confirm works
                // without either.
                if (anchorView != null) {
                    anchorView.setVisibility(View.GONE);
                }

                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }

                // turnOffProtectMode also broadcasts a switch-off action; the manager's
                // interceptor answers it by cancelling its pending reminder check.
                ProtectEyesManager.getInstance().turnOffProtectMode();
                dismiss();
            }
        });

        getView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ProtectEyesFloatBallCloseDialog setAnchorView(View anchorView) {
        this.anchorView = anchorView;

        return this;
    }

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.dialog_protect_eyes_float_ball_close, null);
    }

    public interface ConfirmBtnListener {
        void onConfirm();
    }
}
