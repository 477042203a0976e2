package com.cyvorio.rc.commons.player.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYTextBlock;

/**
 * The "=24" after the answer blank of a 24-point question, drawn bold in the answer colour.
 */
public class TwentyFourPointTextBlock extends CYTextBlock {

    public TwentyFourPointTextBlock(TextEnv textEnv, String text) {
        super(textEnv, text);
        mPaint.setFakeBoldText(true);
    }

    @Override
    public void draw(Canvas canvas) {
        mPaint.setColor(0xffff8a3d);
        canvas.drawText(mText, getX(), getY() - mPaint.getFontMetricsInt().ascent, mPaint);
    }
}
