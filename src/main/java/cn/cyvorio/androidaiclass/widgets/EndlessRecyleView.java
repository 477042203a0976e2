/*
 * A RecyclerView that asks a listener for more data when a downward scroll comes to rest near the
 * end of the list. setLayoutManager registers a scroll listener that records the latest scroll
 * direction and, on reaching idle, compares the last visible position with the item count.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 无限滚动的RC
 */
public class EndlessRecyleView extends RecyclerView {
    private int preloadThreshold = 3;
    /**
     * Only the value 1 enables loading; any other value, including the default 0, turns it off.
     */
    private int loadMoreEnable;
    private OnLoadMoreListener loadMoreListener;
    private int lastVisiblePosition, totalItemCount;
    private boolean isScrollingDown;

    public EndlessRecyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // The manager is cast to LinearLayoutManager, so any other kind throws here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reflects only the last scroll step, so a scroll whose final step moves up does
                // not load.
                isScrollingDown = dy > 0;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isScrollingDown) {
                    totalItemCount = layoutManager.getItemCount();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // With threshold 3, 20 items and last visible 17 give 20 <= 20, so it loads;
                    // last visible 16 gives 20 <= 19, so it does not.
                    if (loadMoreEnable == 1 && totalItemCount <= lastVisiblePosition + preloadThreshold) {
                        if (null != loadMoreListener) {
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            }
        });
    }

    /**
     * scroll down to load out data
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoadMoreEnable(int loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
