package com.solsabex.coretext;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYImageBlock;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.blocks.CYTextBlock;

/**
 * Makes the blocks of a page: createBlock for each #{json}# (tag is the json's "type", data the
 * json), createTextBlock for each word of the text. Subclasses make their own kinds, overriding
 * any name of each job: createBlock hands on to newBlock and that to buildBlock, createTextBlock to
 * buildTextBlock.
 */
public class CYBlockBuilder {

	protected <T extends CYBlock> T createBlock(TextEnv textEnv, String tag, String data) {
		return newBlock(textEnv, tag, data);
	}

	protected <T extends CYBlock> T newBlock(TextEnv textEnv, String tag, String data) {
		return buildBlock(textEnv, tag, data);
	}

	/**
	 * Null for a type this builder doesn't know; the page leaves it out.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends CYBlock> T buildBlock(TextEnv textEnv, String tag, String data) {
		if ("blank".equals(tag)) {
			return (T) new CYEditBlock(textEnv, data);
		} else if ("img".equals(tag)) {
			return (T) new CYImageBlock(textEnv, data);
		} else if ("para_begin".equals(tag) || "para_end".equals(tag)) {
			return (T) new CYParagraphBlock(textEnv, data);
		}
		return null;
	}

	public CYTextBlock createTextBlock(TextEnv textEnv, String text) {
		return buildTextBlock(textEnv, text);
	}

	public CYTextBlock buildTextBlock(TextEnv textEnv, String text) {
		return new CYTextBlock(textEnv, text);
	}
}
