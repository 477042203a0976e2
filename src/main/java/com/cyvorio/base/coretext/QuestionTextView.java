/*
 * Builds the page's blocks from their json marks: the tag "blank" gives a BlankBlock, "audio"
 * gives an AudioBlock, and any other tag goes to the base builder.
 */
package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;

import com.solsabex.coretext.CYBlockBuilder;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.TextEnv;
import com.solsabex.coretext.blocks.CYBlock;

/**
 * The app's question text: the coretext page with the app's blanks and audio buttons.
 */
public class QuestionTextView extends CYSinglePageView {

	public QuestionTextView(Context context) {
		super(context);
	}

	public QuestionTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * A subclass that overrides this replaces the whole choice; DeliveryQuestionTextView makes
	 * every block a LineBlock.
	 */
	@Override
	protected CYBlockBuilder createBlockBuilder() {
		return new CYBlockBuilder() {
			@Override
			@SuppressWarnings("unchecked")
			protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String data) {
				// The tag is the mark's "type", as in #{"type":"blank",...}#.
				if ("blank".equals(tag)) {
					return (T) new BlankBlock(textEnv, data);
				} else if ("audio".equals(tag)) {
					return (T) new AudioBlock(textEnv, data);
				}
				return super.createBlock(textEnv, tag, data);
			}
		};
	}
}
