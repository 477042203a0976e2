/*
 * Runs a timed practice session over the question list passed in the arguments, showing one
 * question at a time with a progress counter and a sliding answer panel. Each answer goes through
 * saveAnswer, which records the result, stops the timer, hides the panel and plays a slide-in,
 * slide-out result banner. A correct answer then advances on its own, while a wrong one reveals
 * the answer and waits on the "view answer" and "next" buttons. When the session ends,
 * onFinishAnswer requests a data load; onProcess, for action type 0, posts every non-empty answer
 * as JSON, and onGet or onFail handle the reply. The retry dialog is kept in one field, so a new
 * dialog or the finish step dismisses any old one first.
 */
package com.cyvorio.exercise.correctnotebook;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.ExerciseHomePageFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.correctnotebook.bean.OnlineCorrectNotebookSubmitResult;
import com.cyvorio.exercise.dialog.ExerciseAnswerDialog;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 说明: 错题本做题界面
 */
public class PlayCorrectNotebookFragment extends PlayNativeFragment {
    /**
     * Views are bound by the string id in each annotation; the back button goes through finish,
     * which only opens the exit confirmation.
     */
    @AttachViewStrId("ib_play_homework_back")
    public View backButton;
    @AttachViewStrId("rl_play_homework_result")
    public View resultLayout;
    @AttachViewStrId("iv_play_homework_result")
    public ImageView resultImage;
    @AttachViewStrId("btn_single_question_submit")
    public TextView submitButton;
    @AttachViewStrId("bottom_btn_layout")
    public View bottomButtonLayout;
    @AttachViewStrId("tv_view_answer")
    public TextView viewAnswerButton;
    /**
     * For type-10 questions, hideAnswerPanel labels the inherited nextButton instead; this one
     * gets the label for other types and for the last question.
     */
    @AttachViewStrId("tv_play_next")
    public TextView nextButton2;
    @AttachViewStrId("left_bg")
    public ImageView leftBackground;
    @AttachViewStrId("righ_bg")
    public ImageView rightBackground;
    /**
     * Hidden in saveAnswer as soon as an answer is recorded.
     */
    @AttachViewStrId("iv_left_time")
    public ImageView leftTimeIcon;
    @AttachViewStrId("keyboard_layout")
    public ViewGroup keyboardLayout;
    @AttachViewStrId("tv_play_progress")
    public TextView progressText;
    /**
     * Looked up by service name in onViewCreatedImpl.
     */
    protected QuestionRestoreService questionRestoreService;
    /**
     * One entry per saveAnswer call, in call order; it is only ever appended to.
     */
    private List<Boolean> answerResults = new ArrayList<Boolean>();
    private int attemptCount = 0;
    private String courseSectionId;
    private int sceneType;
    /**
     * Slot 0 holds 0, so the five drawables sit at indexes 1 to 5.
     */
    private int[] timeIconIds = new int[]{
            0,
            R.drawable.icon_left_time_1,
            R.drawable.icon_left_time_2,
            R.drawable.icon_left_time_3,
            R.drawable.icon_left_time_4,
            R.drawable.icon_left_time_5
    };
    /**
     * Read from a preference whose key ends in the current user id, so each user keeps a separate
     * value, defaulting to true.
     */
    protected boolean normalExercise = true;
    /**
     * Session payload from the arguments; its questionList drives loading, the progress text and
     * the submitted JSON.
     */
    protected OnlineQuestionInfo questionInfo;
    /**
     * Last answer passed to saveAnswer; the non-step answer dialog receives it.
     */
    private String answerText;
    private CommonDialog commonDialog;

    /**
     * getArguments() must be non-null here, since all three values are read from it without a
     * check.
     */
    @Override
    public View onCreateViewImpl(Bundle bundle) {
        sceneType = getArguments().getInt("bundle_args_scene");
        courseSectionId = getArguments().getString("bundle_args_course_section_id");
        questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        normalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + Utils.getCurrentUserId(), true);
        return View.inflate(getContext(), R.layout.layout_play_correct_notebook, null);
    }

    /**
     * A missing payload makes the loadQuestions call throw, because questionInfo.questionList is
     * read without a null check.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        logStatistics(3);
        questionRestoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(clickListener);
        viewAnswerButton.setOnClickListener(clickListener);
        nextButton2.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        loadQuestions(0, questionInfo.questionList);
        AudioPlayHelper.pause();
        // Current audio is paused before playback keyed by this class name starts.
        AudioPlayHelper.play(PlayCorrectNotebookFragment.class.getName(), false);
    }

    /**
     * Dispatches by view id; ids not listed fall through and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ib_play_homework_back) {
                finish();
            } else if (id == R.id.btn_single_question_submit) {
                onSubmitClicked();
            } else if (id == R.id.tv_play_next) {
                goToNextQuestion();
            } else if (id == R.id.tv_view_answer) {
                Bundle bundle1 = new Bundle();
                QuestionInfo questionInfo = getQuestionInfo(currentIndex);
                // Type-10 questions are answered in steps, so the dialog gets only the current
                // step at subIndex, not the whole question.
                if (questionInfo.questionType == 10) {
                    bundle1.putSerializable("bundle_args_current_homework", questionInfo.problemSolvingInfo.stepList.get(subIndex));
                    CorrectNotebookAnswerDialog answerDialog = BaseUIFragment.newFragment(getActivity(), CorrectNotebookAnswerDialog.class);
                    answerDialog.setArguments(bundle1);
                    showPopFragment(answerDialog);
                } else {
                    // Other types pass the whole question plus answerText, the most recently saved
                    // answer.
                    bundle1.putSerializable("bundle_args_current_homework", (Serializable) questionList.get(currentIndex));
                    bundle1.putString("bundle_args_answer", answerText);
                    ExerciseAnswerDialog answerDialog = BaseUIFragment.newFragment(getActivity(), ExerciseAnswerDialog.class);
                    answerDialog.setArguments(bundle1);
                    showPopFragment(answerDialog);
                }
            }
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    /**
     * Auto-advance is allowed whenever a payload was passed in, whatever its contents.
     */
    @Override
    protected boolean canAutoAdvance() {
        return questionInfo != null;
    }

    @Override
    protected IQuestionView createQuestionView(QuestionInfo questionInfo) {
        return super.createQuestionView(questionInfo);
    }

    /**
     * Reached from onSubmitClicked when a step question moves to its next step; the empty listener
     * means the banner never advances the question itself.
     */
    @Override
    protected void onAnswerCompleted(boolean answerCorrect) {
        hideAnswerPanel(answerCorrect);
        playResultAnimation(answerCorrect ? RESULT_CODE_CORRECT : RESULT_CODE_INCORRECT, new AnswerHintAnimationListener() {
            @Override
            public void onAnimationFinished() {

            }
        });
    }

    /**
     * The retry dialog is dismissed first so it cannot stay over the finished session; the load is
     * skipped once the activity is gone or finishing.
     */
    @Override
    protected void onFinishAnswer(boolean finishAll) {
        super.onFinishAnswer(finishAll);

        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }

        if (getActivity() != null && !getActivity().isFinishing())
            loadDefaultData(2, finishAll);
    }

    /**
     * Resets the per-question UI; it returns false both for a missing question and after setup.
     * Progress is one-based: index 0 of a 5-question list shows "1/5". questionStartTime is later
     * subtracted in submitCurrentAnswer to give the spend time.
     */
    @Override
    protected boolean onBeforeShowQuestion(int questionIndex) {
        super.onBeforeShowQuestion(questionIndex);
        QuestionInfo questionInfo = getQuestionInfo(questionIndex);
        if (questionInfo == null) {
            return false;
        }
        setIndexChangeListener(indexChangeListener);
        bottomButtonLayout.setVisibility(View.GONE);
        showAnswerPanel();
        progressText.setText(String.format("%1$d/%2$d", questionIndex + 1, this.questionInfo.questionList.size()));
        questionStartTime = SystemClock.elapsedRealtime();
        startTime = questionStartTime;
        startTimer();
        return false;
    }

    /**
     * Order matters: the base class records the answer before the local list, text and timer are
     * updated, then the question view is reset and the panel hidden before the banner plays. It
     * always returns true.
     */
    @Override
    protected boolean saveAnswer(final int questionIndex, String answer, final boolean isCorrect, long requestTime, int resultScore) {
        super.saveAnswer(questionIndex, answer, isCorrect, requestTime, resultScore);

        AudioPlayHelper.playFile("", isCorrect ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);

        answerResults.add(isCorrect);
        answerText = answer;

        stopTimer();

        if (leftTimeIcon.isShown()) {
            leftTimeIcon.setVisibility(View.GONE);
        }

        questionView.reset();
        hideAnswerPanel(isCorrect);

        // Only a correct answer advances from the banner; a wrong one leaves the next button to
        // the user.
        final AnswerHintAnimationListener animationListener = new AnswerHintAnimationListener() {
            @Override
            public void onAnimationFinished() {
                if (isCorrect) {
                    goToNextQuestion();
                }
            }
        };

        // A null or empty answer that is not correct, as a skip produces, shows the over-time
        // banner instead of the wrong-answer one.
        if (TextUtils.isEmpty(answer) && !isCorrect) {
            playResultAnimation(RESULT_CODE_OVER_TIME, animationListener);
        } else {
            playResultAnimation(isCorrect ? RESULT_CODE_CORRECT : RESULT_CODE_INCORRECT, animationListener);
        }
        return true;
    }

    /**
     * Supplies the commit URL that onProcess posts to.
     */
    protected String updateSlashCellState() {
        return OnlineServices.getMathCommitUrl();
    }

    /**
     * For action type 0, objects[0] carries the finish-all flag, false when absent or null. An
     * empty JSON string means building failed, so null is returned and nothing is posted. Other
     * action types go to the base class.
     */
    @Override
    public BaseObject onProcess(int actionType, int requestType, Object... objects) {
        if (actionType == 0) {
            boolean isFinishAll = false;
            if (objects != null && objects.length > 0 && objects[0] != null) {
                isFinishAll = (Boolean) objects[0];
            }

            String jsonStr = buildAnswerJson(isFinishAll);
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            String url = updateSlashCellState();
            DataAcquirer<OnlineCorrectNotebookSubmitResult> dataAcquirer = new DataAcquirer<OnlineCorrectNotebookSubmitResult>();
            return dataAcquirer.post(url, jsonStr, new OnlineCorrectNotebookSubmitResult());
        }
        return super.onProcess(actionType, requestType, objects);
    }

    /**
     * A null result is handled: no tab is notified. The wrong list is chosen when some answers
     * were wrong, e.g. allCnt 5 and rightCnt 3; allCnt 5 and rightCnt 5 picks the correct list.
     * Nothing is notified when allCnt is 0.
     */
    @Override
    public void onGet(int actionType, int requestType, BaseObject result, Object... objects) {
        super.onGet(actionType, requestType, result, objects);
        OnlineCorrectNotebookSubmitResult submitResult = (OnlineCorrectNotebookSubmitResult) result;
        notifyResult(submitResult);

        String tabType = (submitResult != null && submitResult.allCnt > submitResult.rightCnt) ? CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_WRONG_LIST : CorrectNoteBookDateListFragment.DATA_ACQUIRE_TYPE_CORRECT_LIST;
        if (submitResult != null && submitResult.allCnt > 0) {
            ActionUtils.notifyCorrectNotebookSubmit(this, tabType);
        }
    }

    /**
     * Runs only while the activity is alive. The five listed raw codes show the mapped hint and
     * stop the session; any other code, or a null result, opens the retry dialog.
     */
    @Override
    public void onFail(int actionType, int requestType, BaseObject result, Object... objects) {
        super.onFail(actionType, requestType, result, objects);

        if (getActivity() != null && !getActivity().isFinishing()) {
            showContent();
            if (result != null) {
                String errorCode = result.getRawResult();
                if ("20013".equals(errorCode) || "20025".equals(errorCode) ||
                        "20094".equals(errorCode) || "20098".equals(errorCode) ||
                        "20000".equals(errorCode)) {
                    String errorDes = ErrorManager.getInstance().getErrorHint(errorCode, result.getErrorDescription());
                    ToastUtils.showShortToast(getActivity(), errorDes);
                    stopVoiceQuestion();
                } else {
                    showRetryDialog();
                }
            } else {
                showRetryDialog();
            }
        }
    }

    /**
     * Walks questionList in order and skips questions with an empty answer, so unanswered or
     * skipped items are never sent. A missing time becomes 0, and redoAnswerID becomes "" when
     * null. Any exception, including a null questionInfo at the homeworkId step, leaves the result
     * "", which onProcess treats as nothing to send.
     */
    protected String buildAnswerJson(boolean isFinishAll) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();
            if (questionInfo != null && questionInfo.questionList != null) {
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    QuestionInfo info = questionInfo.questionList.get(i);
                    String id = info.questionId;
                    Long spendTime = answerTimes.get(id);
                    String answer = answers.get(id);
                    if (TextUtils.isEmpty(answer)) {
                        continue;
                    }
                    if (spendTime == null) {
                        spendTime = 0l;
                    }
                    JSONObject answerObj = new JSONObject();
                    // A score is added only for types 29 and 70, and only when one was recorded.
                    if (info.questionType == 29 || info.questionType == 70) {
                        Integer score = answerScores.get(id);
                        if (score != null) {
                            answerObj.put("correctScore", score.intValue());
                        }
                    }
                    answerObj.put("questionId", id);
                    answerObj.put("answer", answer);
                    answerObj.put("redoAnswerID", info.redoAnswerId == null ? "" : info.redoAnswerId);
                    answerObj.put("spendTime", spendTime);
                    jsonArray.put(answerObj);
                }
            }
            jsonObject.put("homeworkId", questionInfo.homeworkId);
            jsonObject.put("transaction", "submitCtbHomework");
            jsonObject.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));
            jsonObject.put("list", jsonArray);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    /**
     * Any previous dialog is dismissed first, so only one is ever held. Button 0 repeats the load
     * with code 2 but without the finish-all flag; any other button stops the session. The dialog
     * closes in both cases.
     */
    public void showRetryDialog() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }
        commonDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialog, int which) {
                if (which == 0) {
                    loadDefaultData(2);
                } else {
                    stopVoiceQuestion();
                }
                commonDialog.dismiss();
            }
        });
        // Touches on the root view are consumed and outside taps do not cancel, so only the
        // buttons close the dialog.
        if (commonDialog.getRootView() != null) {
            commonDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show(this);
    }

    /**
     * Logs smb4 on opening. Only btn_cancel ends the session, logging smb5 and calling
     * onFinishAnswer(false); btn_ok and btn_close just dismiss. The close button is hidden.
     */
    private void showExitDialog() {
        logStatistics(4);
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        dialog.showTwoButtons(
                R.drawable.holiday_tips_icon,
                getString(R.string.exercise_exit_play_title),
                getString(R.string.correct_notebook_play_exit_tip),
                getString(R.string.exercise_confirm_exit),
                getString(R.string.exercise_continue_play),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        int i = v.getId();
                        if (i == R.id.btn_cancel) {
                            logStatistics(5);
                            onFinishAnswer(false);
                        } else if (i == R.id.btn_ok) {
                        } else if (i == R.id.btn_close) {
                        }
                    }
                });
        dialog.setCloseVisibility(View.GONE);
        dialog.show(this);
    }

    /**
     * Overridden so the back button, and any other finish call, asks for confirmation instead of
     * closing.
     */
    @Override
    public void finish() {
        showExitDialog();
    }


    /**
     * Codes accepted by playResultAnimation to choose the sound and banner image.
     */
    private static final int RESULT_CODE_CORRECT = 0;
    private static final int RESULT_CODE_INCORRECT = 1;
    private static final int RESULT_CODE_OVER_TIME = 2;

    /**
     * Called once the result banner has slid off screen and been hidden.
     */
    interface AnswerHintAnimationListener {
        void onAnimationFinished();
    }

    /**
     * The banner slides in from x=500 to 0 over 200 ms, holds 400 ms, then slides to -1000 over
     * 200 ms, about 800 ms in all. Only after that are the backgrounds and banner hidden and the
     * listener called. An unknown code changes no sound or image but still animates.
     */
    protected void playResultAnimation(int code, final AnswerHintAnimationListener listener) {
        switch (code) {
            case RESULT_CODE_CORRECT:
                AudioPlayHelper.playFile("", "music/exercise/exercise_vo_sys_win.mp3", false);
                resultImage.setImageResource(R.drawable.icon_exercise_result_right);
                break;
            case RESULT_CODE_INCORRECT:
                AudioPlayHelper.playFile("", "music/exercise/exercise_vo_sys_error.mp3", false);
                // The side backgrounds appear only for a wrong answer, but are hidden at the end
                // for every code.
                leftBackground.setVisibility(View.VISIBLE);
                rightBackground.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.icon_exercise_result_wrong);
                break;
            case RESULT_CODE_OVER_TIME:
                AudioPlayHelper.playFile("", "music/exercise/exercise_vo_sys_overtime.mp3", false);
                resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
                break;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(resultLayout, "translationX", 500.0f, 0.0f);
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hold delay starts only after the slide-in has ended.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(resultLayout, "translationX", 0.0f, -1000.0f);
                        animator2.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                leftBackground.setVisibility(View.GONE);
                                rightBackground.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                if (listener != null) {
                                    listener.onAnimationFinished();
                                }
                            }
                        });
                        animator2.setDuration(200);
                        animator2.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator2.start();
                    }
                }, 400);
            }
        });
        animator1.setDuration(200);
        animator1.setInterpolator(new AccelerateDecelerateInterpolator());
        animator1.start();
    }

    /**
     * A skip saves a null, incorrect answer with score 0 and questionInfo.limitTime as the time,
     * which saveAnswer shows as over-time. Otherwise the time is the elapsed real time since
     * questionStartTime. Both branches of the type check compute the same values.
     */
    protected void submitCurrentAnswer(boolean skip) {
        if (skip) {
            saveAnswer(currentIndex, null, false, questionInfo.limitTime, 0);
        } else {
            if (questionView instanceof SolveQuestionView) {
                String answer = questionView.getAnswer();
                boolean isCorrect = questionView.isPassed();
                int resultScore = questionView.getCorrectScore();
                long endTime = SystemClock.elapsedRealtime();
                saveAnswer(currentIndex, answer, isCorrect, endTime - questionStartTime, resultScore);
            } else {
                String answer = questionView.getAnswer();
                boolean isCorrect = questionView.isPassed();
                int resultScore = questionView.getCorrectScore();
                long endTime = SystemClock.elapsedRealtime();
                saveAnswer(currentIndex, answer, isCorrect, endTime - questionStartTime, resultScore);
            }
        }
    }

    /**
     * When submit() returns true, nothing is saved here; for a SolveQuestionView that has moved to
     * its next step, only the banner plays. When it returns false, the answer is read and saved.
     */
    protected void onSubmitClicked() {
        if (questionView != null) {
            if (questionView.submit()) {
                if (questionView instanceof SolveQuestionView) {
                    SolveQuestionView solveQuestionView = (SolveQuestionView) questionView;
                    if (solveQuestionView.isStepAdvanced()) {
                        onAnswerCompleted(solveQuestionView.isAnswerCorrect());
                    }
                }
            } else {
                submitCurrentAnswer(false);
            }
        }
    }

    /**
     * Submit is disabled at once and stays disabled until showAnswerPanel's animation ends. The
     * panel slides down by its height plus 100 dp, and fillAfter keeps it there.
     */
    protected void hideAnswerPanel(final boolean answerCorrect) {
        submitButton.setEnabled(false);
        TranslateAnimation hideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, keyboardLayout.getHeight() + UIUtils.dip2px(100));
        hideAnimation.setDuration(200);
        hideAnimation.setFillAfter(true);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardLayout.setVisibility(View.INVISIBLE);
                // After a wrong answer, the question is locked and shows its answer, and the
                // bottom buttons appear. Only wrong answers reach this branch; correct ones
                // advance from the banner.
                if (!answerCorrect) {
                    if (questionView != null && questionView.getBuilder() != null) {
                        questionView.getBuilder().setEditable(false);
                        questionView.getBuilder().setShowAnswer(true);
                    }
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    // The label depends on what remains: with 3 questions at index 2, 2+1<3 fails,
                    // so the button reads "完成". A type-10 step marked isEnd gets "下一题", and a step
                    // that is not the end gets "下一问".
                    if (currentIndex + 1 < questionList.size()) {
                        QuestionInfo num = getQuestionInfo(currentIndex);
                        if (num.questionType == 10) {
                            if (num.problemSolvingInfo.stepList.get(subIndex).isEnd) {
                                nextButton.setText("下一题");
                            } else {
                                nextButton.setText("下一问");
                            }
                        } else {
                            nextButton2.setText("下一题");
                        }
                    } else {
                        nextButton2.setText("完成");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keyboardLayout.startAnimation(hideAnimation);
    }

    /**
     * This reverses hideAnswerPanel. The panel becomes visible when the slide starts, and submit
     * is enabled again only when it ends.
     */
    protected void showAnswerPanel() {
        TranslateAnimation showAnimation = new TranslateAnimation(0.0f, 0.0f,
                keyboardLayout.getHeight() + UIUtils.dip2px(100), 0.0f);
        showAnimation.setDuration(200);
        showAnimation.setFillAfter(true);
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                submitButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        keyboardLayout.startAnimation(showAnimation);
    }

    /**
     * Installed in onBeforeShowQuestion. hasSubIndex true shows "提交答案" in white on the
     * next-question background; false shows "下一空" in the main color on the fill-in background.
     */
    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int index, int subIndex, boolean hasSubIndex) {
            submitButton.setText(hasSubIndex ? "提交答案" : "下一空");
                submitButton.setTextColor(hasSubIndex ? Color.WHITE : getResources().getColor(R.color.color_main));
                submitButton.setBackgroundResource(hasSubIndex ? R.drawable.bg_play_common_next_question : R.drawable.bg_play_common_next_fillin);
        }
    };

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle arguments) {
        return new Class[]{CorrectNotebookTotalFragment.class};
    }

    @Override
    public String[] getFriendIds(Bundle arguments) {
        return new String[]{"correctNoteBookDateList", "correctNotebookHomeFragment", "exerciseSecondaryHomePage"};
    }

    /**
     * Adds status as mPayStatus minus 1 unless it is -1; for example, 2 becomes "1". Codes 3, 4
     * and 5 log smb3 to smb5, any other code logs nothing, and the varargs are unused.
     */
    protected void logStatistics(int typeCode, Object... objects) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (ExerciseHomePageFragment.mPayStatus != -1) {
            map.put("status", "" + (ExerciseHomePageFragment.mPayStatus - 1));
        }
        switch (typeCode) {
            case 3:
                BoxLogUtils.logEvent("smb3", map, false);
                break;
            case 4:
                BoxLogUtils.logEvent("smb4", map, false);
                break;
            case 5:
                BoxLogUtils.logEvent("smb5", map, false);
                break;
        }
    }

}
