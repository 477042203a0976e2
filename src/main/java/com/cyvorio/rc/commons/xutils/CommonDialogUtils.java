package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.content.Context;

import com.cyvorio.rc.commons.dialog.LandCommonDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardDetailDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

public class CommonDialogUtils {

    /**
     * Preference key, followed by the user id, of the last novice gift pop that was shown.
     */
    public static final String NOVICE_GIFT_POP_KEY = "novice_gift_pop_";

    /**
     * @param buttonIndex 0 for the confirm button, 1 for the cancel button
     */
    public interface OnDialogButtonClickListener {
        // Listeners name the click in three ways; the dialog tells onButtonClick, which hands on.
        default void onButtonClick(FrameDialog dialog, int buttonIndex) {
            onDialogButtonClick(dialog, buttonIndex);
        }

        default void onDialogButtonClick(FrameDialog dialog, int buttonIndex) {
            onItemClick(dialog, buttonIndex);
        }

        default void onItemClick(FrameDialog dialog, int buttonIndex) {
        }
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

    /**
     * The same dialog for a landscape screen, 150dp in from either side; note that the message
     * comes before the button texts here.
     */
    public static LandCommonDialog createLandDialog(Context context, String title, String message, String confirm,
                                                    String cancel, OnDialogButtonClickListener listener) {
        if (!(context instanceof Activity)) {
            return null;
        }
        LandCommonDialog dialog = FrameDialog.createCenterDialog((Activity) context, LandCommonDialog.class, 150);
        if (dialog != null) {
            dialog.setup(title, confirm, cancel, message, listener);
        }
        return dialog;
    }

    /**
     * After the pupil bought study cards on the web page (the "is_buy_study_card" flag of the
     * user): the flag is cleared, the card's listeners are told so that counts load again, and the
     * study card details show.
     */
    public static void showBuyStudyCardDialog(BaseUIFragment<?> fragment, CardService cardService) {
        if (BaseApp.getUserInfo() != null) {
            AppPreferences.setBooleanValue("is_buy_study_card" + BaseApp.getUserInfo().userId, false);
        }
        if (cardService != null) {
            cardService.getCardObserver().notifyListeners();
        }
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        StudyCardDetailDialog dialog = FrameDialog.createCenterDialog(fragment.getActivity(), StudyCardDetailDialog.class, 0);
        if (dialog != null) {
            dialog.show(fragment);
        }
    }
}
