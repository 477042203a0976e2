/*
 * A themed Dialog whose layout is inflated in the constructor, with a content text and confirm,
 * cancel and close controls all sent to one onClick. Close dismisses directly; confirm and cancel
 * only pass the dialog to the OnPermissionDialogListener, which decides whether to close it. When
 * the window is created it is made fullscreen or given translucent system bars depending on the
 * Android version.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class PermissionDialog extends Dialog implements View.OnClickListener{

    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;
    private ImageView closeView;
    private OnPermissionDialogListener listener;

    public PermissionDialog(Context context) {
        this(context, R.style.PermissionDialog);
    }

    public PermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindowFlags();
    }

    /**
     * 初始化权限弹窗
     */
    private void initViews() {
        // getLayoutId is called from the constructor, so a subclass override runs before the
        // subclass's own fields are set and should return a constant layout id.
        View view = View.inflate(getContext(), getLayoutId(), null);
        contentView = (TextView) view.findViewById(R.id.dialog_common_content);
        confirmView = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) view.findViewById(R.id.dialog_common_cancel);
        closeView = (ImageView) view.findViewById(R.id.dialog_common_close);

        // Each control is optional; a layout without it simply gets no listener.
        if (confirmView != null) {
            confirmView.setOnClickListener(this);
        }

        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }

        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        setContentView(view);
    }

    /**
     * 布局
     */
    public int getLayoutId() {
        return R.layout.dialog_permission;
    }

    public void setContent(String content) {
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * 是否全屏
     */
    private void applyWindowFlags() {
        // Below KitKat the window is fullscreen; from KitKat on, the status and navigation bars
        // are translucent and content draws under them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_common_close) {
            dismiss();

        } else if (id == R.id.dialog_common_cancel) {
            // Without a listener, cancel and confirm do nothing and the dialog stays open.
            if (listener != null) {
                listener.onCancel(this);
            }
        } else if (id == R.id.dialog_common_confirm) {
            if (listener != null) {
                listener.onConfirm(this);
            }
        }
    }

    /**
     * 点击事件回调
     */
    public interface OnPermissionDialogListener {

        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public void setListener(OnPermissionDialogListener listener) {
        this.listener = listener;
    }
}
