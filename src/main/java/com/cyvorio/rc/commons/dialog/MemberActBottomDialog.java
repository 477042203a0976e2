/*
 * Shows an activity notice with a content line and one action button in a transparent FrameDialog;
 * the action button opens the notice's jump URL through WebUtils and then closes, while the close
 * icon only closes.
 */
package com.cyvorio.rc.commons.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.MemberActInfoBean;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.WebUtils;

public class MemberActBottomDialog extends FrameDialog {
    private MemberActInfoBean actInfo;
    private TextView contentView;
    private TextView completeView;
    private ImageView closeView;


    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.dialog_member_act_info, null);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        completeView = (TextView) view.findViewById(R.id.tv_complete);
        closeView = (ImageView) view.findViewById(R.id.iv_close);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both containers are cleared to transparent where present, so only the inflated layout's
        // own background shows.
        if (getRootView() != null) {
            getRootView().setBackgroundResource(R.color.transparent);
        }
        if (mRootView != null) {
            mRootView.setBackgroundResource(R.color.transparent);
        }

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actInfo != null) {
                    WebUtils.openHybridInMain(MemberActBottomDialog.this, actInfo.jumpUrl);
                }
                dismiss();
            }
        });
    }


    /**
     * Text is written only if the views already exist, so call this after the view has been
     * created; an earlier call just stores info, which the action button still uses for its URL,
     * while the texts stay as the layout sets them.
     */
    public void setActInfo(MemberActInfoBean info) {
        this.actInfo = info;
        if (contentView != null && actInfo != null) {
            contentView.setText(actInfo.content);
        }

        if (completeView != null && actInfo != null) {
            completeView.setText(actInfo.buttonName);
        }
    }
}
