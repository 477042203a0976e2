/*
 * Runs a timed vertical-calculation exercise screen and submits all of its answers to the server
 * as one JSON request. onViewCreatedImpl sets up the countdown bar and button listeners, then
 * loads the questions. For each question, onBeforeShowQuestion slides the keyboard in and restarts
 * the timing. canAutoAdvance redraws the remaining time and submits a timeout at zero. A submit
 * tap goes through submitCurrentAnswer and submitAnswer to saveAnswer, which slides the keyboard
 * out and shows a result banner. onProcess posts the answers collected in the base class's answers
 * and answerTimes maps, and onGet or onFail handles the reply.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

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
import com.cyvorio.exercise.bean.OnlineExerciseSubmitResult;
import com.cyvorio.exercise.dialog.ExerciseVerticalCalculationAnswerDialog;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.BoxLogUtils;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on members inherited from PlayNativeFragment that it reads but does not declare:
 * startTime, questionStartTime, currentIndex, questionList, questionView, answers and answerTimes.
 * The two maps hold each question's answer text and elapsed time, keyed by question id, and
 * buildSubmitJson serialises them.
 */
public class PlayExerciseVerticalCalculationFragment extends PlayNativeFragment {

    /**
     * 场景类型
     */
    private int sceneType;
    /**
     * Read from the fragment arguments and sent as courseSectionId. If the argument is absent it
     * stays null, and org.json's put with a null value leaves the key out of the submit JSON.
     */
    private String courseSectionId;

    /**
     * 答案
     */
    private String lastAnswer;

    /**
     * Kept so that showSubmitErrorDialog can dismiss an earlier instance before building a new
     * one, and so onFinishAnswer can close it.
     */
    private CommonDialog submitErrorDialog;

    /**
     * 题目列表
     */
    private OnlineQuestionInfo questionInfo;

    /**
     * 返回按钮
     */
    @AttachViewStrId("ib_play_homework_back")
    public View backButton;

    /**
     * 剩余时间view
     */
    @AttachViewStrId("tv_play_homework_cost_time")
    public TextView costTimeView;

    /**
     * 结果图层
     */
    @AttachViewStrId("rl_play_homework_result")
    public View resultLayout;

    /**
     * 题目总时间的进度条
     */
    @AttachViewStrId("sib_play_homework_progress")
    public ExerciseTimeProcessBar progressBar;

    /**
     * 显示结果图
     */
    @AttachViewStrId("iv_play_homework_result")
    public ImageView resultImage;

    /**
     * indexChangeListener switches its label and style. slideOutKeyboard disables it, and only the
     * end of the slideInKeyboard animation enables it again.
     */
    @AttachViewStrId("btn_single_question_submit")
    public TextView submitButton;

    /**
     * 底部按钮
     */
    @AttachViewStrId("bottom_btn_layout")
    public View bottomButtonLayout;

    /**
     * 查看答案
     */
    @AttachViewStrId("tv_view_answer")
    public TextView viewAnswerView;

    /**
     * 下一题
     */
    @AttachViewStrId("tv_play_next")
    public TextView nextButton4;
    /**
     * 左边背景
     */
    @AttachViewStrId("left_bg")
    public ImageView leftBackground;

    /**
     * 右边背景
     */
    @AttachViewStrId("righ_bg")
    public ImageView rightBackground;

    /**
     * 剩余时间图标
     */
    @AttachViewStrId("iv_left_time")
    public ImageView leftTimeImage;

    /**
     * 键盘
     */
    @AttachViewStrId("keyboard_layout")
    public ViewGroup keyboardLayout;

    /**
     * 答案进度条
     */
    @AttachViewStrId("play_indicator_bar")
    public PlayIndicatorBar indicatorBar;


    /**
     * Fetched by its service name string in onViewCreatedImpl. It is protected so subclasses can
     * reach it.
     */
    protected QuestionRestoreService questionRestoreService;

    /**
     * 存储每道题的对错
     **/
    private List<Boolean> answerResults = new ArrayList();

    private int counter = 0;
    /**
     * Indexed directly by the remaining whole seconds in canAutoAdvance, which reads it only when
     * 0 to 5 seconds remain. The six entries must keep this order: with 3 seconds left,
     * icon_left_time_3 is shown.
     */
    private int[] leftTimeIcons = new int[]{0, R.drawable.icon_left_time_1,
            R.drawable.icon_left_time_2, R.drawable.icon_left_time_3, R.drawable.icon_left_time_4, R.drawable.icon_left_time_5};

    /**
     * Read from per-user preferences in onCreateViewImpl, and true when nothing is stored.
     */
    protected boolean isNormalExercise = true;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // getArguments must be non-null and must carry the question info, because
        // onViewCreatedImpl reads questionInfo.totalTime and questionList without null checks.
        sceneType = getArguments().getInt("bundle_args_scene");
        courseSectionId = getArguments().getString("bundle_args_course_section_id");
        questionInfo = (OnlineQuestionInfo) getArguments().getSerializable("bundle_args_question_info");
        // The key is the fixed prefix followed by the current user id, so each user has a separate
        // flag.
        isNormalExercise = AppPreferences.getBoolean("exercise_type_is_normal_exercise" + Utils.getCurrentUserId(), true);
        return View.inflate(getContext(), R.layout.layout_play_exercise_s,null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // mPayStatus 1 logs status "0" and mPayStatus 3 logs "1"; any other value leaves status
        // out of logParams. This must happen before logAction(1) so that the open event carries
        // the status.
        if (ExerciseHomePageFragment.mPayStatus == 1){
            logParams.put("status","0");
        }else if (ExerciseHomePageFragment.mPayStatus == 3){
            logParams.put("status","1");
        }
        logAction(1);
        // Sets up a bar that empties as time runs. Its maximum is questionInfo.totalTime, which
        // onBeforeShowQuestion restores as full progress for every question, so each question gets
        // the whole totalTime.
        progressBar.setProgressColor(getResources().getColor(R.color.color_33b4ff));
        progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1f5f9));
        progressBar.setIsLeft2Right(true);
        progressBar.setMaxValue(questionInfo.totalTime);

        questionRestoreService = (QuestionRestoreService) getSystemService("com.cyvorio.rc.service_questionRestore");

        // One shared listener serves all four buttons and dispatches on the view id.
        backButton.setOnClickListener(buttonClickListener);
        viewAnswerView.setOnClickListener(buttonClickListener);
        nextButton4.setOnClickListener(buttonClickListener);
        submitButton.setOnClickListener(buttonClickListener);
        // The indicator receives the question count before loadQuestions starts at index 0.
        indicatorBar.setQuestionCount(questionInfo.questionList.size());
        loadQuestions(0, questionInfo.questionList);
        // Pauses any audio playing through AudioPlayHelper once setup is done.
        AudioPlayHelper.pause();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    /**
     * 显示剩余时间，时间耗尽时按超时提交
     */
    @Override
    protected boolean canAutoAdvance() {
        if (questionInfo == null) {
            return false;
        }
        // Remaining seconds are totalTime minus the whole seconds elapsed since startTime. With
        // totalTime 30 and 12,700 ms elapsed, costTime is 12 and "18s" is shown.
        long elapsedTime = SystemClock.elapsedRealtime() - startTime;
        int costTime = (int) (elapsedTime / 1000);
        int remainTimeInt = questionInfo.totalTime - costTime;
        costTimeView.setText(remainTimeInt + "s");

        // More than 5 seconds left, or a negative value, keeps the normal colours. From 0 to 5
        // inclusive it switches to warning mode: red text and bar, the countdown sound, a
        // leftTimeIcons image and blinking side backgrounds. The negative case also keeps a
        // negative index away from leftTimeIcons.
        if (remainTimeInt > 5 || remainTimeInt < 0) {
            progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1f5f9));
            progressBar.setProgressColor(getResources().getColor(R.color.color_44cdfc));
            progressBar.setProgress(remainTimeInt);
        } else {
            CommonUIFragmentHelper uiFragmentHelper = new CommonUIFragmentHelper(this);
            // The countdown clip is started again on every call that falls in the 0 to 5 second
            // range.
            String path = "music/exercise/exercise_sfx_countdown.mp3";
            uiFragmentHelper.playMusic(path, false);
            costTimeView.setTextColor(getResources().getColor(R.color.color_f2643d));
            progressBar.setProgressColor(getResources().getColor(R.color.color_f2643d));
            progressBar.setBackgroundColor(getResources().getColor(R.color.color_f1cccb));
            progressBar.setProgress(remainTimeInt);
            leftTimeImage.setVisibility(View.VISIBLE);
            leftTimeImage.setImageResource(leftTimeIcons[remainTimeInt]);
            // Toggles every half second, giving a blink when this method is called often enough.
            // At 25,300 ms, 25,300/500 is 50, which is even, so the backgrounds show. At 25,600 ms
            // it is 51, which is odd, so they hide.
            long currentPercentTime = elapsedTime / 500 % 2;
            if (currentPercentTime == 0) {
                leftBackground.setVisibility(View.VISIBLE);
                rightBackground.setVisibility(View.VISIBLE);
            } else {
                leftBackground.setVisibility(View.GONE);
                rightBackground.setVisibility(View.GONE);
            }
        }

        // At zero or less, records a timeout through submitAnswer(true) and returns false. While
        // time remains it returns true.
        if (remainTimeInt <= 0) {
            submitAnswer(true);
            return false;
        }
        return true;
    }


    @Override
    protected void onFinishAnswer(boolean finishAll) {
        // Closes any retry dialog still on screen. Then, unless the activity is detached or
        // finishing, it starts loadDefaultData with action 2 and the finishAll flag.
        super.onFinishAnswer(finishAll);
        if (submitErrorDialog != null && submitErrorDialog.isShown())
            submitErrorDialog.dismiss();

        if (getActivity() == null || getActivity().isFinishing())
            return;
        loadDefaultData(2, finishAll);
    }

    @Override
    protected boolean onBeforeShowQuestion(int index) {
        super.onBeforeShowQuestion(index);
        // Runs before the null check, so the indicator reflects answerResults even when no
        // question exists at this index.
        indicatorBar.update(index, answerResults);

        if (getQuestionInfo(index) == null) {
            return false;
        }

        // For a valid question, re-registers the blank-index listener, hides the bottom buttons,
        // shows the timer views in the neutral colour and slides the keyboard in.
        setIndexChangeListener(indexChangeListener);
        bottomButtonLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        costTimeView.setVisibility(View.VISIBLE);
        costTimeView.setTextColor(getResources().getColor(R.color.color_899fb3));

        slideInKeyboard();

        //设置刷新时间
        questionStartTime = SystemClock.elapsedRealtime();
        // Both start times share one clock reading, so the countdown in canAutoAdvance and the
        // cost time in submitAnswer measure from the same instant. The bar is reset to full before
        // startTimer.
        startTime = questionStartTime;
        progressBar.setProgress(questionInfo.totalTime);
        startTimer();
        return false;
    }

    /**
     * 保存答案
     */
    @Override
    protected boolean saveAnswer(final int index, String answer, final boolean correct, long time, int rightCount) {
        // After the base save it plays a right or wrong sound and records the result. It then
        // hides and stops the timer, resets the question view, slides the keyboard out and finally
        // starts the result banner.
        super.saveAnswer(index, answer, correct, time, rightCount);
        CommonUIFragmentHelper uiFragmentHelper = new CommonUIFragmentHelper(this);
        String path;
        if (correct) {
            path = "music/coins_collect_01.mp3";
        } else {
            path = "music/golden_haus_drop_02.mp3";
        }
        uiFragmentHelper.playMusic(path, false);
        // Results are appended in save order, not stored at the question index, and indicatorBar
        // reads the whole list.
        answerResults.add(correct);
        indicatorBar.update(index, answerResults);

        this.lastAnswer = answer;
        progressBar.setVisibility(View.INVISIBLE);
        costTimeView.setVisibility(View.INVISIBLE);

        stopTimer();
        if (leftTimeImage.isShown()) {
            leftTimeImage.setVisibility(View.GONE);
        }

        questionView.reset();
        slideOutKeyboard(correct);

        // Only a correct answer advances by itself, once the banner has left the screen. After a
        // wrong or timed-out answer, slideOutKeyboard shows the bottom buttons and the user taps
        // next.
        AnswerHintAnimationListener answerHintAnimationListener = new AnswerHintAnimationListener() {
            @Override
            public void onHintFinished() {
                if (correct) {
                    goToNextQuestion();
                }

            }
        };
        // An empty or null answer that is not correct, such as a timeout, selects type 2
        // (overtime). Any other answer selects 0 when correct and 1 when wrong.
        if (TextUtils.isEmpty(answer) && !correct) {
            //超时
            showResultFeedback(2, answerHintAnimationListener);
        } else {
            // 显示答案对错提示
            showResultFeedback(correct ? 0 : 1, answerHintAnimationListener);
        }

        return true;
    }

    /**
     * 获得更新结果url
     *
     * @return
     */
    protected String updateSlashCellState() {
        // Protected so a subclass can return a different endpoint. onProcess posts the submit JSON
        // to whatever this returns.
        return OnlineServices.getVerticalSubmitUrl();
    }

    @Override
    public BaseObject onProcess(int action, int tag, Object... param) {
        BaseObject resultObj = null;
        // Action 0 submits and every other action goes to the superclass. If param[0] is present
        // and non-null, it must be a Boolean, or the cast throws ClassCastException.
        if (action == 0) {
            boolean needReplaceUrl = false;
            if (param != null && param.length> 0 && param[0] != null) {
                needReplaceUrl = (boolean)param[0];
            }
            String jsonStr = buildSubmitJson(needReplaceUrl);
            // An empty string means buildSubmitJson caught an exception. Returning null then sends
            // no request.
            if (TextUtils.isEmpty(jsonStr)) {
                return null;
            }
            DataAcquirer<OnlineExerciseSubmitResult> mDataAcquirer = new DataAcquirer<>();
            String url = updateSlashCellState();
            // Posts the JSON body to the URL with a new OnlineExerciseSubmitResult and returns
            // whatever post returns.
            resultObj = mDataAcquirer.post(url, jsonStr, new OnlineExerciseSubmitResult());
        } else {
            return super.onProcess(action, tag, param);
        }

        return resultObj;

    }

    @Override
    public void onGet(int action, int tag, BaseObject baseObject, Object... param) {
        super.onGet(action, tag, baseObject, param);
        // Casts the result to OnlineExerciseSubmitResult for every action, then passes it to
        // notifyResult and ActionUtils.
        notifyResult((OnlineExerciseSubmitResult) baseObject);
        ActionUtils.notifyExerciseSubmit(this);
    }

    @Override
    public void onFail(int action, int tag, BaseObject baseObject, Object... param) {
        super.onFail(action, tag, baseObject, param);
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Restores the content view before choosing how to report the error.
        showContent();

        if (baseObject != null) {
            String errNo = baseObject.getRawResult();
            // For these five codes, shows a toast with ErrorManager's hint, also passing the error
            // description, and stops the question. Any other code, or a null result, opens the
            // retry dialog instead.
            if ("20013".equals(errNo) || "20025".equals(errNo) ||
                    "20094".equals(errNo) || "20098".equals(errNo) || "20000".equals(errNo)) {
                errNo = ErrorManager.getInstance().getErrorHint(errNo, baseObject.getErrorDescription());
                ToastUtils.showShortToast(getActivity(), errNo);
                stopVoiceQuestion();
            } else {
                showSubmitErrorDialog();
            }
        } else {
            showSubmitErrorDialog();
        }
    }

    /**
     * Starts from the device info JSON and adds courseSectionId, the app version and answerList.
     * answerList has one entry per question in questionList order, unanswered questions included.
     * A missing answer becomes "", a missing time 0 and a null redoAnswerId "". For example, a
     * skipped question yields answer "", redoAnswerID "" and spendTime 0.
     */
    protected String buildSubmitJson(boolean isReplaceUrl) {
        String jsonStr = "";
        try {
            JSONObject jsonObject = OnlineServices.getDeviceInfoJson();
            JSONArray jsonArray = new JSONArray();
            if (questionInfo != null && questionInfo.questionList != null) {
                for (int i = 0; i < questionInfo.questionList.size(); i++) {
                    QuestionInfo question = questionInfo.questionList.get(i);
                    String qid = question.questionId;
                    // Both maps are looked up by question id, so two questions with the same id
                    // would get the same stored answer and time.
                    Long costTime = answerTimes.get(qid);
                    String answer = answers.get(qid);
                    if (TextUtils.isEmpty(answer)) {
                        answer = "";
                    }
                    if (costTime == null) {
                        costTime = Long.valueOf(0);
                    }

                    JSONObject object = new JSONObject();
                    object.put("questionId", qid);
                    object.put("answer", answer);
                    String redoAnswerID = question.redoAnswerId == null ? "" : question.redoAnswerId;
                    object.put("redoAnswerID", redoAnswerID);
                    object.put("spendTime", costTime);
                    jsonArray.put(object);
                }

            }
            jsonObject.put("courseSectionId", courseSectionId);
            jsonObject.put("version", VersionUtils.getVersion(BaseApp.getAppContext()));
            jsonObject.put("answerList", jsonArray);
            jsonStr = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        return jsonStr;
    }


    /**
     * 显示提交错误对话框
     */
    public void showSubmitErrorDialog() {
        // Any earlier dialog is dismissed so only one is shown. Button index 0 calls
        // loadDefaultData(2) again, and any other index stops the question. The dialog is
        // dismissed after either choice.
        if (submitErrorDialog != null && submitErrorDialog.isShown())
            submitErrorDialog.dismiss();
        submitErrorDialog = CommonDialogUtils.createCommonDialog(getActivity(), "", "重新提交", "退出", "答题结果提交失败，请重试！",
                new CommonDialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onButtonClick(FrameDialog dlg, int index) {
                        if (index == 0) {
                            loadDefaultData(2);
                        } else {
                            stopVoiceQuestion();
                        }
                        submitErrorDialog.dismiss();
                    }
                });
        // The root view's touch listener returns true for every touch, consuming it. Together with
        // setCanceledOnTouchOutside(false), this leaves the two buttons as the way to close the
        // dialog.
        if (submitErrorDialog.getRootView() != null)
            submitErrorDialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        submitErrorDialog.setCanceledOnTouchOutside(false);
        submitErrorDialog.show(this);
    }

    /**
     * 显示退出确认对话框
     */
    private void showExitDialog() {
        // btn_cancel logs event 6 and stops the question. btn_ok logs event 7 and only closes the
        // dialog, so play continues. btn_close does nothing beyond the dismiss that runs first.
        final ExerciseBaseDialog exitDialog = FrameDialog.createCenterDialog(getActivity(),
                ExerciseBaseDialog.class, 0);

        exitDialog.showTwoButtons(R.drawable.exercise_dialog_exit,
                getString(R.string.exercise_exit_play_title),
                getString(R.string.exercise_exit_play_sub_title),
                getString(R.string.exercise_confirm_exit),
                getString(R.string.exercise_continue_play),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        if (v.getId() == R.id.btn_cancel) {
                            logAction(6);
                            stopVoiceQuestion();
                        } else if (v.getId() == R.id.btn_ok) {
                            logAction(7);
                        } else if (v.getId() == R.id.btn_close) {

                        }
                    }
                });
        // Hides the dialog's close button, leaving only the two buttons.
        exitDialog.setCloseVisibility(View.GONE);
        exitDialog.show(PlayExerciseVerticalCalculationFragment.this);
    }


    @Override
    public void finish() {
        showExitDialog();
    }

    /**
     * 显示答案对错情况
     */
    protected void showResultFeedback(int type, final AnswerHintAnimationListener listener) {
        // Type 0 is right, 1 is wrong and also shows the side backgrounds, and 2 is overtime. Each
        // plays its voice clip, logs event 9, 10 or 11 and sets the banner image. Any other value
        // only animates the current image.
        switch (type) {
            case 0:
                CommonUIFragmentHelper uiFragmentHelper = new CommonUIFragmentHelper(this);

                uiFragmentHelper.playMusic("music/exercise/exercise_vo_sys_win.mp3", false);

                logAction(9);
                resultImage.setImageResource(R.drawable.icon_exercise_result_right);
                break;
            case 1:
                uiFragmentHelper = new CommonUIFragmentHelper(this);

                uiFragmentHelper.playMusic("music/exercise/exercise_vo_sys_error.mp3", false);

                logAction(10);
                leftBackground.setVisibility(View.VISIBLE);
                rightBackground.setVisibility(View.VISIBLE);

                resultImage.setImageResource(R.drawable.icon_exercise_result_wrong);
                break;
            case 2:
                uiFragmentHelper = new CommonUIFragmentHelper(this);
                uiFragmentHelper.playMusic("music/exercise/exercise_vo_sys_overtime.mp3", false);

                logAction(11);
                resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
                break;
        }
        // The banner slides from translationX 500 to 0 in 200 ms and waits 400 ms. It then slides
        // to -1000 in 200 ms, hides the banner and backgrounds, and calls onHintFinished, about
        // 800 ms in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(resultLayout,
                "translationX", new float[]{500F, 0F});
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                UiThreadHandler.postDelayed(new Runnable() {

                    public void run() {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(resultLayout,
                                "translationX", new float[]{0F, -1000F});
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                leftBackground.setVisibility(View.GONE);
                                rightBackground.setVisibility(View.GONE);
                                resultLayout.setVisibility(View.GONE);
                                listener.onHintFinished();
                            }
                        });
                        anim.setDuration(200);
                        anim.setInterpolator(new AccelerateDecelerateInterpolator());
                        anim.start();
                    }
                }, 400);
            }
        });
        anim.setDuration(200);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
    }

    /**
     * Called by showResultFeedback after the banner has slid off screen and been hidden.
     */
    interface AnswerHintAnimationListener {
        void onHintFinished();
    }

    /**
     * 提交答案
     */
    protected void submitAnswer(boolean timeOut) {
        if (timeOut) {
            // A timeout saves a null, incorrect answer, which saveAnswer turns into the overtime
            // feedback. The time recorded is questionInfo.totalTime converted to milliseconds, not
            // a measured duration.
            saveAnswer(currentIndex, null, false, questionInfo.totalTime * 1000L, questionView.getCorrectScore());
        } else {
            // Answer and correctness come from questionView. The cost is the milliseconds since
            // questionStartTime: a question started at 10,000 and submitted at 17,450 records
            // 7,450.
            String answer = questionView.getAnswer();

            boolean isCorrect = questionView.isPassed();

            long nowTime = SystemClock.elapsedRealtime();
            long costTime = nowTime - questionStartTime;
            saveAnswer(currentIndex, answer, isCorrect, costTime, questionView.getCorrectScore());
        }
    }

    /**
     * 提交当前答案
     */
    protected void submitCurrentAnswer() {
        // Does nothing when questionView is null. Only a false result from questionView.submit()
        // leads to submitAnswer(false); when it returns true, nothing is saved here.
        if (questionView != null) {
            if (!questionView.submit()) {
                submitAnswer(false);
            }
        }
    }

    /**
     * 底部按钮点击
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Next logs event 3 when another question follows currentIndex and event 4 on the last
            // question, then calls goToNextQuestion in both cases.
            if (v.getId() == R.id.ib_play_homework_back) {
                logAction(2);
                finish();
            } else if (v.getId() == R.id.btn_single_question_submit) {
                //提交答案
                submitCurrentAnswer();
            } else if (v.getId() == R.id.tv_play_next) {
                //下一题
                if (currentIndex + 1 < questionList.size()) {
                    logAction(3);
                } else {
                    logAction(4);
                }
                goToNextQuestion();
            } else if (v.getId() == R.id.tv_view_answer) {
                logAction(5);
                //显示答案
                showAnswerDialog();
            }
        }
    };

    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int index, int subIndex, boolean canAdvance) {
            // When canAdvance is true the button shows a white "提交答案" on the next-question
            // background. When false it shows "下一空" in the main colour on the fill-in background.
            submitButton.setText(canAdvance ? "提交答案" : "下一空");
            submitButton.setTextColor(canAdvance ? Color.WHITE : getResources().getColor(R.color.color_main));
            submitButton.setBackgroundResource(canAdvance ? R.drawable.bg_play_common_next_question :
                    R.drawable.bg_play_common_next_fillin);
        }
    };

    /**
     * 收起键盘
     */
    protected void slideOutKeyboard(final boolean correct) {
        // Slides the keyboard down by its height plus 100 dp, and fillAfter keeps it there. At the
        // end it becomes invisible. After a wrong answer the bottom buttons appear, labelled "下一题"
        // or, on the last question, "完成".
        submitButton.setEnabled(false);
        TranslateAnimation ta = new TranslateAnimation(
                0,
                0,
                0,
                keyboardLayout.getHeight() + UIUtils.dip2px(100f));
        ta.setDuration(200);
        ta.setFillAfter(true);
        ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardLayout.setVisibility(View.INVISIBLE);
                if (!correct) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    if (currentIndex + 1 < questionList.size()) {
                        nextButton4.setText("下一题");
                    } else {
                        nextButton4.setText("完成");
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        keyboardLayout.startAnimation(ta);
    }

    /**
     * 显示键盘
     */
    protected void slideInKeyboard() {
        // Reverses slideOutKeyboard from the same offset back to 0. The keyboard is made visible
        // at the start so the slide can be seen. Before layout getHeight is 0, so the slide covers
        // only the 100 dp.
        TranslateAnimation ta = new TranslateAnimation(
                0,
                0,
                keyboardLayout.getHeight() + UIUtils.dip2px(100f),
                0);
        ta.setDuration(200);
        ta.setFillAfter(true);
        ta.setAnimationListener(new TranslateAnimation.AnimationListener() {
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
        keyboardLayout.startAnimation(ta);
    }

    /**
     * 显示答案对话框
     */
    private void showAnswerDialog() {
        // Returns early when there is no list or currentIndex is out of range. The local
        // questionInfo hides the field of the same name.
        if (questionList == null || questionList.size() <= currentIndex) {
            return;
        }
        logAction(8);
        QuestionInfo questionInfo = questionList.get(currentIndex);
        String answer = questionView.getAnswer();
        // Writes the user's current answer into the QuestionInfo object held in questionList
        // before passing it to the dialog, so that object keeps the change.
        questionInfo.answers = QuestionInfo.getAnswers(answer);
        Bundle args = new Bundle();
        args.putSerializable("bundle_args_current_homework", questionInfo);
        ExerciseVerticalCalculationAnswerDialog dialog = BaseUIFragment.newFragment(getActivity(),
                ExerciseVerticalCalculationAnswerDialog.class);
        dialog.setArguments(args);
        showPopFragment(dialog);
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        String[] friends = {"exerciseVerticalHome", "exerciseVerticalMap", "exerciseVerticalUnitList"};
        return friends;
    }

    /**
     * onViewCreatedImpl fills this with status, and the same map is sent with every log event.
     */
    private HashMap<String, String> logParams = new HashMap<>();

    /**
     * Maps action numbers to log event keys. Numbers without a case fall through to default and
     * log nothing.
     */
    protected void logAction(int action, Object... param) {
        switch (action) {
            case 1://纵式页面打开
                BoxLogUtils.log("sm9r", logParams, false);
                break;
            case 2://纵式页面-点击退出
                BoxLogUtils.log("sm9s", logParams, false);
                break;
            case 3://纵式练习-下一题
                BoxLogUtils.log("sm9z", logParams, false);
                break;
            case 4://纵式练习-完成
                BoxLogUtils.log("sma0", logParams, false);
                break;
            case 5://纵式练习-查看答案
                BoxLogUtils.log("sm9x", logParams, false);
                break;
            case 7://纵式页面-退出答题-继续答题
                BoxLogUtils.log("sm9t", logParams, false);
                break;
            case 8://纵式练习-显示答案对话框
                BoxLogUtils.log("sm9y", logParams, false);
                break;
            case 9://答对
                BoxLogUtils.log("sm9u", logParams, false);
                break;
            case 10://答错
                BoxLogUtils.log("sm9v", logParams, false);
                break;
            case 11://超时
                BoxLogUtils.log("sm9w", logParams, false);
                break;
            default:
                break;
        }
    }
}
