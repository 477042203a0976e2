/*
 * Inflates the buy-VIP dialog. Its buy button opens the "paymentPKFragment" scene with from_type 1
 * and then dismisses the dialog; its close button only dismisses it.
 */
package com.example.rapid.arena;

import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * The gold box opens for VIPs only: offers the arena's VIP purchase page.
 */
public class ArenaBuyVipDialog extends FrameDialog {

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.arena_dialog_buy_vip, null);
        view.findViewById(R.id.btn_buy_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("from_type", 1);
                try {
                    // If no such scene is found, the stack trace is printed and the dialog still
                    // dismisses, since dismiss runs after the try block either way.
                    getUIFragmentHelper().openScene("paymentPKFragment", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.btn_buy_vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
