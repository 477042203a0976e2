/*
 * Builds a two-key true/false keyboard on BaseKeyBoard: a "√" key and a "×" key, each with its own
 * icon over the keyboard_selector background.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.view.View;

import com.cyvorio.rc.commons.R;

public class JudgeKeyBoard extends BaseKeyBoard {

    protected JudgeKeyBoard(Context context, int heightPx, float scalePx) {
        super(context, 2, 2, 0, 0, 0, heightPx, scalePx);
    }

    @Override
    public void buildKeys() {
        // Base keys come first, then the two keys go to positions (0, 0) and (0, 1).
        super.buildKeys();
        View rightView = createKeyView("√",
                R.drawable.icon_judge_question_right,
                R.drawable.keyboard_selector);
        addKey(rightView, 0, 0);
        View wrongView = createKeyView("×",
                R.drawable.icon_judge_question_wrong,
                R.drawable.keyboard_selector);
        addKey(wrongView, 0, 1);
    }
}
