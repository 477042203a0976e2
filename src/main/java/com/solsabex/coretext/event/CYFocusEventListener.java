package com.solsabex.coretext.event;

/**
 * Told when an editable block gains or loses focus, and when the user taps one.
 */
public interface CYFocusEventListener {

	void onFocusChange(boolean focused, int tabId);

	void onClick(int tabId);
}
