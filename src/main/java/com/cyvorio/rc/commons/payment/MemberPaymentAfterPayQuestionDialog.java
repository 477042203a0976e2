package com.cyvorio.rc.commons.payment;

import android.view.View;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * Asked after the pay screen: the pupil confirms that paying is done, and the confirm listener
 * then has the order checked with the server.
 */
public class MemberPaymentAfterPayQuestionDialog extends FrameDialog {

    private View confirmView;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_member_payment_after_pay, null);
        confirmView = view.findViewById(R.id.tv_confirm);
        return view;
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
