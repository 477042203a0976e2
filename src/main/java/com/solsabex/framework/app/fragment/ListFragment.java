/*
 * Shows a paged list inside a pull-to-refresh layout and fills it from the base screen's loads.
 * onCreateViewImpl builds the views and sets two triggers. A pull asks for page 1 after
 * prepareList, and scrolling the footer into view asks for mPage + 1 while hasMore holds. Replies
 * arrive in onGet, which records the page, ends paging on an empty page, and replaces or extends
 * the adapter's items; onFail only stops the spinners. hasMore and mPage are the state shared
 * between the scroll listener and the replies.
 */
package com.solsabex.framework.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with a paged list: page 1 loads on start and on pull to refresh, the next page loads the next
 * items when the list is scrolled to its end while more are to come.
 *
 * @param <T> the type of the list's items
 */
public abstract class ListFragment<H extends BaseUIFragmentHelper, T> extends BaseUIFragment<H> {

    /**
     * The footer that shows while the next page loads.
     */
    public static class LoadMoreView extends TextView {

        /**
         * Starts hidden and shows only while a next-page load runs; the 24 padding is in raw
         * pixels.
         */
        public LoadMoreView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(0, 24, 0, 24);
            setText("加载中...");
            setVisibility(GONE);
        }

        public void setLoadStatus(boolean loading) {
            setVisibility(loading ? VISIBLE : GONE);
        }
    }

    protected ListView listView;
    protected SingleTypeAdapter<T> mListAdapter;
    protected SwipeRefreshLayout mRefreshLayout;
    protected LoadMoreView mLoadMoreView;
    /**
     * Goes false when a page comes back empty or null, and becomes true again only through
     * prepareList or setHasMore.
     */
    private boolean hasMore = true;
    /**
     * The last page that arrived in onGet, not the last one asked for; a failed load leaves it
     * unchanged, so the next scroll asks for the same page again.
     */
    private int mPage = PAGE_FIRST;

    protected abstract SingleTypeAdapter<T> buildListAdapter();

    /**
     * The layout that holds the list; by default one is made.
     */
    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    /**
     * Readies a new list: more items may come again.
     */
    protected void prepareList() {
        hasMore = true;
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        mRefreshLayout = getSwipeRefreshLayout();
        if (mRefreshLayout == null) {
            mRefreshLayout = new SwipeRefreshLayout(getActivity());
        }
        // Only direct children of a supplied layout are searched and the first ListView found is
        // used; when there is none, a list filling the layout is added.
        for (int i = 0; i < mRefreshLayout.getChildCount() && listView == null; i++) {
            if (mRefreshLayout.getChildAt(i) instanceof ListView) {
                listView = (ListView) mRefreshLayout.getChildAt(i);
            }
        }
        if (listView == null) {
            listView = new ListView(getActivity());
            mRefreshLayout.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mLoadMoreView = new LoadMoreView(getActivity());
        // The footer is added before setAdapter, the order ListView needs on older platforms, and
        // it is not selectable; it also counts in onScroll's totalItemCount.
        listView.addFooterView(mLoadMoreView, null, false);
        mListAdapter = buildListAdapter();
        listView.setAdapter(mListAdapter);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                prepareList();
                loadData(ACTION_DEFAULT, PAGE_FIRST);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row, the footer, is on screen. With 20 items plus the
                // footer, totalItemCount is 21; firstVisibleItem 12 and visibleItemCount 9 give 12
                // + 9 >= 21, so mPage + 1 is asked for. An empty adapter never pages, so the
                // footer alone cannot start a load.
                if (hasMore && !isLoading() && totalItemCount > 0 && mListAdapter != null && !mListAdapter.isEmpty()
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    mLoadMoreView.setLoadStatus(true);
                    loadData(ACTION_DEFAULT, mPage + 1);
                }
            }
        });
        return mRefreshLayout;
    }

    public void loadDefaultData() {
        loadDefaultData(PAGE_FIRST);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * The items of a loaded page.
     */
    public List<T> convertToList(BaseObject result) {
        // By default there are no items, so every reply counts as an empty page: paging stops and
        // page 1 shows the empty view.
        return null;
    }

    public List<T> parseList(BaseObject result) {
        return convertToList(result);
    }

    protected void showEmptyView() {
        if (getEmptyView() != null) {
            getEmptyView().showEmpty("暂无数据");
        }
    }

    /**
     * Page 1 replaces the items, a later page adds to them; an empty page ends the paging.
     */
    @Override
    public void onGet(int action, int pageNo, BaseObject result, Object... params) {
        super.onGet(action, pageNo, result, params);
        mRefreshLayout.setRefreshing(false);
        mLoadMoreView.setLoadStatus(false);
        List<T> list = parseList(result);
        mPage = pageNo;
        if (list == null || list.isEmpty()) {
            hasMore = false;
        }
        if (pageNo == PAGE_FIRST) {
            // Page 1 gets its own copy, so items later added through getItems() never change the
            // list the parser returned.
            mListAdapter.setItems(list == null ? null : new ArrayList<T>(list));
            if (mListAdapter.isEmpty()) {
                showEmptyView();
            }
        } else if (list != null) {
            mListAdapter.getItems().addAll(list);
            mListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFail(int action, int pageNo, BaseObject result, Object... params) {
        // Only the spinners stop; hasMore and mPage stay as they were, so a retry by pull or
        // scroll repeats the failed request.
        super.onFail(action, pageNo, result, params);
        mRefreshLayout.setRefreshing(false);
        mLoadMoreView.setLoadStatus(false);
    }
}
