package com.solsabex.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one type; subclasses make the item views.
 */
public abstract class SingleTypeAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items = new ArrayList<T>();

    public SingleTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Shows these items; null shows none.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
