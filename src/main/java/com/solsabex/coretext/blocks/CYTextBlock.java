/*
 * Measures and draws one word as a single run of text: measure() sizes it from the style's text
 * size, and draw() paints it in the style's colour with its top at the block's y.
 */
package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.solsabex.coretext.TextEnv;

/**
 * One word of the text (or one CJK character), with the spaces that follow it.
 */
public class CYTextBlock extends CYBlock {
	protected String mText;
	protected CYStyle mStyle;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CYTextBlock(TextEnv textEnv, String text) {
		super(textEnv);
		mText = text;
		// The style copies the env's font size and colour once, here; later changes to the env
		// leave this block's style as it is.
		setStyle(new CYStyle(textEnv.getFontSize(), textEnv.getTextColor()));
	}

	public String getText() {
		return mText;
	}

	public void setStyle(CYStyle style) {
		mStyle = style;
	}

	public void setTypeFace(Typeface typeface) {
		mPaint.setTypeface(typeface);
	}

	@Override
	public void measure() {
		mPaint.setTextSize(mStyle.getTextSize());
		Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
		mWidth = (int) Math.ceil(mPaint.measureText(mText));
		mHeight = fm.descent - fm.ascent;
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setColor(mStyle.getTextColor());
		// getY() is the block's top, and ascent is negative, so subtracting it puts the baseline
		// below that top; the text size comes from the last measure().
		canvas.drawText(mText, getX(), getY() - mPaint.getFontMetricsInt().ascent, mPaint);
	}
}
