package com.cyvorio.rc.xutils.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh container the app's home screens put in their layouts.
 */
public class HWRefreshLayout extends PullToRefreshView {

    public HWRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
