/*
 * A changeable pair of text size and colour; CYTextBlock reads the size when it measures and the
 * colour when it draws.
 */
package com.solsabex.coretext.blocks;

/**
 * Size and colour of a text block.
 */
public class CYStyle {
	private int textSize;
	private int textColor;

	public CYStyle(int textSize, int textColor) {
		this.textSize = textSize;
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
}
