/*
 * Supplies a keyboard view inflated from en_speak_keyboard_layout the first time getView is
 * called, and returns that same view on every later call.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

public class EnSpeakKeyBoard implements IKeyBoardView {
    private View keyboardView;
    private Context context;

    public EnSpeakKeyBoard(Context ctx) {
        this.context = ctx;
    }

    @Override
    public View getView() {
        if (keyboardView == null) {
            // Passing a null parent means no parent is attached at inflation, so layout parameters
            // on the layout's root are not applied.
            keyboardView = LayoutInflater.from(context).inflate(R.layout.en_speak_keyboard_layout, null);
        }
        return keyboardView;
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {

    }
}
