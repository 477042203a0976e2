/*
 * Asks the user to confirm spending study cards and shows the product text and card count supplied
 * through setData. A tap on confirm calls the listener's onConfirm and then dismisses; the close
 * button only dismisses.
 */
package com.cyvorio.rc.commons.dialog.studyCard;

import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 确定使用学习卡弹窗
 */

public class StudyCardUseConfirmDialog extends FrameDialog{
    private View mCloseBtn;
    private TextView mProductInfoTv;
    private TextView mCardNumTv;
    private View mConfirmUseView;
    private String mProductInfo;

    private int mCardNum;

    private OnViewClickListener mOnViewClickListener;

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.study_card_use_confrim_dialog, null);
        mProductInfoTv = (TextView) view.findViewById(R.id.tv_buy_prodect_info);
        mCardNumTv = (TextView) view.findViewById(R.id.tv_study_card_num);
        mConfirmUseView = view.findViewById(R.id.rl_confirm_use);

        mCloseBtn = view.findViewById(R.id.img_close);
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * Writes into views found in onCreateView, so those views must exist before setData is called.
     */
    private void updateViews(){
        mProductInfoTv.setText(mProductInfo);
        // A count of zero or below shows as 0; a count of 3 shows as "3张".
        mCardNumTv.setText((mCardNum > 0 ? String.valueOf(mCardNum) : "0") + "张");

        // Without a listener the confirm area gets no click handler, so tapping it does nothing.
        if(mOnViewClickListener != null){
            mConfirmUseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm callback runs first, then the dialog closes.
                    mOnViewClickListener.onConfirm();
                    dismiss();
                }
            });
        }
    }

    public void setData(int num, String productInfo, OnViewClickListener listener){
        mCardNum = num;
        mProductInfo = productInfo;
        mOnViewClickListener = listener;
        updateViews();
    }

    public interface OnViewClickListener{
        void onConfirm();
    }
}
