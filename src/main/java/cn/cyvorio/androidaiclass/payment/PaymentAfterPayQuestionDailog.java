/*
 * Blocking dialog shown after a payment attempt, with finish and problem buttons that share one
 * click listener supplied by the caller.
 */
package cn.cyvorio.androidaiclass.payment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class PaymentAfterPayQuestionDailog extends FrameDialog {
    private Button finishButton;
    private Button problemButton;
    private View.OnClickListener clickListener;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_payment_after, null);
        finishButton = view.findViewById(R.id.btn_payment_finish);
        problemButton = view.findViewById(R.id.btn_payment_problem);
        return view;
    }

    /**
     * Call only after onCreateView has found the buttons. A null listener leaves the current
     * listeners in place.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (clickListener != null) {
            finishButton.setOnClickListener(clickListener);
            problemButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键禁止
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming back means the dialog can close only through its two buttons.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
