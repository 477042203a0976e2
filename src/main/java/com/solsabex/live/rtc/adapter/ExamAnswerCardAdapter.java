/*
 * Shows an exam answer card as one numbered cell per question, marked selected once the student
 * has answered it. A click on a cell reports its position to the listener given at construction.
 * The adapter keeps the caller's question list directly, so getItemCount follows its size.
 */
package com.solsabex.live.rtc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.R;

import java.util.List;

public  class ExamAnswerCardAdapter extends RecyclerView.Adapter{
    private final Context context;
    private final List<QuestionInfo> questions;
    private OnItemClickListener itemClickListener;
    public ExamAnswerCardAdapter(Context context, List<QuestionInfo> questions,OnItemClickListener itemClickListener) {
        this.context = context;
        this.questions = questions;
        this.itemClickListener = itemClickListener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {
        bindItemView((SimpleViewHolder) holder, position);
    }
    public SimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
       View view = LayoutInflater.from(context).inflate(R.layout.exam_card_item, parent, false);
       return new SimpleViewHolder(view);
   }
    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    public void bindItemView(SimpleViewHolder holder, final int position) {
        QuestionInfo questionPkInfo = questions.get(position);
        // Numbers are one-based and padded to two digits: position 0 shows "01" and position 9
        // shows "10".
        holder.titleView.setText(String.format("%02d", position + 1));
        // A null, empty or literal "[]" answer counts as unanswered. For example, "[]" leaves the
        // cell unselected and ["A"] selects it.
        holder.titleView.setSelected(!TextUtils.isEmpty(questionPkInfo.studentAnswer)
                && !TextUtils.equals("[]",questionPkInfo.studentAnswer));
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener directly with the position captured at bind time, so
                // itemClickListener must be non-null.
                itemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return questions.size();
    }

    /**
     * Caches the title view once per inflated item.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
