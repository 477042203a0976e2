package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list as tall as all its rows. While it measures, isMeasuring is set, so that an adapter can
 * skip binding the rows the measure pass asks for.
 */
public class NewListView extends ListView {
    public boolean isMeasuring;

    public NewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        isMeasuring = true;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        isMeasuring = false;
    }
}
