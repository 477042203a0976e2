/*
 * Shows a phone number passed in the "number" argument and opens the system dialer prefilled with
 * it when tapped; a close icon dismisses the dialog.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class CustomServiceDialog extends FrameDialog {

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.dialog_custom_service, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Arguments must be set before the dialog is shown, or getArguments() returns null and
        // this throws; a missing key gives a null number.
        final String number = getArguments().getString("number");
        TextView tvNumber = view.findViewById(R.id.tv_number);
        if (tvNumber != null) {
            tvNumber.setText(number);
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL only opens the dialer and places no call; any failure here,
                        // such as no app handling the intent, is swallowed.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + number));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        }
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return 0;
    }

}
