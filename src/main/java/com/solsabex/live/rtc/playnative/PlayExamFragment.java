/*
 * Runs a timed exam on top of the native question player. initQuestions merges the paper's modules
 * and saved answers into questionList and questionMap, and the player then loads them starting at
 * mCurrentIndex. Each advanced question's answer is stored on its QuestionInfo and reported to a
 * SubmitListener. shouldRepeatCheck recomputes the remaining seconds from startTime, refreshes the
 * countdown and submits once time is up. The answer card lets the user jump to a question or
 * submit; submitting is gated by canSubmitTime unless needSupply is 1. setSubmitListener must be
 * called before a notice dialog is confirmed, because those callbacks use the listener without a
 * null check.
 */
package com.solsabex.live.rtc.playnative;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.live.bean.ExamQuestionInfo;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.ReadMarkRulesInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.dialog.CommonDialog;
import com.solsabex.live.rtc.dialog.ExamAnswerCardDialog;
import com.solsabex.live.rtc.dialog.ExamFinishDialog;
import com.solsabex.live.rtc.dialog.ExamNoticeDialog;
import com.solsabex.live.rtc.dialog.ExamOutTimeNoticeDialog;
import com.solsabex.live.rtc.dialog.FrameDialog;
import com.solsabex.live.rtc.fragment.MainLiveFragment;
import com.solsabex.live.rtc.playnative.keyboard.EnSpeakKeyBoard;
import com.solsabex.live.rtc.playnative.quesionview.EnSpeakQuestion;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayExamFragment extends PlayNativeFragment implements View.OnClickListener {
    private static final String logTag = PlayExamFragment.class.getSimpleName();
    /**
     * Receives answers, submit requests and notice confirmations; onAnswer and onSubmit calls
     * check it for null, the notice dialog callbacks do not.
     */
    private SubmitListener submitListener;
    /**
     * Last value computed by getRemainingSeconds; it can be negative when a check lands after the
     * deadline.
     */
    private long remainingSeconds;
    /**
     * Questions in paper order, module by module, with scores and saved answers merged in; its
     * positions match mCurrentIndex and the answer card's indexes.
     */
    private List<QuestionInfo> questionList = new ArrayList<>();
    /**
     * The same QuestionInfo objects keyed by questionId, used to map an answer entry back to its
     * position in questionList.
     */
    private HashMap<String, QuestionInfo> questionMap = new HashMap<>();

    private ExamQuestionInfo examQuestionInfo;
    private ReadMarkRulesInfo readMarkRulesInfo;
    private TextView indexTextView;
    private TextView timeTextView;
    private TextView answerCardButton;
    private View closeButton;
    /**
     * Kept so the timeout path can dismiss it; each showAnswerCard call replaces it with a new
     * dialog.
     */
    private ExamAnswerCardDialog answerCardDialog;

    public void setSubmitListener(SubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View contentView = View.inflate(getContext(), R.layout.layout_play_exam, null);
        return contentView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Both objects arrive as Serializable arguments under "questionInfo" and "rulesInfo";
        // getArguments() must be non-null here.
        examQuestionInfo = (ExamQuestionInfo) getArguments().getSerializable("questionInfo");
        readMarkRulesInfo = (ReadMarkRulesInfo) getArguments().getSerializable("rulesInfo");
        indexTextView = (TextView) view.findViewById(R.id.tv_play_exam_index);
        timeTextView = (TextView) view.findViewById(R.id.tv_play_exam_left_time);
        answerCardButton = (TextView) view.findViewById(R.id.tv_play_exam_answer_card);
        closeButton = view.findViewById(R.id.close_btn);
        deleteButton = view.findViewById(R.id.tv_play_common_delete);
        // The delete button uses the superclass's listener, while close and answer card clicks go
        // to onClick below.
        deleteButton.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(this);
        answerCardButton.setOnClickListener(this);

        LogUtil.debug(logTag, "mQuestionInfo: " + examQuestionInfo);
        // Must run before the header update and loadQuestions, because it fills questionList and
        // may move mCurrentIndex.
        initQuestions(examQuestionInfo);
        // Only updates the header when questions were loaded; mCurrentIndex + 1 turns the 0-based
        // position into a display number.
        if (examQuestionInfo != null && examQuestionInfo.paperInfo != null && !questionList.isEmpty()) {
            updateIndexText(mCurrentIndex + 1, examQuestionInfo.paperInfo.questionCount, questionList.get(mCurrentIndex).score);
        }
        if (examQuestionInfo != null && examQuestionInfo.examInfo != null) {
            showTimeLeft(examQuestionInfo.examInfo.timeLeft);
        }
        loadQuestions(mCurrentIndex, questionList);

        // Falls back to paper ID 0 when there is no paperInfo, so the preference keys below still
        // build.
        int paperId = examQuestionInfo.paperInfo != null ? examQuestionInfo.paperInfo.paperId : 0;
        if (examQuestionInfo.needSupply == 0) {
            // The key joins the notice kind, paper ID and user ID with no separator, e.g. paper 12
            // and user 34 give "exam_notice_dialog" + "12" + "34". The flag is stored before the
            // dialog is shown, so the notice appears at most once per key even if it is never
            // confirmed.
            if (!AppPreferences.getBoolean("exam_notice_dialog" + paperId + Utils.getCurrentUserId(), false)) {
                AppPreferences.putBoolean("exam_notice_dialog" + paperId + Utils.getCurrentUserId(), true);
                // Posted through UiThreadHandler so the dialog is shown on a later UI-thread pass
                // instead of inside onViewCreatedImpl.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showExamNoticeDialog(examQuestionInfo);
                    }
                });
            }
        } else if (examQuestionInfo.needSupply == 1) {
            if (!AppPreferences.getBoolean("exam_time_out_notice_dialog" + paperId + Utils.getCurrentUserId(), false)) {
                AppPreferences.putBoolean("exam_time_out_notice_dialog" + paperId + Utils.getCurrentUserId(), true);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showOutTimeNoticeDialog(examQuestionInfo);
                    }
                });
            }
        }
    }

    private boolean isSupplyMode() {
        return examQuestionInfo.needSupply == 1;
    }

    /**
     * Text turns the alert color at 300 seconds or less, e.g. 299 turns it. Nothing sets the color
     * back, so it stays once the countdown drops that low.
     */
    private void showTimeLeft(long timeLeft) {
        timeTextView.setText(DateUtil.formatSeconds(timeLeft));
        if (timeLeft <= 300) {
            timeTextView.setTextColor(getResources().getColor(R.color.color_ff704d));
        }
    }

    /**
     * For each question, every answerList entry with the same questionId is checked. A non-empty
     * answer copies studentAnswer and isRight, so a later match overwrites an earlier one. Entries
     * with null answer_info or an empty answer leave the question as loaded.
     */
    private void initQuestions(ExamQuestionInfo questionInfo) {
        if (questionInfo == null || questionInfo.paperInfo == null || questionInfo.paperInfo.moduleList == null) {
            return;
        }
        for (ExamQuestionInfo.ModuleListInfo moduleListInfo : questionInfo.paperInfo.moduleList) {
            for (int j = 0; j < moduleListInfo.questionList.size(); j++) {
                ExamQuestionInfo.QuestionListInfo questionListInfo = moduleListInfo.questionList.get(j);
                // Copies the paper's per-question score onto QuestionInfo so the header can read
                // questionList.get(i).score later.
                questionListInfo.questionInfo.score = questionListInfo.score;
                for (ExamQuestionInfo.AnswerListInfo answerListInfoItem : questionInfo.answerList) {
                    if (TextUtils.equals(answerListInfoItem.questionId, questionListInfo.questionId)) {
                        ExamQuestionInfo.AnswerInfo answerInfo = answerListInfoItem.answer_info;
                        if (answerInfo != null && !TextUtils.isEmpty(answerInfo.answer)) {
                            questionListInfo.questionInfo.studentAnswer = answerInfo.answer;
                            questionListInfo.questionInfo.isRight = answerInfo.isRight;
                        }
                    }
                }
                questionList.add(questionListInfo.questionInfo);
                questionMap.put(questionListInfo.questionInfo.questionId, questionListInfo.questionInfo);
            }
        }
        // start at the first question that has no answer yet
        for (ExamQuestionInfo.AnswerListInfo answerListInfoItem : questionInfo.answerList) {
            if (answerListInfoItem.answer_info == null) {
                // The first answer entry with no answer_info decides, so answerList order matters
                // here, not paper order. If every entry has answer_info, mCurrentIndex is left as
                // it was.
                mCurrentIndex = questionList.indexOf(questionMap.get(answerListInfoItem.questionId));
                break;
            }
        }
    }

    /**
     * index is 1-based for display; count comes from paperInfo.questionCount, not
     * questionList.size().
     */
    private void updateIndexText(int index, int count, int score) {
        indexTextView.setText(getString(R.string.question_exam_index, index, count, score));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            // In supply mode the message urges the user to keep answering and the button labels
            // change, but in both modes the right button exits and the left one only dismisses.
            final CommonDialog commonDialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.setEnableCancelOnBackPressed(false);
            commonDialog.showContent("确定退出吗？",
                    isSupplyMode() ? "考试时间有限，建议您继续作答" : "退出后不能再次进入",
                    isSupplyMode() ? "继续作答" : "取消",
                    isSupplyMode() ? "退出" : "确定",
                    new CommonDialog.OnCallBack() {
                        @Override
                        public void onLeftClick() {
                            commonDialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            commonDialog.dismiss();
                            if (isSupplyMode()) {
                                // Only supply mode broadcasts "friend_action" before closing.
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("friend_action"));
                            }
                            finish();
                        }
                    });
            commonDialog.show(this);
        } else if (id == R.id.tv_play_exam_answer_card) {
            showAnswerCard();
        }
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle playData) {
        return new Class[]{MainLiveFragment.class};
    }

    @Override
    protected void onNextClicked() {
        // With no question view nothing is read, advanced or reset.
        if (questionView != null) {
            try {
                // Reset runs after the answer is read and the question has advanced, so a failing
                // reset never blocks navigation.
                IQuestionView currentView = questionView;
                advanceOrFinish();
                currentView.reset();
            } catch (Exception e) {
                LogUtil.debug(logTag, "onNextClicked: " + e);
            }
        }
    }

    @Override
    protected void advanceOrFinish() {
        // The answer must be read before super.advanceOrFinish() moves mCurrentIndex. The index
        // text below then shows the new position.
        String answer = questionView.getAnswer();
        boolean isPassed = questionView.isPassed();
        // Read at the old index, before super.advanceOrFinish() moves it.
        QuestionInfo questionInfo = getQuestion(mCurrentIndex);
        // An empty answer is neither stored nor reported, but the question still advances below.
        if (!TextUtils.isEmpty(answer)) {
            // For show types 523 and 524 the view returns JSON and only data.answer is stored,
            // e.g. {"data":{"answer":"A"}} stores "A". On a parse error studentAnswer keeps its
            // old value.
            if (questionInfo.showType == 523 || questionInfo.showType == 524) {
                try {
                    questionInfo.studentAnswer = new JSONObject(answer).optJSONObject("data").optString("answer");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                questionInfo.studentAnswer = answer;
            }
            // The listener receives the raw answer string, even for the JSON show types.
            if (submitListener != null) {
                submitListener.onAnswer(answer, isPassed, questionInfo);
            }
            LogUtil.debug("qifa", "answer:" + answer + ",isRight: " + isPassed);
        }
        super.advanceOrFinish();
        updateIndexText(mCurrentIndex + 1, examQuestionInfo.paperInfo.questionCount, questionList.get(mCurrentIndex).score);
    }

    @Override
    protected void onFinish(boolean passed) {
        // Whatever the passed result, finishing the last question opens the answer card instead of
        // closing.
        showAnswerCard();
    }

    @Override
    protected boolean shouldRepeatCheck() {
        if (examQuestionInfo == null) {
            return false;
        }
        // Each check also repaints the countdown, so the header follows getRemainingSeconds.
        remainingSeconds = getRemainingSeconds();
        showTimeLeft(remainingSeconds);
        // Both toasts need an exact match, so they appear only if a check lands on 60 or 0; a
        // check that first sees a negative value submits without the time-up toast.
        if (remainingSeconds == 60) {
            ToastUtils.showToast(getContext(), "60s后将自动交卷");
        }
        if (remainingSeconds <= 0) {
            if (remainingSeconds == 0) {
                ToastUtils.showToast(getContext(), "考试时间到，将自动为您提交试卷");
            }
            // Timer checks are cancelled before submitting so the timeout path runs once.
            cancelCheckMessage();
            if (answerCardDialog != null) {
                answerCardDialog.dismiss();
            }
            // Without a listener nothing is submitted and the fragment stays open, though the
            // checks are already cancelled.
            if (submitListener != null) {
                submitListener.onSubmit();
                finish();
            }
            return false;
        }
        return true;
    }

    private long getRemainingSeconds() {
        // Elapsed milliseconds since the superclass's startTime; dividing by 1000 truncates, e.g.
        // timeLeft 600 and 1999 ms elapsed give 600 - 1 = 599.
        long l = System.currentTimeMillis() - startTime;
        long it = examQuestionInfo.examInfo.timeLeft - l / 1000;
        return it;
    }

    /**
     * canSubmitTime is in seconds and is scaled to milliseconds to compare with currentTimeMillis;
     * the result is true only strictly after that moment.
     */
    private boolean canSubmitNow() {
        long now = System.currentTimeMillis();
        long result = now - examQuestionInfo.examInfo.canSubmitTime * 1000L;
        LogUtil.debug("qifa", "now:" + now + ",delta: " + result +
                ",mQuestionInfo.examInfo.canSubmitTime * 1000: " + examQuestionInfo.examInfo.canSubmitTime * 1000L);
        return result > 0;
    }

    /**
     * Counts questions whose studentAnswer is neither empty nor "[]", so an empty JSON array
     * counts as unanswered.
     */
    private int countAnsweredQuestions() {
        int count = 0;
        for (QuestionInfo questionInfo : questionList) {
            if (!TextUtils.isEmpty(questionInfo.studentAnswer) &&
                    !TextUtils.equals("[]", questionInfo.studentAnswer)) {
                count ++;
            }
        }
        return count;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        LogUtil.debug(logTag, "-----onDestroyImpl-----");
        // Cancels pending checks so shouldRepeatCheck does not run against a destroyed view.
        cancelCheckMessage();
    }

    private void showExamNoticeDialog(ExamQuestionInfo mQuestionInfo) {
        ExamNoticeDialog examNoticeDialog = (ExamNoticeDialog) FrameDialog.createCompactDialog(getActivity(), ExamNoticeDialog.class, 0);
        examNoticeDialog.setCanceledOnTouchOutside(false);
        examNoticeDialog.setData(mQuestionInfo, new ExamNoticeDialog.OnCallBack() {
            @Override
            public void onConfirm() {
                // The reminder test uses the initial timeLeft, while the toast shows the remaining
                // time computed now.
                submitListener.onNoticeConfirmed(false);
                if (examQuestionInfo.examInfo.timeLeft < examQuestionInfo.examInfo.reminderTime) {
                    ToastUtils.showToast(getContext(), "考试时间剩余" + DateUtil.formatSeconds((int)getRemainingSeconds())
                            + "，请尽快作答！");
                }
            }
        });
        examNoticeDialog.show(this);
    }

    private void showOutTimeNoticeDialog(ExamQuestionInfo mQuestionInfo) {
        ExamOutTimeNoticeDialog examOutTimeNoticeDialog = (ExamOutTimeNoticeDialog) FrameDialog.createCompactDialog(getActivity(), ExamOutTimeNoticeDialog.class, 0);
        examOutTimeNoticeDialog.setCanceledOnTouchOutside(false);
        examOutTimeNoticeDialog.setData(mQuestionInfo, new ExamOutTimeNoticeDialog.OnCallBack() {
            @Override
            public void onConfirm() {
                // true marks confirmation of the out-of-time notice, false the regular one above.
                submitListener.onNoticeConfirmed(true);
            }
        });
        examOutTimeNoticeDialog.show(this);
    }

    /**
     * onSubmit comes from the answer card confirmation or the timeout; onAnswer comes once for
     * each advanced question with a non-empty answer; onNoticeConfirmed comes from a notice
     * dialog.
     */
    public interface SubmitListener {
        void onSubmit();

        void onAnswer(String answer, boolean isPassed, QuestionInfo info);

        void onNoticeConfirmed(boolean isOutTime);
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo questionInfo) {
        // Show types 523 and 524 get an EnSpeakQuestion with the marking rules from the arguments;
        // every other type uses the superclass's view.
        if (questionInfo.showType == 523 || questionInfo.showType == 524) {
            EnSpeakQuestion enSpeakQuestion = new EnSpeakQuestion(getActivity());
            enSpeakQuestion.setRulesInfo(readMarkRulesInfo);
            return enSpeakQuestion;
        }
        return super.createQuestionView(questionInfo);
    }

    @Override
    protected IKeyBoardView createKeyBoard(int questionType, QuestionInfo questionInfo) {
        // Pairs the same show types with the matching EnSpeakKeyBoard so view and keyboard stay
        // consistent.
        if (questionInfo.showType == 523 || questionInfo.showType == 524) {
            return new EnSpeakKeyBoard(getActivity());
        }
        return super.createKeyBoard(questionType, questionInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results reach the question view only when the current view is an
        // EnSpeakQuestion.
        if (questionView instanceof EnSpeakQuestion) {
            ((EnSpeakQuestion) questionView).onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void updateNextButton(QuestionInfo question, boolean isRight) {
        // The last position of the superclass's questions list gets the submit label; elsewhere
        // the label depends on isRight.
        if (mCurrentIndex == questions.size() - 1) {
            nextButton.setText("提交");
        } else {
            nextButton.setText(isRight ? "下一题" : "下一空");
        }
    }

    /**
     * Called with isSupplyMode(), so supply mode shows the task-complete message and regular mode
     * the message about the next stage. Closing it by cancel, including a touch outside, finishes
     * the fragment and, in supply mode, first notifies the friend fragments.
     */
    private void updateHandHint(boolean finish) {
        ExamFinishDialog examFinishDialog = (ExamFinishDialog) FrameDialog.createCompactDialog(
                getActivity(), ExamFinishDialog.class, 0);
        int iconId;
        String tip;
        if (finish) {
            iconId = R.drawable.finish_task_icon;
            tip = "wow!恭喜你~完成 学习任务";
        } else {
            iconId = R.drawable.finish_exam_icon;
            tip = "即将进入测评解析环节，老师解题啦~";
        }
        examFinishDialog.setContent(iconId, tip);
        examFinishDialog.setCanceledOnTouchOutside(true);
        examFinishDialog.setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> dialog) {
                if (isSupplyMode()) {
                    notifyFriendsDataChange();
                }
                finish();
            }
        });
        examFinishDialog.show(this);
    }

    private void showAnswerCard() {
        // A new dialog is created on each call; if creation returns null the card is not shown.
        answerCardDialog = (ExamAnswerCardDialog) FrameDialog.createCompactDialog(getActivity(), ExamAnswerCardDialog.class, 0);
        if (answerCardDialog == null) {
            return;
        }
        answerCardDialog.setCanceledOnTouchOutside(false);
        answerCardDialog.setData(examQuestionInfo, questionList,
                countAnsweredQuestions(), new ExamAnswerCardDialog.OnCallBack() {
                    @Override
                    public void onSubmit() {
                        // Submitting is allowed after canSubmitTime, or at any time in supply
                        // mode.
                        if (canSubmitNow() || isSupplyMode()) {
                            LogUtil.debug("qifa", "finishQuestionCount(): " + countAnsweredQuestions()
                                    + "mQuestionInfo.paperInfo.questionCount: " + examQuestionInfo.paperInfo.questionCount);
                            // the confirmation text depends on whether every question is answered
                            if (countAnsweredQuestions() == examQuestionInfo.paperInfo.questionCount) {
                                final CommonDialog commonDialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
                                if (commonDialog == null) {
                                    return;
                                }
                                commonDialog.setCanceledOnTouchOutside(false);
                                commonDialog.setEnableCancelOnBackPressed(false);
                                commonDialog.showContent("确定提交？", "您已完成全部题目，提交后不可再修改，是否确认提交？", "取消", "确定", new CommonDialog.OnCallBack() {
                                    @Override
                                    public void onLeftClick() {
                                        commonDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        // Both confirmation branches notify the listener first,
                                        // then show the finish dialog and dismiss the
                                        // confirmation.
                                        if (submitListener != null) {
                                            submitListener.onSubmit();
                                        }
                                        updateHandHint(isSupplyMode());
                                        commonDialog.dismiss();
                                    }
                                });
                                commonDialog.show(PlayExamFragment.this);
                            } else {
                                final CommonDialog commonDialog = (CommonDialog) FrameDialog.createCompactDialog(getActivity(), CommonDialog.class, 0);
                                if (commonDialog == null) {
                                    return;
                                }
                                commonDialog.setCanceledOnTouchOutside(false);
                                commonDialog.setEnableCancelOnBackPressed(false);
                                commonDialog.showContent("确定提交？", "您还有题目未完成，提交后不可再修改，是否确认提交？", "取消", "确定", new CommonDialog.OnCallBack() {
                                    @Override
                                    public void onLeftClick() {
                                        commonDialog.dismiss();
                                    }

                                    @Override
                                    public void onRightClick() {
                                        if (submitListener != null) {
                                            submitListener.onSubmit();
                                        }
                                        updateHandHint(isSupplyMode());
                                        commonDialog.dismiss();
                                    }
                                });
                                commonDialog.show(PlayExamFragment.this);
                            }
                        } else {
                            // examInfo.startTime here is the exam's start, not the fragment's
                            // startTime; the difference is the wait from the exam start, shown
                            // with the time from which submission is allowed.
                            long canSubmitTime = examQuestionInfo.examInfo.canSubmitTime - examQuestionInfo.examInfo.startTime;
                            ToastUtils.showToast(getContext(),
                                    "测评开始" + DateUtil.formatDuration(canSubmitTime) + "后才能提交哦，请"
                                            + DateUtil.formatTime(examQuestionInfo.examInfo.canSubmitTime) + "后提交");
                        }
                    }

                    @Override
                    public void onQuestionSelected(int i) {
                        // Updates the header first, then lets the superclass show the chosen
                        // question; i is the card's 0-based index into questionList.
                        updateIndexText(i + 1, examQuestionInfo.paperInfo.questionCount, questionList.get(i).score);
                        showQuestion(i);
                    }
                });
        answerCardDialog.show(this);
    }
}
