/*
 * Builds a 52-key letter keyboard on the BaseKeyBoard grid, with each key carrying a one-letter
 * string, its own letter drawable and the shared keyboard_selector drawable. Keys run x, y, z,
 * then lowercase a to w, then uppercase A to Z. They are placed three to a group, so key n (from
 * 0) gets first index n / 3 and second index n % 3. The constructor passes sizing to BaseKeyBoard,
 * and buildKeys runs the base buildKeys before adding the keys.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;

import com.solsabex.framework.utils.UIUtils;
import com.solsabex.live.rtc.R;
import com.cyvorio.rc.commons.player.keyboard.BaseKeyBoard;

public class AlphabetKeyBoard1 extends BaseKeyBoard {

    /**
     * Same arguments as AlphabetKeyBoard0: 18 covers first indices 0 to 17 used below, while 4
     * exceeds the second indices 0 to 2 filled here. The dip2px results, the 0, and the caller's
     * height and videoRatio go to BaseKeyBoard unchanged.
     */
    public AlphabetKeyBoard1(Context context, int height, float videoRatio) {
        super(context, 18, 4, UIUtils.dip2px(4f), UIUtils.dip2px(6f), 0, height, videoRatio);
    }

    @Override
    public void buildKeys() {
        // Runs the base buildKeys before any key is added; without it only the keys below would be
        // added, with no base step first.
        super.buildKeys();

        // x, y and z come first as keys 0 to 2 in group 0, so the lowercase run that follows
        // begins at key 3.
        addKey(createKeyView("x", R.drawable.keyboard_small_x, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("y", R.drawable.keyboard_small_y, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("z", R.drawable.keyboard_small_z, R.drawable.keyboard_selector), 0, 2);

        // Lowercase a is key 3, so it sits at (3 / 3, 3 % 3) = (1,0). Lowercase letters continue
        // through w at key 25, which is (8,1).
        addKey(createKeyView("a", R.drawable.keyboard_small_a, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("b", R.drawable.keyboard_small_b, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("c", R.drawable.keyboard_small_c, R.drawable.keyboard_selector), 1, 2);

        addKey(createKeyView("d", R.drawable.keyboard_small_d, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("e", R.drawable.keyboard_small_e, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("f", R.drawable.keyboard_small_f, R.drawable.keyboard_selector), 2, 2);

        addKey(createKeyView("g", R.drawable.keyboard_small_g, R.drawable.keyboard_selector), 3, 0);
        addKey(createKeyView("h", R.drawable.keyboard_small_h, R.drawable.keyboard_selector), 3, 1);
        addKey(createKeyView("i", R.drawable.keyboard_small_i, R.drawable.keyboard_selector), 3, 2);

        addKey(createKeyView("j", R.drawable.keyboard_small_j, R.drawable.keyboard_selector), 4, 0);
        addKey(createKeyView("k", R.drawable.keyboard_small_k, R.drawable.keyboard_selector), 4, 1);
        addKey(createKeyView("l", R.drawable.keyboard_small_l, R.drawable.keyboard_selector), 4, 2);

        addKey(createKeyView("m", R.drawable.keyboard_small_m, R.drawable.keyboard_selector), 5, 0);
        addKey(createKeyView("n", R.drawable.keyboard_small_n, R.drawable.keyboard_selector), 5, 1);
        addKey(createKeyView("o", R.drawable.keyboard_small_o, R.drawable.keyboard_selector), 5, 2);

        addKey(createKeyView("p", R.drawable.keyboard_small_p, R.drawable.keyboard_selector), 6, 0);
        addKey(createKeyView("q", R.drawable.keyboard_small_q, R.drawable.keyboard_selector), 6, 1);
        addKey(createKeyView("r", R.drawable.keyboard_small_r, R.drawable.keyboard_selector), 6, 2);

        addKey(createKeyView("s", R.drawable.keyboard_small_s, R.drawable.keyboard_selector), 7, 0);
        addKey(createKeyView("t", R.drawable.keyboard_small_t, R.drawable.keyboard_selector), 7, 1);
        addKey(createKeyView("u", R.drawable.keyboard_small_u, R.drawable.keyboard_selector), 7, 2);

        addKey(createKeyView("v", R.drawable.keyboard_small_v, R.drawable.keyboard_selector), 8, 0);
        addKey(createKeyView("w", R.drawable.keyboard_small_w, R.drawable.keyboard_selector), 8, 1);
        // Uppercase A is key 26 = 8 * 3 + 2, so it shares group 8 with v and w at (8,2). Lowercase
        // and uppercase meet inside this group.
        addKey(createKeyView("A", R.drawable.keyboard_big_a, R.drawable.keyboard_selector), 8, 2);

        // From B at key 27 = (9,0), uppercase letters fill groups 9 to 16 completely.
        addKey(createKeyView("B", R.drawable.keyboard_big_b, R.drawable.keyboard_selector), 9, 0);
        addKey(createKeyView("C", R.drawable.keyboard_big_c, R.drawable.keyboard_selector), 9, 1);
        addKey(createKeyView("D", R.drawable.keyboard_big_d, R.drawable.keyboard_selector), 9, 2);

        addKey(createKeyView("E", R.drawable.keyboard_big_e, R.drawable.keyboard_selector), 10, 0);
        addKey(createKeyView("F", R.drawable.keyboard_big_f, R.drawable.keyboard_selector), 10, 1);
        addKey(createKeyView("G", R.drawable.keyboard_big_g, R.drawable.keyboard_selector), 10, 2);

        addKey(createKeyView("H", R.drawable.keyboard_big_h, R.drawable.keyboard_selector), 11, 0);
        addKey(createKeyView("I", R.drawable.keyboard_big_i, R.drawable.keyboard_selector), 11, 1);
        addKey(createKeyView("J", R.drawable.keyboard_big_j, R.drawable.keyboard_selector), 11, 2);

        addKey(createKeyView("K", R.drawable.keyboard_big_k, R.drawable.keyboard_selector), 12, 0);
        addKey(createKeyView("L", R.drawable.keyboard_big_l, R.drawable.keyboard_selector), 12, 1);
        addKey(createKeyView("M", R.drawable.keyboard_big_m, R.drawable.keyboard_selector), 12, 2);

        addKey(createKeyView("N", R.drawable.keyboard_big_n, R.drawable.keyboard_selector), 13, 0);
        addKey(createKeyView("O", R.drawable.keyboard_big_o, R.drawable.keyboard_selector), 13, 1);
        addKey(createKeyView("P", R.drawable.keyboard_big_p, R.drawable.keyboard_selector), 13, 2);

        addKey(createKeyView("Q", R.drawable.keyboard_big_q, R.drawable.keyboard_selector), 14, 0);
        addKey(createKeyView("R", R.drawable.keyboard_big_r, R.drawable.keyboard_selector), 14, 1);
        addKey(createKeyView("S", R.drawable.keyboard_big_s, R.drawable.keyboard_selector), 14, 2);

        addKey(createKeyView("T", R.drawable.keyboard_big_t, R.drawable.keyboard_selector), 15, 0);
        addKey(createKeyView("U", R.drawable.keyboard_big_u, R.drawable.keyboard_selector), 15, 1);
        addKey(createKeyView("V", R.drawable.keyboard_big_v, R.drawable.keyboard_selector), 15, 2);

        addKey(createKeyView("W", R.drawable.keyboard_big_w, R.drawable.keyboard_selector), 16, 0);
        addKey(createKeyView("X", R.drawable.keyboard_big_x, R.drawable.keyboard_selector), 16, 1);
        addKey(createKeyView("Y", R.drawable.keyboard_big_y, R.drawable.keyboard_selector), 16, 2);

        // Z is key 51 = (17,0), alone in the last group, so first index 17 is the highest used and
        // fits within the 18 passed to the constructor.
        addKey(createKeyView("Z", R.drawable.keyboard_big_z, R.drawable.keyboard_selector), 17, 0);
    }


}
