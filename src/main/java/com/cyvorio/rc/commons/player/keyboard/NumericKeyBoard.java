/*
 * Builds a four-by-six keyboard for mixed answers: digits, operators, comparison signs, variable
 * keys and a square key. The variable and square keys come from the base's own helpers rather than
 * from createKeyView. The other keys are image keys whose text is the sign itself, with > and < as
 * plain characters.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * Keyboard for blanks whose answer mixes kinds (numbers with signs, x/y/z, powers).
 * <pre>
 * |1|2|3|x|+|&gt;|
 * |4|5|6|y|-|&lt;|
 * |7|8|9|z|×|=|
 * |.|0|²|÷| del |
 * </pre>
 */
public class NumericKeyBoard extends BaseKeyBoard {

    protected NumericKeyBoard(Context context, int fixedWidth, float aspectRatio) {
        // The 4 rows and 6 columns match buildKeys, where the last row has five keys and delete
        // spans two cells.
        super(context, 4, 6, 0, 0, 0, fixedWidth, aspectRatio);
    }

    @Override
    public void buildKeys() {
        super.buildKeys();
        addKey(createKeyView("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        // The x, y and z keys fill column 3 of rows 0 to 2.
        addKey(createXKey(), 0, 3);
        addKey(createKeyView("+", R.drawable.keyboard_plus, R.drawable.keyboard_selector), 0, 4);
        addKey(createKeyView(">", R.drawable.keyboard_bigger, R.drawable.keyboard_selector), 0, 5);
        addKey(createKeyView("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createYKey(), 1, 3);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, R.drawable.keyboard_selector), 1, 4);
        addKey(createKeyView("<", R.drawable.keyboard_smaller, R.drawable.keyboard_selector), 1, 5);
        addKey(createKeyView("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        addKey(createZKey(), 2, 3);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, R.drawable.keyboard_selector), 2, 4);
        addKey(createKeyView("=", R.drawable.keyboard_equivalent, R.drawable.keyboard_selector), 2, 5);
        addKey(createKeyView(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 1);
        // The square key sits in column 2, so ÷ moves to column 3 in this last row.
        addKey(createSquareKey(), 3, 2);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, R.drawable.keyboard_selector), 3, 3);
        // Delete starts at column 4 and spans 2, covering columns 4 and 5 so the row fills the
        // width.
        addKeyWithSpan(createDeleteKey(), 3, 4, 1, 2);
    }
}
