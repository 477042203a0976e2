/*
 * Backs a RecyclerView list of correction records mixed with time headers and a loading footer.
 * Each BaseItemInfo's item type picks the holder: 1000 for the loading footer, 1001 for a time
 * header, 1002 for a record. Editable mode, the correctable count limit and the click listener are
 * kept here and handed to record holders when they are bound. refreshAll and refreshItem send a
 * payload, so record holders only update their selection while other holders rebind in full.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.BaseItemInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.bean.OnlineOcrCorrectRecordInfo;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.holder.CorrectRecordHolder;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.holder.CorrectRecordTimeHolder;
import cn.cyvorio.androidaiclass.expand.homeworkCheck.holder.LoadingMoreHolder;

import com.solsabex.framework.utils.CollectionUtil;

import java.util.List;

public class CorrectRecordAdapter extends RecyclerView.Adapter {
    protected List<BaseItemInfo> items;
    protected OnItemClickListener onItemClickListener;
    private boolean editable;                   // 是否可编辑
    private boolean loadingMore;         // 是否加载中
    private int countLimit;                 // 可纠错数量

    /**
     * Replaces the list reference without notifying; the caller has to trigger a refresh for the
     * new items to show.
     */
    public void setItems(List<BaseItemInfo> items) {
        this.items = items;
    }

    /**
     * Announces only the appended range: 10 existing items plus 5 new ones notifies positions 10
     * to 14. Before setItems has supplied a list, the call adds nothing and notifies nothing.
     */
    public void addItems(List<BaseItemInfo> newItems) {
        if (items != null) {
            int positionStart = items.size();
            items.addAll(newItems);

            notifyItemRangeInserted(positionStart, newItems.size());
        }
    }

    public List<BaseItemInfo> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // A view type other than the three cases below leaves the holder null.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 1000: {
                // 加载更多
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_foot, parent, false);
                holder = new LoadingMoreHolder(view);
                break;
            }
            case 1001: {
                // 时间条目
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_orc_correct_record_time_holder, parent, false);
                holder = new CorrectRecordTimeHolder(view);
                break;
            }
            case 1002: {
                // 纠错记录item
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.orc_correct_record_single_info_item, parent, false);
                // editable is read when the holder is created and again on every bind.
                holder = new CorrectRecordHolder(view, editable);
                break;
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CorrectRecordHolder) {
            CorrectRecordHolder correctRecordHolder = (CorrectRecordHolder) holder;
            correctRecordHolder.setOnItemClickListener(onItemClickListener);
            correctRecordHolder.bindItem(getItem(position), editable, position, countLimit);
        } else if (holder instanceof CorrectRecordTimeHolder) {
            ((CorrectRecordTimeHolder) holder).bind(getItem(position), position);
        } else if (holder instanceof LoadingMoreHolder) {
            ((LoadingMoreHolder) holder).setLoadingState(loadingMore);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Any non-empty payload, such as the "cy" sent by refreshAll and refreshItem, makes a
        // record holder update only its selection state; an empty payload or another holder type
        // falls back to the full bind.
        if ((holder instanceof CorrectRecordHolder) && !CollectionUtil.isEmpty(payloads)) {
            injectTopData((CorrectRecordHolder) holder, position);
        } else {
            onBindViewHolder(holder, position);
        }
    }


    private void injectTopData(RecyclerView.ViewHolder holder, int position) {
        CorrectRecordHolder correctRecordHolder = (CorrectRecordHolder) holder;
        // The item's value must be a CorrectRecordInfo, as this cast requires.
        correctRecordHolder.updateSelection(((OnlineOcrCorrectRecordInfo.CorrectRecordInfo) getItem(position).getValue()), editable);
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // With a GridLayoutManager, record items take one cell and every other item a full row.
        FullSpanUtil.applyFullSpan(recyclerView, this);
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        BaseItemInfo item = getItem(position);
        // -1 marks a position with no item, and none of the cases in onCreateViewHolder matches
        // it.
        int type = -1;
        if (item != null) {
            type = item.getItemType();
        }
        return type;
    }

    /**
     * Only stored; the footer shows the new state the next time it is bound.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public BaseItemInfo getItem(int position) {
        BaseItemInfo info = null;
        if (items != null && items.size() != 0) {
            // A missing or empty list, a negative position or one past the end all give null
            // instead of throwing.
            if (position >= 0 && position < items.size()) {
                info = items.get(position);
            }
        }
        return info;
    }

    /**
     * Does not rebind; a following refreshAll pushes the new value to record holders through the
     * selection update.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void refreshAll() {
        // Sends the "cy" payload across every position, so each record holder takes the
        // selection-only path.
        notifyItemRangeChanged(0, items.size(), "cy");
    }

    public void refreshItem(int position) {
        notifyItemChanged(position, "cy");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setCountLimit(int countLimit) {
        this.countLimit = countLimit;
    }
}
