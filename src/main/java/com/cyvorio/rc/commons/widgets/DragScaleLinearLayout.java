/*
 * A layout whose height the user changes by dragging a handle at the top center. Touch-down inside
 * the handle arms dragging, and each move changes the height by the finger's vertical motion. The
 * new height goes through a RelativeLayout.LayoutParams aligned to the parent's bottom, so the
 * layout grows and shrinks at its top edge. readAttributes must run before initDragArea, because
 * the handle's bounds come from dragAreaWidth.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyvorio.rc.commons.R;

public class DragScaleLinearLayout extends LinearLayout {
    /**
     * Both sizes are in pixels, default to 50, and are replaced by readAttributes.
     */
    private int dragAreaHeight = 50;
    private int dragAreaWidth = 50;
    private int startHeight;
    private boolean dragging;
    /**
     * Raw screen Y is unaffected by the view's own top edge moving during a resize.
     */
    protected float lastTouchY;
    /**
     * Created once and reused: each drag step sets its height and applies it again, with
     * match_parent width and bottom alignment.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private int dragLeft;
    private int dragRight;

    public DragScaleLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(context, attributeSet, 0);
        initDragArea();
    }

    public DragScaleLinearLayout(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        readAttributes(context, attributeSet, def);
        initDragArea();
    }

    protected void initDragArea() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // The handle is centered on the screen width, not the view width; on a 1080 px screen with
        // width 50 it spans 515 to 565.
        int center = screenWidth / 2;
        dragLeft = center - dragAreaWidth / 2;
        dragRight = center + dragAreaWidth / 2;
    }

    private void readAttributes(Context context, AttributeSet attributeSet, int def) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
                R.styleable.DragScaleLinearLayout,
                def, 0);
        dragAreaHeight = (int) ta.getDimension(R.styleable.DragScaleLinearLayout_drag_area_height, 50);
        dragAreaWidth = (int) ta.getDimension(R.styleable.DragScaleLinearLayout_drag_area_width, 50);
        ta.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startHeight = getHeight();
                lastTouchY = event.getRawY();
                //判断是否是拖动的范围之内
                dragging = event.getY() < dragAreaHeight
                        && event.getX() > dragLeft
                        && event.getX() < dragRight;
                break;
            case MotionEvent.ACTION_MOVE:
                // The distance is positive when the finger moves down, so subtracting it shrinks
                // the layout; a 20 px move up turns a height of 600 into 620.
                int distance = (int) (event.getRawY() - lastTouchY);
                // Growing is always allowed, but shrinking only while the current height is above
                // dragAreaHeight.
                if(dragging && distance != 0 && (distance <= 0 || (getBottom() - getTop()) > dragAreaHeight)){
                    startHeight = startHeight - distance;
                    // The height is clamped to at least dragAreaHeight; a height of 60 minus 30
                    // becomes 30, which is raised to 50.
                    startHeight = startHeight < dragAreaHeight ? dragAreaHeight : startHeight;
                    layoutParams.height = startHeight;
                    setLayoutParams(layoutParams);
                }
                // Updated on every move, even when not dragging, so each distance is the change
                // since the previous event.
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        return true;
    }
}
