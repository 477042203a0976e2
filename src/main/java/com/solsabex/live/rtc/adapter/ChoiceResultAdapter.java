/*
 * Shows each choice with a progress bar for its rate in a read-only RecyclerView list.
 * createItemViewHolder registers the text and bar ids with HashViewHolder, so bindItemView can
 * fetch them by id.
 */
package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.adapter.SingleRecycleViewAdapter;
import com.solsabex.framework.app.holder.HashViewHolder;
import com.solsabex.live.bean.ChoiceItemsData;
import com.solsabex.live.rtc.R;

public class ChoiceResultAdapter extends SingleRecycleViewAdapter {

    public ChoiceResultAdapter(Context context) {
        super(context);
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
        subHolder = new HashViewHolder(LayoutInflater.from(context).inflate(R.layout.qa_question_result_item, parent, false));
        // Every id that findView asks for in bindItemView must be registered here.
        subHolder.registerView(R.id.tv_choice);
        subHolder.registerView(R.id.pb_progress);
        return subHolder;
    }

    public void bindItemView(HashViewHolder viewHolder, final int position) {
        ChoiceItemsData.ChoiceItems choiceItems = (ChoiceItemsData.ChoiceItems) getItem(position);
        TextView tvChoice = (TextView) viewHolder.findView(Integer.valueOf(R.id.tv_choice));
        ProgressBar pbProgress = (ProgressBar) viewHolder.findView(Integer.valueOf(R.id.pb_progress));
        // The maximum is fixed at 100, so rate acts as a percentage: a rate of 35 fills 35% of the
        // bar. ProgressBar clamps values above the maximum.
        pbProgress.setMax(100);
        pbProgress.setProgress(choiceItems.rate);
        tvChoice.setText(choiceItems.choice);
    }

}
