/*
 * Supplies a RecyclerView as the view of a keyboard. The view is padded 20dp on every side and
 * arranged by a FlexboxLayoutManager, so its items wrap onto new lines.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

public class LinkWordKeyBoard implements IKeyBoardView {
    private Context context;
    private RecyclerView recyclerView;

    public LinkWordKeyBoard(Context context) {
        this.context = context;
    }

    @Override
    public View getView() {
        // The view is created on the first call only, and every later call returns that same
        // instance.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            int padding = UIUtils.dip2px(20f);
            recyclerView.setPadding(padding, padding, padding, padding);
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
            recyclerView.setLayoutManager(flexboxLayoutManager);
        }
        return recyclerView;
    }

    @Override
    public void setKeyDownListener(KeyDownListener keyDownListener) {

    }
}
