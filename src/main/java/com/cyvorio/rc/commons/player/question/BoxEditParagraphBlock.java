package com.cyvorio.rc.commons.player.question;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.utils.Const;

/**
 * A paragraph of text set in a small box, such as a word card or a match item: it starts a new
 * line with only a little space above.
 */
public class BoxEditParagraphBlock extends CYParagraphBlock {

    public BoxEditParagraphBlock(TextEnv textEnv, String content) {
        super(textEnv, content);
    }

    @Override
    public int getSpacing() {
        return 2 * Const.DP_1;
    }
}
