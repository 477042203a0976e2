/*
 * Shows a finished exam's results one question at a time. The serialized ExamQuestionInfo in the
 * arguments is flattened into questionList, and each question gets its number, score, class rate
 * and answer state. A result dialog then lists the questions, and picking one, or pressing next,
 * goes through showQuestion. showQuestion lets the parent render the question, then fills the
 * labels, the explanation toggle and an answer panel. loadQuestions(examInfo) must run before
 * showResultDialog and before the parent's loader, because both read questionList.
 */
package com.solsabex.live.rtc.playnative;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.utils.Const;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.StartOutTimeExamSendMessage;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.ExamResultDialog;
import com.solsabex.live.rtc.fragment.MainLiveFragment;
import com.solsabex.live.rtc.playnative.quesionview.EnSpeakQuestion;
import com.solsabex.live.rtc.playnative.quesionview.ExamResultAnswerPanel;
import com.solsabex.live.rtc.websocket.WebSocketManager;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.player.question.IQuestionView;

import java.util.ArrayList;

public class ExamResultFragment extends PlayNativeFragment implements View.OnClickListener {
    /**
     * Called from exitExam after both broadcasts and before finish.
     */
    public interface CloseListener {
        void onClose();
    }

    private CloseListener closeListener;
    private View closeView;
    private TextView indexView;
    private TextView rateView;
    private TextView cardView;
    private TextView stateView;

    private View explainView;
    /**
     * Rebuilt in showQuestion only when moving to a different question that has an explanation.
     * The explain button swaps it into questionContainer.
     */
    private QuestionTextView explainTextView;
    private QuestionInfo currentQuestionInfo;

    /**
     * Argument key under which the ExamQuestionInfo is passed in.
     */
    public static String dataKey = "data";
    private ExamQuestionInfo examInfo;

    /**
     * Built by loadQuestions. It stays unassigned if the paper has no modules.
     */
    private ArrayList<QuestionInfo> questionList;
    private String courseId;
    private String aiCourseId;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_rtc_exam_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        indexView = (TextView) view.findViewById(R.id.tv_exam_result_index);
        rateView = (TextView) view.findViewById(R.id.tv_exam_result_rate);
        cardView = (TextView) view.findViewById(R.id.tv_exam_result_card);
        stateView = (TextView) view.findViewById(R.id.tv_exam_result_state);
        explainView = view.findViewById(R.id.tv_exam_result_explain);

        closeView = view.findViewById(R.id.close_btn);
        deleteButton = view.findViewById(R.id.tv_play_common_delete);
        deleteButton.setOnClickListener(buttonClickListener);
        closeView.setOnClickListener(ExamResultFragment.this);
        if (cardView != null) {
            cardView.setOnClickListener(ExamResultFragment.this);
        }
        if (explainView != null) {
            explainView.setOnClickListener(ExamResultFragment.this);
        }

        // Starting at -1 makes the first showQuestion call count as a change, so it resets the
        // explain toggle and builds that question's explanation text.
        mCurrentIndex = -1;
        currentQuestionInfo = null;
        if (getArguments() != null) {
            // The arguments are read in a posted task rather than inline, so the dialog and the
            // first question are set up after view creation returns.
            UiThreadHandler.post(new Runnable() {

                @Override
                public void run() {
                    examInfo = (ExamQuestionInfo) getArguments().getSerializable(dataKey);
                    courseId = getArguments().getString("courseId");
                    aiCourseId = getArguments().getString("aiCourseId");
                    loadQuestions(examInfo);
                    showResultDialog();
                    // Hands the flattened list to the parent's loader, starting at index 0.
                    loadQuestions(0, questionList);
                }
            });
        }

    }

    @Override
    protected void updateNextButton(QuestionInfo questionInfo, boolean isRecording) {
        // The arguments are ignored. Only mCurrentIndex is compared with the last index of
        // questions, and on the last question the button is disabled.
        if (mCurrentIndex == questions.size() - 1) {
            nextButton.setText("最后一道题啦");
            nextButton.setEnabled(false);
        } else {
            nextButton.setText("下一题");
            nextButton.setEnabled(true);
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle savedInstanceState) {
        return new Class[]{MainLiveFragment.class};
    }

    @Override
    public void onClick(View v1) {
        int viewId = v1.getId();
        if (viewId == R.id.close_btn) {
            exitExam();
        } else if (viewId == R.id.tv_exam_result_card) {
            showResultDialog();
        } else if (viewId == R.id.tv_exam_result_explain) {
            // The selected state marks that the explanation is on screen. Deselecting calls
            // showQuestion with the same index, which restores the question and keeps the existing
            // explanation text.
            if (explainView.isSelected()) {
                explainView.setSelected(false);
                showQuestion(mCurrentIndex);
            } else {
                // Replaces the question content with the explanation text, filling the container
                // with a 16dp margin on every side.
                questionContainer.removeAllViews();
                RelativeLayout.LayoutParams textLayoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                textLayoutParam.setMargins(UIUtils.dip2px(16.0F), UIUtils.dip2px(16.0F), UIUtils.dip2px(16.0F), UIUtils.dip2px(16.0F));
                questionContainer.addView(explainTextView, textLayoutParam);
                explainView.setSelected(true);
            }
        }
    }

    /**
     * Builds a new dialog on every call, from the current examInfo and questionList. Picking a
     * position jumps to that question. Confirming the supplement sends a
     * StartOutTimeExamSendMessage and closes this fragment without the exit broadcasts used by
     * exitExam.
     */
    private void showResultDialog() {
        ExamResultDialog resultDialog = ExamResultDialog.createDialog(getActivity(), ExamResultDialog.class, null);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExamResultDialog.EXTRA_DATA, examInfo);
        bundle.putSerializable(ExamResultDialog.EXTRA_LIST, questionList);
        resultDialog.setArguments(bundle);
        resultDialog.setOnQuestionChangeListener(new ExamResultDialog.OnQuestionChange() {
            @Override
            public void onQuestionSelected(int position) {
                showQuestion(position);
            }

            @Override
            public void onSupplementConfirmed() {
                StartOutTimeExamSendMessage sendMessage = new StartOutTimeExamSendMessage(courseId, aiCourseId);
                WebSocketManager websocketManager = WebSocketManager.getInstance();
                // With no socket manager the message is dropped, but the fragment still finishes.
                if (websocketManager != null) {
                    websocketManager.sendMessage(sendMessage.buildSendJsonString());
                }
                finish();
            }
        });
        resultDialog.show(ExamResultFragment.this);
    }

    @Override
    protected void onNextClicked() {
        // There is no bound check here; updateNextButton disables the button on the last question.
        showQuestion(mCurrentIndex + 1);
    }

    @Override
    protected void showQuestion(int step) {
        // step must be a valid index into questionList.
        QuestionInfo questionInfo = questionList.get(step);
        // Revisiting the same step keeps the explain toggle and its text. Only a new step resets
        // them.
        if (step != mCurrentIndex) {
            explainView.setSelected(false);
            if (!TextUtils.isEmpty(questionInfo.explain)) {
                explainTextView = new QuestionTextView(getActivity());
                explainTextView.getBuilder(questionInfo.explain).setEditable(false)
                        .setFontSize(Const.DP_1 * 14).setTextColor(0xFF6D7887).build();
            }
        }
        LogUtil.error("ztzt", "stem：" + questionInfo.stem);
        super.showQuestion(step);
        // The index is shown 1-based: step 0 of a 10-question list is shown as 1 of 10, along with
        // that question's score.
        indexView.setText(getString(R.string.question_exam_index, step + 1, questionList.size(), questionInfo.score));
        // The rate gets a percent sign appended, so 85 is shown as "85%".
        rateView.setText(String.format("全班%s的同学答对此题", questionInfo.rate + "%"));
        // isAnswer 0 means unanswered (orange). Otherwise isRight 1 picks the right-answer colour,
        // and any other value picks the wrong-answer colour.
        if (questionInfo.isAnswer == 0) {
            stateView.setText("未完成");
            stateView.setTextColor(0xFFCF7A15);
        } else {
            if (questionInfo.isRight == 1) {
                stateView.setText("答对");
                stateView.setTextColor(getContext().getResources().getColor(R.color.right_answer));
            } else {
                stateView.setText("答错");
                stateView.setTextColor(getContext().getResources().getColor(R.color.wrong_answer));
            }
        }
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (TextUtils.isEmpty(questionInfo.explain)) {
            explainView.setVisibility(View.INVISIBLE);
        } else {
            explainView.setVisibility(View.VISIBLE);
        }

        // Runs after the parent has rendered, so the panel and the next button match the step now
        // shown.
        showAnswerPanel(step);
        updateNextButton(questionInfo, false);
    }

    private void showAnswerPanel(int step) {
        // Clears the container and fills it with an ExamResultAnswerPanel bound to the question at
        // step.
        keyBoardContainer.removeAllViews();
        ExamResultAnswerPanel answerPanel = new ExamResultAnswerPanel(getActivity());
        answerPanel.setData(questionList.get(step));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        keyBoardContainer.addView(answerPanel, layoutParams);
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo question) {
        // Show types 523 and 524 get an EnSpeakQuestion view; every other type uses the parent's
        // view.
        if (question.showType == 523 || question.showType == 524) {
            return new EnSpeakQuestion(getContext());
        }
        return super.createQuestionView(question);
    }

    /**
     * Walks modules, then their questions, in order, and keeps only entries with a non-null
     * questionInfo. Those entries are numbered 1, 2, 3 and so on across module boundaries. When
     * the paper or its module list is missing or empty, questionList is left untouched.
     */
    public void loadQuestions(ExamQuestionInfo questionInfo) {
        if (questionInfo.paperInfo != null && questionInfo.paperInfo.moduleList != null
                && questionInfo.paperInfo.moduleList.size() > 0) {
            questionList = new ArrayList<>();
            int index = 1;
            for (ExamQuestionInfo.ModuleListInfo module : questionInfo.paperInfo.moduleList) {
                for (ExamQuestionInfo.QuestionListInfo qInfo : module.questionList) {
                    if (qInfo.questionInfo != null) {
                        qInfo.questionInfo.questionIndex = index++;
                        qInfo.questionInfo.score = qInfo.score;
                        qInfo.questionInfo.rate = questionInfo.answerStatics.optInt(qInfo.questionId);
                        // A linear scan where the first entry with a matching questionId wins.
                        // With no match, the question keeps whatever isAnswer and isRight it
                        // already had.
                        for (ExamQuestionInfo.AnswerListInfo answerListInfo : questionInfo.answerList) {
                            if (answerListInfo.questionId.equals(qInfo.questionId)) {
                                // With no answer_info the question is unanswered. A right answer
                                // sets both flags to 1. A wrong but empty answer still counts as
                                // unanswered. A non-empty wrong answer such as "B" gives isAnswer
                                // 1 and isRight 0.
                                if (answerListInfo.answer_info == null) {
                                    qInfo.questionInfo.isAnswer = 0;
                                } else {
                                    // examResult is copied whenever answer_info exists, even when
                                    // the answer is empty.
                                    qInfo.questionInfo.examResult = answerListInfo.answer_info.answer;
                                    if (answerListInfo.answer_info.isRight == 1) {
                                        qInfo.questionInfo.isAnswer = 1;
                                        qInfo.questionInfo.isRight = 1;
                                    } else {
                                        if (TextUtils.isEmpty(answerListInfo.answer_info.answer)) {
                                            qInfo.questionInfo.isAnswer = 0;
                                        } else {
                                            qInfo.questionInfo.isAnswer = 1;
                                            qInfo.questionInfo.isRight = 0;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        questionList.add(qInfo.questionInfo);
                    }
                }
            }
        }
    }

    /**
     * Shared by the close button and the back key. It sends two local broadcasts, notifies the
     * listener if one is set, then finishes.
     */
    private void exitExam() {
        Intent intent2 = new Intent("friend_action");
        MsgCenter.sendLocalBroadcast(intent2);
        Intent intent = new Intent("action_exit_live");
        MsgCenter.sendLocalBroadcast(intent);
        if (closeListener != null) {
            closeListener.onClose();
        }
        finish();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so it takes the same exit path as the close button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitExam();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

}
