/*
 * Shows a title-and-message dialog with a confirm button and an optional cancel button, reporting
 * presses to one listener as 0 for confirm and 1 for cancel. onCreateView caches the views, so
 * setupDialog, setTitle and hideCancelButton must be called after it. Three flags control
 * cancelling: the framework's outside-touch flag, one read by the root touch listener and one read
 * by onKeyDown. setCancelable keeps them in step. By default the back key is swallowed while
 * outside touches dismiss the dialog.
 */
package cn.cyvorio.androidaiclass.base.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.DialogUtils;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;

public class NewCommonDialog extends FrameDialog {
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout confirmLayout;
    private RelativeLayout cancelLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private View.OnClickListener buttonClickListener;
    /**
     * False until setCancelable(true), so by default onKeyDown swallows the back key.
     */
    private boolean cancelable;
    /**
     * Starts true, so touches on the root view dismiss the dialog until setCancelable(false).
     */
    private boolean touchOutsideCancelable = true;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_math_exam_common, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    private void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.dialog_common_title);
        contentView = rootView.findViewById(R.id.dialog_common_content);
        confirmLayout = rootView.findViewById(R.id.layout_confirm);
        cancelLayout = rootView.findViewById(R.id.layout_cancel);
        // Outside touches cancel until setCancelable(false), which the root touch listener below
        // follows too.
        setCanceledOnTouchOutside(true);
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        // The false returned below leaves the touch unconsumed whether or not the
                        // dialog was dismissed.
                        if (touchOutsideCancelable) {
                            dismiss();
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return false;
                }
            });
        }
        confirmButton = rootView.findViewById(R.id.dialog_common_confirm);
        cancelButton = rootView.findViewById(R.id.dialog_common_cancel);
    }

    /**
     * 设置对话框的文案和按钮
     *
     * @param title           标题
     * @param content         内容
     * @param confirm         确认按钮文案
     * @param cancel          取消按钮文案
     * @param listener        按钮监听器
     */
    public void setupDialog(CharSequence title, CharSequence content, CharSequence confirm, CharSequence cancel, final DialogUtils.OnDialogButtonClickListener listener) {
        // An empty or null title or content hides its view entirely instead of leaving blank
        // space.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These cases only report the index, so the listener must dismiss the dialog
                // itself; exceptions it throws are printed and swallowed.
                if (listener != null && v != null) {
                    try {
                        switch (v.getId()) {
                            case R.id.dialog_common_confirm:
                                listener.onButtonClick(NewCommonDialog.this, 0);
                                break;
                            case R.id.dialog_common_cancel:
                                listener.onButtonClick(NewCommonDialog.this, 1);
                                break;
                            case R.id.id_close_btn:
                                finish();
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
        // An empty confirm label leaves the button with its layout text and no click listener, and
        // unlike cancel its layout stays visible.
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
            confirmButton.setOnClickListener(buttonClickListener);
        }
        // An empty cancel label hides the whole cancel layout, not just the text.
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(buttonClickListener);
        } else {
            cancelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置dialog是否可取消
     * @param cancelable true 可取消，false 不可取消
     */
    public void setCancelable(boolean cancelable) {
        // All three flags move together so outside touches, root touches and the back key agree on
        // whether the dialog can be closed.
        setCanceledOnTouchOutside(cancelable);
        touchOutsideCancelable = cancelable;
        this.cancelable = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; it is consumed while cancelable is false and otherwise
        // passed to the base class.
        if (keyCode == 4 && !cancelable) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        return super.getOutAnimator();
    }


    @Override
    public void setTitle(String title) {
        // Same visibility rule as the title in setupDialog; titleView is null before onCreateView,
        // so calling this earlier throws.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancelButton() {
        cancelLayout.setVisibility(View.GONE);
    }
}
