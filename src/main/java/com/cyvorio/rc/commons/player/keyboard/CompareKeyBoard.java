/*
 * Uses a two-row, three-column grid but fills only row 0, so its keys keep the height of a two-row
 * keyboard; each key dispatches its symbol through BaseKeyBoard.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * <pre>
 * |&gt;|&lt;|=|
 * </pre>
 **/

public class CompareKeyBoard extends BaseKeyBoard {

    protected CompareKeyBoard(Context context, int fixedWidth, float aspectRatio) {
        super(context, 2, 3, 0, 0, 0, fixedWidth, aspectRatio);
    }

    @Override
    public void buildKeys() {
        super.buildKeys();
        addKey(createKeyView(">", R.drawable.keyboard_bigger, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("<", R.drawable.keyboard_smaller, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("=", R.drawable.keyboard_equivalent, R.drawable.keyboard_selector), 0, 2);
    }
}
