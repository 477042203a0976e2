/*
 * Draws the app's blank on the coretext page: drawBackground fills the blank's top rect with a box
 * rounded 5dp, and drawFocus strokes a blue frame on the same shape while the blank has focus. On
 * a page that can't be edited, the fill is skipped and focus drawing is left to the base face.
 */
package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;

/**
 * The app's blank: a rounded grey-blue box, white with a blue frame while focused. On a page that
 * can't be edited the blank is only underlined.
 */
public class EditFace extends CYEditFace {
	/**
	 * One rect reused by both draw methods, set from top before each use.
	 */
	private final RectF mBounds = new RectF();

	public EditFace(TextEnv textEnv, ICYEditable editable) {
		super(textEnv, editable);
	}

	@Override
	protected void drawBackground(Canvas canvas, Rect top, Rect drawable) {
		if (!mTextEnv.isEditable()) {
			return;
		}
		mBackgroundPaint.setStyle(Paint.Style.FILL);
		mBackgroundPaint.setColor(mEditable.hasFocus() ? 0xffffffff : 0xffe1e9f2);
		mBounds.set(top);
		canvas.drawRoundRect(mBounds, 5 * Const.DP_1, 5 * Const.DP_1, mBackgroundPaint);
	}

	@Override
	protected void drawFocus(Canvas canvas, Rect top, Rect drawable) {
		if (!mTextEnv.isEditable()) {
			super.drawFocus(canvas, top, drawable);
			return;
		}
		if (mEditable.hasFocus()) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(Const.DP_1);
			mBorderPaint.setColor(0xff44cdfc);
			mBounds.set(top);
			// Moves the edges half a dp inward, so the 1dp stroke lies within top's bounds.
			mBounds.inset(Const.DP_1 / 2f, Const.DP_1 / 2f);
			canvas.drawRoundRect(mBounds, 5 * Const.DP_1, 5 * Const.DP_1, mBorderPaint);
		}
	}
}
