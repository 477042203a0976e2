/*
 * Moves one content child down as the user pulls from its top, and holds it there while
 * refreshing. onInterceptTouchEvent claims the gesture only after a downward move beyond the touch
 * slop. onTouchEvent turns later moves into offsets through moveContent, and a release either
 * calls setRefreshing(true) and onRefresh or snaps the content back to 0. The fields downY,
 * dragging and offset are shared by both touch methods across one gesture, and while refreshing
 * both methods decline touches.
 */
package com.cyvorio.rc.xutils.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh around one content view: pulling the content down while it is at its top moves
 * it down by half the finger's travel; let go past the drag distance, it stays there with a
 * spinner and the listener refreshes until setRefreshing(false).
 */
public class PullToRefreshView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(boolean isPullDown);

        /** scale is the pull as a share of the drag distance, 0 when at rest. */
        default void onPull(float scale) {
        }
    }

    /**
     * 64dp in pixels: the offset a release must reach to refresh, the content's resting offset
     * while refreshing, and twice the spinner's size.
     */
    private final int totalDragDistance;
    private final int touchSlop;
    private final ProgressBar spinner;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private float offset;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalDragDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        // getContent skips the spinner by identity, so the pulled view is the first other child.
        addView(spinner, new LayoutParams(totalDragDistance / 2, totalDragDistance / 2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public int getTotalDragDistance() {
        return totalDragDistance;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        moveContent(refreshing ? totalDragDistance : 0);
    }

    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        this.offset = offset;
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        if (listener != null) {
            // With a 128px drag distance, a finger 192px below its down point gives offset 96 and
            // scale 0.75; the refreshing rest position gives 1.
            listener.onPull(offset / totalDragDistance);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // canScrollVertically(-1) returning true means the content can still scroll up, so the
        // gesture stays with it and pulling only begins at its top.
        if (!isEnabled() || refreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && event.getY() - downY > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Math.max holds the offset at 0 if the finger goes back above its down point;
                    // a finger 300px down gives 150px.
                    moveContent(Math.max(0, (event.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a release, so a pull past the drag distance refreshes
            // either way.
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (offset >= totalDragDistance) {
                        setRefreshing(true);
                        if (listener != null) {
                            listener.onRefresh(true);
                        }
                    } else {
                        // Short of the drag distance, the content returns to 0 and onRefresh is
                        // not called.
                        moveContent(0);
                    }
                }
                return true;
            default:
                return true;
        }
    }
}
