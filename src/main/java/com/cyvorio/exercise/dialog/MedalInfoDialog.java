/*
 * Shows one medal's icon, name, subtitle and earned date in a dialog. setMedalInfo stores the
 * medal and a source type. onCreateView only finds the views, and onViewCreatedImpl then fills
 * them from the stored medal, so setMedalInfo must run before the view is created or the fields
 * keep their layout defaults. Dismissing notifies an optional listener and logs an event whose key
 * depends on the source type.
 */
package com.cyvorio.exercise.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.ExerciseSecondaryHomePageInfo;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class MedalInfoDialog extends FrameDialog {
    private ImageView closeButton;
    private ImageView medalIconView;
    private TextView medalNameView;
    private TextView subtitleView;
    private TextView getTimeView;
    private ExerciseSecondaryHomePageInfo.MedalInfo medalInfo;

    private DialogDismissListener dismissListener;//对话框消失监听

    /**
     * Selects the log key in dismiss; it stays 0 when setMedalInfo is never called.
     */
    private int sourceType = 0;

    @Override
    public View onCreateView() {
        View contentView = View.inflate(getActivityIn(), R.layout.medal_info_dialog, null);
        closeButton = (ImageView) contentView.findViewById(R.id.btn_close);
        medalIconView = (ImageView) contentView.findViewById(R.id.img_medal_icon);
        medalNameView = (TextView) contentView.findViewById(R.id.tv_medal_name);
        subtitleView = (TextView) contentView.findViewById(R.id.tv_medal_subtitle);
        getTimeView = (TextView) contentView.findViewById(R.id.tv_medal_get_time);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With no medal set, the views keep their layout defaults and only the close button is
        // wired.
        if (medalInfo != null) {
            ImageFetcher.getInstance().display(medalInfo.url, medalIconView, R.drawable.medal_level_a1);
            if (!TextUtils.isEmpty(medalInfo.createTime)) {
                // Keeps the text before the first space, so a createTime of "A B" shows as "A获得".
                // A value with no space is shown whole.
                if (medalInfo.createTime.contains(" ")) {
                    getTimeView.setText(medalInfo.createTime.split(" ")[0] + "获得");
                } else {
                    getTimeView.setText(medalInfo.createTime + "获得");
                }
            } else {
                // A null or empty createTime counts as not yet earned.
                getTimeView.setText("未获得");
            }
            medalNameView.setText(medalInfo.name);
            subtitleView.setText(medalInfo.subtitle);
        }
    }

    public void setMedalInfo(ExerciseSecondaryHomePageInfo.MedalInfo medalInfo, int sourceType) {
        this.medalInfo = medalInfo;
        this.sourceType = sourceType;
    }

    /**
     * 关闭对话框
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Runs after super.dismiss and the listener. Source types 0, 1 and 2 each log their own
        // key, and any other value logs nothing.
        switch (sourceType) {
            case 0:
                BoxLogUtils.log("sxxz06",null,false);
                break;
            case 1:
                BoxLogUtils.log("ywxz06", null, false);
                break;
            case 2:
                BoxLogUtils.log("yyxz06", null, false);
                break;
            default:
                break;
        }
    }

    /**
     * 对话框关闭监听接口
     */
    public interface DialogDismissListener {
        void onDismiss();
    }

}
