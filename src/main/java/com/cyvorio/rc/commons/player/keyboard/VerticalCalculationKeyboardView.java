package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;

import com.cyvorio.rc.commons.R;

/**
 * Keyboard of the vertical calculation question. The stroke key puts a slash (a carry or
 * borrow) in the focused cell or takes it away; the key shows selected while the cell has one.
 * <pre>
 * |1|2|3|del|
 * |4|5|6| . |
 * |7|8|9|stroke|
 * |   0   |
 * </pre>
 */
public class VerticalCalculationKeyboardView extends BaseKeyBoard {
    private View strokeKey;

    protected VerticalCalculationKeyboardView(Context context) {
        super(context, 4, 4, 0, 0, 0, 0, 0f);
    }

    @Override
    protected void buildKeys() {
        super.buildKeys();
        addKey(createKeyView("1", R.drawable.keyboard_1, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("2", R.drawable.keyboard_2, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("3", R.drawable.keyboard_3, R.drawable.keyboard_selector), 0, 2);
        addKey(createDeleteKey(), 0, 3);
        addKey(createKeyView("4", R.drawable.keyboard_4, R.drawable.keyboard_selector), 1, 0);
        addKey(createKeyView("5", R.drawable.keyboard_5, R.drawable.keyboard_selector), 1, 1);
        addKey(createKeyView("6", R.drawable.keyboard_6, R.drawable.keyboard_selector), 1, 2);
        addKey(createKeyView(".", R.drawable.keyboard_point, R.drawable.keyboard_delete_selector), 1, 3);
        addKey(createKeyView("7", R.drawable.keyboard_7, R.drawable.keyboard_selector), 2, 0);
        addKey(createKeyView("8", R.drawable.keyboard_8, R.drawable.keyboard_selector), 2, 1);
        addKey(createKeyView("9", R.drawable.keyboard_9, R.drawable.keyboard_selector), 2, 2);
        strokeKey = createKeyView("stroke", R.drawable.keyboard_stroke, R.drawable.keyboard_selector);
        addKey(strokeKey, 2, 3);
        addKeyWithSpan(createKeyView("0", R.drawable.keyboard_0, R.drawable.keyboard_selector), 3, 0, 1, 4);
    }

    /** Whether the focused cell shows a slash. */
    public void setSlashCellState(boolean visible) {
        strokeKey.setSelected(visible);
    }
}
