package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;

public class CommonDialogUtils {

    /**
     * @param buttonIndex 0 for the confirm button, 1 for the cancel button
     */
    public interface OnDialogButtonClickListener {
        void onButtonClick(FrameDialog dialog, int buttonIndex);
    }

    /**
     * Builds a {@link CommonDialog} on the activity that the context is; null when it is none or
     * finishing. The caller shows it.
     */
    public static CommonDialog createCommonDialog(Context context, String title, String confirm, String cancel,
                                                  String message, OnDialogButtonClickListener listener) {
        if (!(context instanceof Activity)) {
            return null;
        }
        CommonDialog dialog = FrameDialog.createCenterDialog((Activity) context, CommonDialog.class, 30);
        if (dialog != null) {
            dialog.setup(title, confirm, cancel, message, listener);
        }
        return dialog;
    }
}
