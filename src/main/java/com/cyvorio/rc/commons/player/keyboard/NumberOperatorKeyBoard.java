/*
 * Builds a four-by-five keyboard for expressions: digits, the four operators, brackets, point,
 * percent and delete. Each key sits in one grid cell with no spans, and all twenty cells are used,
 * so a new key needs a larger grid passed to the base.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * Keyboard for blanks that take an expression of numbers and signs.
 * <pre>
 * |1|2|3|+|(|
 * |4|5|6|-|)|
 * |7|8|9|×|=|
 * |.|0|%|÷|del|
 * </pre>
 */
public class NumberOperatorKeyBoard extends BaseKeyBoard {

    protected NumberOperatorKeyBoard(Context context, int fixedWidth, float aspectRatio) {
        // The 4 rows and 5 columns match the indices in buildKeys; width and aspect ratio go to
        // the base unchanged.
        super(context, 4, 5, 0, 0, 0, fixedWidth, aspectRatio);
    }

    @Override
    public void buildKeys() {
        // The base's own building runs before these keys are placed.
        super.buildKeys();
        addKey(createKeyView("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        addKey(createKeyView("+", R.drawable.keyboard_plus, R.drawable.keyboard_selector), 0, 3);
        addKey(createKeyView("(", R.drawable.keyboard_left_small, R.drawable.keyboard_selector), 0, 4);
        addKey(createKeyView("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, R.drawable.keyboard_selector), 1, 3);
        addKey(createKeyView(")", R.drawable.keyboard_right_small, R.drawable.keyboard_selector), 1, 4);
        addKey(createKeyView("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, R.drawable.keyboard_selector), 2, 3);
        addKey(createKeyView("=", R.drawable.keyboard_equivalent, R.drawable.keyboard_selector), 2, 4);
        // The point key shares the delete key's background, while the other sign keys use the
        // normal one.
        addKey(createKeyView(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 0);
        addKey(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 1);
        addKey(createKeyView("%", R.drawable.keyboard_percent, R.drawable.keyboard_selector), 3, 2);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, R.drawable.keyboard_selector), 3, 3);
        // Delete takes the last single cell, row 3 column 4, with no span, unlike the wider delete
        // keys of the six-column keyboards.
        addKey(createDeleteKey(), 3, 4);
    }
}
