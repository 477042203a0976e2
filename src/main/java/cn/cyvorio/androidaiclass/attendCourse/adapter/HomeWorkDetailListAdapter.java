/*
 * Binds a list of QuestionInfo items into rows that each hold two alternative question views and a
 * divider. Essay questions show the subjective view and all other questions show the other view.
 * Each holder is built once with voice-click forwarders that read the adapter's listener field
 * only when a click happens, so setVoiceClickListener may be called before or after rows exist.
 * The question list and fragment are kept by reference, and the list is only read here, so a
 * caller that changes it must notify the adapter itself.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.widgets.HomeWorkDetailListObjectItemView;
import cn.cyvorio.androidaiclass.widgets.HomeWorkDetailListSubjectiveItemView;
import cn.cyvorio.androidaiclass.widgets.HomeWorkVoiceClickListener;
import cn.cyvorio.androidaiclass.widgets.IHomeWorkVoiceAnim;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.bean.QuestionInfo;

import java.util.List;

public class HomeWorkDetailListAdapter extends RecyclerView.Adapter<HomeWorkDetailListAdapter.HomeWorkDetailHolder> {

    private Context context;
    private List<QuestionInfo> questions;
    private BaseUIFragment fragment;
    private HomeWorkVoiceClickListener voiceClickListener;

    public HomeWorkDetailListAdapter(Context context, List<QuestionInfo> questions, BaseUIFragment fragment) {
        this.context = context;
        this.questions = questions;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public HomeWorkDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_detail_list_item, parent, false);
        HomeWorkDetailHolder holder = new HomeWorkDetailHolder(view);
        // Both sub-views get their own forwarder because a recycled holder may show either kind of
        // question; while no listener is set, a click does nothing.
        holder.objectView.setVoicePlayClickListener(new HomeWorkVoiceClickListener() {
            @Override
            public void onVoiceClick(IHomeWorkVoiceAnim imageView, String voiceUrl) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick(imageView, voiceUrl);
                }
            }
        });
        holder.subjectView.setHomeWorkVoiceClickListener(new HomeWorkVoiceClickListener() {
            @Override
            public void onVoiceClick(IHomeWorkVoiceAnim imageView, String voiceUrl) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick(imageView, voiceUrl);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeWorkDetailHolder holder, int position) {
        // A position beyond the current list returns early, leaving the recycled row with whatever
        // it was last bound to.
        if (position < 0 || position >= questions.size()) {
            return;
        }
        QuestionInfo questionInfo = questions.get(position);

        // Each branch sets both visibilities because holders are reused: a row last used for an
        // essay would otherwise keep its subjective view visible under a non-essay question.
        if (questionInfo.isEssay()) {
            holder.subjectView.setQuestionInfo(questionInfo);
            holder.subjectView.setFragment(fragment);
            holder.subjectView.setVisibility(View.VISIBLE);
            holder.objectView.setVisibility(View.GONE);
        } else {
            holder.objectView.setQuestionInfo(questionInfo);
            holder.objectView.setFragment(fragment);
            holder.objectView.setVisibility(View.VISIBLE);
            holder.subjectView.setVisibility(View.GONE);
        }
        //设置分割线
        if (position == questions.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked to read it.
        return questions != null ? questions.size() : 0;
    }

    public void setVoiceClickListener(HomeWorkVoiceClickListener listener) {
        this.voiceClickListener = listener;
    }

    public static class HomeWorkDetailHolder extends RecyclerView.ViewHolder {

        public HomeWorkDetailListObjectItemView objectView;
        public HomeWorkDetailListSubjectiveItemView subjectView;
        public View dividerView;

        public HomeWorkDetailHolder(View view) {
            super(view);
            objectView = view.findViewById(R.id.homeworkDetailObjectView);
            subjectView = view.findViewById(R.id.homeworkDetailSubjectView);
            dividerView = view.findViewById(R.id.divider);
        }
    }
}
