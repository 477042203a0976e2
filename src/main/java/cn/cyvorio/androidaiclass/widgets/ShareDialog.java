/*
 * Share dialog with four share targets and a cancel button. onCreateView inflates the layout,
 * keeps each view in a public field and sends all clicks to onClick. onClick reports the target's
 * numeric type to the optional listener and then dismisses; cancel only dismisses.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.androidaiclass.R;

import com.cyvorio.rc.commons.xutils.FrameDialog;

public class ShareDialog extends FrameDialog implements View.OnClickListener{
    // 分享回调
    public interface OnShareDialogListener {
        /**
         * 分享事件
         *
         * @param type 分享类型，微信好友：1，微信朋友圈：2，QQ：3，QQ空间：4
         */
        void onShare(int type);
    }

    /**
     * Public, but null until onCreateView runs.
     */
    public View llWechat;
    public View llWechatCircle;
    public View llQq;
    public View llQzone;
    public View tvCancel;

    private OnShareDialogListener shareListener;

    @Override
    public View onCreateView() {
        View view =  View.inflate(getActivityIn(), R.layout.dialog_share_course, null);
        llWechat = view.findViewById(R.id.ll_wechat);
        llWechatCircle = view.findViewById(R.id.ll_wechat_circle);
        llQq = view.findViewById(R.id.ll_qq);
        llQzone = view.findViewById(R.id.ll_qzone);
        tvCancel = view.findViewById(R.id.tv_cancel);
        llWechat.setOnClickListener(this);
        llWechatCircle.setOnClickListener(this);
        llQq.setOnClickListener(this);
        llQzone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed after any share target is tapped, even when no listener is set.
        int vId = v.getId();
        if (vId == R.id.ll_wechat) {
            if (shareListener != null) {
                shareListener.onShare(1);
            }
            dismiss();
        } else if (vId == R.id.ll_wechat_circle) {
            if (shareListener != null) {
                shareListener.onShare(2);
            }
            dismiss();
        } else if (vId == R.id.ll_qq) {
            if (shareListener != null) {
                shareListener.onShare(3);
            }
            dismiss();
        } else if (vId == R.id.ll_qzone) {
            if (shareListener != null) {
                shareListener.onShare(4);
            }
            dismiss();
        } else if (vId == R.id.tv_cancel) {
            dismiss();
        }
    }


    /**
     * Can be set before or after the view is created, since onClick reads the field when the click
     * happens.
     */
    public void setShareListener(OnShareDialogListener listener) {
        shareListener = listener;
    }
}
