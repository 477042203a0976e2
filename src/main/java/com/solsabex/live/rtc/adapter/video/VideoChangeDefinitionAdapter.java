/*
 * Lists video definition choices and tracks the chosen one by its type string, which starts as
 * "HD". Binding sets each label's text and colour and stores the item as the label's tag. The
 * click listener is made once per holder and reads that tag to learn which item was tapped.
 * Tapping a different type updates selectedType, redraws the rows so the highlight moves, and
 * reports onDefinitionSelected. Tapping the current type reports only onSameDefinitionSelected.
 */
package com.solsabex.live.rtc.adapter.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.DefinitionItemData;
import com.solsabex.live.rtc.R;

import java.util.List;

public class VideoChangeDefinitionAdapter extends RecyclerView.Adapter {

    /**
     * A row whose type equals this string gets the highlight colour.
     */
    private String selectedType = "HD";
    private List<DefinitionItemData> items;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int location) {
        bindDefinitionViewHolder((DefinitionViewHolder) viewHolder, location);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDefinitionViewHolder(parent, viewType);
    }

    public VideoChangeDefinitionAdapter(Context context, List<DefinitionItemData> items) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedType(String type) {
        // Nothing is redrawn here, so visible rows change colour only on their next bind.
        selectedType = type;
    }

    public DefinitionViewHolder createDefinitionViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.video_speed_item, parent, false);
        DefinitionViewHolder holder = new DefinitionViewHolder(view);
        // Made once per holder instead of on each bind, so the item is taken from the view's tag,
        // not from a captured position.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Object tag = view.getTag();
                // The instanceof check also skips a click on a label whose tag is still unset
                // (null).
                if (tag instanceof DefinitionItemData) {
                    DefinitionItemData data = (DefinitionItemData) tag;
                    if (data.type.equals(selectedType)) {
                        if (selectListener != null) {
                            selectListener.onSameDefinitionSelected();
                        }
                    } else {
                        // selectedType is updated before notifyDataSetChanged, so the redraw
                        // colours the new row, and the listener is told afterwards.
                        selectedType = data.type;
                        notifyDataSetChanged();
                        if (selectListener != null) {
                            selectListener.onDefinitionSelected(data);
                        }
                    }
                }
            }
        });
        return holder;
    }

    public void bindDefinitionViewHolder(DefinitionViewHolder holder, final int position) {
        DefinitionItemData itemData = items.get(position);
        holder.titleView.setText(itemData.getDefinitionText());
        // The tag is set on every bind because the click listener relies on it, and a recycled
        // holder must point at its current item.
        holder.titleView.setTag(itemData);
        updateTextColor(holder, itemData);
        items.size();
    }

    private void updateTextColor(DefinitionViewHolder holder, DefinitionItemData itemData) {
        // Both branches set a colour, so a recycled row does not keep the highlight from an
        // earlier item.
        if (selectedType.equals(itemData.type)) {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_47B3FF));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * Optional; both call sites check for null, so without a listener a tap only changes the
     * highlight.
     */
    private DefinitionSelectListener selectListener;

    public void setSelectListener(DefinitionSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class DefinitionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public DefinitionViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface DefinitionSelectListener {

        void onDefinitionSelected(DefinitionItemData itemdata);

        void onSameDefinitionSelected();
    }
}
