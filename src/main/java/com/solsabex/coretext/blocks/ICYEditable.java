package com.solsabex.coretext.blocks;

import android.graphics.Rect;

/**
 * A block the pupil writes into, found by its tab id.
 */
public interface ICYEditable {

	int getTabId();

	String getText();

	void setText(String text);

	boolean hasFocus();

	void setFocus(boolean focus);

	boolean isFocusable();

	boolean isEditable();

	void setEditable(boolean editable);

	void setTextColor(int color);

	/**
	 * Where the block lies in its page.
	 */
	Rect getBlockRect();
}
