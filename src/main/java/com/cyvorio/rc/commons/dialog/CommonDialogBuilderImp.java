package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Builds a {@link CommonDialog}: {@link #with} first, then the parts it shows; {@link #build}
 * gives the platform dialog to show.
 */
public class CommonDialogBuilderImp {

    private CommonDialog dialog;

    public CommonDialogBuilderImp with(Context context) {
        dialog = new CommonDialog(context);
        return this;
    }

    public CommonDialogBuilderImp setIcon(int drawableId) {
        dialog.setIcon(drawableId);
        return this;
    }

    public CommonDialogBuilderImp setTitle(String title) {
        dialog.setTitle(title);
        return this;
    }

    /**
     * The line under the title.
     */
    public CommonDialogBuilderImp setSubTitle(String subTitle) {
        dialog.setContent(subTitle);
        return this;
    }

    public CommonDialogBuilderImp setButtons(String confirmText, String cancelText,
                                             CommonDialog.TwoButtonClickListener listener) {
        dialog.showTwoButtons(confirmText, cancelText, listener);
        return this;
    }

    /**
     * @param cancelable false keeps the dialog up when the dimmed area is touched
     */
    public CommonDialogBuilderImp setCancelable(boolean cancelable) {
        dialog.setCancelOnTouch(cancelable);
        return this;
    }

    public Dialog build() {
        return dialog.getDialog();
    }
}
