/*
 * Runs one interactive question inside a live class. newInstance packs the cell data and class
 * type into the arguments. View creation reads the cell's question, shows its countdown and total
 * score, and loads a one-question list. The repeated check recomputes the time left from startTime
 * and submits automatically when it runs out; onFinish also submits. Submission builds a
 * SubmitAIClassQuestionSendMessage and hands it to the SubmitListener rather than sending it here.
 * showAddScore shows the gained and total score, then reports back after one second through a
 * handler message.
 */
package com.solsabex.live.rtc.playnative;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.SubmitAIClassQuestionSendMessage;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.bean.aiclass.info.AddScoreInfo;
import com.solsabex.live.bean.aiclass.info.CellInfo;
import com.solsabex.live.bean.aiclass.info.DataCellInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线课上 课程互动
 */
public class PlayAIClassFragment extends PlayNativeFragment implements View.OnClickListener {
    private static final String TAG = PlayAIClassFragment.class.getSimpleName();

    /**
     * Receives the raw answer, its correctness, the question and the message built from them.
     */
    public interface SubmitListener {
        void onSubmit(String answer, boolean isRight, QuestionInfo questionInfo, SubmitAIClassQuestionSendMessage sendMessage);
    }

    /**
     * Notified when the add-score display ends, or at once when it cannot be shown.
     */
    public interface AddScoreListener {
        void onFinish();
    }

    /**
     * The listener is set on the instance directly, not stored in the bundle. The fragment slides
     * in from the bottom.
     */
    public static PlayAIClassFragment newInstance(DataCellInfo dataCellInfo, SubmitListener listener, int aiClassType) {
        PlayAIClassFragment fragment = new PlayAIClassFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataCellInfo", dataCellInfo);
        bundle.putInt("aiClassType", aiClassType);
        fragment.setArguments(bundle);
        fragment.setSubmitListener(listener);
        fragment.setAnimationType(AnimType.BOTTOM_TO_TOP);
        return fragment;
    }

    private QuestionInfo question;

    private View closeView;

    private TextView addScoreView;
    private TextView totalScoreView;
    /**
     * Handler message id that marks the end of the one-second add-score display.
     */
    private final int msgAddScoreDone = 123;

    private TextView leftTimeView;

    /**
     * Becomes negative once the timeout has passed.
     */
    private long remainingSeconds;
    /**
     * Keeps the warning colour change to a single switch.
     */
    private boolean timeWarned = false;

    private DataCellInfo dataCellInfo;
    private CellInfo cellInfo;
    private int aiClassType = 0;

    private SubmitListener submitListener;
    private AddScoreListener addScoreListener;

    public void setSubmitListener(SubmitListener listener) {
        submitListener = listener;
    }

    /**
     * Every path reaches onFinish on the listener: at once when finishing, when addScoreInfo is
     * null or when there is no context, and otherwise after the delayed message. The listener is
     * stored first so the handler can find it.
     */
    public void showAddScore(AddScoreInfo addScoreInfo, AddScoreListener listener) {
        addScoreListener = listener;
        if (!isFinishing() && addScoreInfo != null) {
            if (getContext() != null) {
                addScoreView.setText(getContext().getResources()
                        .getString(R.string.ai_class_add_score_format, addScoreInfo.incScore));
                addScoreView.setVisibility(View.VISIBLE);
                totalScoreView.setText(String.valueOf(addScoreInfo.totalScore));
                handler.sendEmptyMessageDelayed(msgAddScoreDone, 1000);
            } else {
                addScoreListener.onFinish();
            }
        } else {
            addScoreListener.onFinish();
        }
    }

    @Override
    protected void dispatchMessage(Message msg) {
        // Lets the parent handle its own messages before checking for the add-score id.
        super.dispatchMessage(msg);
        if (msg.what == msgAddScoreDone) {
            if (addScoreListener != null) {
                LogUtil.error("ztzt", "加分展示计时完成");
                addScoreListener.onFinish();
            }
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_paly_ai_class, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            dataCellInfo = (DataCellInfo) bundle.getSerializable("dataCellInfo");
            aiClassType = bundle.getInt("aiClassType");
        }

        leftTimeView = (TextView) view.findViewById(R.id.tv_play_exam_left_time);
        deleteButton = view.findViewById(R.id.tv_play_common_delete);
        deleteButton.setOnClickListener(buttonClickListener);
        closeView = view.findViewById(R.id.close_btn);
        closeView.setOnClickListener(PlayAIClassFragment.this);

        addScoreView = (TextView) view.findViewById(R.id.tv_add_score);
        totalScoreView = (TextView) view.findViewById(R.id.tv_total_score);
        // Shows the starting total before any points are added.
        if (dataCellInfo != null) {
            totalScoreView.setText(String.valueOf(dataCellInfo.totalScore));
        }

        if (dataCellInfo != null && dataCellInfo.cellInfo != null) {
            cellInfo = dataCellInfo.cellInfo;
        }

        if (cellInfo != null) {
            // The first display is the full timeout, since no time has elapsed yet.
            showLeftTime(cellInfo.timeout);
        }
        if (dataCellInfo != null && dataCellInfo.cellInfo != null && dataCellInfo.cellInfo.questionInfo != null) {
            question = dataCellInfo.cellInfo.questionInfo;
        }

        // A one-question list, so mCurrentIndex refers to index 0.
        List<QuestionInfo> aiQuestionList = new ArrayList<>();
        aiQuestionList.add(question);
        loadQuestions(0, aiQuestionList);
    }

    /**
     * Timeout minus the whole seconds elapsed since startTime. For example, a 300-second timeout
     * after 125,400 ms gives 300 - 125 = 175.
     */
    private long getRemainingSeconds() {
        long duration = System.currentTimeMillis() - startTime;
        return cellInfo.timeout - duration / 1000;
    }

    private void showLeftTime(long seconds) {
        leftTimeView.setText(DateUtil.formatSeconds(seconds));
        // At or below 300 seconds the text turns the warning colour, once. It stays that colour
        // afterwards.
        if (seconds <= 5 * 60 && timeWarned == false) {
            timeWarned = true;
            leftTimeView.setTextColor(getResources().getColor(R.color.color_ff704d));
        }
    }

    /**
     * Returning true keeps the checks going; returning false stops them. With no question there is
     * nothing to time.
     */
    @Override
    protected boolean shouldRepeatCheck() {
        if (question == null) {
            return false;
        }
        remainingSeconds = getRemainingSeconds();
        showLeftTime(remainingSeconds);
        // The 60-second warning appears only if a check lands exactly on 60.
        if (remainingSeconds == 60) {
            ToastUtils.showToast(getContext(), "60s后将自动提交");
        }
        // The time-up toast needs an exact hit on 0, but any value at or below zero submits. So a
        // skipped tick, say from 1 straight to -1, still submits once, and checking then stops.
        if (remainingSeconds <= 0) {
            if (remainingSeconds == 0) {
                ToastUtils.showToast(getContext(), "时间到，将自动为您提交试卷");
            }
            cancelCheckMessage();
            if (submitListener != null) {
                submitAnswer();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The confirm dialog can be dismissed only through its buttons. Confirming closes this
        // fragment and also the parent fragment, when there is one.
        if (v.getId() == R.id.close_btn) {
            final CommonDialog dialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setEnableCancelOnBackPressed(false);
            dialog.showContent("确定退出吗？", "退出后不能再次进入",
                    "取消",
                    "确定", new CommonDialog.OnCallBack() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                            finish();
                            if (getParent() != null) {
                                ((BaseUIFragment) getParent()).finish();
                            }
                        }
                    });
            dialog.show(this);
        } else if (v.getId() == R.id.tv_play_common_delete) {
            questionView.setAnswerState("delete", false);
        }
    }

    @Override
    protected void onFinish(boolean shouldExit) {
        cancelCheckMessage();
        submitAnswer();
    }

    /**
     * The answer and result come from the live question view. The message uses the original
     * question for its type and the entry at mCurrentIndex for the rest.
     */
    private void submitAnswer() {
        String answer = questionView.getAnswer();
        boolean isRight = questionView.isPassed();
        QuestionInfo currentQuestion = getQuestion(mCurrentIndex);
        SubmitAIClassQuestionSendMessage submitAIClassQuestionSendMessage = buildSubmitMessage(answer, isRight, question, currentQuestion);
        submitListener.onSubmit(answer, isRight, currentQuestion, submitAIClassQuestionSendMessage);
    }

    /**
     * Returns a bare message when either question is missing. Types 534 and 522 send the raw
     * answer as 1 or 0 blanks right out of 1. Type 25 sends "1" or "0" as the answer. Type 535
     * sends the raw answer with counts computed against the correct answer. Type 21 uses choice
     * formatting, and every other type uses blank formatting, both with those counts.
     */
    private SubmitAIClassQuestionSendMessage buildSubmitMessage(String answer, boolean isRight, QuestionInfo originQuestion, QuestionInfo questionInfo) {
        SubmitAIClassQuestionSendMessage object = new SubmitAIClassQuestionSendMessage();
        if (originQuestion != null && questionInfo != null) {
            object.setAiClassType(aiClassType);
            if (originQuestion.showType == 534) {
                object.setAnswer(answer);
                object.setBlankRight(isRight ? 1 : 0);
                object.setBlankTotal(1);
            } else if (originQuestion.showType == 25) {
                object.setAnswer(isRight ? "1" : "0");
                object.setBlankRight(isRight ? 1 : 0);
                object.setBlankTotal(1);
            } else if (originQuestion.showType == 522) {
                object.setAnswer(answer);
                object.setBlankRight(isRight ? 1 : 0);
                object.setBlankTotal(1);
            } else if (originQuestion.showType == 535) {
                object.setAnswer(answer);
                object.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, questionInfo.answer));
                object.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
            } else if (originQuestion.showType == 21) {
                object.setAnswer(SubmitQuestionInfo.formatChoiceUserAnswer(answer));
                object.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, questionInfo.answer));
                object.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
            } else {
                object.setAnswer(SubmitQuestionInfo.formatBlankUserAnswer(answer));
                object.setBlankRight(SubmitQuestionInfo.getRightAnswerCount(answer, questionInfo.answer));
                object.setBlankTotal(SubmitQuestionInfo.getTotalAnswerCount(questionInfo.answer));
            }
            object.setShowType(questionInfo.showType);
            object.setIsRight(isRight ? 1 : 0);
            // questionId must be numeric, or Integer.parseInt throws NumberFormatException.
            object.setQuestionId(Integer.parseInt(questionInfo.questionId));
            object.setDifficulty(questionInfo.difficulty);
            // Marked as timed out when no seconds remain.
            object.setIsTimeout(getRemainingSeconds() > 0 ? 0 : 1);
            long l = (System.currentTimeMillis() - startTime) / 1000;
            // Elapsed time in whole seconds, with a floor of 1: 800 ms reports 1, and 42.9 s
            // reports 42.
            object.setTimeUsed(l == 0 ? 1 : (int) l);
            // Cell and branch ids fall back to 0 when there is no cell.
            object.setCellId(cellInfo != null ? cellInfo.cellId : 0);
            object.setBranchId(cellInfo != null ? cellInfo.branchId : 0);
        }
        return object;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (handler != null) {
            // Clears pending messages, including the add-score one, so the listener is not called
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
