package com.solsabex.coretext.blocks;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.TextEnv;

/**
 * A piece of a page: a word, a blank, an image... The page measures each block, places it with
 * setX/setY, and draws it at that place.
 */
public abstract class CYBlock {
	protected TextEnv mTextEnv;
	private int x, y;
	protected int mWidth, mHeight;

	public CYBlock(TextEnv textEnv) {
		mTextEnv = textEnv;
	}

	public TextEnv getTextEnv() {
		return mTextEnv;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/**
	 * Space kept free left and right of the block.
	 */
	public int getMarginLeft() {
		return 0;
	}

	public int getMarginRight() {
		return 0;
	}

	public Rect getBlockRect() {
		return new Rect(x, y, x + mWidth, y + mHeight);
	}

	/**
	 * Sets the block's width and height; the page calls it before each layout.
	 */
	public void measure() {
	}

	public abstract void draw(Canvas canvas);

	/**
	 * A tap on the block; true when the block used it.
	 */
	public boolean onClick() {
		return false;
	}
}
