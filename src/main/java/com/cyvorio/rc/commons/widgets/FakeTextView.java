/*
 * A TextView that turns on the paint's synthetic bold flag in each constructor, so text looks bold
 * by thickened strokes without needing a bold font file.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class FakeTextView extends TextView {

	public FakeTextView(Context context) {
		super(context);
		applyFakeBold();
	}

	public FakeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFakeBold();
	}

	public FakeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFakeBold();
	}

	/**
	 * 这是是个黑科技。设置字体加粗
	 */
	private void applyFakeBold() {
		TextPaint tp = getPaint();
		tp.setFakeBoldText(true);// 这里是个黑科技，就是把字体设置成有加粗的感觉
	}

}
