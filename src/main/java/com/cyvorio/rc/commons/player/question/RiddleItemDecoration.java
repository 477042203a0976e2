/*
 * Gives every RecyclerView item fixed spacing of 7 dp above and below and 12 dp on the left and
 * right, converted to pixels.
 */
package com.cyvorio.rc.commons.player.question;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.utils.UIUtils;

class RiddleItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // All four sides are overwritten right after, so whatever the base call sets has no
        // effect.
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = UIUtils.dip2px(7.0F);
        outRect.top = UIUtils.dip2px(7.0F);
        outRect.left = UIUtils.dip2px(12.0F);
        outRect.right = UIUtils.dip2px(12.0F);
    }
}
