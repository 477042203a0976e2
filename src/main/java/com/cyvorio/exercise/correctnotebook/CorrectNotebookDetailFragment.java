/*
 * Shows saved questions one at a time on top of the PlayNativeFragment player, with each
 * question's correct answer next to the answer recorded in lastWrongAnswer. On view creation it
 * loads or creates a RestoreHomeworkInfo, copies its stored answers and time costs into the
 * inherited answers and answerTimes maps, and starts the player at the restored position. It then
 * moves the question start time back by the restored time. The fragment's own navigation goes
 * through showQuestion, which records the index in currentIndex2, relabels the previous and next
 * buttons, and for ordinary question types builds a comparison panel with createAnswerView.
 * Step-based solve views and paged read views get their own next and back handling, and a
 * background HandlerThread saves the restore record off the UI thread until the view is destroyed.
 */
package com.cyvorio.exercise.correctnotebook;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.RestoreAnswerInfo;
import com.cyvorio.rc.commons.bean.RestoreHomeworkInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWDegenerateCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.DraftPaperView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorrectNotebookDetailFragment extends PlayNativeFragment {
    @AttachViewStrId("ib_play_homework_back")
    View backButton;

    @AttachViewStrId("tv_play_progress")
    public TextView progressView;

    @AttachViewStrId("ll_answer_container")
    public LinearLayout answerContainer;

    @AttachViewStrId("rl_play_homework_bottom")
    public RelativeLayout bottomLayout;

    @AttachViewStrId("tv_play_homework_draft_clear")
    TextView draftClearView;

    @AttachViewStrId("iv_play_homework_draft_close")
    View draftCloseView;

    @AttachViewStrId("dpv_play_homework")
    DraftPaperView draftPaperView;
    /**
     * Key part for the restore lookup: it is joined with the user token to find an earlier
     * RestoreHomeworkInfo.
     */
    private String homeworkId;
    /**
     * Chooses which page-log event name sendPageLog sends: 0, 1 and any other value each map to a
     * different event.
     */
    private int subjectType;
    /**
     * Question set passed in through the arguments; its questionList is the list that the progress
     * title counts and that is copied into the restore record.
     */
    private OnlineQuestionInfo questionInfo;

    /**
     * Restore store fetched through getSystemService in onViewCreatedImpl, so it is null until the
     * view has been created.
     */
    protected QuestionRestoreService restoreService;
    /**
     * Restore record for this session. restoreAnswers sets it, and the worker thread saves it when
     * message 1 arrives.
     */
    private RestoreHomeworkInfo homeworkInfo;
    /**
     * Time that the saved total in costTime holds beyond the sum of the per-answer costs.
     * subtractRestoredTime takes it off questionStartTime.
     */
    private long restoredTime;
    /**
     * Total cost time read from the restore record; restoredTime is derived from it.
     */
    private long homeworkTime;

    private CommonDialog dialog;

    private final String matchGuideType = "type_match_guide";

    private final String mathReadingGuideType = "type_math_reading_guide";

    private final String previewGuideKey = "from_preview_guide_show";

    /**
     * Index of the question on screen, set in showQuestion. The fragment's next, previous and
     * button-label logic all use this value.
     */
    private int currentIndex2;

    @Override
    public View onCreateViewImpl(Bundle arguments) {
        // Logs page 9 as soon as the view is requested, before any question is loaded.
        sendPageLog(9, new Object[0]);
        homeworkId = getArguments().getString("bundle_args_homeworkId");
        subjectType = getArguments().getInt("bundle_args_subject_type");
        questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        return View.inflate(getContext(), R.layout.layout_correct_notebook_detail, null);
    }

    /**
     * Builds the status parameter from ExerciseHomePageFragment.mPayStatus minus one, and leaves
     * it out when that value is -1; for example, a mPayStatus of 2 is logged as "1". It sends an
     * event only for page 9, choosing the event name from subjectType.
     */
    protected void sendPageLog(int page, Object... params) {
        HashMap<String, String> logParams = new HashMap<>();
        if (ExerciseHomePageFragment.mPayStatus != -1)
            logParams.put("status", (ExerciseHomePageFragment.mPayStatus - 1) + "");
        if (page == 9) {
            if (subjectType == 0) {
                BoxLogUtils.logEvent("smb9", logParams, false);
            } else if (subjectType == 1) {
                BoxLogUtils.logEvent("scb9", logParams, false);
            } else {
                BoxLogUtils.logEvent("seb9", logParams, false);
            }
        }

    }

    /**
     * Handler on the "handler_homework" thread, so restore saves run off the UI thread. It stays
     * null until onViewCreatedImpl runs.
     */
    private Handler workHandler = null;

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // The service must be in place before restoreAnswers below, which reads from it.
        restoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(clickListener);
        draftClearView.setOnClickListener(clickListener);
        draftCloseView.setOnClickListener(clickListener);

        // Each created view starts its own worker thread. onDestroyViewImpl quits its looper,
        // which ends that thread.
        HandlerThread t = new HandlerThread("handler_homework");
        t.start();
        workHandler = new Handler(t.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleWorkMessage(msg);
            }

        };

        draftPaperView.setDraftPaperListener(new DraftPaperView.DraftPaperListener() {

            @Override
            public void onUndoStateChanged(boolean undoable) {
                // The clear label is drawn at full white only while the draft paper has something
                // to undo, and at half white otherwise.
                draftClearView.setTextColor(undoable ? getResources().getColor(R.color.color_white_100) : getResources().getColor(R.color.color_white_50));
            }
        });

        // Order matters here. restoreAnswers fills the answer maps and restoredTime, its count
        // becomes the first argument to loadQuestions, and only then is restoredTime taken off the
        // start time.
        int size = restoreAnswers();
        loadQuestions(size, questionInfo.questionList);
        subtractRestoredTime();
        // Pauses any audio for as long as this view is shown; onDestroyViewImpl resumes it.
        AudioPlayHelper.pause();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (workHandler != null)
            workHandler.getLooper().quit();
        AudioPlayHelper.resume();
    }

    /**
     * One listener handles back, the draft-paper toggles and clearing. The draft paper, clear
     * label and close button are always shown or hidden together.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_play_homework_back) {
                finish();

            } else if (id == R.id.tv_play_homework_draft) {
                draftPaperView.setVisibility(View.VISIBLE);
                draftClearView.setVisibility(View.VISIBLE);
                draftCloseView.setVisibility(View.VISIBLE);

            } else if (id == R.id.tv_play_homework_draft_clear) {
                draftPaperView.clear();

            } else if (id == R.id.iv_play_homework_draft_close) {
                draftPaperView.setVisibility(View.GONE);
                draftClearView.setVisibility(View.GONE);
                draftCloseView.setVisibility(View.GONE);

            }
        }
    };

    /**
     * Runs on the worker thread. Message 1 saves the current restore record, and any other message
     * value is ignored.
     */
    private void handleWorkMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (homeworkInfo != null) {
                    homeworkInfo.save();
                }
                break;
        }
    }

    @Override
    protected boolean canAutoAdvance() {
        // Auto-advance is allowed only when a question set came in through the arguments.
        return questionInfo != null;
    }

    @Override
    protected void onFinishAnswer(boolean needSave) {
        AudioPlayHelper.pause();

        if (dialog != null) {
            dialog.dismiss();
        }
        if (questionContainer != null) {
            questionContainer.removeAllViews();
        }

        loadDefaultData(2, needSave);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo questionInfo) {
        // Type 10 gets the step-based solve view, which is given the current position and the
        // total count. Types 17 and 30 get the paged read view; every other type falls back to the
        // player's default view.
        if (questionInfo.questionType == 10) {
            return new CorrectNotebookSolveQuestionView(getContext(), paragraphStyle, currentIndex2, questionList.size(), null);
        } else if (questionInfo.questionType == 17 || questionInfo.questionType == 30) {
            CorrectNotebookReadQuestionView view = new CorrectNotebookReadQuestionView(getContext(), paragraphStyle);
            view.setSubQuestionChangeListener(new CorrectNotebookReadQuestionView.OnSubQuestionChangeListener() {
                @Override
                public void onSubQuestionChanged() {
                    // A change of sub-question inside the read view only refreshes the button
                    // labels and backgrounds; nothing is recorded as answered here.
                    onAnswerCompleted(false);
                }
            });
            return view;
        }

        return super.createQuestionView(questionInfo);
    }

    /**
     * 减去被恢复答题的时间
     */
    private void subtractRestoredTime() {
        // This changes the inherited start time, so restored time counts toward the elapsed time;
        // for example, a start of 10000 with a restoredTime of 120 becomes 9880.
        questionStartTime -= restoredTime;
    }

    /**
     * 恢复答案, 恢复时间并且返回需要展示的题目
     */
    private int restoreAnswers() {
        // The key is homeworkId followed by the user token, so each user keeps a separate record
        // for the same homework.
        homeworkInfo = restoreService.getRestoreInfo("submitExam", homeworkId + BaseApp.getUserInfo().token);
        if (homeworkInfo == null) {
            // When no record exists, a new one is built from the question set, and its
            // homeworkIdWithToken is set the same way as the lookup key.
            homeworkInfo = restoreService.createRestoreInfo("submitExam", questionInfo, true);
            homeworkInfo.homeworkIdWithToken = homeworkInfo.homeworkId + BaseApp.getUserInfo().token;
        }

        this.homeworkTime = homeworkInfo.costTime;
        // The record always takes the current question list, whatever list it was saved with.
        homeworkInfo.questionList = questionInfo.questionList;

        List<RestoreAnswerInfo> answerList = homeworkInfo.answerList;
        if (answerList != null) {
            long restoredTime = 0;
            for (int i = 0; i < answerList.size(); i++) {
                RestoreAnswerInfo answerInfo = answerList.get(i);
                String answer = answerInfo.answer;
                long cost = answerInfo.cost;
                // A later entry with the same questionId overwrites an earlier one in both maps,
                // but its cost is still added to the sum.
                answers.put(answerInfo.questionId, answer);
                answerTimes.put(answerInfo.questionId, cost);
                restoredTime += cost;
            }

            // Example: a costTime of 300 with answer costs of 100 and 80 gives restoredTime = 300
            // - 180 = 120.
            CorrectNotebookDetailFragment.this.restoredTime = (homeworkTime - restoredTime);
            int size = answerList.size();
            //当用户恢复上一次的做题记录，如果上次答题记录是最后一题，那么此次应该显示最后一题
            if (answerList.size() > 0 && size == homeworkInfo.questionList.size()) {
                // If every question already has a stored answer, the count is lowered by one so
                // the last question is shown; for example, 5 answers for 5 questions give 4. With
                // no record of answers the method returns 0.
                size--;
            }
            return size;
        }
        return 0;
    }

    @Override
    protected void showQuestion(int newIndex) {
        // The base class shows the question first, and only then is currentIndex2 updated; this
        // keeps the button logic below working on the new index.
        super.showQuestion(newIndex);
        currentIndex2 = newIndex;
        updateButtons(updateSlashCellState());
        // Set again on every question change so the new question view reports its own index
        // changes back to updateButtons.
        setIndexChangeListener(indexChangeListener);
        // Only ordinary question types get the correct-answer and my-answer panel; solve and read
        // views show their own answers.
        if (!(questionView instanceof CorrectNotebookSolveQuestionView) &&
                !(questionView instanceof CorrectNotebookReadQuestionView)) {
            answerContainer.removeAllViews();
            View answerView = createAnswerView();
            answerContainer.addView(answerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Posted to the UI thread so the positions are read after the new panel has been laid
            // out. Screen coordinates are only meaningful once layout is done.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    int[] res = new int[2];
                    int[] res0 = new int[2];
                    answerContainer.getLocationOnScreen(res);
                    bottomLayout.getLocationOnScreen(res0);
                    // Shrinks the panel by the distance its top sits above the bottom bar's top
                    // plus 200dp. Example at density 2, where 200dp is 400px: panel top at 1800
                    // and bar top at 1600 gives 1800 <= 2000, so the height drops by 200.
                    if (res[1] <= res0[1] + UIUtils.dip2px(200.0F)) {
                        ViewGroup.LayoutParams layoutParams = answerContainer.getLayoutParams();
                        layoutParams.height = answerContainer.getHeight() -
                                (res0[1] + UIUtils.dip2px(200.0F) - res[1]);
                        layoutParams.width = answerContainer.getWidth();
                        answerContainer.setLayoutParams(layoutParams);
                    }
                }
            });
        }
    }

    /**
     * Returns true when the view has at most one editable cell or has already been edited. A
     * vertical-calculation view is checked last, so its values win over the BasicQuestionView
     * values when both checks match.
     */
    private boolean updateSlashCellState() {
        int slashCellCount = 0;
        boolean slashCellEdited = false;
        if (questionView instanceof BasicQuestionView) {
            slashCellCount = ((BasicQuestionView) questionView).blankCount();
            slashCellEdited = ((BasicQuestionView) questionView).isAnswered();
        }

        if (questionView instanceof VerticalCalculationQuestionView) {
            slashCellCount = ((VerticalCalculationQuestionView) questionView).getEditableCount();
            slashCellEdited = ((VerticalCalculationQuestionView) questionView).isCurrentStroke();
        }

        return slashCellCount <= 1 || slashCellEdited;
    }

    @Override
    protected boolean onBeforeShowQuestion(int index) {
        super.onBeforeShowQuestion(index);
        // The keyboard is hidden on every question change. The method returns false both with and
        // without a question at this index.
        keyboardContainer.setVisibility(View.GONE);
        if (getQuestionInfo(index) == null) {
            return false;
        }

        String title = getString(R.string.correct_notebook_detail_title);
        // The title shows a one-based position; for example, index 2 of 5 questions fills the
        // format with 3 and 5.
        progressView.setText(String.format(title, index + 1, questionInfo.questionList.size()));
        return false;
    }


    /**
     * Shared listener that refreshes the buttons whenever the current view moves to a different
     * internal index.
     */
    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int curIndex, int count, boolean isLastSub) {
            updateButtons(updateSlashCellState());
        }
    };

    @Override
    protected void checkAnswerAndNext() {
        if (questionView != null) {
            goToNextQuestion();

        }
    }

    @Override
    protected void goToNextQuestion() {
        if (questionView != null) {
            if (questionView instanceof CorrectNotebookSolveQuestionView) {
                // Solve and read views get to handle submit() first. The fragment moves to the
                // next question only when submit() returns false, and never past the last index.
                boolean moved = questionView.submit();
                if (!moved) {
                    if (currentIndex2 + 1 < questionList.size()) {
                        showQuestion(currentIndex2 + 1);
                    }
                }

            } else if (questionView instanceof CorrectNotebookReadQuestionView) {
                boolean moved = questionView.submit();
                if (!moved) {
                    if (currentIndex2 + 1 < questionList.size()) {
                        showQuestion(currentIndex2 + 1);
                    }
                }
            } else {
                if (currentIndex2 + 1 < questionList.size()) {
                    showQuestion(currentIndex2 + 1);
                }
            }
        }
    }

    @Override
    protected void goBack() {
        if (questionView instanceof CorrectNotebookReadQuestionView) {
            // A read view first tries to turn back one page; the player's own back handling runs
            // only when there is no earlier page.
            boolean moved = ((CorrectNotebookReadQuestionView) questionView).goPreviousPage();
            if (!moved) {
                super.goBack();
            }
        } else {
            super.goBack();
        }
    }

    @Override
    protected void showPreviousQuestion() {
        // Does nothing on the first question, so the index never goes below 0.
        if (currentIndex2 >= 1) {
            showQuestion(currentIndex2 - 1);
        }
    }

    @Override
    protected void onAnswerCompleted(boolean answered) {
        updateButtons(updateSlashCellState());
    }

    private void updateButtons(boolean cellEdited) {
        // Nothing changes for an empty or missing list. Otherwise all three controls are first
        // made visible and white, because each branch below adjusts only some of them.
        if (questionList == null || questionList.isEmpty()) {
            return;
        }
        nextButton.setVisibility(View.VISIBLE);
        divideView.setVisibility(View.VISIBLE);
        previewButton.setVisibility(View.VISIBLE);
        nextButton.setTextColor(Color.WHITE);
        previewButton.setTextColor(Color.WHITE);
        if (questionView instanceof CorrectNotebookSolveQuestionView) {
            QuestionInfo temp = getQuestionInfo(currentIndex2);
            // The step shown is picked by the inherited subIndex. isEnd marks the last step and
            // questionNo 0 marks the first step.
            StepQuestionInfo stepQuestionInfo = temp.problemSolvingInfo.stepList.get(subIndex);
            if (stepQuestionInfo.isEnd) {
                previewButton.setText("上一问");
                previewButton.setVisibility(View.VISIBLE);
                // On the last step of the last question there is no next button; on other
                // questions the next button moves on to the next question.
                if (currentIndex2 == questionList.size() - 1) {
                    nextButton.setVisibility(View.GONE);
                    divideView.setVisibility(View.GONE);
                } else {
                    nextButton.setVisibility(View.VISIBLE);
                    divideView.setVisibility(View.VISIBLE);
                    nextButton.setText("下一题");
                }
            } else {
                if (stepQuestionInfo.questionNo == 0) {
                    nextButton.setVisibility(View.VISIBLE);
                    nextButton.setText("下一问");
                    // On the first step of the first question there is nothing before it, so the
                    // previous button and divider are hidden.
                    if (currentIndex2 == 0) {
                        previewButton.setVisibility(View.GONE);
                        divideView.setVisibility(View.GONE);
                    } else {
                        previewButton.setVisibility(View.VISIBLE);
                        divideView.setVisibility(View.VISIBLE);
                        previewButton.setText("上一题");
                    }
                } else {
                    previewButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.VISIBLE);
                    divideView.setVisibility(View.VISIBLE);
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                }
            }
        } else if (questionView instanceof CorrectNotebookReadQuestionView) {
            CorrectNotebookReadQuestionView view = (CorrectNotebookReadQuestionView) questionView;
            // For read views each button gets a step label (上一问/下一问) when the view has a page in
            // that direction and a question label (上一题/下一题) when it does not. The gray background
            // marks a button at the edge of the whole set.
            if (currentIndex2 == 0 && questionList.size() == 1) {
                // A single question with a single page has nowhere to go, so all three controls
                // are hidden.
                if (!view.hasNextPage() && !view.hasPreviousPage()) {
                    previewButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                    divideView.setVisibility(View.GONE);
                } else if (!view.hasNextPage()) {
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                    nextButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else if (!view.hasPreviousPage()) {
                    previewButton.setText("上一问");
                    nextButton.setText("下一问");
                    previewButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else {
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                }
            } else if (currentIndex2 == 0) {
                if (!view.hasNextPage() && !view.hasPreviousPage()) {
                    previewButton.setText("上一题");
                    nextButton.setText("下一题");
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    previewButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                } else if (!view.hasNextPage()) {
                    previewButton.setText("上一问");
                    nextButton.setText("下一题");
                    // On the first question's last page the next button moves to question 2, so
                    // both buttons keep the normal background.
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else if (!view.hasPreviousPage()) {
                    previewButton.setText("上一问");
                    nextButton.setText("下一问");
                    previewButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else {
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                }
            } else if (currentIndex2 == questionList.size() - 1) {
                if (!view.hasNextPage() && !view.hasPreviousPage()) {
                    nextButton.setText("下一题");
                    previewButton.setText("上一题");
                    nextButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else if (!view.hasNextPage()) {
                    nextButton.setText("下一题");
                    previewButton.setText("上一问");
                    nextButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else if (!view.hasPreviousPage()) {
                    nextButton.setText("下一问");
                    previewButton.setText("上一题");
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else {
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                }
            } else {
                // On middle questions both directions always lead somewhere, so only the labels
                // change and both backgrounds stay normal.
                previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                if (!view.hasNextPage() && !view.hasPreviousPage()) {
                    nextButton.setText("下一题");
                    previewButton.setText("上一题");
                } else if (!view.hasNextPage()) {
                    previewButton.setText("上一问");
                    nextButton.setText("下一题");
                } else if (!view.hasPreviousPage()) {
                    nextButton.setText("下一问");
                    previewButton.setText("上一题");
                } else {
                    nextButton.setText("下一问");
                    previewButton.setText("上一问");
                }
            }

        } else {
            // Other views move only between questions: a single question hides the controls, and
            // otherwise the button at either end of the list gets the gray background.
            if (questionList.size() == 1) {
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                divideView.setVisibility(View.GONE);
            } else {
                previewButton.setText("上一题");
                nextButton.setText("下一题");
                if (currentIndex2 == questionList.size() - 1) {
                    nextButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                } else if (currentIndex2 == 0) {
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    previewButton.setBackgroundResource(R.drawable.correct_notebook_gray_btn_bg);
                } else {
                    previewButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                    nextButton.setBackgroundResource(R.drawable.ic_play_common_next_bg);
                }
            }
        }
    }

    /**
     * 创建错题答案布局
     */
    private View createAnswerView() {
        // Builds a two-part panel: the correct answer and the student's last wrong answer. Visual
        // question types are drawn twice with widgets, and every other type is shown as text.
        View rootView = View.inflate(getContext(), R.layout.correct_notebook_basic_answer_layout, null);
        LinearLayout rightAnswerBar = (LinearLayout) rootView.findViewById(R.id.ll_right_answer);
        LinearLayout myAnswerBar = (LinearLayout) rootView.findViewById(R.id.ll_my_answer);
        LinearLayout rightAnswerViewContainer = (LinearLayout) rootView.findViewById(R.id.ll_right_answer_view_container);
        LinearLayout myAnswerViewContainer = (LinearLayout) rootView.findViewById(R.id.ll_my_answer_view_container);
        TextView rightAnswerTxt = (TextView) rootView.findViewById(R.id.tv_correct_notebook_right_answer);
        TextView myAnswerTxt = (TextView) rootView.findViewById(R.id.tv_correct_notebook_my_answer);
        QuestionInfo questionInfo = getQuestionInfo(currentIndex2);
        if (questionInfo.questionType == 11 || questionInfo.questionType == 26 || questionInfo.questionType == 71) {
            // These widgets read from the shared QuestionInfo, so answers is set to the correct
            // set just before the first bind and to the wrong set just before the second. The last
            // value written stays on the object.
            questionInfo.answers = questionInfo.blankAnswers;
            HWMatchQuestionView rightMatchView = new HWMatchQuestionView(getContext());
            // The third argument is "0" for the correct-answer copy and "1" for the student's
            // copy, the same in every widget branch here.
            rightMatchView.bindQuestion(rightAnswerViewContainer, questionInfo, "0");
            rightAnswerViewContainer.addView(rightMatchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            questionInfo.answers = questionInfo.lastWrongAnswers;
            HWMatchQuestionView myMatchView = new HWMatchQuestionView(getContext());
            myMatchView.bindQuestion(myAnswerViewContainer, questionInfo, "1");
            myAnswerViewContainer.addView(myMatchView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (questionInfo.questionType == 15 || questionInfo.questionType == 69) {
            HWVerticalCalculationQuestionView rightVerticalView = new HWVerticalCalculationQuestionView(getContext());
            questionInfo.answers = questionInfo.blankAnswers;
            rightVerticalView.bindQuestion(rightAnswerViewContainer, questionInfo, "0");
            rightAnswerViewContainer.addView(rightVerticalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HWVerticalCalculationQuestionView myVerticalView = new HWVerticalCalculationQuestionView(getContext());
            // The wrong answer here is stored as one string and is parsed into answer entries
            // before binding. The next branch uses getEquationAnswers for the same step.
            questionInfo.answers = QuestionInfo.getAnswers(questionInfo.lastWrongAnswer);
            myVerticalView.bindQuestion(myAnswerViewContainer, questionInfo, "1");
            myAnswerViewContainer.addView(myVerticalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (questionInfo.questionType == 29 || questionInfo.questionType == 70) {
            HWDegenerateCalculationQuestionView rightVerticalView = new HWDegenerateCalculationQuestionView(getContext());
            questionInfo.answers = questionInfo.blankAnswers;
            rightVerticalView.bindQuestion(rightAnswerViewContainer, questionInfo, "0");
            rightAnswerViewContainer.addView(rightVerticalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HWDegenerateCalculationQuestionView myVerticalView = new HWDegenerateCalculationQuestionView(getContext());
            questionInfo.answers = QuestionInfo.getEquationAnswers(questionInfo.lastWrongAnswer);
            myVerticalView.bindQuestion(myAnswerViewContainer, questionInfo, "1");
            myAnswerViewContainer.addView(myVerticalView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (questionInfo.questionType == 12) {
            HWArrangeQuestionView rightArrangeView = new HWArrangeQuestionView(getContext());
            // Arrange questions bind through currentAnswer rather than answers; it is switched
            // between the right answer and the last wrong answer, and both copies are bound in
            // fill mode.
            questionInfo.currentAnswer = questionInfo.rightAnswer;
            rightArrangeView.bindQuestion(rightAnswerViewContainer, questionInfo, "0");
            rightArrangeView.setIsFillAnswer(true);
            rightAnswerViewContainer.addView(rightArrangeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            HWArrangeQuestionView myArrangeView = new HWArrangeQuestionView(getContext());
            questionInfo.currentAnswer = questionInfo.lastWrongAnswer;
            myArrangeView.bindQuestion(myAnswerViewContainer, questionInfo, "1");
            myArrangeView.setIsFillAnswer(true);
            myAnswerViewContainer.addView(myArrangeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            // For text display, rightAnswers and myAnswers keep one entry per blank so the two can
            // be compared position by position when highlighting.
            List<String> rightAnswers = new ArrayList<>();
            List<String> myAnswers = new ArrayList<>();
            String lastWrongAnswer = questionInfo.lastWrongAnswer;
            QuestionInfo questionInfo1 = questionInfo;
            if (questionInfo1 != null) {
                String rightAnswerStr = "";
                // Judgement types 5, 27 and 75 store one value: "1" and "0" each map to their own
                // mark, and any other value leaves the text empty. No entries are added to
                // rightAnswers, so no highlighting follows.
                if (questionInfo1.questionType == 5 || questionInfo1.questionType == 27 || questionInfo1.questionType==75) {
                    String answerContent = questionInfo1.rightAnswerText;
                    if ("1".equals(answerContent)) {
                        rightAnswerStr = "\u221a\ufe0f";
                    } else if ("0".equals(answerContent)) {
                        rightAnswerStr = "\u00d7\ufe0f";
                    }
                } else {
                    List<AnswerInfo> answerInfos = questionInfo1.blankAnswers;
                    for (int i = 0; i < answerInfos.size(); i++) {
                        AnswerInfo answerInfo = answerInfos.get(i);
                        String anserStr = "";
                        switch (questionInfo1.questionType) {
                            case 0:
                            case 8:
                            case 23:
                                // Only the first alternative before a '|' is shown, and it is
                                // written back into the AnswerInfo; for example, "3|three" becomes
                                // "3".
                                if (answerInfo.answerValue.contains("|")) {
                                    answerInfo.answerValue = answerInfo.answerValue.split("\\|")[0];
                                }
                                anserStr = answerInfo.answerValue;
                                break;
                            case 1:
                            case 16:
                            case 24:
                            case 25:
                            case 73:
                                // Types whose answer text comes from answerImage show each '|' as
                                // a space.
                                anserStr = answerInfo.answerImage.replace("|", " ");
                                break;
                            case 2:
                            case 28:
                                anserStr = answerInfo.answerNote;
                                break;
                            case 3:
                            case 74:
                                if (answerInfo.answerNote != null) {
                                    // The '|'-to-space change is written back into answerNote
                                    // before it is used.
                                    answerInfo.answerNote = answerInfo.answerNote.replace("|", " ");
                                }
                                anserStr = answerInfo.answerNote;
                                break;
                        }
                        // Types not listed add an empty entry, so the list still has one entry per
                        // blank. Entries are joined with two spaces, and none follows the last
                        // one.
                        rightAnswers.add(anserStr);
                        rightAnswerStr += anserStr;
                        if (i < questionInfo1.blankAnswers.size() - 1)
                            rightAnswerStr += "  ";

                    }
                }
                rightAnswerTxt.setText(rightAnswerStr);
            }
            String myAnswer = "";
            if (!TextUtils.isEmpty(lastWrongAnswer)) {
                if (questionInfo.questionType == 17 || questionInfo.questionType == 30) {
                    try {
                        // Read-type answers are a JSON object whose stepQuestionList entries line
                        // up by index with subQuestions.
                        JSONObject jsonObject = new JSONObject(lastWrongAnswer);
                        JSONArray array = jsonObject.optJSONArray("stepQuestionList");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject each = array.optJSONObject(i);
                            QuestionInfo sub = questionInfo.subQuestions.get(i);
                            if (sub.questionType == 5 || sub.questionType == 27 || sub.questionType == 75) {
                                if ("1".equals(each.optString("answer"))) {
                                    myAnswer += "√ ";
                                    myAnswers.add("√");
                                } else if ("0".equals(each.optString("answer"))) {
                                    myAnswer += "× ";
                                    myAnswers.add("×");
                                } else {
                                    // An unknown value for a judgement sub-question clears the
                                    // text built so far, but the entries already in myAnswers
                                    // stay.
                                    myAnswer = "";
                                }
                            } else {
                                // Choice sub-questions show the "choices" value of the first
                                // element of that step's answer array.
                                myAnswer += each.optJSONArray("answer").optJSONObject(0).optString("choices");
                                myAnswers.add(each.optJSONArray("answer").optJSONObject(0).optString("choices"));
                                if (i < array.length() - 1)
                                    myAnswer += "  ";
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (questionInfo.questionType == 5 || questionInfo.questionType == 27 || questionInfo.questionType==75) {
                    if ("1".equals(lastWrongAnswer)) {
                        myAnswer += "√ ";
                    } else if ("0".equals(lastWrongAnswer)) {
                        myAnswer += "× ";
                    }
                } else {
                    try {
                        // Other types store the wrong answer as a JSON array with one object per
                        // blank. The field read from it matches the type groups used for the
                        // correct answer above.
                        JSONArray jsonArray = new JSONArray(lastWrongAnswer);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject each = jsonArray.optJSONObject(j);
                            String anserStr = "";
                            switch (questionInfo.questionType) {
                                case 0:
                                case 8:
                                case 23:
                                    if (each.optString("content").contains("|")) {
                                        anserStr = each.optString("content").split("\\|")[0];
                                    } else {
                                        anserStr = each.optString("content");
                                    }
                                    break;
                                case 1:
                                case 16:
                                case 24:
                                case 25:
                                case 73:
                                    anserStr = each.optString("choice").replace("|", " ");
                                    break;
                                case 2:
                                case 28:
                                    anserStr = each.optString("combine");
                                    break;
                                case 3:
                                case 74:
                                    anserStr = each.optString("combine").replace("|", " ");
                                    break;
                            }

                            // A JSON parse error is printed and the loop stops early, so the text
                            // holds only the blanks read before the error.
                            myAnswers.add(anserStr);
                            myAnswer += anserStr;
                            if (j < jsonArray.length() - 1)
                                myAnswer += "  ";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                SpannableString spannableString = new SpannableString(myAnswer);
                String tempAnswer = "";
                // tempAnswer follows each entry's start offset by assuming a two-space separator.
                // Example: right ["3","5"] and mine ["3","6"] give "3  6"; entry 1 differs and is
                // colored from offset 3 to offset 4.
                for (int i = 0; i < rightAnswers.size() && i < myAnswers.size(); i++) {
                    if (!rightAnswers.get(i).equals(myAnswers.get(i))) {
                        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_ff683f)), tempAnswer.length(), tempAnswer.length() + myAnswers.get(i).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    tempAnswer += myAnswers.get(i) + "  ";
                }
                myAnswerTxt.setText(spannableString);
            } else {
                //未作答时按空数显示空括号
                if (questionInfo.questionType == 8 || questionInfo.questionType == 0 || questionInfo.questionType == 23
                        || questionInfo.questionType == 15 || questionInfo.questionType == 69) {
                    List<AnswerInfo> answerInfos = questionInfo.blankAnswers;
                    for (int i = 0; i < answerInfos.size(); i++) {
                        myAnswer += "( )";
                        if (i < answerInfos.size() - 1)
                            myAnswer += "  ";
                    }
                }
                myAnswerTxt.setText(myAnswer);
            }
        }

        return rootView;
    }

}
