/*
 * Gives every item of the decorated list 7dp above and below and 12dp on each side. Neighbouring
 * items therefore end up 14dp apart vertically and 24dp apart horizontally. The four assignments
 * overwrite whatever the super call set.
 */
package com.cyvorio.rc.commons.player.question;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.UIUtils;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.bottom = UIUtils.dipToPx(7);
        outRect.top = UIUtils.dipToPx(7);
        outRect.left = UIUtils.dipToPx(12);
        outRect.right = UIUtils.dipToPx(12);
    }
}
