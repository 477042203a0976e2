/*
 * Renders one subjective question in a homework detail list. The row contains the number label,
 * either a right icon or a status text, the stem, a three-column grid of the student's answer
 * images, an optional explanation, and a list of teacher comments. The two lists are created once
 * and handed to their adapters in initViews. setQuestionInfo then refills those same lists and
 * notifies the adapters. Voice taps inside teacher comments are relayed to the listener set
 * through setHomeWorkVoiceClickListener, and setFragment forwards the fragment to both adapters.
 */
package cn.cyvorio.androidaiclass.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkImageListAdapter;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkTeacherCommentAdapter;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.question.HomeWorkCommentInfo;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情中主观题列表项View
 *
 */

public class HomeWorkDetailListSubjectiveItemView extends LinearLayout {

    private TextView numberText;
    private ImageView rightIcon;
    private TextView resultText;
    private QuestionTextView questionText;
    private RecyclerView answerRecycler;
    /**
     * Given to imageAdapter in initViews. setQuestionInfo refills this same list and then calls
     * notifyDataSetChanged.
     */
    private List<String> imageList = new ArrayList<>();
    private HomeWorkImageListAdapter imageAdapter;
    private LinearLayout explainLayout;
    private QuestionTextView explainText;
    private RecyclerView commentRecycler;
    private HomeWorkTeacherCommentAdapter commentAdapter;
    /**
     * Given to commentAdapter in initViews. It is refilled the same way from the question's
     * comments.
     */
    private List<HomeWorkCommentInfo> commentList = new ArrayList<>();

    private Context context;
    private QuestionInfo questionInfo;
    /**
     * May be null, in which case voice taps from the comment list are dropped.
     */
    private HomeWorkVoiceClickListener voiceClickListener;
    private BaseUIFragment fragment;

    public HomeWorkDetailListSubjectiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both adapters are created in the constructor, so this forwards the fragment to each of them.
     */
    public void setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
        if (imageAdapter != null) {
            imageAdapter.setFragment(fragment);
        }
        if (commentAdapter != null) {
            commentAdapter.setFragment(this.fragment);
        }
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.homework_detail_list_subjective_item_view, this, true);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        numberText = (TextView) findViewById(R.id.tv_number);
        resultText = (TextView) findViewById(R.id.tv_subject_result);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        questionText = (QuestionTextView) findViewById(R.id.questionTextView);
        explainLayout = (LinearLayout) findViewById(R.id.ll_explain);
        explainText = (QuestionTextView) findViewById(R.id.explainTextView);
        answerRecycler = (RecyclerView) findViewById(R.id.my_answer_recyclerView);
        imageAdapter = new HomeWorkImageListAdapter(context, imageList);
        // The grid has three columns. Auto-measure lets the RecyclerView size itself to its
        // content.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setAutoMeasureEnabled(true);
        answerRecycler.setLayoutManager(layoutManager);
        answerRecycler.setAdapter(imageAdapter);
        // The width is only known after layout, so it is read in a posted runnable. For example, a
        // grid laid out 900 px wide passes 900 to the adapter.
        answerRecycler.post(new Runnable() {
            @Override
            public void run() {
                imageAdapter.setItemSize(answerRecycler.getWidth());
            }
        });
        commentRecycler = (RecyclerView) findViewById(R.id.teacher_comment_recyclerView);
        commentAdapter = new HomeWorkTeacherCommentAdapter(context, commentList);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(context);
        layoutManager1.setAutoMeasureEnabled(true);
        commentRecycler.setLayoutManager(layoutManager1);
        commentRecycler.setAdapter(commentAdapter);
        // The relay reads voiceClickListener at tap time, so the listener can be set after
        // construction.
        commentAdapter.setVoiceClickListener(new HomeWorkVoiceClickListener() {
            @Override
            public void onVoiceClick(IHomeWorkVoiceAnim anim, String audioUrl) {
                if (voiceClickListener != null) {
                    voiceClickListener.onVoiceClick(anim, audioUrl);
                }
            }
        });
    }

    public void setHomeWorkVoiceClickListener(HomeWorkVoiceClickListener listener) {
        this.voiceClickListener = listener;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        if (questionInfo == null) {
            return;
        }
        this.questionInfo = questionInfo;
        Resources resources = context.getResources();
        numberText.setText(resources.getString(R.string.homework_detail_list_number_format,
                this.questionInfo.index + 1, "主观题"));
        // A correct answer shows the green icon. Otherwise the icon is hidden and the question's
        // status string is shown in its place.
        if (this.questionInfo.isAnswerRight()) {
            rightIcon.setImageResource(R.drawable.icon_homework_right_green);
            rightIcon.setVisibility(VISIBLE);
            resultText.setVisibility(GONE);
        } else {
            rightIcon.setVisibility(GONE);
            resultText.setVisibility(VISIBLE);
            resultText.setText(this.questionInfo.getQuestionStatusStr());
        }
        //题干
        questionText.getBuilder(this.questionInfo.stem)
                .setFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, resources.getDisplayMetrics())).build();
        //学生答案
        if (this.questionInfo.hasStudentImageAnswer()) {
            // Clearing before addAll keeps images from an earlier question out of the grid.
            if (imageList.size() > 0) {
                imageList.clear();
            }
            imageList.addAll(this.questionInfo.getStudentAnswerImageList());
            imageAdapter.notifyDataSetChanged();
            answerRecycler.setVisibility(VISIBLE);
        } else {
            // When there are no images, the old list contents remain but the grid is hidden.
            answerRecycler.setVisibility(GONE);
        }
        //老师讲解
        if (this.questionInfo.hasExplain()) {
            explainLayout.setVisibility(VISIBLE);
            explainText.getBuilder(this.questionInfo.explain)
                    .setTextColor(resources.getColor(R.color.color_919294))
                    .setFontSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, resources.getDisplayMetrics())).build();
            // The explanation uses 14sp in the gray color resource.
            explainLayout.setVisibility(VISIBLE);
        } else {
            explainLayout.setVisibility(GONE);
        }
        //老师批阅
        if (this.questionInfo.hasTeacherComment()) {
            // The teacher comments come straight from the question's comment field and replace the
            // previous entries.
            if (commentList.size() > 0) {
                commentList.clear();
            }
            commentList.addAll(this.questionInfo.comment);
            commentAdapter.notifyDataSetChanged();
            commentRecycler.setVisibility(VISIBLE);
        } else {
            // When there are no comments, old entries stay in the list but the comment list is
            // hidden.
            commentRecycler.setVisibility(GONE);
        }
    }

}
