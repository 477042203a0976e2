/*
 * Runs a timed, one-question-at-a-time exercise screen and posts all answers as one JSON request
 * at the end. Arguments supply the question set, and choice questions are shuffled before the view
 * is built. Each question then takes the same path: onBeforeShowQuestion starts the countdown and
 * slides the keyboard in, and canAutoAdvance counts down on each tick. A submit or a timeout goes
 * through submitAnswerRecord to saveAnswer, which stops the timer, hides the keyboard and plays a
 * result hint. A right answer moves on by itself, while a wrong one waits for the user to press
 * next. Submission runs through onProcess, onGet and onFail, and a failed post offers a retry
 * dialog.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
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
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.ExerciseAnswerDialog;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.playnative.exercise.guide.SelectedWordQuestionGuideFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.OnlineQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.restore.QuestionRestoreService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.ExerciseTimeProcessBar;
import com.cyvorio.rc.commons.widgets.PlayIndicatorBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for one exercise set; startTime, questionStartTime, currentIndex, questionList,
 * questionView, answers, answerTimes and answerScores come from PlayNativeFragment and are read
 * here.
 */
public class PlayExerciseFragment extends PlayNativeFragment {

    @AttachViewStrId("ib_play_homework_back")
    public View backButton;

    @AttachViewStrId("tv_play_homework_cost_time")
    public TextView costTimeView;

    @AttachViewStrId("sib_play_homework_progress")
    public ExerciseTimeProcessBar progressBar;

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

    @AttachViewStrId("tv_play_next")
    public TextView nextButton;

    @AttachViewStrId("left_bg")
    public ImageView leftBg;
    @AttachViewStrId("righ_bg")
    public ImageView rightBg;

    @AttachViewStrId("iv_left_time")
    public ImageView leftTimeIcon;

    @AttachViewStrId("keyboard_layout")
    public ViewGroup keyboardLayout;
    //进度条
    @AttachViewStrId("play_indicator_bar")
    public PlayIndicatorBar indicatorBar;

    /**
     * Sent back as courseSectionId in the submitted JSON.
     */
    protected String courseSectionId;

    protected int subjectType;

    /**
     * Question set taken from the arguments; limitTime is a per-question limit in seconds, and
     * questionList order drives both display and the submitted answerList.
     */
    protected OnlineQuestionInfo questionInfo;

    private CommonDialog commonDialog;
    /**
     * One entry per saved answer, in save order, so indicatorBar can colour each finished
     * question.
     */
    private List<Boolean> answerResults = new ArrayList<>();
    /**
     * Last answer saved, which the view-answer dialog shows next to the current question.
     */
    private String answer;
    private int index = 0;
    protected QuestionRestoreService restoreService;
    /**
     * Read from the arguments; the value 2 makes onProcess take its URL from updateSlashCellState
     * instead of getPracticeSubmitUrl.
     */
    private int scene;

    /**
     * Indexed by whole seconds left during the final countdown, so it needs six entries covering 0
     * to 5.
     */
    private int[] leftTimeIcons = {
            0,
            R.drawable.icon_left_time_1,
            R.drawable.icon_left_time_2,
            R.drawable.icon_left_time_3,
            R.drawable.icon_left_time_4,
            R.drawable.icon_left_time_5
    };

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With no arguments every field keeps its default and questionInfo stays null.
        if (getArguments() != null) {
            subjectType = getArguments().getInt("subject_type");
            scene = getArguments().getInt("bundle_args_scene");
            courseSectionId = getArguments().getString("bundle_args_course_section_id");
            questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
            // Shuffling runs here, once, before any question is loaded, so the view sees choices
            // already in their shuffled order.
            shuffleChoices();
            isNormalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + Utils.getCurrentUserId(), true);
        }
        return View.inflate(getContext(), R.layout.layout_play_exercise_s, null);
    }

    /**
     * 预处理选择题的选项做随机处理
     */
    private void shuffleChoices() {
        // Nothing to shuffle for a missing or empty question list.
        if (questionInfo == null || questionInfo.questionList == null || questionInfo.questionList.size() <= 0) {
            return;
        }
        for (int i = 0; i < questionInfo.questionList.size(); i++) {
            QuestionInfo questionInfo = this.questionInfo.questionList.get(i);
            // Only question type 1 with at least one choice is shuffled; every other type keeps
            // the server order.
            if (questionInfo.questionType == 1 && questionInfo.choices != null && questionInfo.choices.size() > 0) {
                boolean hasSameChoiceKey = false;
                //选项的key不能相同
                HashSet hashSet = new HashSet();
                for (int j = 0; j < questionInfo.choices.size(); j++) {
                    ChoiceInfo one = questionInfo.choices.get(j);
                    // Duplicate codes would make the code-to-code map ambiguous, so one repeat
                    // stops the check at once.
                    if (hashSet.contains(one.code)) {
                        hasSameChoiceKey = true;
                        break;
                    }
                    hashSet.add(one.code);
                }
                if (hasSameChoiceKey) { //存在相同选项key的时候,则不做处理
                    // Returns from the whole method without touching extras or choice order.
                    return;
                }
                // extras is rebuilt as a map from each choice code to the code whose slot it
                // takes; clearing it first keeps values from an earlier run from blocking the
                // probe below.
                questionInfo.extras.clear();
                Random r = new Random();
                for (int j = 0; j < questionInfo.choices.size(); j++) {
                    // Picks a random slot, then probes forward with wraparound until it finds a
                    // code not yet used as a value, so extras ends up as a one-to-one permutation.
                    // The probe always ends because at step j only j codes are taken. Example with
                    // codes A, B, C: j=0 draws 2, giving A→C; j=1 draws 2, C is taken, k becomes 3
                    // and wraps to 0, giving B→A; j=2 draws 0, A is taken, k=1, giving C→B.
                    int k = r.nextInt(questionInfo.choices.size());
                    //防止map中的value重复
                    while (questionInfo.extras.containsValue(questionInfo.choices.get(k).code)) {
                        k++;
                        if (k >= questionInfo.choices.size()) {
                            k %= questionInfo.choices.size();
                        }
                    }
                    // sortKey holds the mapped code; sorting by it in the example gives B (A), C
                    // (B), A (C).
                    questionInfo.choices.get(j).sortKey = questionInfo.choices.get(k).code;
                    questionInfo.extras.put(questionInfo.choices.get(j).code, questionInfo.choices.get(k).code);
                }
                //重排选项
                Collections.sort(questionInfo.choices, new Comparator<ChoiceInfo>() {
                    @Override
                    public int compare(ChoiceInfo o1, ChoiceInfo o2) {
                        // A choice with an empty sortKey compares equal to every other choice.
                        if (!TextUtils.isEmpty(o1.sortKey) && !TextUtils.isEmpty(o2.sortKey)) {

                            if (TextUtils.equals(o1.sortKey, o2.sortKey)) {
                                return 0;
                            }
                            return o1.sortKey.compareTo(o2.sortKey);
                        }
                        return 0;
                    }
                });
            }
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Event 1 is the screen-load event, in the basic or mid-review variant chosen by
        // isNormalExercise.
        trackEvent(1);

        progressBar.setProgressColor(getResources().getColor(R.color.color_33b4ff));
        progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1f5f9));
        progressBar.setIsLeft2Right(true);
        // Max value is in seconds, matching the leftTime values canAutoAdvance later passes to
        // setProgress.
        progressBar.setMaxValue(questionInfo.limitTime);
        restoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");
        backButton.setOnClickListener(clickListener);
        viewAnswerButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        indicatorBar.setQuestionCount(questionInfo.questionList.size());
        // Starts at the first question; each shown question passes through onBeforeShowQuestion.
        loadQuestions(0, questionInfo.questionList);
        // Pauses any audio still playing before the exercise sounds start.
        AudioPlayHelper.pause();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    /**
     * Timer tick: returns true to keep running and false to stop. Remaining seconds are the limit
     * minus whole elapsed seconds since startTime, truncated, so with a 60 s limit and 57.2 s
     * elapsed, costTime is 57 and leftTime is 3.
     */
    @Override
    protected boolean canAutoAdvance() {
        if (questionInfo == null) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        long costTime = (now - startTime) / 1000;
        int leftTime = questionInfo.limitTime - (int) costTime;
        costTimeView.setText(leftTime + "s");
        // The last five seconds turn the text and bar red, play the countdown sound and show the
        // digit icon. leftTime stays inside 0..5 here, which keeps the leftTimeIcons index in
        // range.
        if (leftTime <= 5 && leftTime >= 0) {
            AudioPlayHelper.playFile("", "music/exercise/exercise_sfx_countdown.mp3", false);
            costTimeView.setTextColor(getResources().getColor(R.color.color_f2643d));
            progressBar.setProgressColor(getResources().getColor(R.color.color_f2643d));
            progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1cccb));
            progressBar.setProgress(leftTime);
            leftTimeIcon.setVisibility(View.VISIBLE);
            leftTimeIcon.setImageResource(leftTimeIcons[leftTime]);
            // Counts half-seconds since start, so the side backgrounds flip on and off twice a
            // second; at 57.2 s, i is 114, which is even, so they are shown.
            long i = (now - startTime) / 500;//一秒切换两次
            if (i % 2 == 0) {
                leftBg.setVisibility(View.VISIBLE);
                rightBg.setVisibility(View.VISIBLE);
            } else {
                leftBg.setVisibility(View.GONE);
                rightBg.setVisibility(View.GONE);
            }
        } else {
            progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1f5f9));
            progressBar.setProgressColor(getResources().getColor(R.color.color_44cdfc));
            progressBar.setProgress(leftTime);
        }
        // At zero the question is saved as a timeout and the tick stops, because returning false
        // ends the countdown.
        if (leftTime <= 0) {
            submitAnswerRecord(true);
            return false;
        }
        return true;
    }

    @Override
    protected void onFinishAnswer(boolean isTimeOut) {
        super.onFinishAnswer(isTimeOut);
        // Closes any open retry dialog before a new submit.
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }
        // A detached or finishing activity means the submit request is skipped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        loadDefaultData(2, isTimeOut);
    }

    /**
     * Prepares and times each question before it is shown; it always returns false.
     */
    @Override
    protected boolean onBeforeShowQuestion(int position) {
        QuestionInfo one = getQuestionInfo(position);
        if (one == null) {
            return false;
        }
        if (one.questionType == 2) {
            //首次选词题的时候，弹出选词题指导
            if (!AppPreferences.getBoolean("selected_word_guide_show" + Utils.getCurrentUserId(), false)) {
                showFragment((SelectedWordQuestionGuideFragment) newFragment(getActivity(), SelectedWordQuestionGuideFragment.class));
            }
        }
        super.onBeforeShowQuestion(position);
        // Redraws the indicator with the results gathered so far and the new position.
        indicatorBar.update(position, answerResults);
        setIndexChangeListener(indexChangeListener);
        // Hides the next and view-answer buttons that a wrong answer may have left shown.
        bottomButtonLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);
        costTimeView.setVisibility(View.VISIBLE);
        costTimeView.setTextColor(getResources().getColor(R.color.color_899fb3));

        showKeyboard();
        // Both clocks restart together, so the countdown in canAutoAdvance and the cost time in
        // submitAnswerRecord measure from the same moment.
        questionStartTime = SystemClock.elapsedRealtime();
        startTime = questionStartTime;

        progressBar.setProgress(questionInfo.limitTime);
        startTimer();
        return false;
    }

    /**
     * Records an answer and drives the feedback sequence: it stops the timer, hides the keyboard,
     * and then shows the hint animation. Always returns true.
     */
    @Override
    protected boolean saveAnswer(int currentIndex, String studentAnswer, final boolean right, long costTime, int score) {
        super.saveAnswer(currentIndex, studentAnswer, right, costTime, score);
        AudioPlayHelper.playFile("", right ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
        // Appended before the indicator update so the result just saved is drawn at once.
        answerResults.add(right);
        indicatorBar.update(currentIndex, answerResults);

        this.answer = studentAnswer;
        progressBar.setVisibility(View.INVISIBLE);
        costTimeView.setVisibility(View.INVISIBLE);

        stopTimer();
        if (leftTimeIcon.isShown()) {
            leftTimeIcon.setVisibility(View.GONE);
        }

        // Resets the question view before the hint plays.
        questionView.reset();
        hideKeyboard(right);

        // Only a right answer moves on automatically once the hint ends; for a wrong answer
        // hideKeyboard shows the next button instead.
        AnswerHintAnimationListener listener = new AnswerHintAnimationListener() {
            @Override
            public void onHintAnimationEnd() {
                if (right) {
                    goToNextQuestion();
                }
            }
        };

        // Hint type 0 means right and type 1 means wrong with an answer given. An empty or null
        // answer that is not right gets type 2, the overtime hint, which is what a timeout
        // produces because it saves a null answer.
        if (!TextUtils.isEmpty(studentAnswer) || right) {
            showResultHint(right ? 0 : 1, listener);
        } else {
            showResultHint(2, listener);
        }

        return true;
    }

    /**
     * Submit URL for scene 2; it returns the same URL as getPracticeSubmitUrl, and both are
     * protected so a subclass can change one.
     */
    protected String updateSlashCellState() {
        return OnlineServices.getExerciseSubmitUrl();
    }

    protected String getPracticeSubmitUrl() {
        return OnlineServices.getExerciseSubmitUrl();
    }

    /**
     * Background work for action 0: builds the answer JSON and posts it, parsing the reply into
     * OnlineExerciseSubmitResult. Other actions go to the parent.
     */
    @Override
    public BaseObject onProcess(int actionId, int type, Object... objects) {
        if (actionId == 0) {
            // The first extra argument, when present and not null, is read as the timeout flag;
            // without extras it is false.
            boolean isTimeOut = (objects != null && objects.length > 0 && objects[0] != null) ? (Boolean) objects[0] : false;
            String json = buildAnswerJson(isTimeOut);
            // An empty string means JSON building failed, so no request is sent and null is
            // returned.
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            String url;
            if (scene == 2) {
                url = updateSlashCellState();
            } else {
                url = getPracticeSubmitUrl();
            }
            return new DataAcquirer<OnlineExerciseSubmitResult>().post(url, json, new OnlineExerciseSubmitResult());
        }
        return super.onProcess(actionId, type, objects);
    }

    @Override
    public void onGet(int actionId, int type, BaseObject result, Object... objects) {
        // On success the result is passed on through notifyResult and
        // ActionUtils.notifyExerciseSubmit.
        super.onGet(actionId, type, result, objects);
        notifyResult((OnlineExerciseSubmitResult) result);
        ActionUtils.notifyExerciseSubmit(this);
    }

    @Override
    public void onFail(int actionId, int type, BaseObject result, Object... objects) {
        super.onFail(actionId, type, result, objects);
        // A detached or finishing activity means the failure is ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (result != null) {
            String raw = result.getRawResult();
            // These five raw result codes show the error manager's hint as a toast and stop the
            // exercise. Any other failure, or a null result, opens the retry dialog instead.
            if ("20013".equals(raw) || "20025".equals(raw) ||
                    "20094".equals(raw) || "20098".equals(raw)
                    || "20000".equals(raw)) {
                String msg = ErrorManager.getInstance().getErrorHint(raw, result.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), msg);
                stopVoiceQuestion();
            } else {
                showResubmitDialog();
            }
        } else {
            showResubmitDialog();
        }
    }

    /**
     * Builds a device-info JSON object with courseSectionId, app version and one answerList item
     * per question, in questionList order. Any exception is printed and the method returns an
     * empty string.
     */
    protected String buildAnswerJson(boolean isTimeOut) {
        try {
            JSONObject json = OnlineServices.getDeviceInfoJson();
            JSONArray answerList = new JSONArray();
            if (questionInfo != null && questionInfo.questionList != null) {
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    QuestionInfo questionInfo = this.questionInfo.questionList.get(i);
                    String id = questionInfo.questionId;
                    Long spendTime = answerTimes.get(id);
                    String answer = answers.get(id);
                    // An unanswered question still gets an item, with an empty answer and a
                    // spendTime of 0.
                    if (TextUtils.isEmpty(answer)) {
                        answer = "";
                    }
                    if (spendTime == null) {
                        spendTime = 0L;
                    }
                    JSONObject item = new JSONObject();
                    //这两种题型需要传分数给服务端
                    if (questionInfo.questionType == 29 ||
                            questionInfo.questionType == 70) {
                        Integer correctScore = answerScores.get(id);
                        if (correctScore != null) {
                            item.put("correctScore", correctScore.intValue());
                        }
                    }
                    item.put("questionId", id);
                    item.put("answer", answer);
                    // A null redoAnswerId is sent as an empty string.
                    item.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
                    item.put("spendTime", spendTime);
                    answerList.put(item);
                }
            }
            json.put("courseSectionId", courseSectionId);
            json.put("version", VersionUtils.getVersionName(BaseApp.getAppContext()));
            json.put("answerList", answerList);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Retry prompt after a failed submit; any dialog already showing is closed first so only one
     * stays open.
     */
    public void showResubmitDialog() {
        if (commonDialog != null && commonDialog.isShown()) {
            commonDialog.dismiss();
        }
        commonDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！", new CommonDialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(FrameDialog dialogFragment, int i) {
                // Button 0 sends the submit again, with no timeout flag. The other button stops
                // the exercise instead.
                if (i == 0) {
                    loadDefaultData(2);
                } else {
                    stopVoiceQuestion();
                }
                commonDialog.dismiss();
            }
        });
        if (commonDialog.getRootView() != null) {
            // Consumes every touch on the dialog root, and together with
            // setCanceledOnTouchOutside(false) this means only a button press closes it.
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
     * Exit confirmation dialog with its close button hidden.
     */
    private void showExitDialog() {
        final ExerciseBaseDialog dialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        dialog.showTwoButtons(R.drawable.exercise_dialog_exit, getString(R.string.exercise_exit_play_title), getString(R.string.exercise_exit_play_sub_title),
                getString(R.string.exercise_confirm_exit), getString(R.string.exercise_continue_play),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // btn_cancel is the button that leaves: it logs event 6, the confirm-exit
                        // event, and stops the exercise. btn_ok logs event 7 and only closes the
                        // dialog, so the exercise goes on.
                        if (v.getId() == R.id.btn_cancel) {
                            trackEvent(6);
                            stopVoiceQuestion();
                        } else if (v.getId() == R.id.btn_ok) {
                            trackEvent(7);
                        } else if (v.getId() == R.id.btn_close) {
                        }
                    }
                });
        dialog.setCloseVisibility(View.GONE);
        dialog.show(this);
    }

    /**
     * Back navigation does not finish directly; it logs event 8 and asks through the exit dialog.
     */
    @Override
    public void finish() {
        trackEvent(8);
        showExitDialog();
    }

    /**
     * Set on each question in onBeforeShowQuestion. While blanks remain unfilled, the submit
     * button reads "下一空" and uses the fill-in style; once every blank is filled, it reads "提交答案"
     * and uses the next-question style.
     */
    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int index, int maxIndex, boolean isFill) {
            submitButton.setText(isFill ? "提交答案" : "下一空");
            submitButton.setTextColor(isFill ? Color.WHITE : getResources().getColor(R.color.color_main));
            submitButton.setBackgroundResource(isFill ?
                    R.drawable.bg_play_common_next_question : R.drawable.bg_play_common_next_fillin);
        }
    };

    /**
     * Plays the sound, logs the event and sets the image for hint type 0, 1 or 2; any other type
     * only plays the animation. The result layout slides in from 500 px right over 200 ms, stays
     * 400 ms, then slides 1000 px left over 200 ms. After that it hides the layout and the side
     * backgrounds and calls the listener, about 800 ms after the start.
     */
    protected void showResultHint(int resultType, AnswerHintAnimationListener listener) {

        switch (resultType) {
            case 0:
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_win.mp3", false);
                trackEvent(9);
                resultImage.setImageResource(R.drawable.icon_exercise_result_right);
                break;
            case 1:
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_error.mp3", false);
                trackEvent(10);
                // Only the wrong hint lights the side backgrounds; the slide-out hides them again.
                leftBg.setVisibility(View.VISIBLE);
                rightBg.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.icon_exercise_result_wrong);
                break;
            case 2:
                new CommonUIFragmentHelper(this).playSound("music/exercise/exercise_vo_sys_overtime.mp3", false);
                trackEvent(11);
                resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
                break;
        }

        ObjectAnimator translateAnimIn = ObjectAnimator.ofFloat(resultLayout, "translationX",
                new float[]{500, 0});
        translateAnimIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator translateAnimOut = ObjectAnimator.ofFloat(resultLayout, "translationX",
                                new float[]{0, -1000});
                        translateAnimOut.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                leftBg.setVisibility(View.GONE);
                                rightBg.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);

                                listener.onHintAnimationEnd();
                            }
                        });
                        translateAnimOut.setDuration(200);
                        translateAnimOut.setInterpolator(new AccelerateDecelerateInterpolator());
                        translateAnimOut.start();
                    }
                }, 400);
            }
        });
        translateAnimIn.setDuration(200);
        translateAnimIn.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimIn.start();
    }

    /**
     * Saves the current question. A timeout records a null answer as wrong, while a manual submit
     * records the view's answer, pass state and the milliseconds since questionStartTime.
     */
    protected void submitAnswerRecord(boolean isTimeout) {
        // A timeout records a null answer as wrong, with limitTime in milliseconds as the cost time.
        if (isTimeout) {
            // The long multiply turns the limit in seconds into milliseconds without int overflow,
            // so a 60 s limit becomes 60000.
            saveAnswer(currentIndex, null, false, questionInfo.limitTime * 1000L, questionView.getCorrectScore());
        } else {
            String answer = questionView.getAnswer();
            boolean isRight = questionView.isPassed();
            long curTime = SystemClock.elapsedRealtime();
            long costTime = curTime - questionStartTime;
            saveAnswer(currentIndex, answer, isRight, costTime, questionView.getCorrectScore());
        }
    }

    /**
     * Lets the question view handle the press first; only when submit() returns false is the
     * answer recorded here.
     */
    protected void submitAnswer() {
        if (questionView != null) {
            boolean submitted = questionView.submit();
            if (!submitted) {
                submitAnswerRecord(false);
            }
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ib_play_homework_back) {
                trackEvent(2);
                finish();
            } else if (v.getId() == R.id.btn_single_question_submit) {
                submitAnswer();
            } else if (v.getId() == R.id.tv_play_next) {
                // The next click logs event 3 when another question follows and event 4 on the
                // last one, then advances either way.
                if (currentIndex + 1 < questionList.size()) {
                    trackEvent(3);
                } else {
                    trackEvent(4);
                }
                goToNextQuestion();
            } else if (v.getId() == R.id.tv_view_answer) {
                trackEvent(5);
                Bundle bundle = new Bundle();
                // Passes the current question and the last saved answer to the answer dialog.
                bundle.putSerializable("bundle_args_current_homework", (Serializable) questionList.get(currentIndex));
                bundle.putString("bundle_args_answer", answer);
                ExerciseAnswerDialog exerciseAnswerDialog = (ExerciseAnswerDialog) BaseUIFragment.newFragment(getActivity(), ExerciseAnswerDialog.class);
                exerciseAnswerDialog.setArguments(bundle);
                showPopFragment(exerciseAnswerDialog);
            }
        }
    };

    /**
     * Slides the keyboard down by its height plus 100 dp over 200 ms. The submit button is
     * disabled first and stays disabled until showKeyboard's animation ends, so it cannot fire
     * while the keyboard is away.
     */
    protected void hideKeyboard(final boolean right) {
        submitButton.setEnabled(false);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, keyboardLayout.getHeight() + UIUtils.dip2px(100));
        translateAnimation.setDuration(200);
        // fillAfter keeps the keyboard drawn in its slid-down place until it is made invisible.
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardLayout.setVisibility(View.INVISIBLE);
                // After a wrong answer, editing is locked and the bottom buttons appear. Next
                // reads "下一题" if another question follows and "完成" on the last one.
                if (!right) {
                    if (questionView != null && questionView.getBuilder() != null) {
                        questionView.getBuilder().setEditable(false);
                    }
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    if (currentIndex + 1 < questionList.size()) {
                        nextButton.setText("下一题");
                    } else {
                        nextButton.setText("完成");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keyboardLayout.startAnimation(translateAnimation);
    }

    /**
     * Reverse of hideKeyboard: the keyboard becomes visible as the slide starts and submit is
     * enabled only when it ends.
     */
    protected void showKeyboard() {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, keyboardLayout.getHeight() + UIUtils.dip2px(100), 0);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        keyboardLayout.startAnimation(translateAnimation);
    }


    /**
     * Callback that saveAnswer passes to showResultHint, run once the hint has slid out.
     */
    interface AnswerHintAnimationListener {
        void onHintAnimationEnd();
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[]{"exerciseMap", "exerciseUnitList"};
    }

    /**
     * Read per user from preferences in onCreateViewImpl, with true as the default; it picks the
     * basic or mid-review name for each tracked event.
     */
    protected boolean isNormalExercise = true; //是否是常态化练习

    /**
     * Maps event ids 1 to 11 to analytics event names, each in a basic or mid-review form. Any
     * other id logs nothing.
     */
    protected void trackEvent(int id, Object... objs) {
        switch (id) {
            case 1:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_load" : "b_sync_math_midreview_answer_load");
                break;
            case 2:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_return_click" : "b_sync_math_midreview_answer_return_click");
                break;
            case 3:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_next_click" : "b_sync_math_midreview_answer_next_click");
                break;
            case 4:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_complete_click" : "b_sync_math_midreview_answer_complete_click");
                break;
            case 5:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_view_answer_click" : "b_sync_math_midreview_answer_view_answer_click");
                break;
            case 6:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_return_popup_confirm_click" : "b_sync_math_midreview_answer_return_popup_confirm_click");
                break;
            case 7:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_return_popup_cancel_click" : "b_sync_math_midreview_answer_return_popup_cancel_click");
                break;
            case 8:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_return_popup_load" : "b_sync_math_midreview_answer_return_popup_load");
                break;
            case 9:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_right_load" : "b_sync_math_midreview_answer_right_load");
                break;
            case 10:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_wrong_load" : "b_sync_math_midreview_answer_wrong_load");
                break;
            case 11:
                umengService.onEvent(isNormalExercise ? "b_sync_math_basic_answer_overtime_load" : "b_sync_math_midreview_answer_overtime_load");
                break;
        }
    }

}
