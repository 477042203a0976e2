/*
 * Shows one day's wrong questions for the correction notebook and sends each tap either to review
 * or to a correction dialog. onProcess fetches an OnlineQuestionInfo from the math wrong-question
 * URL, built from currentDate and whether data_acquire_type asks for the corrected list. onGet
 * then fills the list adapter, the date text and a coloured summary line, or shows a null view
 * when the day has no wrong questions. A date picked in the calendar fragment, or a submit or
 * do-next broadcast reaching onFriendsDataChange, changes this state and triggers a new load.
 * Subclasses change the subject through subjectType, onProcess, uMengCount and the two title
 * getters.
 */
package com.cyvorio.exercise.correctnotebook;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.ExerciseCorrectNoteCalendarFragment;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.ExerciseUnitListFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.chinese.ExerciseChineseUnitListFragment;
import com.cyvorio.exercise.english.ExerciseEnglishUnitListFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题本 日期列表 fragment
 */
@Scene("correctNoteBookDateList")
public class CorrectNoteBookDateListFragment extends AttachViewHelperFragment implements View.OnClickListener {

    @AttachViewStrId("back")
    public ImageView mBack;

    @AttachViewStrId("rl_date_layout")
    public RelativeLayout mDateSelectLayout;        //日期栏

    @AttachViewStrId("lv_exercise_correct_note_book_list")
    public RecyclerView mRecyclerView;
    @AttachViewStrId("lv_exercise_correct_note_book_list_new")
    public ListView mListView;

    @AttachViewStrId("ll_exercise_correct_note_tips")
    public LinearLayout mCorrectNoteTips;
    @AttachViewStrId("tv_date")
    public TextView mTvDate;        //当前显示日期
    @AttachViewStrId("tv_correct_desc")
    public TextView mCorrectDesc;

    @AttachViewStrId("to_skip_exercise")
    public LinearLayout mSkipToExercise; //到同步练习里面去
    @AttachViewStrId("ll_null_view")
    public LinearLayout mNullView; //无错题显示

    @AttachViewStrId("tv_null_desc")
    public TextView mNullDesc;
    @AttachViewStrId("tv_null_view_skip_btn")
    public TextView mNullSkipBtn;

    /**
     * This is obtained from the activity as a system service, and goCorrect passes its count and
     * max count to the dialog's power display.
     */
    public ManualService mManualService;


    /**
     * Backs mListView; onGet hands it the question list and the item click listener.
     */
    CorrectNoteBookListNewAdapter correctNoteBookListNewAdapter;

    /**
     * 刷新列表
     */
    public final static int ACTION_REFRESH_QUESTION_LIST = 0x01;
    /**
     * Argument keys read in onCreateImpl. The data-acquire-type key is also read from the submit
     * broadcast in onFriendsDataChange.
     */
    public static String BUNDLE_AGRS_CORRECT_NUM = "bundle_args_correct_num";
    public static String BUNDLE_AGRS_ERROR_NUM = "bundle_args_error_num";
    public static String BUNDLE_AGRS_SUMNUM_NUM = "bundle_args_sum_num";
    public static String BUNDLE_AGRS_DATA_ACQUIRE_TYPE = "bundle_args_data_acquire_type";

    /**
     * These are the values of data_acquire_type. Only the corrected-list value changes behaviour:
     * it makes the request type 2 and scrolls the list in onGet. The wrong-list value, null and
     * any other string all give type 1.
     */
    public static String DATA_ACQUIRE_TYPE_WRONG_LIST = "data_acquire_type_wrong_list";
    public static String DATA_ACQUIRE_TYPE_CORRECT_LIST = "data_acquire_type_correct_list";
    public int correctNum;
    public int sumNum;
    public int errorNum;
    public String data_acquire_type;

    /**
     * The last result stored by onGet; uMengCount reads its payStatusFlag, and it is null until
     * the first result arrives.
     */
    protected OnlineQuestionInfo mOnlineQuestionInfo;

    CorrectNoteBookListAdapter correctNoteBookListAdapter;
    /**
     * This is 0 here, where onProcess fetches math. onClick maps 0, 1 and anything else to the
     * math, Chinese and English unit lists, and the dialog maps 0, 1 and 2 to modes 30, 31 and 32.
     */
    public int subjectType = 0;
    /**
     * The date sent with every request; it starts empty and is replaced only by the date the
     * calendar fragment returns.
     */
    public String currentDate = "";

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This is logged before the arguments or any result exist, so no status is sent, and a
        // subclass's override of uMengCount runs here too.
        uMengCount(1);
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        if (getArguments() != null) {
            errorNum = getArguments().getInt(BUNDLE_AGRS_ERROR_NUM);
            correctNum = getArguments().getInt(BUNDLE_AGRS_CORRECT_NUM);
            sumNum = getArguments().getInt(BUNDLE_AGRS_SUMNUM_NUM);
            // This stays null when the argument is absent. onProcess and onGet then treat it as the
            // wrong list.
            data_acquire_type = getArguments().getString(BUNDLE_AGRS_DATA_ACQUIRE_TYPE);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.correct_note_book_date_list_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Every clickable view routes to onClick in this class, which dispatches by view id.
        mBack.setOnClickListener(this);
        mDateSelectLayout.setOnClickListener(this);
        mSkipToExercise.setOnClickListener(this);
        mNullSkipBtn.setOnClickListener(this);
        // Starts the first fetch for currentDate; onProcess builds the request and onGet shows the
        // result.
        loadDefaultData(1);
        correctNoteBookListNewAdapter = new CorrectNoteBookListNewAdapter(getContext(), this);
        mListView.setDividerHeight(0);
        mListView.setAdapter(correctNoteBookListNewAdapter);
    }

    @Override
    public BaseObject onProcess(int method, int requestId, Object... params) {
        // The list type is 2 only for the corrected list and 1 otherwise, including when
        // data_acquire_type is null.
        String url = OnlineServices.getMathWrongQuestionListUrl(currentDate, (DATA_ACQUIRE_TYPE_CORRECT_LIST.equals(data_acquire_type) ? 2 : 1) + "");

        DataAcquirer<OnlineQuestionInfo> dataAcquirer = new DataAcquirer<OnlineQuestionInfo>();
        OnlineQuestionInfo onlineQuestionInfo = dataAcquirer.get(url, new OnlineQuestionInfo());
        return onlineQuestionInfo;
    }

    @Override
    public void onGet(int method, int requestId, BaseObject result, Object... params) {
        super.onGet(method, requestId, result, params);
        // The result is kept in mOnlineQuestionInfo so that later analytics events can read its
        // pay status flag.
        final OnlineQuestionInfo entity = (OnlineQuestionInfo) result;
        mOnlineQuestionInfo = entity;
        // The full list is captured here because goReview and the dialog replace
        // entity.questionList with a filtered subset, and the click listener puts it back.
        final List<QuestionInfo> questions = entity.questionList;
        if (entity != null) {
            mTvDate.setText(entity.dateText);
            // Any wrong question shows the tips bar and the list. Zero shows the null view and
            // also hides the date bar, so no other date can be picked from that state.
            if (entity.wrongCount > 0) {
                mCorrectNoteTips.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mNullView.setVisibility(View.GONE);
                correctNoteBookListNewAdapter.setItems(entity.questionList);
                correctNoteBookListNewAdapter.setOnItemClickListener(new CorrectNoteBookListNewAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The full list is restored before each tap because an earlier review or
                        // correction left only its subset in entity.questionList, while position
                        // indexes the full list.
                        entity.questionList = questions;
                        // An isCorrect value of 1 opens a review of the corrected questions; any
                        // other value opens the correction dialog.
                        if (entity.questionList.get(position).isCorrect == 1) {
                            //查看
                            goReview(position, entity);
                        } else {
                            goCorrect(position, entity);
                        }
                    }
                });

                // While questions remain uncorrected, the summary shows remaining over total and
                // the practice link is hidden. Once all are corrected, the all-corrected text
                // appears together with the link.
                if (entity.wrongCount > entity.correctedCount) {
                    String content = "共 " + (entity.wrongCount - entity.correctedCount) + "/" + entity.wrongCount + getToCorrectTitle();
                    SpannableString text = new SpannableString(content);
                    // With 5 wrong and 3 corrected, the content is "共 2/5" plus the 24-character
                    // title, 29 characters in all. Both spans therefore run from index 1 to 6 and
                    // cover " 2/5" and the first title character.
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8c3f")), 1, content.length() - 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new StyleSpan(Typeface.BOLD), 1, content.length() - 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mCorrectDesc.setText(text);
                    mSkipToExercise.setVisibility(View.GONE);
                } else {
                    // With 12 wrong, the content is "12" plus the 25-character title, so the spans
                    // end at index 2 and cover just the count.
                    String content = entity.wrongCount + getPerfectTitle();
                    SpannableString text = new SpannableString(content);
                    text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8c3f")), 0, content.length() - 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length() - 25, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mCorrectDesc.setText(text);
                    mSkipToExercise.setVisibility(View.VISIBLE);
                }
            } else {
                mCorrectNoteTips.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mNullView.setVisibility(View.VISIBLE);
                mDateSelectLayout.setVisibility(View.GONE);
                // The orange span runs from index 16 to 21, which covers the line break and the
                // four characters after it.
                String content = "跟布克一起接受更多挑战、挖出更多\n学贝积分 吧";
                SpannableString text = new SpannableString(content);
                text.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8c3f")), 16, 21, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                mNullDesc.setText(text);
            }
        }
        mDateSelectLayout.setOnClickListener(this);
        mSkipToExercise.setOnClickListener(this);
        mNullSkipBtn.setOnClickListener(this);
        // When method is 1 and the first question is still uncorrected, the correction dialog
        // opens at once for position 0; an empty list skips this.
        if (method == 1 && entity.questionList.size() > 0 && entity.questionList.get(0).isCorrect == 0) {
            goCorrect(0, entity);
        }
        // In corrected-list mode the list scrolls to index wrongCount - correctedCount, so 5 wrong
        // and 3 corrected gives position 2.
        if (DATA_ACQUIRE_TYPE_CORRECT_LIST.equals(data_acquire_type)) {
            mListView.setSelection(entity.wrongCount - entity.correctedCount);
        }
    }


    /**
     * Logs event 5 and opens the dialog with the power figures from mManualService and the counts
     * from entity. bindCounts writes to views that the dialog's onCreateView assigns, so it
     * depends on createCenterDialog having built them.
     */
    public void goCorrect(int position, OnlineQuestionInfo entity) {
        uMengCount(5);
        CorrectNoteBookDialog dialog = FrameDialog.createCenterDialog(getActivity(), CorrectNoteBookDialog.class, 0);
        dialog.bindCounts(mManualService.getCount(), mManualService.getMaxCount(), entity.wrongCount, entity.correctedCount, subjectType, position, entity);
        dialog.show(this);
    }

    /**
     * Collects the corrected questions by starting at position and wrapping round. With 4
     * questions and position 2 the scan order is 2, 3, 0, 1, so the tapped question comes first.
     * The subset replaces entity.questionList before question play opens in mode 33. If no
     * question is corrected, nothing opens.
     */
    public void goReview(int position, OnlineQuestionInfo entity) {
        List<QuestionInfo> list = entity.questionList;
        List<QuestionInfo> correctQuestion = new ArrayList<QuestionInfo>();
        for (int i = 0; i < list.size(); i++) {
            int index = (position + i) % list.size();
            if (list.get(index).isCorrect == 1) {
                correctQuestion.add(list.get(index));
            }
        }
        if (correctQuestion.size() > 0) {
            entity.questionList = correctQuestion;
            UIFragmentHelper uiFragmentHelper = new UIFragmentHelper(this);
            uiFragmentHelper.showQuestionPlay(33, subjectType,
                    "params_from_correct_notebook",
                    entity, new CommonUIFragmentHelper.SceneCloseListener() {
                        @Override
                        public void onSceneClose(BaseObject onCloseData) {

                        }
                    });
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_date_layout) {
            uMengCount(2);
            ExerciseCorrectNoteCalendarFragment fragment = (ExerciseCorrectNoteCalendarFragment) BaseUIFragment.newFragment(getContext(), ExerciseCorrectNoteCalendarFragment.class);

            // The calendar reports the chosen date through this listener, which stores it in
            // currentDate and reloads.
            fragment.setRequestCorrectListener(new ExerciseCorrectNoteCalendarFragment.RequestCorrectListener() {
                @Override
                public void onDateRequested(String date) {
                    currentDate = date;
                    loadDefaultData(2);
                }
            });
            // The calendar receives the date text currently shown and the subject.
            Bundle bundle = new Bundle();
            bundle.putString("correct_note_book_date_last", mTvDate.getText().toString());
            bundle.putInt("correct_note_book_subject", subjectType);
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else if (id == R.id.to_skip_exercise || id == R.id.tv_null_view_skip_btn) {//去同步练习
            uMengCount(4);
            // 0 opens the math unit list, 1 the Chinese one, and any other value the English one.
            if (subjectType == 0) {
                ExerciseUnitListFragment exerciseMainFragment = (ExerciseUnitListFragment) BaseUIFragment.newFragment(getContext(), ExerciseUnitListFragment.class);
                showFragment(exerciseMainFragment);
            } else if (subjectType == 1){
                ExerciseChineseUnitListFragment exerciseMainFragment = (ExerciseChineseUnitListFragment) BaseUIFragment.newFragment(getContext(), ExerciseChineseUnitListFragment.class);
                showFragment(exerciseMainFragment);
            }else{
                ExerciseEnglishUnitListFragment exerciseMainFragment = (ExerciseEnglishUnitListFragment) BaseUIFragment.newFragment(getContext(), ExerciseEnglishUnitListFragment.class);
                showFragment(exerciseMainFragment);
            }
        } else if (id == R.id.back) {//返回
            finish();
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        if (intent != null) {
            // The do-next action switches to the wrong list and reloads through loadData(1, 2).
            // The submit action takes the list type from the intent and falls back to the wrong
            // list when it is absent or empty.
            if (ActionUtils.correctNotebookDoNextAction.equals(intent.getStringExtra(ActionUtils.friendAction))) {
                data_acquire_type = DATA_ACQUIRE_TYPE_WRONG_LIST;
                loadData(1, 2);
            } else if (ActionUtils.correctNotebookSubmitAction.equals(intent.getStringExtra(ActionUtils.friendAction))) {
                data_acquire_type = intent.getStringExtra(BUNDLE_AGRS_DATA_ACQUIRE_TYPE);
                if (TextUtils.isEmpty(data_acquire_type)) {
                    data_acquire_type = DATA_ACQUIRE_TYPE_WRONG_LIST;
                }
                loadDefaultData(2);
            }
        }

    }

    /**
     * Sends an analytics event for the type: 1 on create, 2 on a date tap, 4 on the practice link
     * and 5 when the dialog opens; other types send nothing. Once a result with a non-zero
     * payStatusFlag is loaded, status is mPayStatus - 1, so 3 gives "2". For type 4, a pay status
     * of 4 sets it to "2" whatever the flag.
     */
    protected void uMengCount(int type, Object... params) {
        Map<String, String> cm = new HashMap<String, String>();
        if (mOnlineQuestionInfo != null && mOnlineQuestionInfo.payStatusFlag != 0) {
            cm.put("status", ExerciseHomePageFragment.mPayStatus - 1 + "");
        }
        switch (type) {
            case 1:
                BoxLogUtils.logEvent("smaw", cm, false);
                break;
            case 2:
                BoxLogUtils.logEvent("smax", cm, false);
                break;
            case 5:
                BoxLogUtils.logEvent("smb0", cm, false);
                break;
            case 4:
                if (ExerciseHomePageFragment.mPayStatus == 4) {
                    cm.put("status", "2");
                }
                BoxLogUtils.logEvent("smaz", cm, false);
                break;
            default:
        }
    }

    /**
     * The content.length() - 25 span offset in onGet assumes this 25-character length, so
     * overrides must keep it.
     */
    public String getPerfectTitle() {
        return "道数学错题已经全部改正啦，快去看看更多同步好题吧！";
    }

    /**
     * The content.length() - 23 span end in onGet assumes this 24-character length, so overrides
     * must keep it.
     */
    public String getToCorrectTitle() {
        return "道数学错题等你改正哦，快来巩固练习、提升成绩吧！";
    }
}
