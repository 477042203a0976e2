/*
 * Defines a single column of nine math-sign keys, from + at index 0 down to < at index 8. This
 * matches the 9 and 1 passed to the base constructor.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;

public class SimpleMathSignKeyBoard extends BaseKeyBoard {
    public SimpleMathSignKeyBoard(Context context, int colMaxWidth, float colMaxHeight) {
        super(context, 9, 1, UIUtils.dip2px(4f), UIUtils.dip2px(6f), 0, colMaxWidth, colMaxHeight);
    }

    @Override
    public void buildKeys() {
        super.buildKeys();
        // Unlike the number pad, these keys pass 0 as the third createKeyView argument instead of
        // a selector drawable. The first argument is the sign's own text.
        addKey(createKeyView("+", R.drawable.keyboard_plus, 0), 0, 0);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, 0), 1, 0);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, 0), 2, 0);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, 0), 3, 0);
        addKey(createKeyView("(", R.drawable.keyboard_left_small, 0), 4, 0);
        addKey(createKeyView(")", R.drawable.keyboard_right_small, 0), 5, 0);
        addKey(createKeyView("=", R.drawable.keyboard_equal, 0), 6, 0);
        addKey(createKeyView(">", R.drawable.keyboard_big, 0), 7, 0);
        addKey(createKeyView("<", R.drawable.keyboard_small, 0), 8, 0);
    }
}
