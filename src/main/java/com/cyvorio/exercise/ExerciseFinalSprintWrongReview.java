/*
 * Shows the final-sprint wrong-question review as three step tabs over one list. The fragment
 * arguments give the subject and the starting step, and onViewCreatedImpl wires the buttons and
 * calls setStep. setStep shows the step's cached data, or else calls loadDefaultData with the
 * step. onProcess and onGet read that step from their first parameter: onGet caches the result and
 * refreshes the list only if that step is still selected. onPreAction hides the list and the empty
 * page while a request runs, and the revise button opens the correct-notebook fragment for the
 * same subject.
 */
package com.cyvorio.exercise;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.bean.OnlineExerciseFinalSprintWrongReviewInfo;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookHomeFragment;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.NewListView;

import java.util.HashMap;

/**
 * 冲刺->错题回顾
 */
@Scene("ExerciseFinalSprintWrongReview")
public class ExerciseFinalSprintWrongReview extends AttachViewHelperFragment implements View.OnClickListener {

    //科目，1:语文，2:英语
    private int mSubject;
    //初始步骤,取值范围[1,3]
    private int mStep;
    //当前选中的步骤
    private int mCurrentStep;
    //按步骤缓存数据的SparseArray
    private SparseArray<OnlineExerciseFinalSprintWrongReviewInfo> mCache = new SparseArray<>(3);

    /**
     * Container whose background is picked by subject in onViewCreatedImpl.
     */
    @AttachViewStrId("ll_content")
    View mLLContent;
    //步骤1按钮
    @AttachViewStrId("tv_step_1")
    public TextView mTvStep1;
    //步骤2按钮
    @AttachViewStrId("tv_step_2")
    public TextView mTvStep2;
    //步骤3按钮
    @AttachViewStrId("tv_step_3")
    public TextView mTvStep3;
    //重新巩固按钮
    @AttachViewStrId("tv_btn_revise")
    View mBtnRevise;
    //列表view
    @AttachViewStrId("lv_homework")
    NewListView mLvHomework;
    //没有练习题的时候显示的页面
    @AttachViewStrId("layout_empty")
    View mEmptyLayout;
    //返回按钮
    @AttachViewStrId("iv_back")
    View mIvBack;
    /**
     * Created in onViewCreatedImpl, and only filled through refreshList.
     */
    private ExerciseWrongReviewAdapter mWrongReviewAdapter;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without arguments both fields stay 0. setStep(0) then matches the initial mCurrentStep
        // of 0 and returns at once, so no tab is selected and nothing loads.
        if (getArguments() != null) {
            mSubject = getArguments().getInt("subject_type");
            mStep = getArguments().getInt("bundle_args_stage");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_exercise_final_sprint_wrong_review, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        mTvStep1.setOnClickListener(this);
        mTvStep2.setOnClickListener(this);
        mTvStep3.setOnClickListener(this);
        mBtnRevise.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mWrongReviewAdapter = new ExerciseWrongReviewAdapter(getContext());
        mLvHomework.setAdapter(mWrongReviewAdapter);
        // Runs after the adapter is attached, because a cached step goes straight to refreshList,
        // which fills the adapter.
        setStep(mStep);
        // With subject 0 the tab labels keep whatever text the layout gives them.
        if (mSubject != 0) {
            mTvStep1.setText("高频错题");
            mTvStep2.setText("地区错题");
            mTvStep3.setText("我的错题");
        }
        // Only subjects 1 and 2 change the background; any other value keeps the layout's own
        // background.
        switch (mSubject) {
            case 1://语文
                mLLContent.setBackgroundResource(R.drawable.exercise_chinese_secondary_bg);
                break;
            case 2://英语
                mLLContent.setBackgroundResource(R.drawable.exercise_english_secondary_bg);
                break;

        }
    }

    @Override
    public void onPreAction(int actionType, int serviceType) {
        super.onPreAction(actionType, serviceType);
        // Both views stay hidden until refreshList makes the list visible again.
        mLvHomework.setVisibility(View.INVISIBLE);
        mEmptyLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public BaseObject onProcess(int actionType, int serviceType, Object... objParams) {
        DataAcquirer<OnlineExerciseFinalSprintWrongReviewInfo> dataAcquirer = new DataAcquirer<OnlineExerciseFinalSprintWrongReviewInfo>();
        // The URL uses the step that the request was made for, passed as its first parameter.
        return dataAcquirer.get(OnlineServices.getTerminalSprintQuestionWrongUrl(mSubject,(Integer) objParams[0]), new OnlineExerciseFinalSprintWrongReviewInfo());
    }

    @Override
    public void onGet(int actionType, int serviceType, BaseObject baseObject, Object... objParams) {
        super.onGet(actionType, serviceType, baseObject, objParams);
        OnlineExerciseFinalSprintWrongReviewInfo mExerciseFinalSprintWrongReviewInfo = (OnlineExerciseFinalSprintWrongReviewInfo) baseObject;
        // The cache is indexed by step minus one, so steps 1 to 3 use slots 0 to 2 (step 2 goes to
        // slot 1). The step is the one the request was made for; the list shows only the current step.
        int step = (Integer) objParams[0];
        mCache.put(step - 1, mExerciseFinalSprintWrongReviewInfo);
        // A reply for a step the user has left is still cached but not shown. For example, tap
        // step 2 and then step 3 before step 2 returns: slot 1 is filled, and the list keeps step
        // 3.
        if (step == mCurrentStep) {
            refreshList(mExerciseFinalSprintWrongReviewInfo);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the tab that is already selected does nothing.
        if (id == R.id.tv_step_1 && mCurrentStep != 1) {
            setStep(1);
        } else if (id == R.id.tv_step_2 && mCurrentStep != 2) {
            setStep(2);
        } else if (id == R.id.tv_step_3 && mCurrentStep != 3) {
            setStep(3);
        } else if (id == R.id.tv_btn_revise) {
            jumpToCorrectNoteListFragment();
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Updates the selected state of all three tabs, then serves the step from the cache (slot step
     * minus one) or starts a load for it.
     */
    private void setStep(int step) {
        if (step == mCurrentStep) {
            return;
        }
        mCurrentStep = step;
        mTvStep1.setSelected(step == 1);
        mTvStep2.setSelected(step == 2);
        mTvStep3.setSelected(step == 3);
        if (mCache.get(mCurrentStep - 1) != null) {
            refreshList(mCache.get(mCurrentStep - 1));
        } else {
            loadDefaultData(2, mCurrentStep);
        }
    }

    /**
     * A null result leaves the views as they are.
     */
    private void refreshList(OnlineExerciseFinalSprintWrongReviewInfo exerciseFinalSprintWrongReviewInfo) {
        if (exerciseFinalSprintWrongReviewInfo != null) {
            clearListViewCache();
            mWrongReviewAdapter.setItems(exerciseFinalSprintWrongReviewInfo.questions);
            // When the question list is empty, the revise button is hidden but keeps its space,
            // and the empty page shows above the still-visible list. For a non-empty list the
            // empty page is removed from layout.
            mBtnRevise.setVisibility(exerciseFinalSprintWrongReviewInfo.questions.isEmpty() ? View.INVISIBLE : View.VISIBLE);
            mEmptyLayout.setVisibility(exerciseFinalSprintWrongReviewInfo.questions.isEmpty() ? View.VISIBLE : View.GONE);
            mLvHomework.setVisibility(View.VISIBLE);
        }
    }

    protected void jumpToCorrectNoteListFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt(CorrectNotebookHomeFragment.BUNDLE_AGRS_SUBJECT_TYPE,mSubject);
        // The subject is the only argument the notebook fragment receives from here.
        CorrectNotebookHomeFragment correctNoteListFragment = BaseUIFragment.newFragment(getActivity(), CorrectNotebookHomeFragment.class);
        correctNoteListFragment.setArguments(bundle);
        showFragment(correctNoteListFragment);
    }
    /**
     * 清除ListView的Cache.
     */
    private void clearListViewCache() {
        // The map is stored on the list view as a tag under id_attached. Its entries are cleared
        // before the adapter gets a new step's questions; a missing tag is skipped.
        HashMap<View, Boolean> cacheHashMap = (HashMap<View, Boolean>) mLvHomework.getTag(R.id.id_attached);
        if (cacheHashMap != null) {
            cacheHashMap.clear();
        }
    }
}
