/*
 * Builds a 16-key symbol keyboard on the BaseKeyBoard grid: arithmetic operators, comparison
 * signs, brackets, and a last group with percent, an ellipsis, equals and approximately-equals.
 * Every key pairs its string with its own drawable and the shared keyboard_selector drawable. The
 * keys fill a full 4 by 4 grid, four to a group.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;

public class CharKeyBoard extends BaseKeyBoard {

    public CharKeyBoard(Context context, int height, float videoRatio) {
        // Unlike the letter keyboards, both 4s here match the indices used below: first and second
        // indices each run 0 to 3, so all 16 cells are filled.
        super(context, 4, 4, UIUtils.dip2px(4f), UIUtils.dip2px(6f), 0, height, videoRatio);
    }

    @Override
    public void buildKeys() {
        super.buildKeys();

        // Arithmetic operators; × and ÷ are non-ASCII characters, so anything comparing key
        // strings must use these exact characters, not x or /.
        addKey(createKeyView("+", R.drawable.keyboard_plus, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("-", R.drawable.keyboard_reduce, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("×", R.drawable.keyboard_mutli, R.drawable.keyboard_selector), 0, 2);
        addKey(createKeyView("÷", R.drawable.keyboard_divide, R.drawable.keyboard_selector), 0, 3);

        // Comparison signs; ≥ and ≤ are single non-ASCII characters, not two-character forms like
        // >=.
        addKey(createKeyView(">", R.drawable.keyboard_big, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("<", R.drawable.keyboard_small, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("≥", R.drawable.keyboard_big_equal, R.drawable.keyboard_selector), 1, 2);
        addKey(createKeyView("≤", R.drawable.keyboard_small_equal, R.drawable.keyboard_selector), 1, 3);

        // Round and square brackets fill this group in open, close, open, close order.
        addKey(createKeyView("(", R.drawable.keyboard_left_small, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView(")", R.drawable.keyboard_right_small, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("[", R.drawable.keyboard_left_mid, R.drawable.keyboard_selector), 2, 2);
        addKey(createKeyView("]", R.drawable.keyboard_right_mid, R.drawable.keyboard_selector), 2, 3);

        addKey(createKeyView("%", R.drawable.keyboard_percent, R.drawable.keyboard_selector), 3, 0);
        // This key's string is six dots, unlike every other key here, which is one character long.
        addKey(createKeyView("......", R.drawable.keyboard_endness, R.drawable.keyboard_selector), 3, 1);
        addKey(createKeyView("=", R.drawable.keyboard_equal, R.drawable.keyboard_selector), 3, 2);
        addKey(createKeyView("≈", R.drawable.keyboard_near_equal, R.drawable.keyboard_selector), 3, 3);
    }

}
