/*
 * Supplies a RecyclerView with a two-column GridLayoutManager and equal padding on all four sides.
 * It is created the first time getView is called and reused on every later call.
 */
package com.solsabex.live.rtc.playnative.keyboard;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;

public class EnSpellKeyBoard implements IKeyBoardView {
    private RecyclerView recyclerView;
    private Context context;

    public EnSpellKeyBoard(Context ctx) {
        this.context = ctx;
    }

    @Override
    public View getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            // The same padding value is applied to all four sides.
            int padding = UIUtils.dip2px(20f);
            recyclerView.setPadding(padding, padding, padding, padding);
            // The span count of 2 lays items out two per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
        }
        return recyclerView;
    }

    @Override
    public void setKeyDownListener(IKeyBoardView.KeyDownListener listener) {

    }
}
