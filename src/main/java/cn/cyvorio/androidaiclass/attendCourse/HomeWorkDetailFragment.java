/*
 * Shows the teacher's feedback for one homework: a text comment, a voice comment, a five-column
 * grid of question indexes, and a revision button. showFragment passes the homework id in the
 * arguments, and onViewCreatedImpl reads it back. Each resume calls loadData. onProcess builds the
 * detail request from homeworkId, and the HomeWorkDetailInfo handed to onGet is bound by
 * bindHomeWork. The grid adapter and bindHomeWork share one questions list. Tapping an index opens
 * HomeWorkDetailListFragment, and the revision button starts PlayHomeworkFragment; both first
 * release the voice comment.
 */
package cn.cyvorio.androidaiclass.attendCourse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.attendCourse.adapter.HomeWorkDetailIndexesAdapter;
import cn.cyvorio.androidaiclass.attendCourse.homework.PlayHomeworkFragment;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.widgets.TeacherVoiceCommentView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.live.base.AIClassOnlineServices;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.question.HomeWorkDetailInfo;
import com.solsabex.live.rtc.view.listener.OnSingleClickListener;
import com.cyvorio.base.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkDetailFragment extends BaseUIFragment<UIFragmentHelper> {
    private ImageView closeButton;
    private TextView commentText;
    private String homeworkId;
    private HomeWorkDetailInfo homeWorkInfo;
    private RecyclerView indexRecyclerView;
    private HomeWorkDetailIndexesAdapter indexesAdapter;
    private final int mode = 1;
    private TextView revisionButton;
    /**
     * The same list object is given to the grid adapter, so bindHomeWork refills it in place and
     * never reassigns it.
     */
    private List<QuestionInfo> questions;
    /**
     * Stays null until the first bind. After that it holds only the essay questions flagged as
     * needing revision.
     */
    private List<QuestionInfo> revisionQuestions;
    private TeacherVoiceCommentView voiceCommentView;
    private ImageView elephantView;
    private LinearLayout commentTitleLayout;

    private void initViews(View view) {
        this.closeButton = view.findViewById(R.id.iv_close);
        this.commentText = view.findViewById(R.id.tv_comment);
        this.revisionButton = view.findViewById(R.id.tv_revision);
        this.voiceCommentView = view.findViewById(R.id.voiceCommentView);
        this.indexRecyclerView = view.findViewById(R.id.recyclerView);
        this.elephantView = view.findViewById(R.id.elephant);
        commentTitleLayout = view.findViewById(R.id.ll_comment_title);
        // Must run after elephantView is found, because it reads and replaces that view's layout
        // params.
        adjustElephantLayout();
        this.questions = new ArrayList<>();
        this.indexesAdapter = new HomeWorkDetailIndexesAdapter(this.questions,getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        this.indexRecyclerView.setLayoutManager(layoutManager);
        this.indexRecyclerView.setAdapter(this.indexesAdapter);
        indexesAdapter.setItemClickListener(new HomeWorkDetailIndexesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, QuestionInfo item) {
                // Passes the question's own index field, not the grid position, as the list
                // screen's starting position.
                openListFragment(item.index);
            }
        });
    }


    private void bindCloseListener() {
        this.closeButton.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Sends the local "action_exit_live" broadcast before this fragment finishes.
                MsgCenter.sendLocalBroadcast(new Intent("action_exit_live"));
                finish();
            }
        });
    }

    /**
     * Sizes the image to the screen width minus 24dp and keeps a 662:247 aspect ratio. For
     * example, at 1080px width with 24dp as 72px, the width is 1008 and the height is 1008*247/662
     * = 376.
     */
    private void adjustElephantLayout() {
        final int width = UIUtils.getScreenWidth(getActivity()) - UIUtils.dip2px(24f);
        final int height = width * 247 / 662;
        RelativeLayout.LayoutParams params;

        // Builds fresh params when none exist yet. Otherwise it reuses the existing ones, and the
        // cast requires them to be RelativeLayout params.
        if (elephantView.getLayoutParams() == null){
            params = new RelativeLayout.LayoutParams(width,height);
        }else {
            params = (RelativeLayout.LayoutParams) elephantView.getLayoutParams();
            params.width = width;
            params.height = height;
        }
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.addRule(RelativeLayout.ABOVE,R.id.contentLine);
        // Integer math runs left to right, so the margin is 376*22 = 8272, then /247 = 33, then
        // negated to -33. This pulls the image down over the line below by 22/247 of its height.
        params.setMargins(0,0,0,height * 22 / 247 * -1);
        elephantView.setLayoutParams(params);
    }

    /**
     * Returns silently when the host or its activity is null. The id is stored under "homeWorkId",
     * the key onViewCreatedImpl reads.
     */
    public static void showFragment(BaseUIFragment baseUIFragment,String homeworkId) {
        if (baseUIFragment == null || baseUIFragment.getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("homeWorkId",homeworkId);
        HomeWorkDetailFragment homeWorkDetailFragment = BaseUIFragment.newFragment(baseUIFragment.getActivity(), HomeWorkDetailFragment.class);
        homeWorkDetailFragment.setArguments(bundle);
        baseUIFragment.showFragment(homeWorkDetailFragment);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_answer_question_general_exhibition, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        initViews(view);
        bindCloseListener();

        // Without arguments homeworkId stays null, and onProcess builds its URL from that null.
        if (getArguments() != null){
            homeworkId = getArguments().getString("homeWorkId");
        }
    }

    private void openListFragment(int initIndex){
        stopVoiceComment();
        HomeWorkDetailListFragment.showListFragment(this,initIndex,questions,revisionQuestions);
    }

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
        setTitleStyle(1);
        setStatusTintBarColor(getResources().getColor(R.color.color_2a2c40));
    }

    @Override
    public BaseObject onProcess(int type, int items, Object... objArr) {
        // Runs the request synchronously through DataAcquirer, which fills a new
        // HomeWorkDetailInfo.
        String homeworkDetailUrl = AIClassOnlineServices.getHomeworkDetailUrl(homeworkId);
        return new DataAcquirer<HomeWorkDetailInfo>().get(homeworkDetailUrl,new HomeWorkDetailInfo());
    }

    @Override
    public void onGet(int type, int flag, BaseObject baseObject, Object... objArr) {
        super.onGet(type, flag, baseObject, objArr);
        // The cast relies on the object being the HomeWorkDetailInfo created in onProcess.
        homeWorkInfo = ((HomeWorkDetailInfo) baseObject);
        bindHomeWork();
    }

    @Override
    public void onFail(int type, int flag, BaseObject baseObject, Object... objArr) {
        super.onFail(type, flag, baseObject, objArr);
    }

    /**
     * Does nothing until data has arrived. Each call re-derives every section, so repeated loads
     * on resume replace the earlier content instead of adding to it.
     */
    private void bindHomeWork() {

        if (homeWorkInfo == null) {
            return;
        }
        if (homeWorkInfo.hasTextComment()) {
            commentText.setText(homeWorkInfo.textComment);
            commentTitleLayout.setVisibility(View.VISIBLE);
            commentText.setVisibility(View.VISIBLE);
        } else {
            commentTitleLayout.setVisibility(View.GONE);
            commentText.setVisibility(View.GONE);
        }
        if (homeWorkInfo.hasAudioComment()) {
            voiceCommentView.setVoiceUrl(homeWorkInfo.audioComment);
            voiceCommentView.setVisibility(View.VISIBLE);
        } else {
            voiceCommentView.setVisibility(View.GONE);
        }

        // Clearing in place keeps the adapter's reference valid. questionList must be non-null for
        // the addAll below.
        if (questions.size() > 0){
            questions.clear();
        }
        questions.addAll(homeWorkInfo.questionList);

        if (revisionQuestions == null){
            revisionQuestions = new ArrayList<>();
        }else {
            revisionQuestions.clear();
        }
        // For example, with three questions where only the second is an essay needing revision,
        // revisionQuestions ends up holding just that one.
        for (QuestionInfo questionInfo : questions) {
            if (questionInfo.isEssay() && questionInfo.isNeedRevision()){
                    revisionQuestions.add(questionInfo);
            }
        }

        if (revisionQuestions != null && revisionQuestions.size() > 0){
            revisionButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind and replaces the previous one.
            revisionButton.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    openRevisionPlayer();
                }
            });
        } else {
            revisionButton.setVisibility(View.GONE);
        }

        indexesAdapter.notifyDataSetChanged();
    }

    /**
     * Copies revisionQuestions into a new HomeWorkDetailInfo marked isRevision = 1 and reuses the
     * loaded homework id. The player gets its own list, separate from the one this fragment keeps.
     */
    private void openRevisionPlayer(){
        stopVoiceComment();
        HomeWorkDetailInfo homeWorkDetailInfo = new HomeWorkDetailInfo();
        homeWorkDetailInfo.homeworkId = homeWorkInfo.homeworkId;
        homeWorkDetailInfo.isRevision = 1;
        homeWorkDetailInfo.questionList = new ArrayList<>();
        homeWorkDetailInfo.questionList.addAll(revisionQuestions);
        PlayHomeworkFragment.startHomework(this,homeWorkDetailInfo);
    }

    /**
     * Releases the voice comment after the base finish.
     */
    @Override
    public void finish() {
        super.finish();
        stopVoiceComment();
    }

    private void stopVoiceComment(){
        if (voiceCommentView != null){
            voiceCommentView.release();
        }
    }

    /**
     * Reloads on every resume, so returning from the list or the player shows fresh feedback.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        loadData(1,1);
    }
}
