/*
 * Lists playback speed options as text labels. Tapping a label reports its position to the
 * OnItemClickListener given in the constructor. The row whose position equals selectedPosition is
 * marked selected. setSelectedPosition only stores the index, so the highlight moves when rows are
 * next bound.
 */
package com.solsabex.live.rtc.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.SpeedItemData;
import com.solsabex.live.rtc.R;

import java.util.List;

public class SpeedAdapter extends RecyclerView.Adapter {

    private final Context context;
    private OnItemClickListener clickListener;
    private final List<SpeedItemData> items;
    /**
     * Starts at 0, so the first item is shown selected until a position is set.
     */
    private int selectedPosition;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int location) {
        bindItemViewHolder((SimpleViewHolder) viewHolder, location);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void setSelectedPosition(int selectedPosition) {
        // No notify call is made here, so visible rows keep their old selected state until they
        // are bound again.
        this.selectedPosition = selectedPosition;
    }

    public SpeedAdapter(Context context, List<SpeedItemData> items, OnItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    public SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.video_speed_item, parent, false);
        SimpleViewHolder holder = new SimpleViewHolder(view);
        return holder;
    }

    public void bindItemViewHolder(SimpleViewHolder holder, final int position) {
        SpeedItemData itemData = items.get(position);
        holder.titleView.setText(itemData.name);
        // A new listener is set on each bind and captures that bind's position, which replaces the
        // one from the holder's earlier row.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickListener is called without a null check, so the constructor must receive a
                // non-null listener.
                clickListener.onItemClick(position);
            }
        });
        // Both true and false are applied, so a recycled view drops the selection state of its
        // earlier row.
        holder.titleView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public SimpleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
