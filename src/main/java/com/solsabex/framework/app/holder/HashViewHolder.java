package com.solsabex.framework.app.holder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A holder that keeps the item's views by id, looked up once.
 */
public class HashViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();

    public HashViewHolder(View itemView) {
        super(itemView);
    }

    public void registerView(int id) {
        views.put(id, itemView.findViewById(id));
    }

    /**
     * The registered view of the id, else the item's view of that id.
     */
    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
