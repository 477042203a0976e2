/*
 * Builds a small keyboard that adds three letter keys, x, y and z, each with its own large
 * drawable and a shared selector background, at positions (0,0) to (0,2).
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;

import com.cyvorio.rc.commons.R;

public class XYZKeyBoard extends BaseKeyBoard {

    protected XYZKeyBoard(Context context, int width, float kScale) {
        super(context, 2, 3, 0, 0, 0,  width, kScale);
    }

    @Override
    public void buildKeys() {
        // The base keys are built first, so the three letter keys are added after them.
        super.buildKeys();
        addKey(createKeyView("x", R.drawable.keyboard_big_x, R.drawable.keyboard_selector), 0, 0);
        addKey(createKeyView("y", R.drawable.keyboard_big_y, R.drawable.keyboard_selector), 0, 1);
        addKey(createKeyView("z", R.drawable.keyboard_big_z, R.drawable.keyboard_selector), 0, 2);
    }
}
