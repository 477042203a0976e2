/*
 * Lists one numbered entry per question showing whether the student has answered it, and reports
 * taps on an entry's label to the listener passed to the constructor. The answered state is
 * recomputed through QuestionUtils on every bind. A caller must therefore notify the adapter after
 * answers change for the marks to update.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.utils.QuestionUtils;

import java.util.List;

public class HomeworkAnswerCardAdapter extends RecyclerView.Adapter<HomeworkAnswerCardAdapter.SimpleViewHolder> {

    private final Context context;
    private final List<QuestionInfo> questions;
    private OnItemClickListener itemClickListener;

    public HomeworkAnswerCardAdapter(Context context, List<QuestionInfo> questions, OnItemClickListener listener) {
        this.context = context;
        this.questions = questions;
        this.itemClickListener = listener;
    }

    @NonNull
    @Override
    public SimpleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_answer_card_item, parent, false);

        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleViewHolder holder, final int position) {
        //根据答题结果标记
        boolean answered = QuestionUtils.hasStudentAnswer(questions.get(position));
        //设置序号
        holder.indexView.setText(String.format("%d", position + 1));
        // The same flag sets the selected state of both the index and the label, so both views
        // switch appearance together with the label text.
        holder.indexView.setSelected(answered);
        holder.titleView.setSelected(answered);
        // A new listener is set on every bind and captures that bind's position; the reported
        // index is 0-based while the shown number is 1-based, so the entry showing 3 reports 2.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(position);
            }
        });
        holder.titleView.setText(answered?"已做答":"未做答");
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public final TextView titleView;
        public final TextView indexView;

        public SimpleViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.title);
            this.indexView = view.findViewById(R.id.index);
        }
    }
}
