/*
 * Adds nothing to PopupWindow; the action bar only checks and dismisses it.
 */
package com.solsabex.live.rtc.view.video;

import android.widget.PopupWindow;

public class VideoChangeDefinitionPopWindow extends PopupWindow {
}
