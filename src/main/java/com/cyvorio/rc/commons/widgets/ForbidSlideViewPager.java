/*
 * A ViewPager whose touch paging can be switched off. While scrollable is false it neither
 * intercepts nor handles touch events, so swipes do not change the page and child views still get
 * their touches.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ForbidSlideViewPager extends ViewPager {

    private boolean scrollable = true;

    public ForbidSlideViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) return false;
        return super.onInterceptTouchEvent(ev);
    }
}
