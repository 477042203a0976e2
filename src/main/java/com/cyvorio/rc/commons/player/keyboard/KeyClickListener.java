/*
 * Forwards a click to keyboard.dispatchKey with the stored key; both fields must be assigned
 * before any click arrives.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.view.View;

class KeyClickListener implements View.OnClickListener {
    String key;
    BaseKeyBoard keyboard;

    @Override
    public void onClick(View v) {
        keyboard.dispatchKey(key);
    }
}
