package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swipes can be forbidden: direction 1 forbids swiping to the next page, 2 both
 * ways, 0 none.
 */
public class NoScrollViewPager extends ViewPager {
    private int forbiddenDirection;
    private float downX;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForbidenDirection(int direction) {
        forbiddenDirection = direction;
    }

    private boolean isForbidden(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            return forbiddenDirection == 2;
        }
        if (forbiddenDirection == 2) {
            return true;
        }
        // A finger moving left asks for the next page.
        return forbiddenDirection == 1 && ev.getX() < downX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isForbidden(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isForbidden(ev) && super.onTouchEvent(ev);
    }
}
