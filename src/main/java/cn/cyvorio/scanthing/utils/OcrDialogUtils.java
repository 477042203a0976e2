/*
 * Factories for three centered OCR dialogs built through FrameDialog.createCenterDialog; each
 * dialog gets the scale animation and the caller's button listener before being returned. The
 * Context is cast to Activity, so every method needs an Activity. The common and finish dialogs
 * take a title and button texts and are made cancelable by the back key, while the save-content
 * dialog only receives the listener.
 */
package cn.cyvorio.scanthing.utils;

import android.app.Activity;
import android.content.Context;

import cn.cyvorio.scanthing.dialog.CnOcrSaveContentDialog;
import cn.cyvorio.scanthing.dialog.OcrFinishDialog;
import cn.cyvorio.scanthing.dialog.OcrNewCommonDialog;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class OcrDialogUtils {

    /**
     * Same setup as createFinishDialog, plus a content string passed to setContent.
     */
    public static OcrNewCommonDialog createNewCommonDialog(Context context, String title, String leftBtnText, String rightBtnText, String content, CommonDialogUtils.OnDialogButtonClickListener clickListener) {
        final OcrNewCommonDialog dialog = (OcrNewCommonDialog) FrameDialog.createCenterDialog((Activity) context, OcrNewCommonDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setContent(title,leftBtnText, rightBtnText, content, clickListener);
        dialog.setBackKeyCancelable(true);

        return dialog;
    }

    public static OcrFinishDialog createFinishDialog(Context context, String title, String leftBtnText, String rightBtnText, CommonDialogUtils.OnDialogButtonClickListener clickListener) {
        final OcrFinishDialog dialog = (OcrFinishDialog) FrameDialog.createCenterDialog((Activity) context, OcrFinishDialog.class, 0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setContent(title,leftBtnText, rightBtnText, clickListener);
        dialog.setBackKeyCancelable(true);

        return dialog;
    }

    /**
     * No back-key cancel setting is applied here, unlike the other two factories.
     */
    public static CnOcrSaveContentDialog createSaveContentDialog(Context context, CommonDialogUtils.OnDialogButtonClickListener clickListener) {
        final CnOcrSaveContentDialog saveFailDialog = (CnOcrSaveContentDialog) FrameDialog.createCenterDialog((Activity) context, CnOcrSaveContentDialog.class, 0);
        saveFailDialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        saveFailDialog.setButtonClickListener(clickListener);

        return saveFailDialog;
    }
}
