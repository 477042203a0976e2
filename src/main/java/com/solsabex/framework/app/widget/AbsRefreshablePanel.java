package com.solsabex.framework.app.widget;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The header or footer of a RefreshableLayout. Its status is 1 at rest, 2 while pulled less than
 * its content height, 3 once pulled past it, and 4 while refreshing or loading.
 */
public abstract class AbsRefreshablePanel extends RelativeLayout {

    public AbsRefreshablePanel(Context context) {
        super(context);
    }

    /**
     * The height that shows the whole panel; a pull past it starts the refresh.
     */
    public abstract int getContentHeight();

    /**
     * How far the panel can be pulled.
     */
    public abstract int getMaxMoveDistance();

    /**
     * How long the panel takes to scroll in or out, in milliseconds.
     */
    public abstract int getDuration();

    public abstract void setStatus(int status);

    /**
     * The panel is pulled by distance, out of its content height.
     */
    public abstract void onMove(float distance, int contentHeight);
}
