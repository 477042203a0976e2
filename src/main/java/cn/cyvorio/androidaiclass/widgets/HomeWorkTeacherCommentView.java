/*
 * Displays one teacher comment on homework: the formatted time, optional text, an optional voice
 * button and an optional three-column image grid. Through IHomeWorkVoiceAnim it lets the object
 * that handles a voice tap drive its states. A tap calls onVoiceClick with this view and the audio
 * string, and that receiver then calls showLoading, startAnimation and stopAnimation as playback
 * goes on.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkImageListAdapter;
import cn.cyvorio.androidaiclass.utils.DateUtils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.bean.question.HomeWorkCommentInfo;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkTeacherCommentView extends LinearLayout implements IHomeWorkVoiceAnim {

    private Context context;
    private TextView timeView;
    private TextView commentView;
    private LinearLayout voiceLayout;
    private ImageView voiceIcon;

    private ProgressBar progressBar;
    private RecyclerView imageRecyclerView;
    private List<String> imageList = new ArrayList<>();

    private HomeWorkImageListAdapter imageAdapter;
    private HomeWorkCommentInfo commentInfo;

    private HomeWorkVoiceClickListener voiceClickListener;
    private BaseUIFragment fragment;

    public HomeWorkTeacherCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
        if (imageAdapter != null) {
            imageAdapter.setFragment(fragment);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.teacher_comment_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        initViews();
    }

    private void initViews() {
        timeView = (TextView) findViewById(R.id.tv_teacher_comment_time);
        commentView = (TextView) findViewById(R.id.tv_teacher_comment);
        voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
        voiceIcon = (ImageView) findViewById(R.id.iv_icon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        voiceLayout.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (voiceClickListener != null) {
                    // Sends the audio string, or "" when no comment is set or its audio is empty.
                    voiceClickListener.onVoiceClick(HomeWorkTeacherCommentView.this, commentInfo != null ? (!TextUtils.isEmpty(commentInfo.audio) ? commentInfo.audio : "") : "");
                }
            }
        });
        imageRecyclerView = (RecyclerView) findViewById(R.id.teacher_comment_recyclerView);
        imageAdapter = new HomeWorkImageListAdapter(context, this.imageList);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Auto-measure lets the grid take the height of its rows inside this wrapping layout.
        manager.setAutoMeasureEnabled(true);
        imageRecyclerView.setLayoutManager(manager);
        imageRecyclerView.setAdapter(imageAdapter);

        // Item size needs the grid's laid-out width, which is 0 until the first layout pass.
        imageRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                imageAdapter.setItemSize(imageRecyclerView.getWidth());
            }
        });
    }

    /**
     * A null info is ignored and the previous content stays shown; otherwise every section is
     * reset from the new info.
     */
    public void setHomeWorkCommentInfo(HomeWorkCommentInfo info) {
        if (info == null) {
            return;
        }

        commentInfo = info;

        timeView.setText(DateUtils.formatDate(commentInfo.commentTime));

        if (!TextUtils.isEmpty(commentInfo.text)) {
            commentView.setText(commentInfo.text);
            commentView.setVisibility(VISIBLE);
        } else {
            commentView.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(commentInfo.audio)) {
            voiceLayout.setVisibility(VISIBLE);
        } else {
            voiceLayout.setVisibility(GONE);
        }

        if (commentInfo.hasImage()) {
            // Clears and refills the list given to the adapter so notifyDataSetChanged reflects
            // only this comment's images.
            if (imageList == null) {
                imageList = new ArrayList<>();
            } else {
                imageList.clear();
            }
            imageList.addAll(commentInfo.image);
            imageAdapter.notifyDataSetChanged();
            imageRecyclerView.setVisibility(VISIBLE);
        } else {
            imageRecyclerView.setVisibility(GONE);
        }
    }

    public void setHomeWorkVoiceClickListener(HomeWorkVoiceClickListener listener) {
        voiceClickListener = listener;
    }


    @Override
    public void showLoading() {
        // Loading swaps the voice icon for the progress bar.
        progressBar.setVisibility(VISIBLE);
        voiceIcon.setVisibility(GONE);
    }

    @Override
    public void startAnimation() {
        voiceIcon.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        // The icon's drawable is cast to AnimationDrawable and restarted from its first frame each
        // time.
        if (voiceIcon.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
            drawable.selectDrawable(0);
            drawable.start();
        }
    }

    @Override
    public void stopAnimation() {
        // Stopping returns to frame 0 so the icon rests on its first frame; the progress bar is
        // left as it is.
        if (voiceIcon.getDrawable() != null) {
            AnimationDrawable drawable = (AnimationDrawable) voiceIcon.getDrawable();
            drawable.selectDrawable(0);
            drawable.stop();
        }
    }
}
