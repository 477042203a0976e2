/*
 * Builds a one-row keyboard of the four operator keys; each key's text is the sign itself, using ×
 * and ÷ rather than * and /.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

/**
 * Keyboard for blanks that take an operator.
 * <pre>
 * |+|-|×|÷|
 * </pre>
 */
public class MathKeyBoard extends BaseKeyBoard {

    protected MathKeyBoard(Context context, int fixedWidth, float aspectRatio) {
        // fixedWidth and aspectRatio go to the base unchanged.
        super(context, 2, 4, 0, 0, 0, fixedWidth, aspectRatio);
    }

    @Override
    public void buildKeys() {
        super.buildKeys();
        addKey(createKeyView("+", R.drawable.keyboard_plus, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, R.drawable.keyboard_selector), 0, 2);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, R.drawable.keyboard_selector), 0, 3);
    }
}
