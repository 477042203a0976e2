/*
 * Lays out numbered question index cells for a homework detail and reports taps on them. Each
 * cell's click listener is set once, when its holder is built, and reads the position from the
 * item view's tag. bindHolder refreshes that tag on every bind. The listener hands the position
 * and its QuestionInfo to the ItemClickListener set through setItemClickListener, if one is set.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.widgets.QuestionIndexesView;

import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

import java.util.List;

public class HomeWorkDetailIndexesAdapter extends RecyclerView.Adapter {
    private List<QuestionInfo> questions;
    private Context context;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindHolder((HomeWorkDetailIndexesHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int i) {
        return buildHolder(group, i);
    }

    public HomeWorkDetailIndexesAdapter(List<QuestionInfo> questions, Context context) {
        this.questions = questions;
        this.context = context;
    }

    public HomeWorkDetailIndexesHolder buildHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.question_indexs_list_item, parent, false);
        HomeWorkDetailIndexesHolder holder = new HomeWorkDetailIndexesHolder(view);
        // Reading the tag instead of capturing a position makes a recycled view report its latest
        // bound index. The range check skips a tap whose tag points past the current list.
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                if (itemClickListener != null) {
                    // Unboxes the Integer tag, so the view must have been bound before it can be
                    // tapped.
                    int position = (int) view.getTag();
                    if (position >= 0 && position < questions.size()) {
                        itemClickListener.onItemClick(position, questions.get(position));
                    }
                }
            }
        });
        return holder;
    }

    public void bindHolder(HomeWorkDetailIndexesHolder holder, int i) {
        holder.itemView.setTag(i);
        if (i >= 0 && i < questions.size()) {
            QuestionInfo questionInfo = questions.get(i);
            // Writes the zero-based index into the shared QuestionInfo object itself. The
            // displayed number is one-based, so index 0 shows 1.
            questionInfo.index = i;
            holder.indexesView.setHomeWorkInfo(questionInfo);
            holder.indexesView.setNumber(i + 1);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        if (questions != null) {
            return questions.size();
        }
        return 0;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int position, QuestionInfo questionInfo);
    }

    public class HomeWorkDetailIndexesHolder extends RecyclerView.ViewHolder {
        private QuestionIndexesView indexesView;

        public HomeWorkDetailIndexesHolder(View itemView) {
            super(itemView);
            indexesView = itemView.findViewById(R.id.questionIndexesView);
        }
    }


}
