package com.cyvorio.rc.commons.player.keyboard;

import android.view.View;

/**
 * A question's input panel: the view to show and the listener that receives each key as text
 * ("delete" for the delete key).
 */
public interface IKeyBoardView {

    View getView();

    void setKeyDownListener(KeyDownListener listener);

    interface KeyDownListener {
        void onKeyDown(String key);
    }
}
