/*
 * A ListView that, when expanded, measures tall enough to hold every row so it can sit inside a
 * scrolling parent, and when collapsed takes the fixed pixel height from setmHeight;
 * setmIsExpanded switches between the two and requests a new measure.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 解决ListView 与 ScrollView嵌套，显示不全问题
 */
public class ExpandAccuracListView extends ListView {

    private boolean expanded = true;
    /**
     * Collapsed height in pixels, used as is with no dp conversion.
     */
    private int height = 350;

    public ExpandAccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandAccuracListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!expanded) {
            int expandSpec = View.MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(expandSpec, height);
        }else {
            // An AT_MOST limit this large lets ListView add up the heights of all rows instead of
            // sizing to one screen; the shift keeps the value inside the size bits a MeasureSpec
            // can hold.
            int expandSpec = View.MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }

    public void setmIsExpanded(boolean mIsExpanded){
        this.expanded  = mIsExpanded;
        //UI重绘
        this.invalidate();
        // 请求重新测量大小
        this.requestLayout();
        if (!expanded) {
            // Returning false consumes nothing, so touches still reach the list's own handling.
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }else {
            this.setOnTouchListener(null);
        }
    }

    public int getmHeight() {
        return height;
    }

    public void setmHeight(int mHeight) {
        // Takes effect at the next measure while collapsed, since nothing here requests a layout.
        this.height = mHeight;
    }
}
