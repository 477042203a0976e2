package com.solsabex.coretext.blocks;

import android.graphics.Canvas;

import com.solsabex.coretext.TextEnv;

/**
 * Starts a new line: a line break in the text, or a paragraph mark (para_begin, para_end). The
 * page sets the block's rectangle to the paragraph it begins, up to the next such block.
 */
public class CYParagraphBlock extends CYPlaceHolderBlock {

	public CYParagraphBlock(TextEnv textEnv, String content) {
		super(textEnv, content);
	}

	/**
	 * Extra space above the new line.
	 */
	public int getSpacing() {
		return 0;
	}

	/**
	 * Called by the page once the paragraph is laid out.
	 */
	public void setBounds(int left, int top, int right, int bottom) {
		setX(left);
		setY(top);
		mWidth = right - left;
		mHeight = bottom - top;
	}

	@Override
	public void draw(Canvas canvas) {
	}
}
