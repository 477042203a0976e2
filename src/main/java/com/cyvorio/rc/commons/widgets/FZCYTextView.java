/*
 * A TextView whose constructors both call setupFont, which has an empty body, so it draws like a
 * plain TextView.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FZCYTextView extends TextView {
	public FZCYTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupFont();
	}


	public FZCYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupFont();
	}

	private void setupFont() {
	}
}
