/*
 * Shows answer choices as buttons in a RecyclerView and allows only one to be selected. A click
 * flags that item and clears every other through selectItem, tells the optional listener, then
 * rebinds all rows. On each bind, a button's selected state and text size (30 selected, 24
 * otherwise) follow the flag. The selection lives in the item objects, and getSelectedItem reads
 * it back by scanning for the first flagged item.
 */
package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.live.bean.ChoiceItemsData;
import com.solsabex.live.rtc.R;

import java.util.List;

public class ChoiceItemAdapter extends SingleRecycleViewAdapter {

    private OnChoiceSelectListener choiceSelectListener;

    public ChoiceItemAdapter(Context context) {
        super(context);
    }

    public interface OnChoiceSelectListener {
        void onChoiceSelected(ChoiceItemsData.ChoiceItems choiceItems);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((HashViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public HashViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        HashViewHolder subHolder = null;
        subHolder = new HashViewHolder(LayoutInflater.from(context).inflate(R.layout.qa_question_choice_item, parent, false));
        subHolder.registerView(R.id.choice_item);
        return subHolder;
    }

    public void bindItemView(HashViewHolder viewHolder, final int position) {
        // Reads the holder's adapter position instead of the position argument. The captured p is
        // what the click handler later selects.
        final int p = viewHolder.getAdapterPosition();
        final ChoiceItemsData.ChoiceItems choiceItems = (ChoiceItemsData.ChoiceItems) getItem(p);
        Button choice = (Button) viewHolder.findView(Integer.valueOf(R.id.choice_item));
        choice.setText(choiceItems.choice);
        choice.setSelected(choiceItems.isSelected);
        if (choiceItems.isSelected) {
            choice.setTextSize(30);
        } else {
            choice.setTextSize(24);
        }
        choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectItem runs before the listener, so a listener calling getSelectedItem
                // already sees this choice. notifyDataSetChanged comes last so every row redraws
                // with its new size and state.
                selectItem(p);
                if (choiceSelectListener != null) {
                    choiceSelectListener.onChoiceSelected(choiceItems);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * After the call, only the item at selectIndex is flagged. An index outside the list clears
     * every item.
     */
    private void selectItem(int selectIndex) {
        for (int i = 0; i < getItemCount(); i++) {
            if (i == selectIndex) {
                ((ChoiceItemsData.ChoiceItems) getItem(i)).isSelected = true;
            } else {
                ((ChoiceItemsData.ChoiceItems) getItem(i)).isSelected = false;
            }

        }
    }

    public ChoiceItemsData.ChoiceItems getSelectedItem() {
        List<ChoiceItemsData.ChoiceItems> choiceItemsList = getItems();
        for (ChoiceItemsData.ChoiceItems choiceItems : choiceItemsList) {
            if (choiceItems.isSelected) {
                return choiceItems;
            }
        }
        // Returns null when nothing has been selected yet.
        return null;
    }

    public void setOnChoiceSelectListener(OnChoiceSelectListener choiceSelectListener) {
        this.choiceSelectListener = choiceSelectListener;
    }
}
