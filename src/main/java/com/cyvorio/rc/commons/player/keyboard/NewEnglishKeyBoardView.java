/*
 * Adds setDividerColor to the English keyboard, which draws lines of one colour between its rows.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.UIUtils;

/**
 * The English keyboard with its rows parted by lines of a settable colour.
 */
public class NewEnglishKeyBoardView extends EnglishKeyBoardView {

    protected NewEnglishKeyBoardView(Context context) {
        super(context);
    }

    public void setDividerColor(int color) {
        View rows = getChildAt(0);
        // If the first child is missing (null) or is another view type, the check fails and
        // nothing changes.
        if (rows instanceof LinearLayout) {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(color);
            // The divider is 1 px by 1 dp, and it is drawn only between rows, not at the ends.
            divider.setSize(1, UIUtils.dip2px(1f));
            ((LinearLayout) rows).setDividerDrawable(divider);
            ((LinearLayout) rows).setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        }
    }
}
