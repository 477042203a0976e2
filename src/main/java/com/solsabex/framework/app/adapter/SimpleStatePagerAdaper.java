/*
 * Backs a state-saving pager with a list of fragments that setItems replaces. The pager reads
 * pages through getCount and getItem, and with this behaviour only the current page's fragment is
 * resumed.
 */
package com.solsabex.framework.app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through a list of fragments.
 */
public class SimpleStatePagerAdaper<T extends Fragment> extends FragmentStatePagerAdapter {

    private List<T> items = new ArrayList<T>();

    public SimpleStatePagerAdaper(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setItems(List<T> items) {
        // Null becomes an empty list, so getCount gives 0 instead of failing. Any other list is
        // kept by reference, not copied.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
