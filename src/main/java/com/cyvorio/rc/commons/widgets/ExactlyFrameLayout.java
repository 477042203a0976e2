/*
 * A FrameLayout whose layout pass takes its left and top edges from stored preferences instead of
 * the bounds its parent passes in, while right and bottom still come from the parent.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UIUtils;

/**
 * 播放器浮窗
 */
public class ExactlyFrameLayout extends FrameLayout {

    public ExactlyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExactlyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Both stored values are in dp and turned into pixels here; with nothing stored, the left
        // edge is 0 and the top edge is 456 dp.
        super.onLayout(changed, UIUtils.dip2px(AppPreferences.getIntValue("floating_player_margin_left", 0)), UIUtils.dip2px(AppPreferences.getIntValue("floating_player_margin_top",456)), right, bottom);
    }
}
