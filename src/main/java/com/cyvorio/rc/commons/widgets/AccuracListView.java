package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A list as tall as all its rows, for lists inside a scrolling parent.
 */
public class AccuracListView extends com.solsabex.framework.app.widget.AccuracListView {

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
