package com.solsabex.framework.app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses make and bind the holders.
 */
public abstract class SingleRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    private List items = new ArrayList();

    public SingleRecycleViewAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows these items; null shows none.
     */
    public void setItems(List items) {
        this.items = items == null ? new ArrayList() : items;
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
