/*
 * A LinearLayout that hosts exactly one child, which the user drags with ViewDragHelper and which
 * snaps to the left or right edge on release. The child's position lives in posX and posY: the
 * first layout sets it to the left edge, 456 dp down, a release updates it, and every layout
 * places the child there in place of LinearLayout's own placement. On lift, touch handling records
 * which half the finger ended in, then hands the event to the helper, whose release callback reads
 * that choice. computeScroll keeps the settle animation running frame by frame.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.solsabex.framework.utils.UIUtils;

public class FloatingLayout extends LinearLayout {

    private View draggedView;

    private ViewDragHelper dragHelper;

    /**
     * Set on every ACTION_UP before the drag helper sees the event, so onViewReleased reads the
     * side for the current lift.
     */
    public boolean snapToLeft = true;

    public int posX =0;

    public int posY = 0;

    private OnUnInterceptListener unInterceptListener;

    private boolean firstLayout = true;

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDragHelper();
    }

    public FloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    public void setOnUnInterceptListener(OnUnInterceptListener unInterceptListener) {
        this.unInterceptListener = unInterceptListener;
    }

    private void initDragHelper() {
        dragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragCallback());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if(firstLayout) {
            posX = 0;
            posY = UIUtils.dip2px(456.0F);
            firstLayout = false;
        }
        // Relies on draggedView having been set in onFinishInflate; laying out at the stored
        // position keeps a snapped child where it was across relayouts.
        draggedView.layout(posX, posY, posX+ draggedView.getMeasuredWidth(), posY + draggedView.getMeasuredHeight());
    }

    /**
     * Slides the child back to the stored posX and posY and starts the per-frame loop that
     * computeScroll continues.
     */
    public void settleView() {
        if(dragHelper.smoothSlideViewTo(draggedView, posX, posY)) {
            ViewCompat.postInvalidateOnAnimation(this);
            postInvalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // notifyUnIntercept always returns false, so ACTION_DOWN still reaches the drag
                // helper after the listener is told.
                if(notifyUnIntercept(event))
                    return true;
                break;
            case MotionEvent.ACTION_UP:
                // Example: in a 1080 px wide layout, a lift at x 600 picks the right edge and one
                // at x 400 picks the left; x is the finger's position, not the child's center.
                if (event.getX() >= getWidth() / 2)
                    snapToLeft = false;
                else
                    snapToLeft = true;
                break;
        }

        dragHelper.processTouchEvent(event);
        return false;
    }

    private boolean notifyUnIntercept(MotionEvent event) {
        if (unInterceptListener != null) {
            unInterceptListener.onUnIntercept();
        }
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Zero children or several children throw, because every layout and drag step works on
        // child 0.
        if(getChildCount() != 1) {
            throw new IllegalStateException("DragLayout can host only one direct child");
        }
        draggedView  = getChildAt(0);
        // Clickable so the child takes the touch sequence from ACTION_DOWN, leaving the helper to
        // intercept once a drag begins.
        draggedView.setClickable(true);
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Any child is captured, and ancestors are asked not to intercept, so a scrolling
            // parent does not take over the drag.
            requestDisallowInterceptTouchEvent(true);
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Both branches apply the same bounds. Example: width 1080, a child of 200 and no
            // padding give a range of 0 to 880, so a proposed left of 950 returns 880 and -10
            // returns 0.
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if ((getWidth() - child.getWidth() - getPaddingRight()) < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                }
            } else {
                if (getPaddingLeft() > left) {
                    return getPaddingLeft();
                } else if ((getWidth() - child.getWidth() - getPaddingRight()) < left) {
                    return getWidth() - child.getWidth() - getPaddingRight();
                }
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            if (params == null) {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if ((getHeight() - child.getHeight() - getPaddingBottom()) < top) {
                    return getHeight() - child.getHeight();
                }
            } else {
                if (getPaddingTop() > top) {
                    return getPaddingTop();
                } else if ((getHeight() - child.getHeight() - getPaddingBottom()) < top) {
                    return getHeight() - child.getHeight() - getPaddingBottom();
                }
            }
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xVel, float yVel) {
            int left = 0;
            int top = 0;
            if (snapToLeft) {
                left = getPaddingLeft();
                // Only the horizontal position snaps; the vertical position stays where the child
                // was let go.
                top = (int) releasedChild.getY();
            } else {
                left = getWidth() - releasedChild.getWidth() - getPaddingRight();

                top = (int) releasedChild.getY();
            }
            // Stored so that later layouts and settleView place the child at the snapped spot
            // instead of the start position.
            posX = left;
            posY = top;
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getMeasuredWidth() - child.getMeasuredWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return getMeasuredHeight() - child.getMeasuredHeight();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }
    }

    interface OnUnInterceptListener {
        void onUnIntercept();
    }
}
