package com.solsabex.coretext.blocks;

import com.solsabex.coretext.TextEnv;

/**
 * A block written into the text as #{json}#; the json is its content.
 */
public abstract class CYPlaceHolderBlock extends CYBlock {

	public enum AlignStyle {
		/** flows with the text */
		Style_NORMAL,
		/** stands alone on its line */
		Style_MONOPOLY
	}

	private String mContent;
	private AlignStyle mAlignStyle = AlignStyle.Style_NORMAL;

	public CYPlaceHolderBlock(TextEnv textEnv, String content) {
		super(textEnv);
		mContent = content;
	}

	public String getContent() {
		return mContent;
	}

	public AlignStyle getAlignStyle() {
		return mAlignStyle;
	}

	public void setAlignStyle(AlignStyle alignStyle) {
		mAlignStyle = alignStyle;
	}
}
