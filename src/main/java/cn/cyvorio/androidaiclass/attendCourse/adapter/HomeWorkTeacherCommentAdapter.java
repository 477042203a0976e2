/*
 * Binds each HomeWorkCommentInfo into a row holding a single teacher comment view, and passes
 * along the fragment given through setFragment. Each holder gets a voice-click forwarder that
 * looks up the adapter's listener only when a click happens. The listener may therefore be set
 * after rows are created, and while it is null a click does nothing.
 */
package cn.cyvorio.androidaiclass.attendCourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.widgets.HomeWorkTeacherCommentView;
import cn.cyvorio.androidaiclass.widgets.HomeWorkVoiceClickListener;
import cn.cyvorio.androidaiclass.widgets.IHomeWorkVoiceAnim;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.bean.question.HomeWorkCommentInfo;

import java.util.List;

public class HomeWorkTeacherCommentAdapter extends RecyclerView.Adapter<HomeWorkTeacherCommentAdapter.MyHolder>{


    private Context context;
    private List<HomeWorkCommentInfo> commentInfos;
    private HomeWorkVoiceClickListener voiceClickListener;
    private BaseUIFragment fragment;

    /**
     * Applies to rows bound afterwards; rows already on screen keep the fragment they were bound
     * with until they are rebound.
     */
    public void setFragment(BaseUIFragment fragment){
        this.fragment = fragment;
    }

    public HomeWorkTeacherCommentAdapter(Context context, List<HomeWorkCommentInfo> commentInfos) {
        this.context = context;
        this.commentInfos = commentInfos;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_teacher_comment_item, parent, false);
        MyHolder myHolder = new MyHolder(view);

        myHolder.commentView.setHomeWorkVoiceClickListener(new HomeWorkVoiceClickListener() {
            @Override
            public void onVoiceClick(IHomeWorkVoiceAnim imageView, String voiceUrl) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick(imageView, voiceUrl);
                }
            }
        });
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // A position outside the list returns early and leaves the recycled row showing its
        // previous comment.
        if(position < 0 || position >= commentInfos.size()){
            return;
        }
        HomeWorkCommentInfo commentInfo = commentInfos.get(position);
        holder.commentView.setHomeWorkCommentInfo(commentInfo);
        holder.commentView.setFragment(fragment);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so binding never reads it.
        return commentInfos != null ? commentInfos.size() : 0;
    }

    public void setVoiceClickListener(HomeWorkVoiceClickListener listener) {
        this.voiceClickListener = listener;
    }

    public static class MyHolder extends RecyclerView.ViewHolder {
        HomeWorkTeacherCommentView commentView;

        public MyHolder(View view) {
            super(view);
            commentView = view.findViewById(R.id.teacherCommentView);
        }
    }
}
