/*
 * Turns scroll events into end-of-list hooks: after each scroll it checks whether the list can
 * still scroll up or down and calls the empty onReachHead or onReachEnd, which subclasses
 * override.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import androidx.recyclerview.widget.RecyclerView;

public class BoxScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(-1)) {
            onReachHead(recyclerView);
        }
        // This check is separate from the head check, so when all content fits in view, one event
        // calls both hooks.
        if (!recyclerView.canScrollVertically(1)) {
            onReachEnd(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onReachHead(RecyclerView recyclerView) {

    }

    public void onReachEnd(RecyclerView recyclerView) {

    }
}
