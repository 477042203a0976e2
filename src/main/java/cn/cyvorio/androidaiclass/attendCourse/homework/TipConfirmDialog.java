/*
 * Shows a single-button notice dialog. createContentView inflates the layout, hides the cancel
 * button and its divider, and wires the confirm button to notify an optional ConfirmListener and
 * then close. Back presses and outside taps do not dismiss it. setContent writes into a view that
 * exists only after createContentView has run.
 */
package cn.cyvorio.androidaiclass.attendCourse.homework;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

public class TipConfirmDialog extends FrameDialog {

    private TextView contentView;
    private TextView confirmButton;
    private ConfirmListener confirmListener;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View createContentView() {
        View rootView = LayoutInflater.from(getActivityIn()).inflate(R.layout.dialog_tip_confirm, null);
        rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        rootView.findViewById(R.id.dialog_common_cancel).setVisibility(View.GONE);
        contentView = rootView.findViewById(R.id.dialog_common_content);
        confirmButton = rootView.findViewById(R.id.dialog_common_confirm);
        confirmButton.setText("我知道了");
        confirmButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The listener is optional, and the dialog closes whether or not one is set.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                finish();
            }
        });
        return rootView;
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setContent(String hint) {
        // contentView is assigned only in createContentView, so calling this earlier throws a
        // NullPointerException.
        this.contentView.setText(hint);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
