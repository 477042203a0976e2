/*
 * Turns raw AppBarLayout offset callbacks into a three-state machine and reports transitions to
 * one OnAppBarStateChanged listener. An offset of 0 is expanded, an offset whose magnitude reaches
 * the total scroll range is collapsed, and anything between is idle. Entry callbacks fire only
 * when the state changes, while onOffset fires on every call. The state field keeps the last state
 * so that entering idle can report which end it left.
 */
package cn.cyvorio.androidaiclass.attendCourse.view;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts as EXPANDED, so a first offset of 0 sends no onExpanded.
     */
    private State state = State.EXPANDED;

    private OnAppBarStateChanged listener = null;

    public interface OnAppBarStateChanged {
        void onCollapsed(AppBarLayout appBarLayout);
        void onOffset(AppBarLayout appBarLayout, int offset);
        void onExpanded(AppBarLayout appBarLayout);
        void onIdleFromCollapsed(AppBarLayout appBarLayout);
        void onIdleFromExpanded(AppBarLayout appBarLayout);
    }

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    public AppBarLayoutOffsetChangedListener(OnAppBarStateChanged listener) {
        this.listener = listener;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        if (offset == 0) {
            if (state != State.EXPANDED) {
                if (listener != null) {
                    listener.onExpanded(appBarLayout);
                }
            }
            state = State.EXPANDED;
        } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
            if (state != State.COLLAPSED) {
                if (listener != null) {
                    listener.onCollapsed(appBarLayout);
                }
            }
            state = State.COLLAPSED;
        } else {
            if (state != State.IDLE) {
                if (state == State.COLLAPSED) {
                    if (listener != null) {
                        listener.onIdleFromCollapsed(appBarLayout);
                    }
                } else if (state == State.EXPANDED) {
                    if (listener != null) {
                        listener.onIdleFromExpanded(appBarLayout);
                    }
                }
            }
            state = State.IDLE;
        }

        if (listener != null) {
            listener.onOffset(appBarLayout, offset);
        }
    }
}
