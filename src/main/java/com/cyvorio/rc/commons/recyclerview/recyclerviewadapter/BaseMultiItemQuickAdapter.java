/*
 * Lets one list show rows of differing layouts: each item reports its own type through
 * getItemType, and that type picks a layout registered by addItemType. The base adapter asks for
 * the type with the header row already taken off the position.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.util.List;

/**
 * A quick adapter whose items pick their layout by their type, as registered with
 * {@link #addItemType}.
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Each type must be registered first: an unregistered type looks up as layout id 0.
        return createBaseViewHolder(parent, layouts.get(viewType));
    }
}
