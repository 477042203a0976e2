package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYEditFace;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONObject;

/**
 * The app's blank. Its json's "size" is its least width in dp, or "express" for a blank that
 * takes a line of its own; "length" is how many characters it holds (0 when not limited). A page
 * whose editable value PINYIN_ID is "blank_pin_yin_size" has blanks twice as wide, for pinyin.
 * A stroke is the borrow mark of a written calculation, a dot over the digit.
 */
public class BlankBlock extends CYEditBlock {
	public static final int PINYIN_ID = 500;
	public static final String PINYIN_SIZE = "blank_pin_yin_size";
	public static final String SIZE_EXPRESS = "express";

	private final String mSize;
	private final int mTextLength;
	private boolean mStroke;
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BlankBlock(TextEnv textEnv, String content) {
		super(textEnv, content);
		JSONObject json = parse(content);
		mSize = json.optString("size").trim();
		mTextLength = json.optInt("length", 0);
		if (SIZE_EXPRESS.equals(mSize)) {
			setAlignStyle(AlignStyle.Style_MONOPOLY);
		}
	}

	public String getSize() {
		return mSize;
	}

	public int getTextLength() {
		return mTextLength;
	}

	public boolean isStroke() {
		return mStroke;
	}

	public void setStroke(boolean stroke) {
		mStroke = stroke;
		mTextEnv.invalidate();
	}

	@Override
	protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
		return new EditFace(textEnv, editable);
	}

	@Override
	protected int getMinWidth() {
		int width;
		if (SIZE_EXPRESS.equals(mSize)) {
			width = mTextEnv.getPageWidth();
		} else {
			int dp = leadingNumber(mSize);
			width = dp > 0 ? dp * Const.DP_1 : super.getMinWidth();
		}
		EditableValue pinyin = mTextEnv.getEditableValue(PINYIN_ID);
		if (pinyin != null && PINYIN_SIZE.equals(pinyin.getValue())) {
			width *= 2;
		}
		return width;
	}

	/**
	 * The number a size starts with; the app's own blank marks write "size": 26" (QuestionInfo).
	 */
	private static int leadingNumber(String s) {
		int i = 0;
		while (i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return i == 0 ? 0 : Integer.parseInt(s.substring(0, i));
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mStroke) {
			Rect rect = getBlockRect();
			mStrokePaint.setColor(getTextColor());
			canvas.drawCircle(rect.centerX(), rect.top + 3 * Const.DP_1, 1.5f * Const.DP_1, mStrokePaint);
		}
	}
}
