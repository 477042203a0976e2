/*
 * Builds centered dialogs through FrameDialog.createCenterDialog, each with the scale animation.
 * Message dialogs flow from showCenterDialog to showMessageDialog to showCustomDialog. The middle
 * step inflates the message layout and fills in its text; the last step creates a CommonDialog and
 * hands it the view, title, button texts, button mode and listener. showNewCommonDialog builds the
 * separate NewCommonDialog type from text alone. Every path casts the Context to Activity, so any
 * other Context throws ClassCastException.
 */
package cn.cyvorio.androidaiclass.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.dialog.CommonDialog;
import cn.cyvorio.androidaiclass.base.dialog.NewCommonDialog;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class DialogUtils {
    public static CommonDialog showCenterDialog(Context context,
                                                String title,
                                                String btnLeftText, String btnRightText, String content,
                                                OnDialogButtonClickListener listener) {
        // Fixes the button mode at 0; the title, texts and listener pass through untouched.
        return showMessageDialog(context, title, 0, btnLeftText, btnRightText, content, listener);
    }

    public static CommonDialog showMessageDialog(Context context, String title, int btnMode,
                                                 String btnLeftText, String btnRightText,
                                                 String message, OnDialogButtonClickListener listener) {
        View view = View.inflate(context, R.layout.en_dialog_message_m, null);
        TextView msgView = (TextView) view.findViewById(R.id.dialog_message_txt);
        msgView.setText(message);
        return showCustomDialog(context, view, title, btnLeftText, btnRightText, btnMode, listener);
    }

    public static CommonDialog showCustomDialog(Context context, View view,
                                                String title, String btnLeftText, String btnRightText, int btnMode,
                                                OnDialogButtonClickListener listener) {
        // When creation yields null, setup is skipped and null is returned, so callers must check
        // the result.
        CommonDialog dialog = (CommonDialog) FrameDialog.createCenterDialog((Activity) context, CommonDialog.class, 0);
        if (dialog != null) {
            dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
            dialog.setupDialog(view, title, btnLeftText, btnRightText, btnMode, listener);
        }
        return dialog;
    }

    public static NewCommonDialog showNewCommonDialog(Context context, CharSequence title, CharSequence content, CharSequence leftBtnText, CharSequence rightBtnText, OnDialogButtonClickListener listener) {
        NewCommonDialog dialog = (NewCommonDialog) FrameDialog.createCenterDialog((Activity) context, NewCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setupDialog(title, content, leftBtnText, rightBtnText, listener);
        // Unlike the CommonDialog built above, this dialog is explicitly made cancelable.
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 弹出框按钮点击监听类
     */
    public interface OnDialogButtonClickListener {
        /**
         * index tells which button was pressed; frameDialog is the dialog itself, so the handler
         * can dismiss it.
         */
        void onButtonClick(FrameDialog frameDialog, int index);
    }
}
