/*
 * Two-button save prompt built on FrameDialog that reports the save button as index 0 and the
 * don't-save button as index 1 to a CommonDialogUtils listener. The listener must dismiss the
 * dialog itself. By default an outside touch or a touch on the root dismisses it, while the back
 * key is consumed. setTouchCancelable sets all three behaviours together. setButtonClickListener
 * uses the views found in bindViews, so onCreateView must run first.
 */
package cn.cyvorio.scanthing.dialog;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.scanthing.R;

import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 弹窗
 * 保存当前编辑的文本吗
 */
public class CnOcrSaveContentDialog extends FrameDialog {

    private View.OnClickListener buttonListener;
    private View saveButton;
    private View notSaveButton;
    /**
     * Starts false, so back is swallowed until setTouchCancelable(true), while rootTouchDismiss
     * starts true.
     */
    private boolean touchCancelable;
    private boolean rootTouchDismiss = true;

    @Override
    public View onCreateView() {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_cn_ocr_save_content, null);
        bindViews(rootView);
        return rootView;
    }

    private void bindViews(View rootView) {
        saveButton = rootView.findViewById(R.id.id_save);
        notSaveButton = rootView.findViewById(R.id.id_not_save);
        // A setTouchCancelable call made before onCreateView is overridden here for outside
        // touches.
        setCanceledOnTouchOutside(true);
        if (getRootView() != null) {
            // Touches that no child consumes reach the root and dismiss the dialog, unless
            // setTouchCancelable(false) turned that off. An error from dismiss is only logged.
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!rootTouchDismiss) {
                        return false;
                    }
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Returning false leaves the touch unconsumed.
                    return false;
                }
            });
        }
    }

    public void setTouchCancelable(boolean cancelable) {
        this.setCanceledOnTouchOutside(cancelable);
        this.touchCancelable = cancelable;
        this.rootTouchDismiss = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back while not cancelable keeps the dialog up until a button is pressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!touchCancelable) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A null listener makes the clicks do nothing, and an exception thrown by the listener is only
     * logged.
     */
    public void setButtonClickListener(final CommonDialogUtils.OnDialogButtonClickListener listener) {
        buttonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && v != null) {
                    try {
                        int id = v.getId();
                        if (id == R.id.id_save) {
                            listener.onButtonClick(CnOcrSaveContentDialog.this, 0);
                        } else if (id == R.id.id_not_save) {
                            listener.onButtonClick(CnOcrSaveContentDialog.this, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        saveButton.setOnClickListener(buttonListener);
        notSaveButton.setOnClickListener(buttonListener);
    }

}
