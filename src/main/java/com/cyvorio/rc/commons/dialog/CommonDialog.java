/*
 * Builds a popup on a plain Android Dialog from one inflated layout, with an optional icon, title,
 * text and a confirm/cancel pair that the package's setters fill in before the caller shows
 * getDialog(). Views are looked up once in the constructor, and each view setter makes its view
 * visible as it fills it. Button clicks always end in dismissDialog, and so do touches on the
 * backdrop while cancelOnTouch is set; dismissDialog closes the dialog only while it is showing
 * and then notifies the dismiss listener.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;

public class CommonDialog{
    private View dialogView;
    private Dialog dialog;
    private ImageView icon;
    private TextView title,content;
    private Button cancelButton,confirmButton,onlyOneButton;
    private OneButtonClickListener oneButtonListener;
    private TwoButtonClickListener twoButtonListener;
    private OnDismissListener dismissListener;
    /**
     * When true, a touch that reaches the root view outside the content container dismisses the
     * dialog; changed through setCancelOnTouch.
     */
    private boolean cancelOnTouch = true;

    CommonDialog(Context context) {
        // The views must exist before the Dialog takes dialogView as its content below.
        initViews(context);
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.DialogAnim);
        dialog.setContentView(dialogView);
    }

    /**
     * 初始化该弹出框中所有的View
     *
     */
    @SuppressWarnings("deprecation")
    private void initViews(Context context) {
        this.dialogView = View.inflate(context, R.layout.dialog_selected_reading_common, null);
        this.icon = (ImageView) dialogView.findViewById(R.id.ivIcon);
        this.title = (TextView) dialogView.findViewById(R.id.tvTitle);
        this.content = (TextView) dialogView.findViewById(R.id.tvContent);
        this.cancelButton = (Button) dialogView.findViewById(R.id.btnCancel);
        this.confirmButton = (Button) dialogView.findViewById(R.id.btnConfirm);
        this.onlyOneButton = (Button) dialogView.findViewById(R.id.btnOnlyOne);

        // Returning false leaves the event unconsumed; the dismiss happens on the first touch
        // event that reaches the root, usually the press itself.
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(cancelOnTouch) {
                    dismissDialog();
                }
                return false;
            }
        });

        // The empty click listener makes the content container clickable, so it consumes touches
        // inside it and the root's touch listener above only sees touches on the surrounding area;
        // without it any tap on the content would close the dialog.
        dialogView.findViewById(R.id.flContentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    void setIcon(int drawableId) {
        this.icon.setVisibility(View.VISIBLE);
        this.icon.setImageResource(drawableId);
    }

    void setTitle(String title) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
    }

    void setContent(String content) {
        this.content.setVisibility(View.VISIBLE);
        this.content.setText(content);
    }

    /**
     * Both buttons get a MyOnClickListener, which tells them apart by view id, calls the matching
     * method of listener and then dismisses, so callbacks need not close the dialog themselves.
     */
    void showTwoButtons(String confirmText, String cancelText, TwoButtonClickListener listener) {
        this.confirmButton.setVisibility(View.VISIBLE);
        this.cancelButton.setVisibility(View.VISIBLE);
        this.confirmButton.setText(confirmText);
        this.cancelButton.setText(cancelText);
        this.confirmButton.setOnClickListener(new MyOnClickListener());
        this.cancelButton.setOnClickListener(new MyOnClickListener());
        this.twoButtonListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }
    
    private void dismissDialog() {
        // The isShowing guard keeps a second call, for example a button click right after a
        // backdrop touch, from dismissing twice or notifying dismissListener twice.
        if (dialog !=null && dialog.isShowing()) {
            dialog.dismiss();

            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    void setCancelOnTouch(boolean cancelOnTouch) {
        this.cancelOnTouch = cancelOnTouch;
    }

    public interface TwoButtonClickListener {
        void onConfirm();
        void onCancel();
    }

    public interface OneButtonClickListener {
        void onConfirm();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnConfirm) {
                if (twoButtonListener != null) {
                    twoButtonListener.onConfirm();
                }
            } else if (v.getId() == R.id.btnCancel) {
               if (twoButtonListener != null) {
                   twoButtonListener.onCancel();
               }
            } else if (v.getId() == R.id.btnOnlyOne) {
                if (oneButtonListener != null) {
                    oneButtonListener.onConfirm();
                }
            }

            // Runs after the callback, so a listener still sees the dialog showing.
            dismissDialog();
        }
    }
}
