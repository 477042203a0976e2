/*
 * Defines a calculator-style number pad: digits 1 to 9 fill a three-by-three block, and the bottom
 * row holds a 0 and a decimal point. The keys are added in buildKeys after the base class's own
 * setup. Each key is built by createKeyView from its text, an icon drawable and the same
 * keyboard_selector drawable.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;

public class NumberKeyBoard extends BaseKeyBoard {
    public NumberKeyBoard(Context context, int colMaxWidth, float colMaxHeight) {
        // Passes 4 and 4 for the grid, with dip values of 4 and 6. The keys below use first
        // indices 0 to 3 and second indices 0 to 2.
        super(context, 4, 4, UIUtils.dip2px(4f), UIUtils.dip2px(6f), 0, colMaxWidth, colMaxHeight);
    }

    @Override
    public void buildKeys() {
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

        // 0 is added from position 3,0 with span arguments 1 and 2. No key is placed at 3,1, so
        // the 0 covers that slot beside the dot at 3,2.
        addKeyWithSpan(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 0, 1,2);
        addKey(createKeyView(".", R.drawable.keyboard_dot, R.drawable.keyboard_selector), 3, 2);
    }
}
