package cn.cyvorio.androidaiclass.widgets.loadmore;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.util.List;

/**
 * A list of {@link MultiItemEntity} rows, each of its own item type, followed by a loading row
 * (type {@link #TYPE_LOAD_MORE}) while more pages may come (load state 1); load state 2 means
 * everything is loaded and hides that row.
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_LOAD_MORE = 3;
    public static final int STATE_LOADING = 1;
    public static final int STATE_COMPLETE = 2;

    private final List<? extends MultiItemEntity> items;
    private int loadState = STATE_COMPLETE;

    public LoadMoreAdapter(List<? extends MultiItemEntity> items) {
        this.items = items;
    }

    public void setLoadState(int loadState) {
        if (this.loadState != loadState) {
            this.loadState = loadState;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadState == STATE_LOADING ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position < items.size() ? items.get(position).getItemType() : TYPE_LOAD_MORE;
    }
}
