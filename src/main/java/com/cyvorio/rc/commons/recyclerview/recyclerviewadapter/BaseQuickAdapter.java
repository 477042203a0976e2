/*
 * Lays adapter positions out as an optional header row, then the data items, then an optional
 * footer row, and maps a position back to a data index by taking off the header count. Holders are
 * made by reflection from the subclass's holder type argument, and item clicks reach a listener
 * set on each new holder. Load-more is a small state machine: binding the last item fires one
 * request, and mLoading blocks more until loadMoreComplete, loadMoreEnd or setNewData clears it.
 * mContext and mLayoutInflater are set only in onCreateViewHolder, so the inflation helpers rely
 * on it having run.
 */
package com.cyvorio.rc.commons.recyclerview.recyclerviewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items, each bound by {@link #convert} into a view holder
 * of the subclass's type K made from the item layout. It can carry header views above the items
 * and footer views below them, tell a listener of item clicks (with the item's place in the data),
 * and ask for more items when the last one shows.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * Reserved view types: an item type from getDefItemViewType equal to either would be treated
     * as the header or footer row by onCreateViewHolder and onBindViewHolder.
     */
    public static final int HEADER_VIEW = 0x00000111;
    public static final int FOOTER_VIEW = 0x00000333;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mLayoutResId;
    /**
     * Can be the caller's own list, since the constructor and setNewData keep a non-null list as
     * given; addData and replaceData then change it in place.
     */
    protected List<T> mData;

    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private OnItemClickListener mOnItemClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mOpenAnimation;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Passing 0 leaves mLayoutResId at 0; the multi-item subclass does this and picks layouts
        // per type instead.
        if (layoutResId != 0) {
            this.mLayoutResId = layoutResId;
        }
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        // Cleared so a request left pending for the old data doesn't block the first load-more of
        // the new data.
        mLoading = false;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        // Without this check, clearing mData first would also empty the source when the caller
        // passes mData itself.
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        // The first new item's adapter position: with 1 header, 5 items and 3 added, size is 8, so
        // 8 - 3 + 1 = 6, and positions 6 to 8 are inserted.
        notifyItemRangeInserted(mData.size() - newData.size() + getHeaderLayoutCount(), newData.size());
    }

    /**
     * The header views stand in one row above the items: 1 once there is one, else 0.
     */
    public int getHeaderLayoutCount() {
        return mHeaderLayout == null ? 0 : 1;
    }

    public void addHeaderView(View header) {
        // All headers share one vertical row at adapter position 0, made on the first call.
        if (mHeaderLayout == null) {
            mHeaderLayout = newViewsRow(header);
        }
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
    }

    /** The header views are this one alone. */
    public void setHeaderView(View header) {
        if (mHeaderLayout != null) {
            mHeaderLayout.removeAllViews();
        }
        addHeaderView(header);
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newViewsRow(footer);
        }
        mFooterLayout.addView(footer);
        notifyDataSetChanged();
    }

    /**
     * The row takes the given view's context and fills the list's width, growing with the views
     * added to it.
     */
    private static LinearLayout newViewsRow(View view) {
        LinearLayout row = new LinearLayout(view.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.mRequestLoadMoreListener = listener;
        // Kept so the request can be posted after the bind pass rather than run inside it.
        this.mRecyclerView = recyclerView;
        this.mLoadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        this.mLoadMoreEnable = enable;
    }

    /** The items asked for have come: the next time the last item shows asks again. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** There are no more items to ask for. */
    public void loadMoreEnd() {
        mLoading = false;
        mLoadMoreEnable = false;
    }

    /** Items fade in as they are bound. */
    public void openLoadAnimation() {
        mOpenAnimation = true;
    }

    @Override
    public int getItemCount() {
        // Example: a header, 4 items and a footer give 1 + 4 + 1 = 6 positions.
        return getHeaderLayoutCount() + mData.size() + (mFooterLayout == null ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderLayoutCount()) {
            return HEADER_VIEW;
        }
        // With one header and 3 items, position 0 is the header, 1 to 3 are items 0 to 2, and 4 is
        // the footer.
        if (position - getHeaderLayoutCount() >= mData.size()) {
            return FOOTER_VIEW;
        }
        return getDefItemViewType(position - getHeaderLayoutCount());
    }

    protected int getDefItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        if (viewType == HEADER_VIEW || viewType == FOOTER_VIEW) {
            LinearLayout row = viewType == HEADER_VIEW ? mHeaderLayout : mFooterLayout;
            // A view can have only one parent, so a row still held by an earlier holder is
            // detached before a new holder wraps it.
            if (row.getParent() instanceof ViewGroup) {
                ((ViewGroup) row.getParent()).removeView(row);
            }
            return createBaseViewHolder(row);
        }
        final K holder = onCreateDefViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the position reflects inserts and removals since the
                // holder was made; NO_POSITION (the holder being removed) is skipped, and the
                // header count is taken off to give the data index.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            }
        });
        return holder;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    /**
     * Makes the subclass's holder type K around the view, or a plain BaseViewHolder when K can't
     * be made.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Example: an adapter declared as extending BaseQuickAdapter<Item, MyHolder> finds
        // MyHolder here.
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                // A non-static inner holder's constructor takes the enclosing adapter first; the
                // lookup uses getClass(), so such a holder is found only when declared in the
                // concrete adapter class, else the lookup fails into the catch below.
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> constructor = holderClass.getDeclaredConstructor(getClass(), View.class);
                    constructor.setAccessible(true);
                    return (K) constructor.newInstance(this, view);
                }
                Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(view);
            } catch (Exception e) {
                // Any reflection failure is printed and falls through to a plain BaseViewHolder.
                e.printStackTrace();
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private static Class<?> findHolderClass(Class<?> cls) {
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            // Type arguments that are still type variables are not a Class, so a generic subclass
            // keeps climbing and can end with null.
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(K holder, int adapterPosition) {
        // Header and footer rows hold their own views and have nothing to bind.
        if (holder.getItemViewType() == HEADER_VIEW || holder.getItemViewType() == FOOTER_VIEW) {
            return;
        }
        int position = adapterPosition - getHeaderLayoutCount();
        convert(holder, mData.get(position));
        if (mOpenAnimation) {
            // Runs on every bind, so items fade in again when scrolled back into view.
            AlphaAnimation animation = new AlphaAnimation(0f, 1f);
            animation.setDuration(300);
            holder.itemView.startAnimation(animation);
        }
        // Only the last data item triggers, once: mLoading stays true until loadMoreComplete,
        // loadMoreEnd or setNewData clears it, so rebinding that item asks nothing more.
        if (position == mData.size() - 1 && mLoadMoreEnable && !mLoading && mRequestLoadMoreListener != null) {
            mLoading = true;
            Runnable request = new Runnable() {
                @Override
                public void run() {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            };
            // RecyclerView rejects adapter change calls while it computes a layout, so the
            // request, which likely adds data, is posted to run after the bind pass; with no
            // RecyclerView given it runs at once.
            if (mRecyclerView != null) {
                mRecyclerView.post(request);
            } else {
                request.run();
            }
        }
    }
}
