package com.solsabex.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of question text: plain text with blocks written into it as #{json}#, e.g.
 * #{"type":"blank","id":1}#. getBuilder(text) starts a page, build() shows it. Tapping a blank
 * that can be edited gives it focus and tells the focus listener.
 */
public class CYSinglePageView extends View {
	private Builder mBuilder;
	private CYFocusEventListener mFocusEventListener;
	private CYBlock mTouchBlock;

	public CYSinglePageView(Context context) {
		super(context);
	}

	public CYSinglePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CYSinglePageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * A new page of this text, shown by its build().
	 */
	public Builder getBuilder(String text) {
		mBuilder = new Builder(this, text);
		return mBuilder;
	}

	/**
	 * The last page started, null before any.
	 */
	public Builder getBuilder() {
		return mBuilder;
	}

	/**
	 * The block builder used when the page sets none.
	 */
	protected CYBlockBuilder createBlockBuilder() {
		return new CYBlockBuilder();
	}

	public CYPageView getPageBlock() {
		return mBuilder == null ? null : mBuilder.getPageBlock();
	}

	/**
	 * The page's editable blocks in text order; subclasses may order them otherwise.
	 */
	public List<ICYEditable> findEditableList() {
		CYPageView page = getPageBlock();
		return page == null ? new ArrayList<ICYEditable>() : page.getEditableList();
	}

	public List<ICYEditable> getEditableList() {
		return findEditableList();
	}

	public ICYEditable findEditableByTabId(int tabId) {
		for (ICYEditable editable : getEditableList()) {
			if (editable.getTabId() == tabId) {
				return editable;
			}
		}
		return null;
	}

	/**
	 * Gives focus to the blank with this tab id and takes it from the others.
	 */
	public void setFocus(int tabId) {
		List<ICYEditable> editables = getEditableList();
		for (ICYEditable editable : editables) {
			if (editable.getTabId() != tabId && editable.hasFocus()) {
				editable.setFocus(false);
			}
		}
		for (ICYEditable editable : editables) {
			if (editable.getTabId() == tabId) {
				editable.setFocus(true);
			}
		}
	}

	public void setEditableText(int tabId, String text) {
		if (mBuilder != null) {
			mBuilder.setEditableValue(tabId, text);
		}
	}

	public void setFocusEventListener(CYFocusEventListener listener) {
		mFocusEventListener = listener;
	}

	public CYFocusEventListener getFocusEventListener() {
		return mFocusEventListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		if (mBuilder != null && !mBuilder.mPageWidthFixed && widthMode != MeasureSpec.UNSPECIFIED && available > 0
				&& (mBuilder.getPageBlock() == null || available != mBuilder.mPageWidth)) {
			mBuilder.mPageWidth = available;
			if (mBuilder.getPageBlock() != null) {
				mBuilder.getPageBlock().layout();
			}
		}
		if (mBuilder != null && mBuilder.mDirty) {
			mBuilder.buildPage();
		}
		CYPageView page = getPageBlock();
		int width = getPaddingLeft() + getPaddingRight() + (page == null ? 0 : page.getBlockRect().width());
		int height = getPaddingTop() + getPaddingBottom() + (page == null ? 0 : page.getHeight());
		if (widthMode == MeasureSpec.EXACTLY) {
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CYPageView page = getPageBlock();
		if (page != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop());
			page.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		CYPageView page = getPageBlock();
		if (page == null || !mBuilder.isEnabled()) {
			return super.onTouchEvent(event);
		}
		CYBlock block = page.findBlock((int) event.getX() - getPaddingLeft(), (int) event.getY() - getPaddingTop());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTouchBlock = block;
				return block != null || super.onTouchEvent(event);
			case MotionEvent.ACTION_UP:
				if (block != null && block == mTouchBlock) {
					mTouchBlock = null;
					performClick();
					return onBlockClick(block);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				mTouchBlock = null;
				break;
		}
		return super.onTouchEvent(event);
	}

	private boolean onBlockClick(CYBlock block) {
		if (block instanceof ICYEditable) {
			ICYEditable editable = (ICYEditable) block;
			if (!editable.isFocusable()) {
				return false;
			}
			setFocus(editable.getTabId());
			if (mFocusEventListener != null) {
				mFocusEventListener.onClick(editable.getTabId());
			}
			return true;
		}
		return block.onClick();
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/**
	 * A page of text being set up; build() parses it and shows it in the view. Setters that change
	 * how it is parsed or measured (width, font, colour, block builder) build it again if it was
	 * built, the others redraw it.
	 */
	public static class Builder extends TextEnv {
		private final String mText;
		private CYBlockBuilder mBlockBuilder;
		boolean mDirty = true;

		Builder(CYSinglePageView view, String text) {
			super(view);
			mText = text == null ? "" : text;
		}

		public Builder setBlockBuilder(CYBlockBuilder blockBuilder) {
			mBlockBuilder = blockBuilder;
			return rebuild();
		}

		/**
		 * Fixes the width to lay out in; by default the view's width, or the screen's before the
		 * view is measured.
		 */
		public Builder setPageWidth(int width) {
			mPageWidth = width;
			mPageWidthFixed = true;
			return rebuild();
		}

		public Builder setFontSize(int size) {
			mFontSize = size;
			return rebuild();
		}

		public Builder setTextColor(int color) {
			mTextColor = color;
			return rebuild();
		}

		public Builder setEditable(boolean editable) {
			mEditable = editable;
			return redraw();
		}

		public Builder setEnabled(boolean enabled) {
			mEnabled = enabled;
			return redraw();
		}

		/**
		 * Blanks show their answers while set.
		 */
		public Builder setShowAnswer(boolean showAnswer) {
			mShowAnswer = showAnswer;
			requestLayout();
			return this;
		}

		public Builder setQuestionId(String questionId) {
			mQuestionId = questionId;
			return this;
		}

		public Builder setStyle(String style) {
			mStyle = style;
			return redraw();
		}

		/**
		 * Tags the view that shows the page.
		 */
		public Builder setTag(String tag) {
			mView.setTag(tag);
			return this;
		}

		private Builder rebuild() {
			if (mPage != null) {
				mDirty = true;
				mView.requestLayout();
				mView.invalidate();
			}
			return this;
		}

		private Builder redraw() {
			invalidate();
			return this;
		}

		@Override
		public void build() {
			buildPage();
			mView.requestLayout();
			mView.invalidate();
		}

		void buildPage() {
			mDirty = false;
			if (!mPageWidthFixed && mPageWidth <= 0) {
				int width = mView.getWidth() > 0 ? mView.getWidth()
						: mView.getResources().getDisplayMetrics().widthPixels;
				mPageWidth = width - mView.getPaddingLeft() - mView.getPaddingRight();
			}
			CYBlockBuilder blockBuilder = mBlockBuilder != null ? mBlockBuilder : mView.createBlockBuilder();
			List<CYBlock> blocks = new ArrayList<CYBlock>();
			int i = 0;
			while (i < mText.length()) {
				int start = mText.indexOf("#{", i);
				int end = start < 0 ? -1 : mText.indexOf("}#", start);
				if (end < 0) {
					addWords(blockBuilder, mText.substring(i), blocks);
					break;
				}
				addWords(blockBuilder, mText.substring(i, start), blocks);
				String data = mText.substring(start + 1, end + 1);
				try {
					CYBlock block = blockBuilder.createBlock(this, new JSONObject(data).optString("type"), data);
					if (block != null) {
						blocks.add(block);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				i = end + 2;
			}
			mPage = new CYPageView(this, blocks);
			mPage.layout();
		}

		/**
		 * A word is a run of letters, digits and signs, or one CJK character, with the spaces
		 * that follow it; a line break becomes a paragraph block.
		 */
		private void addWords(CYBlockBuilder blockBuilder, String text, List<CYBlock> blocks) {
			int i = 0;
			while (i < text.length()) {
				char c = text.charAt(i);
				if (c == '\n') {
					blocks.add(new CYParagraphBlock(this, null));
					i++;
					continue;
				}
				int end = i + 1;
				if (!isCjk(c) && c != ' ') {
					while (end < text.length() && !isCjk(text.charAt(end)) && text.charAt(end) != ' '
							&& text.charAt(end) != '\n') {
						end++;
					}
				}
				while (end < text.length() && text.charAt(end) == ' ') {
					end++;
				}
				CYBlock block = blockBuilder.createTextBlock(this, text.substring(i, end).replace("\r", ""));
				if (block != null) {
					blocks.add(block);
				}
				i = end;
			}
		}

		private static boolean isCjk(char c) {
			return c >= '\u2e80';
		}
	}
}
