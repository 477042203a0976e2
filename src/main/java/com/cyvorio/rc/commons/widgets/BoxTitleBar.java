package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.widget.CommonTitleBar;

/**
 * The app's title bar: the framework's common bar with a settable title colour, back icon and a
 * text menu on the right.
 */
public class BoxTitleBar extends CommonTitleBar {

    public BoxTitleBar(Context context) {
        super(context);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setBackBtnResource(int resId) {
        backView.setImageResource(resId);
    }

    public ImageView getBackBtn() {
        return backView;
    }

    /**
     * Shows text on the right that runs the listener when tapped.
     */
    public void setRightMenu(String text, View.OnClickListener listener) {
        menuView.setText(text);
        menuView.setOnClickListener(listener);
        menuView.setVisibility(VISIBLE);
    }

    public TextView getFatherMenuTextView() {
        return menuView;
    }
}
