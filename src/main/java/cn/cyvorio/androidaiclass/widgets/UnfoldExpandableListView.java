/*
 * An ExpandableListView that measures itself tall enough to lay out all its rows instead of
 * scrolling within a bounded height.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class UnfoldExpandableListView extends ExpandableListView {

    public UnfoldExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UnfoldExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;

        // measure at full height so that every group and child is shown
        heightSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent's height spec is discarded; Integer.MAX_VALUE >> 2 fits the 30-bit size field
        // of a MeasureSpec, whose top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, heightSpec);

    }
}
