/*
 * Lets a caller switch off touch for all children: after setIntercept(true), onInterceptTouchEvent
 * claims every event before children see it, and onTouchEvent returns false, so this layout does
 * not consume those events either.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean intercept;
    public InterceptLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        intercept = false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 不需要响应touch event
        return false;
    }
}
