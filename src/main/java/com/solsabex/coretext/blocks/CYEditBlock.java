package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import org.json.JSONObject;

/**
 * A blank, #{"type":"blank","id":1,...}#. Its text is the TextEnv's editable value under its tab
 * id (the json's "id"), so it can be set before or after the page is built. "editable":false
 * makes a blank the pupil can't write into; while the env shows answers, a blank whose json has
 * an "answer" shows that.
 */
public class CYEditBlock extends CYPlaceHolderBlock implements ICYEditable {
	private int mTabId;
	private boolean mEditable;
	private boolean mFocus;
	private int mTextColor;
	private String mAnswer;
	private CYEditFace mFace;

	public CYEditBlock(TextEnv textEnv, String content) {
		super(textEnv, content);
		JSONObject json = parse(content);
		mTabId = json.optInt("id", -1);
		mEditable = json.optBoolean("editable", true);
		mAnswer = json.optString("answer", null);
	}

	protected static JSONObject parse(String content) {
		try {
			return new JSONObject(content);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	protected CYEditFace createEditFace(TextEnv textEnv, ICYEditable editable) {
		return new CYEditFace(textEnv, editable);
	}

	private CYEditFace getFace() {
		if (mFace == null) {
			mFace = createEditFace(mTextEnv, this);
		}
		return mFace;
	}

	@Override
	public int getTabId() {
		return mTabId;
	}

	/**
	 * Moves the block, and the value it holds, to another tab id.
	 */
	public void setTabId(int tabId) {
		EditableValue value = mTextEnv.getEditableValue(mTabId);
		if (value != null && tabId != mTabId) {
			mTextEnv.setEditableValue(tabId, value);
		}
		mTabId = tabId;
	}

	@Override
	public String getText() {
		EditableValue value = mTextEnv.getEditableValue(mTabId);
		return value == null || value.getValue() == null ? "" : value.getValue();
	}

	@Override
	public void setText(String text) {
		mTextEnv.setEditableValue(mTabId, text);
	}

	/**
	 * What the blank shows: its text, or its answer while the env shows answers.
	 */
	protected String getDisplayText() {
		if (mTextEnv.isShowAnswer() && mAnswer != null) {
			return mAnswer;
		}
		return getText();
	}

	@Override
	public boolean hasFocus() {
		return mFocus;
	}

	/**
	 * Only this block's focus changes; the page's setFocus moves focus from the others. A focused
	 * block becomes CYPageView.FOCUS_TAB_ID, the blank that typing goes to.
	 */
	@Override
	public void setFocus(boolean focus) {
		if (focus) {
			CYPageView.FOCUS_TAB_ID = mTabId;
		} else if (CYPageView.FOCUS_TAB_ID == mTabId) {
			CYPageView.FOCUS_TAB_ID = -1;
		}
		if (mFocus != focus) {
			mFocus = focus;
			mTextEnv.onFocusChange(focus, mTabId);
		}
		mTextEnv.invalidate();
	}

	@Override
	public boolean isFocusable() {
		return isEditable() && mTextEnv.isEnabled();
	}

	@Override
	public boolean isEditable() {
		return mEditable && mTextEnv.isEditable();
	}

	@Override
	public void setEditable(boolean editable) {
		mEditable = editable;
		mTextEnv.invalidate();
	}

	@Override
	public void setTextColor(int color) {
		mTextColor = color;
		mTextEnv.invalidate();
	}

	/**
	 * The block's colour if set, else its value's, else the env's.
	 */
	protected int getTextColor() {
		EditableValue value = mTextEnv.getEditableValue(mTabId);
		if (mTextColor != 0) {
			return mTextColor;
		}
		return value != null && value.getColor() != 0 ? value.getColor() : mTextEnv.getTextColor();
	}

	/**
	 * The narrowest the blank gets, however short its text.
	 */
	protected int getMinWidth() {
		return 3 * mTextEnv.getFontSize();
	}

	@Override
	public void measure() {
		Paint paint = getFace().getTextPaint();
		paint.setTextSize(mTextEnv.getFontSize());
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int textWidth = (int) Math.ceil(paint.measureText(getDisplayText()));
		mWidth = Math.max(getMinWidth(), textWidth + 8 * Const.DP_1);
		mHeight = fm.descent - fm.ascent + 6 * Const.DP_1;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect top = getBlockRect();
		Rect drawable = new Rect(top);
		drawable.inset(4 * Const.DP_1, 3 * Const.DP_1);
		getFace().draw(canvas, getDisplayText(), getTextColor(), top, drawable);
	}
}
