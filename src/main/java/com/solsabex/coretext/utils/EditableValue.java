package com.solsabex.coretext.utils;

/**
 * What an editable block holds: its text and, if set, the colour it is drawn in.
 */
public class EditableValue {
	private String value;
	private int color;

	public EditableValue() {
	}

	public EditableValue(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 0 when no colour is set.
	 */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}
}
