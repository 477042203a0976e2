/*
 * Adds fixed pixel spacing around RecyclerView items. Top and bottom spacing apply to every item;
 * left and right apply to all but the last adapter item.
 */
package com.solsabex.live.rtc.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * RecyclerView item间距
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {


    private int spaceRight = 0;
    private int spaceTop = 0;
    private int spaceLeft = 0;
    private int spaceBottom = 0;

    public RecyclerViewSpacesItemDecoration(int spaceRight, int spaceTop, int spaceLeft, int spaceBottom) {
        this.spaceRight = spaceRight;
        this.spaceTop = spaceTop;
        this.spaceLeft = spaceLeft;
        this.spaceBottom = spaceBottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // With 5 items, position 4 is the last one, so it gets left and right set to 0 while
        // keeping top and bottom spacing.
        int pos = parent.getChildLayoutPosition(view);
        int total = state.getItemCount();
        outRect.top = spaceTop;
        // the last item gets no horizontal spacing
        if (pos == (total - 1)) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            outRect.left = spaceLeft;
            outRect.right = spaceRight;
        }
        outRect.bottom = spaceBottom;
    }

    /**
     * Source retention means this annotation does not exist in compiled classes at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Decoration {

    }
}
