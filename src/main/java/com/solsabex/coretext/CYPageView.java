package com.solsabex.coretext;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.blocks.CYPlaceHolderBlock;
import com.solsabex.coretext.blocks.ICYEditable;

import java.util.ArrayList;
import java.util.List;

/**
 * The page block: lays its blocks out in lines of the env's page width, left to right, wrapping
 * where a block no longer fits. A paragraph block starts a new line, and a Style_MONOPOLY block
 * has a line to itself. Blocks in a line are centred on the line's height.
 */
public class CYPageView extends CYBlock {
	/**
	 * The tab id of the blank that last took focus, -1 when none has it; typing goes there.
	 */
	public static int FOCUS_TAB_ID = -1;

	private final List<CYBlock> mBlocks;
	private int mContentWidth;

	public CYPageView(TextEnv textEnv, List<CYBlock> blocks) {
		super(textEnv);
		mBlocks = blocks;
	}

	public List<CYBlock> getBlocks() {
		return mBlocks;
	}

	public List<ICYEditable> getEditableList() {
		List<ICYEditable> list = new ArrayList<ICYEditable>();
		for (CYBlock block : mBlocks) {
			if (block instanceof ICYEditable) {
				list.add((ICYEditable) block);
			}
		}
		return list;
	}

	/**
	 * The width taken by the widest line.
	 */
	@Override
	public Rect getBlockRect() {
		return new Rect(0, 0, mContentWidth, mHeight);
	}

	public void layout() {
		int pageWidth = mTextEnv.getPageWidth();
		int lineGap = mTextEnv.getFontSize() / 3;
		List<CYBlock> line = new ArrayList<CYBlock>();
		int x = 0, y = 0;
		mContentWidth = 0;
		CYParagraphBlock paragraph = null;
		int paragraphTop = 0;
		for (CYBlock block : mBlocks) {
			block.measure();
			if (block instanceof CYParagraphBlock) {
				y = finishLine(line, x, y, lineGap);
				x = 0;
				if (paragraph != null) {
					paragraph.setBounds(0, paragraphTop, pageWidth, y);
				}
				paragraph = (CYParagraphBlock) block;
				y += paragraph.getSpacing();
				paragraphTop = y;
				continue;
			}
			boolean alone = block instanceof CYPlaceHolderBlock
					&& ((CYPlaceHolderBlock) block).getAlignStyle() == CYPlaceHolderBlock.AlignStyle.Style_MONOPOLY;
			int width = block.getMarginLeft() + block.getWidth() + block.getMarginRight();
			if (!line.isEmpty() && (alone || x + width > pageWidth)) {
				y = finishLine(line, x, y, lineGap);
				x = 0;
			}
			block.setX(x + block.getMarginLeft());
			line.add(block);
			x += width;
			if (alone) {
				y = finishLine(line, x, y, lineGap);
				x = 0;
			}
		}
		y = finishLine(line, x, y, lineGap);
		if (paragraph != null) {
			paragraph.setBounds(0, paragraphTop, pageWidth, y);
		}
		mHeight = Math.max(0, y - lineGap);
	}

	/**
	 * Sets the tops of the line's blocks and returns where the next line starts.
	 */
	private int finishLine(List<CYBlock> line, int lineWidth, int top, int lineGap) {
		if (line.isEmpty()) {
			return top;
		}
		int height = 0;
		for (CYBlock block : line) {
			height = Math.max(height, block.getHeight());
		}
		for (CYBlock block : line) {
			block.setY(top + (height - block.getHeight()) / 2);
		}
		mContentWidth = Math.max(mContentWidth, lineWidth);
		line.clear();
		return top + height + lineGap;
	}

	@Override
	public void draw(Canvas canvas) {
		for (CYBlock block : mBlocks) {
			block.draw(canvas);
		}
	}

	/**
	 * The block under a point of the page, null if none (paragraphs don't count).
	 */
	public CYBlock findBlock(int x, int y) {
		for (CYBlock block : mBlocks) {
			if (!(block instanceof CYParagraphBlock) && block.getBlockRect().contains(x, y)) {
				return block;
			}
		}
		return null;
	}
}
