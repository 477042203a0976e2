package com.cyvorio.rc.commons.dialog.studyCard;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 学习卡兑换成功弹窗: what was unlocked, and a button that hands the confirmation to the caller.
 */
public class StudyCardUseSuccessDialog extends FrameDialog {

    private TextView mProductInfoTv;
    private View mConfirmView;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_use_success_dialog, null);
        mProductInfoTv = (TextView) view.findViewById(R.id.tv_product_info);
        mConfirmView = view.findViewById(R.id.tv_confirm);
        view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * @param productInfo what the cards were exchanged for
     * @param listener    told on confirm; it dismisses the dialog itself
     */
    public void setData(String productInfo, final OnViewClickListener listener) {
        mProductInfoTv.setText(productInfo);
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface OnViewClickListener {
        // The dialog tells onConfirm; a listener that names it onViewClick gets that.
        default void onConfirm() {
            onViewClick();
        }

        default void onViewClick() {
        }
    }
}
