/*
 * Forwards a dialog fragment's cancel event to a voice keyboard cancel callback by calling its
 * no-argument onCancel; cancelListener must be assigned before any cancel arrives.
 */
package com.cyvorio.exercise.playnative.base;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;

class KeyboardDialogCancelListener
        implements DialogFragment.OnCancelListener {
    VoiceKeyBoard.OnDialogCancel cancelListener;

    @Override
    public void onCancel(DialogFragment<?> dialog) {
        cancelListener.onCancel();
    }
}
