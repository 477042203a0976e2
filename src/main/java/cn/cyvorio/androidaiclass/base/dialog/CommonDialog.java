/*
 * Builds a general dialog around a caller-supplied view, with an optional title, an optional icon
 * and up to two text buttons. onCreateView inflates the layout and caches its views, and
 * setupDialog must come after that because it fills those views. It wires both buttons to one
 * click listener that reports confirm as 0 and cancel as 1. A button press does not dismiss the
 * dialog; the listener receives the dialog and decides. Touches reaching the root view dismiss it,
 * while onKeyDown holds the back key.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends FrameDialog {
    private ViewGroup container;
    private View titleContainer;
    private TextView titleView;
    private View panel;
    private ImageView iconView;
    private View dividerView;
    private TextView confirmButton;
    private TextView cancelButton;
    private View optionContainer;
    /**
     * Read only by onKeyDown; while it is false the back key is consumed.
     */
    private boolean backBlocked;
    private View.OnClickListener buttonClickListener;
    /**
     * Collects the buttons that setupDialog made visible, confirm before cancel.
     */
    private List<View> buttonViews;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_common_m, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        container = rootView.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);
        titleContainer = rootView.findViewById(R.id.dialog_common_title_container);
        titleView = rootView.findViewById(R.id.dialog_common_title);
        panel = rootView.findViewById(R.id.dialog_common_panel);
        iconView = rootView.findViewById(R.id.dialog_common_icon);
        setCanceledOnTouchOutside(true);
        dividerView = rootView.findViewById(R.id.dialog_common_devider);
        // A touch that reaches the root view, one no child consumed, dismisses the dialog;
        // returning false lets the event keep propagating, and errors from dismiss are printed and
        // swallowed.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return false;
                }
            });
        }
        buttonViews = new ArrayList<>();
        confirmButton = rootView.findViewById(R.id.dialog_common_confirm);
        cancelButton = rootView.findViewById(R.id.dialog_common_cancel);
        optionContainer = rootView.findViewById(R.id.dialog_common_opt_container);
    }

    /**
     * 设置单个自定义view的Dialog
     *
     * @param customView      要添加的自定义控件
     * @param title           标题
     * @param right           确定按钮
     * @param left            取消按钮
     * @param resId           图标
     * @param buttonListeners 按钮监听器
     */
    public void setupDialog(View customView, String title, final String right, final String left, int resId, final DialogUtils.OnDialogButtonClickListener buttonListeners) {
        // customView goes into the container made visible in initViews; it must not already have a
        // parent, or addView throws.
        container.addView(customView);
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
        }
        // The casts require the panel to sit in a RelativeLayout and the container in a
        // LinearLayout; a layout change that breaks this throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // A resId of 0 means no icon; any other value shows the icon and pushes both the panel and
        // the container down 28 dp to make room for it.
        if (resId != 0) {
            layoutParams.topMargin = UIUtils.dip2px(28.0F);
            iconView.setImageResource(resId);
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams optLayoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            optLayoutParams.topMargin = UIUtils.dip2px(28.0F);
        }
        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListeners != null && v != null) {
                    // Exceptions thrown by the caller's listener are printed and swallowed, so a
                    // failing callback leaves the dialog open.
                    try {
                        switch (v.getId()) {
                            case R.id.dialog_common_confirm:
                                buttonListeners.onButtonClick(CommonDialog.this, 0);
                                break;
                            case R.id.dialog_common_cancel:
                                buttonListeners.onButtonClick(CommonDialog.this, 1);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // An empty label hides that button and also the divider between the two, so a single
        // button shows no divider; with both labels empty, the whole option row is hidden below.
        if (!TextUtils.isEmpty(right)) {
            confirmButton.setText(right);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(buttonClickListener);
            buttonViews.add(confirmButton);
        } else {
            confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(left)) {
            cancelButton.setText(left);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(buttonClickListener);
            buttonViews.add(cancelButton);
        } else {
            cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(right) && TextUtils.isEmpty(left)) {
            optionContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true swallows it while backBlocked is false, and
        // otherwise the base class handles it.
        if (keyCode == 4 && !backBlocked) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }
}
