/*
 * Builds the step-by-step calculation keyboard as a grid of image keys. buildKeys first runs the
 * base's own building, then places each key by row and column. Every key made with createKeyView
 * carries a text of its own: a single sign, or a word such as "fraction" or "break_line".
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * Keyboard of the step-by-step (degenerate) calculation question: numbers and signs, a fraction
 * key that turns the focused blank into a fraction, and a key that starts the next line.
 * <pre>
 * |1|2|3|+|(|fraction|
 * |4|5|6|-|)|break_line|
 * |7|8|9|×|÷|=|
 * |.| 0 | delete |
 * </pre>
 */
public class DegenerateKeyBoardView extends BaseKeyBoard {

    protected DegenerateKeyBoardView(Context context) {
        // The 4 and 6 match rows 0 to 3 and columns 0 to 5 used in buildKeys; the remaining
        // arguments stay zero.
        super(context, 4, 6, 0, 0, 0, 0, 0f);
    }

    @Override
    protected void buildKeys() {
        super.buildKeys();
        addKey(createKeyView("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        addKey(createKeyView("+", R.drawable.keyboard_plus, R.drawable.keyboard_selector), 0, 3);
        addKey(createKeyView("(", R.drawable.keyboard_left_small, R.drawable.keyboard_selector), 0, 4);
        // The key's text is the whole word "fraction", not a character, so a reader of keys must
        // compare full strings. The fraction, break-line and point keys use the delete key's
        // background.
        addKey(createKeyView("fraction", R.drawable.keyboard_fraction, R.drawable.keyboard_delete_selector), 0, 5);
        addKey(createKeyView("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, R.drawable.keyboard_selector), 1, 3);
        addKey(createKeyView(")", R.drawable.keyboard_right_small, R.drawable.keyboard_selector), 1, 4);
        addKey(createKeyView("break_line", R.drawable.keyboard_break_line, R.drawable.keyboard_delete_selector), 1, 5);
        addKey(createKeyView("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, R.drawable.keyboard_selector), 2, 3);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, R.drawable.keyboard_selector), 2, 4);
        addKey(createKeyView("=", R.drawable.keyboard_equivalent, R.drawable.keyboard_selector), 2, 5);
        addKey(createKeyView(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 3, 0);
        // Zero starts at column 1 and, with a span of 2, covers columns 1 and 2. Delete starts at
        // column 3 and, with a span of 3, covers columns 3 to 5, filling the six-column row.
        addKeyWithSpan(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 1, 1, 2);
        addKeyWithSpan(createDeleteKey(), 3, 3, 1, 3);
    }
}
