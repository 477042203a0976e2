package com.solsabex.coretext;

import android.media.MediaPlayer;

import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;
import com.solsabex.coretext.utils.EditableValue;

import java.util.HashMap;

/**
 * What the blocks of one page share: the page width, font, colour, whether the page can be
 * edited, the editable values (text of each blank by tab id, and other values callers keep
 * under an id) and the audio player. CYSinglePageView.Builder is the one kind.
 */
public abstract class TextEnv {
	protected final CYSinglePageView mView;
	protected CYPageView mPage;
	int mPageWidth;
	boolean mPageWidthFixed;
	int mFontSize = 16 * Const.DP_1;
	int mTextColor = 0xff333333;
	boolean mEditable = true;
	boolean mEnabled = true;
	boolean mShowAnswer;
	String mQuestionId;
	String mStyle;
	private final HashMap<Integer, EditableValue> mEditableValues = new HashMap<Integer, EditableValue>();
	private MediaPlayer mAudioPlayer;

	TextEnv(CYSinglePageView view) {
		mView = view;
	}

	/**
	 * Parses the text into blocks, lays them out and shows them.
	 */
	public abstract void build();

	/**
	 * The page, once built.
	 */
	public CYPageView getPageBlock() {
		return mPage;
	}

	/**
	 * The width the blocks are laid out in.
	 */
	public int getPageWidth() {
		return mPageWidth;
	}

	public int getFontSize() {
		return mFontSize;
	}

	public int getTextColor() {
		return mTextColor;
	}

	public boolean isEditable() {
		return mEditable;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public boolean isShowAnswer() {
		return mShowAnswer;
	}

	public EditableValue getEditableValue(int tabId) {
		return mEditableValues.get(tabId);
	}

	public void setEditableValue(int tabId, String value) {
		EditableValue editableValue = mEditableValues.get(tabId);
		if (editableValue == null) {
			editableValue = new EditableValue();
			mEditableValues.put(tabId, editableValue);
		}
		editableValue.setValue(value);
		requestLayout();
	}

	public void setEditableValue(int tabId, EditableValue value) {
		mEditableValues.put(tabId, value);
		requestLayout();
	}

	/**
	 * The player the page's audio plays through; null until some audio has played.
	 */
	public MediaPlayer getAudioPlayer() {
		return mAudioPlayer;
	}

	public void setAudioPlayer(MediaPlayer audioPlayer) {
		mAudioPlayer = audioPlayer;
	}

	/**
	 * Lays the built page out again (a block changed size) and redraws it.
	 */
	public void requestLayout() {
		if (mPage != null) {
			mPage.layout();
			mView.requestLayout();
			mView.invalidate();
		}
	}

	public void invalidate() {
		if (mPage != null) {
			mView.invalidate();
		}
	}

	/**
	 * Passes a block's focus change to the view's listener.
	 */
	public void onFocusChange(boolean focused, int tabId) {
		CYFocusEventListener listener = mView.getFocusEventListener();
		if (listener != null) {
			listener.onFocusChange(focused, tabId);
		}
	}
}
