/*
 * Extends ScrollView so that every scroll change reports whether the first child's bottom edge is
 * visible. It also returns a zero delta from computeScrollDeltaToGetChildRectOnScreen, so the
 * scroll position is not changed to bring a child's rectangle on screen.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 带滑动到底部的监听器
 *
 */

public class TopScrollView extends ScrollView {
    private ScrollViewListener scrollListener = null;

    public TopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // Bottom test: with y = 800, a view height of 400 and a child measured at 1200, 800 + 400
        // >= 1200 gives onScrollToBottom. One of the two callbacks fires on every scroll change,
        // not only when the state flips.
        if (y + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            if (scrollToBottomListener != null) {
                scrollToBottomListener.onScrollToBottom();
            }
        }else{
            if (scrollToBottomListener != null) {
                scrollToBottomListener.onNotAtBottom();
            }
        }
    }

    private OnScrollToBottomListener scrollToBottomListener;

    public interface OnScrollToBottomListener {
        void onScrollToBottom();
        void onNotAtBottom();
    }

    /**
     * Passing null stops the callbacks, since both branches check for null.
     */
    public void setScrollToBottomListener(OnScrollToBottomListener listener) {
        scrollToBottomListener = listener;
    }

    public interface ScrollViewListener {

    }

    public void setOnScrollListener(ScrollViewListener scrollListener) {
        this.scrollListener = scrollListener;

    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        //禁止子view获取焦点之后scrollView自动滚动
        return 0;
    }

}
