package com.cyvorio.rc.commons.player.utils;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;

/**
 * A word of a read-aloud text that can be recoloured after the reading is scored.
 */
public class ColorTextBlock extends CYTextBlock {

    public ColorTextBlock(TextEnv textEnv, String text) {
        super(textEnv, text);
    }

    public void setTextColor(int color) {
        mStyle.setTextColor(color);
    }
}
