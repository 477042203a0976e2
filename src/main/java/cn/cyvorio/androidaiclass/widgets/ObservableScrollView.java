/*
 * Extends ScrollView to pass two platform callbacks to optional listeners. Every scroll position
 * change goes to a ScrollViewListener, and each over-scroll with a nonzero vertical offset goes to
 * an OnScrollToBottomListener. Each listener is held in a single field, so setting a new one
 * replaces the old one, and setting null stops notifications.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the view's own scroll handling is finished before the listener gets
        // the new and old x/y.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrolled(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrolled(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Only a nonzero scrollY fires the callback. clampedY is passed through as reachedBottom
        // and is true when the platform clamped the vertical scroll at a limit.
        if (scrollY != 0) {
            if (scrollToBottomListener != null) {
                scrollToBottomListener.onScrollToBottom(clampedY);
            }
        }
    }

    // 监听滑到底部的接口
    public interface OnScrollToBottomListener {
        void onScrollToBottom(boolean reachedBottom);
    }

    private OnScrollToBottomListener scrollToBottomListener;

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        this.scrollToBottomListener = listener;
    }
}
