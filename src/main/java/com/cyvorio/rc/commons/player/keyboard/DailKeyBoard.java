/*
 * Builds a numeric keypad on a four-row, three-column BaseKeyBoard grid with no spacing or
 * padding. Digit and point keys dispatch their character, and the bottom-right key dispatches
 * "delete".
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * <pre>
 * 1. |1|2|3|
 * 2. |4|5|6|
 * 3. |7|8|9|
 * 4. |.|0|del|
 * </pre>
 **/

public class DailKeyBoard extends BaseKeyBoard {

    protected DailKeyBoard(Context context, int fixedWidth, float aspectRatio) {
        super(context, 4, 3, 0, 0, 0, fixedWidth, aspectRatio);
    }

    @Override
    public void buildKeys() {
        // Runs from the BaseKeyBoard constructor, after the row and column counts passed to super
        // have been set.
        super.buildKeys();
        addKey(createKeyView("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        addKey(createKeyView("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createKeyView("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        // The point key uses the delete-style background, which matches the special keys rather
        // than the digits.
        addKey(createKeyView(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 1);
        addKey(createDeleteKey(), 3, 2);
    }
}
