/*
 * Lets the user drag its first child to the right from the left edge and reports the drag to a
 * listener. A ViewDragHelper does the tracking. The layout hands it touch events, and it captures
 * the child only on an edge drag and keeps it between 0 and the layout's width. On release the
 * helper settles the child open at 0 or closed at the full width, moving it frame by frame through
 * computeScroll. When the helper goes idle, the child's position decides whether onPanelOpened or
 * onPanelClosed is called.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Holds a screen that can be swiped away to the right from the left edge. The listener hears the
 * slide, and the close once the screen has left.
 */
public class HSlidingPaneLayout extends FrameLayout {

    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelClosed(View panel) {
        }
    }

    private final ViewDragHelper dragHelper;
    private boolean slideable = true;
    private PanelSlideListener listener;

    public HSlidingPaneLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return super.onInterceptTouchEvent(ev);
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slideable) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returns true so this layout keeps getting the rest of the gesture.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling child one step, and posting another frame repeats this
        // until the helper is done.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // A touch on the child never captures it directly; only the edge drag below does.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (getChildCount() > 0) {
                dragHelper.captureChildView(getChildAt(0), pointerId);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat a horizontal move past the touch slop as a
            // drag.
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (listener != null && getWidth() > 0) {
                // The offset runs from 0, with the child in place, to 1, with it fully off to the
                // right.
                listener.onPanelSlide(changedView, (float) left / getWidth());
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A third of the width, or a fling to the right, closes the screen.
            boolean close = xvel > dragHelper.getMinVelocity() || releasedChild.getLeft() > getWidth() / 3;
            // With a width of 1080, a release at left 400 closes because 400 > 360, while a slow
            // release at 300 springs back to 0.
            dragHelper.settleCapturedViewAt(close ? getWidth() : 0, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || getChildCount() == 0 || listener == null) {
                return;
            }
            View panel = getChildAt(0);
            // The child is reported closed only once it is wholly off screen, and opened only once
            // it is fully back at 0; an idle stop in between reports nothing.
            if (panel.getLeft() >= getWidth()) {
                listener.onPanelClosed(panel);
            } else if (panel.getLeft() == 0) {
                listener.onPanelOpened(panel);
            }
        }
    }
}
