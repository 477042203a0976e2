package com.solsabex.framework.app.widget;

import android.content.Context;

/**
 * A title bar whose menu can be switched off.
 */
public class CommonTitleBar extends TitleBar {

    public CommonTitleBar(Context context) {
        super(context);
    }

    public void setTitleMoreEnable(boolean enable) {
        menuView.setEnabled(enable);
        menuView.setVisibility(enable && menuView.getText().length() > 0 ? VISIBLE : GONE);
    }
}
