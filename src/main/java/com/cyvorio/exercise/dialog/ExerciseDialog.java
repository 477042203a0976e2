/*
 * Shows a generic prompt dialog. onCreateView inflates one layout, caches its views and makes a
 * tap on the root area dismiss the dialog. setContent then fills the icon, two text lines and up
 * to two buttons, and sends every button click to one caller listener. The views exist only after
 * onCreateView, so setContent, disableRootClick and the getters must run after it.
 */
package com.cyvorio.exercise.dialog;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvorio.exercise.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 同步练习统一Dialog
 *
 */
public class ExerciseDialog extends FrameDialog {

    private ImageView iconView;
    private TextView titleView;
    private TextView subTitleView;
    private TextView cancelButton;
    private TextView okButton;
    private LinearLayout buttonLayout;
    private LottieAnimationView lottieView;
    private View rootLayout;

    /**
     * Nothing in this class sets it to true, so the Back key is always consumed here.
     */
    private boolean cancelable = false; // 是否屏蔽返回按钮，默认屏蔽

    @Override
    public View onCreateView() {
        View view = View.inflate(getActivityIn(), R.layout.exercise_dialog_layout, null);
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        subTitleView = (TextView) view.findViewById(R.id.sub_title);
        cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        okButton = (TextView) view.findViewById(R.id.btn_ok);
        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_btn);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lav_graded_open_class);
        rootLayout = view.findViewById(R.id.root_layout);
        // This close-on-tap is the default; disableRootClick clears it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    public TextView getOkButton() {
        return okButton;
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 设置显示内容
     *
     * @param iconResId         图标 id，如果为0则不显示
     * @param subTitle          主标题
     * @param title             副标题
     * @param cancelText        取消按钮文字，为空表示不显示
     * @param okText            确定按钮文字
     * @param buttonClickListener 点击事件
     */
    public void setContent(int iconResId, String subTitle, String title,
                           String cancelText, String okText, View.OnClickListener buttonClickListener) {
        // A zero id hides the icon, but the other branch never makes it visible again, so an icon
        // hidden by an earlier call stays hidden.
        if (iconResId != 0) {
            iconView.setImageResource(iconResId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // The second argument fills titleView and the third fills subTitleView, whatever the
        // parameter names say.
        titleView.setText(subTitle);
        subTitleView.setText(title);
        // Hiding works the same way as for the icon: an empty or null cancelText hides the cancel
        // button, and no later call shows it again.
        if (TextUtils.isEmpty(cancelText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setText(cancelText);
        }
        okButton.setText(okText);

        // One listener serves cancel, ok and the animation view, so it must tell them apart by the
        // View it receives.
        cancelButton.setOnClickListener(buttonClickListener);
        okButton.setOnClickListener(buttonClickListener);
        lottieView.setOnClickListener(buttonClickListener);

        // Unlike the icon and the cancel button, both text lines are set visible or gone on every
        // call.
        if (TextUtils.isEmpty(subTitle)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(title)) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击全屏置灰区域不会dismiss对话框
     */
    public void disableRootClick() {
        rootLayout.setOnClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks Back as handled, so super never sees it and the dialog stays open;
        // other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
