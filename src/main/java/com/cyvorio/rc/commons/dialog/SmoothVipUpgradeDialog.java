package com.cyvorio.rc.commons.dialog;

import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Offers the upgrade to the smooth-learning membership: the upgrade button goes to the listener,
 * which opens the upgrade page and dismisses the dialog; the close button only dismisses it.
 */
public class SmoothVipUpgradeDialog extends FrameDialog {

    private VipUpgradeDialogBtnListener btnListener;

    public interface VipUpgradeDialogBtnListener {
        // Listeners name the tap in three ways; the dialog tells onUpgradeClick, which hands on.
        default void onUpgradeClick() {
            onConfirm();
        }

        default void onConfirm() {
            onBtnClick();
        }

        default void onBtnClick() {
        }
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_smooth_vip_upgrade, null);
        view.findViewById(R.id.tv_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnListener != null) {
                    btnListener.onUpgradeClick();
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public void setBtnListener(VipUpgradeDialogBtnListener listener) {
        this.btnListener = listener;
    }
}
