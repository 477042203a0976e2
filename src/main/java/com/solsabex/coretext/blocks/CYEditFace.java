package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;

/**
 * How an editable block looks: background, focus mark and text, drawn in that order. This plain
 * face underlines the blank and frames it while it has focus.
 */
public class CYEditFace {
	protected TextEnv mTextEnv;
	protected ICYEditable mEditable;
	protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextColor;

	public CYEditFace(TextEnv textEnv, ICYEditable editable) {
		mTextEnv = textEnv;
		mEditable = editable;
	}

	public Paint getTextPaint() {
		return mTextPaint;
	}

	/**
	 * The colour of the text, over the block's own; 0 leaves the block's.
	 */
	public void setTextColor(int color) {
		mTextColor = color;
	}

	/**
	 * top is the block's rectangle, drawable the part of it that holds the text.
	 */
	public void draw(Canvas canvas, String text, int textColor, Rect top, Rect drawable) {
		mTextPaint.setTextSize(mTextEnv.getFontSize());
		mTextPaint.setColor(mTextColor != 0 ? mTextColor : textColor);
		drawBackground(canvas, top, drawable);
		drawFocus(canvas, top, drawable);
		drawText(canvas, text, top, drawable, mEditable.isEditable() && mEditable.hasFocus());
	}

	protected void drawBackground(Canvas canvas, Rect top, Rect drawable) {
	}

	protected void drawFocus(Canvas canvas, Rect top, Rect drawable) {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(Const.DP_1);
		mBorderPaint.setColor(mTextPaint.getColor());
		if (mEditable.hasFocus()) {
			canvas.drawRect(top, mBorderPaint);
		} else {
			canvas.drawLine(top.left, top.bottom - Const.DP_1, top.right, top.bottom - Const.DP_1, mBorderPaint);
		}
	}

	/**
	 * Centres the text in drawable; canActive draws a caret after it.
	 */
	protected void drawText(Canvas canvas, String string, Rect top, Rect drawable, boolean canActive) {
		Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
		float width = mTextPaint.measureText(string);
		float x = drawable.centerX() - width / 2;
		float baseline = drawable.centerY() - (fm.ascent + fm.descent) / 2f;
		canvas.drawText(string, x, baseline, mTextPaint);
		if (canActive) {
			canvas.drawLine(x + width + Const.DP_1, baseline + fm.ascent, x + width + Const.DP_1, baseline + fm.descent, mTextPaint);
		}
	}
}
