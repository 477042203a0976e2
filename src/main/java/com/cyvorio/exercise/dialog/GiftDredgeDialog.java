/*
 * Builds a membership dialog from the dredge_vip_dialog layout. onCreateView inflates the layout
 * and passes its root to initViews, which looks up the icon, title, pay button, close button and
 * three count views and makes the close button dismiss the dialog. Subclasses can call initViews
 * on a different layout.
 */
package com.cyvorio.exercise.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 开通会员dialog
 */
public class GiftDredgeDialog extends FrameDialog {

    private TextView pkNumView, coinNumView, cartoonNumView;
    private ImageView iconView, closeButton;
    private TextView titleView, payButton;


    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.dredge_vip_dialog, null);


        initViews(contentView);
        return contentView;
    }

    /**
     * 初始化view
     */
    public void initViews(View contentView) {
        iconView = (ImageView) contentView.findViewById(R.id.icon);
        titleView = (TextView) contentView.findViewById(R.id.title);
        payButton = (TextView) contentView.findViewById(R.id.pay_btn);
        closeButton = (ImageView) contentView.findViewById(R.id.close_btn);
        pkNumView = (TextView) contentView.findViewById(R.id.pk_num);
        coinNumView = (TextView) contentView.findViewById(R.id.coin_num);
        cartoonNumView = (TextView) contentView.findViewById(R.id.cartoon_num);
        // Only the close button is dereferenced here, so any layout passed in must contain
        // close_btn. findViewById returns null for a missing id, and this call would then throw.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
