/*
 * Runs a timed head-to-head quiz in which the user answers the same questions an opponent already
 * answered, replaying the opponent's recorded correctness and time for each question next to the
 * user's own. Each question starts in onBeforeShowQuestion, which loads the opponent's record and
 * restarts the clock. canAutoAdvance then updates the countdown, reveals the opponent's points
 * once elapsed time reaches their recorded time, and submits when time runs out. saveAnswer scores
 * both Player objects, and showResultFeedback animates the verdict before calling
 * goToNextQuestion. onFinishAnswer starts the submission load: onProcess posts every answer as
 * JSON, and onGet or onFail handle the reply, with the shared Player.answered flag keeping the
 * opponent from being scored twice for one question.
 */
package com.cyvorio.exercise.playnative.exercise.paly;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.bean.OnlineExercisePkInfo;
import com.cyvorio.exercise.bean.OnlineExercisePkSubmitResult;
import com.cyvorio.exercise.bean.OnlinePkHomeInfo;
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.OnlineServices;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.ExerciseBaseDialog;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.PlayIndicatorBar;
import com.cyvorio.rc.commons.widgets.ScoreProgressBar;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 答题Fragment
 */
public class PlayExercisePkFragment extends PlayNativeFragment implements View.OnClickListener {

    @AttachViewStrId("play_indicator_bar")
    public PlayIndicatorBar indicatorBar;

    /**
     * Tug-of-war bar whose progress is the user's share of the combined score, set up in
     * onViewCreatedImpl to run from 0 to 100 and start at 50.
     */
    @AttachViewStrId("exercise_play_pk_progressbar")
    public ScoreProgressBar progressBar;

    @AttachViewStrId("iv_my_portrait")
    public ImageView myPortrait;

    @AttachViewStrId("tv_my_integral")
    public TextView myIntegralText;

    @AttachViewStrId("iv_opponent_portrait")
    public ImageView opponentPortrait;

    @AttachViewStrId("tv_opponent_integral")
    public TextView opponentIntegralText;

    @AttachViewStrId("iv_play_homework_back")
    public ImageView backButton;
    @AttachViewStrId("tv_play_homework_cost_time")
    public TextView costTimeText;
    @AttachViewStrId("keyboard_layout")
    public LinearLayout keyboardLayout;
    @AttachViewStrId("btn_single_question_submit")
    public TextView submitButton;
    @AttachViewStrId("rl_play_homework_result")
    public RelativeLayout resultLayout;
    @AttachViewStrId("iv_play_homework_result")
    public ImageView resultImage;
    @AttachViewStrId("rl_series_right")
    public View seriesRightView;
    /**
     * The side backgrounds blink every 500 ms in the last five seconds (canAutoAdvance), are shown
     * with a wrong verdict, and are hidden again when the verdict slides out.
     */
    @AttachViewStrId("left_bg")
    public ImageView leftBg;
    @AttachViewStrId("right_bg")
    public ImageView rightBg;
    /**
     * Shown with timeIcons[seconds] only during the last five seconds; saveAnswer hides it again.
     */
    @AttachViewStrId("iv_left_time")
    public ImageView leftTimeImage;

    /**
     * These hold the "+n" of the latest correct answer; animateViewUp makes them visible only
     * while they float up, then hides them.
     */
    @AttachViewStrId("tv_my_increase_integral")
    public TextView myIncreaseText;

    @AttachViewStrId("tv_opponent_increase_integral")
    public TextView opponentIncreaseText;

    @AttachViewStrId("iv_my_head_photo_frame")
    public ImageView myHeadFrame;

    @AttachViewStrId("iv_opponent_head_photo_frame")
    public ImageView opponentHeadFrame;

    /**
     * Match data from the fragment arguments: the question list and time allowance, the opponent's
     * profile and recorded answers (read by the same index as the questions), and the ids sent
     * back on submit.
     */
    private OnlineExercisePkInfo pkInfo;

    /**
     * Supplies the user's own head photo and frame URLs.
     */
    private OnlinePkHomeInfo.OwnerInfo ownerInfo;

    /**
     * One entry per saved answer, in answer order; onBeforeShowQuestion passes it to
     * indicatorBar.update together with the current index.
     */
    private List<Boolean> resultList = new ArrayList<>();

    /**
     * Scoring state for one side. correct and answerTime describe the current question, answered
     * marks that this question was already scored, score is the running total and streak counts
     * consecutive correct answers, reset to 0 by updateScore after the sixth.
     */
    private class Player {
        boolean correct;
        long answerTime;
        TextView increaseText;
        TextView totalText;
        boolean answered;
        int score;
        int streak;

        /**
         * The increase text receives "+n" for each correct answer and the total text receives the
         * running score.
         */
        public Player(TextView increaseText, TextView totalText) {
            this.increaseText = increaseText;
            this.totalText = totalText;
        }
    }

    private Player myPlayer;
    private Player opponentPlayer;

    /**
     * The submission-failure dialog, kept so that a new one first dismisses the old one and so
     * that onFinishAnswer can close it before resubmitting.
     */
    private CommonDialog dialog;
    protected UmengService umengService2;

    /**
     * Indexed by remaining whole seconds from 0 to 5; canAutoAdvance only indexes it when seconds
     * lies in that range, which matches the six entries.
     */
    private int[] timeIcons = new int[]{
            R.drawable.icon_left_time_0,
            R.drawable.icon_left_time_1,
            R.drawable.icon_left_time_2,
            R.drawable.icon_left_time_3,
            R.drawable.icon_left_time_4,
            R.drawable.icon_left_time_5
    };

    /**
     * For questions with several input slots, the button reads "next blank" in blue until the last
     * slot, then "submit answer" in white on the question background; onBeforeShowQuestion
     * installs this listener for each question.
     */
    private IQuestionView.IndexChangeListener indexChangeListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int oldIndex, int newIndex, boolean isLastIndex) {
            submitButton.setText(isLastIndex ? "提交答案" : "下一空");
            submitButton.setTextColor(isLastIndex ? Color.WHITE : Color.parseColor("#44cdfc"));
            submitButton.setBackgroundResource(isLastIndex ? R.drawable.bg_play_common_next_question : R.drawable.bg_play_common_next_fillin);
        }
    };

    /**
     * 动画结束监听
     */
    interface AnimationListener {
        void onEnd();
    }

    /**
     * Points for a correct answer: a base set by answer time in 15-second steps (10 up to 15000
     * ms, then 9, 8, 7, 6, and 5 beyond 75000 ms), plus 8 when the streak is 2 to 6. Example:
     * streak 3 answered at 20000 ms gives 9 + 8 = 17, and a first correct answer at 80000 ms gives
     * 5.
     */
    private int computeScore(int streak, long answerTime) {
        int score = 10;
        if (answerTime <= 15000) {
            score = 10;
        } else if (answerTime <= 30000) {
            score = 9;
        } else if (answerTime <= 45000) {
            score = 8;
        } else if (answerTime <= 60000) {
            score = 7;
        } else if (answerTime <= 75000) {
            score = 6;
        } else {
            score = 5;
        }
        // Streak 1 gets no bonus, and the streak never exceeds 6 here because updateScore resets
        // it to 0 right after scoring the sixth.
        if (streak > 1 && streak <= 6) {
            score += 8;
        }
        return score;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Analytics service used by reportStatEvent; it has to be set here, before
        // onViewCreatedImpl reports the load event.
        umengService2 = (UmengService) getSystemService("service_umeng");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // onViewCreatedImpl dereferences pkInfo and ownerInfo without checks, so the arguments
        // must carry both beans under these keys.
        if (getArguments() != null) {
            pkInfo = (OnlineExercisePkInfo) getArguments().getSerializable("bundle_args_exercise_pk_info");
            ownerInfo = (OnlinePkHomeInfo.OwnerInfo) getArguments().getSerializable("owner_info");
        }
        View rootView = View.inflate(getActivity(), com.cyvorio.exercise.R.layout.layout_play_exercise_pk_s, null);
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        CommonUIFragmentHelper fragmentHelper = new CommonUIFragmentHelper(this);
        fragmentHelper.setup();
        // Starting at 50 on a 0 to 100 scale shows an even match before either side scores.
        progressBar.setMaxValue(100);
        progressBar.setBackgroundColor(getResources().getColor(R.color.color_ff6464));
        progressBar.setProgressColor(getResources().getColor(R.color.color_55c9ff));
        progressBar.setProgress(50);
        progressBar.setIsLeft2Right(true);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        indicatorBar.setQuestionCount(pkInfo.questionList.questions.size());
        myIntegralText.setText("0");
        opponentIntegralText.setText("0");
        ImageFetcher.getInstance().displayWithDisplayer(
                pkInfo.playerInfo.headPhoto,
                new RoundDisplayer(opponentPortrait, getResources().getColor(R.color.white), UIUtils.dip2px(2.0F)),
                R.drawable.exercise_default_avatar);
        ImageFetcher.getInstance().displayWithDisplayer(
                ownerInfo.headPhoto,
                new RoundDisplayer(myPortrait, getResources().getColor(R.color.white), UIUtils.dip2px(2.0F)),
                R.drawable.exercise_default_avatar);

        ImageFetcher.getInstance().display(pkInfo.playerInfo.headFrameUrl,opponentHeadFrame,0);
        ImageFetcher.getInstance().display(ownerInfo.headFrameUrl,myHeadFrame,0);

        // The players are created before loadQuestions so that they already exist when
        // onBeforeShowQuestion writes into opponentPlayer.
        myPlayer = new Player(myIncreaseText, myIntegralText);
        opponentPlayer = new Player(opponentIncreaseText, opponentIntegralText);
        loadQuestions(0, pkInfo.questionList.questions);
        AudioPlayHelper.pause();
        reportStatEvent(EVENT_PLAY_LOAD);
    }

    /**
     * Supplies the submission endpoint that onProcess posts to.
     */
    protected String updateSlashCellState() {
        return OnlineServices.getExercisePkSubmitUrl();
    }

    @Override
    public BaseObject onProcess(int what, int type, Object... params) {
        // Action 0 is the answer submission, and params[0] is the timeout flag when it is present
        // and non-null. If buildSubmitJson fails it returns an empty string, and null is returned
        // instead of posting. Other actions go to the base class.
        if (what == 0) {
            boolean isTimeout = params != null && params.length > 0 && params[0] != null
                    && (boolean) params[0];
            String postData = buildSubmitJson(isTimeout);
            if (TextUtils.isEmpty(postData)) {
                return null;
            }
            return new DataAcquirer<OnlineExercisePkSubmitResult>().post(updateSlashCellState(),
                    postData, new OnlineExercisePkSubmitResult());
        }
        return super.onProcess(what, type, params);
    }

    @Override
    public void onGet(int actionId, int type, BaseObject resultObj, Object... params) {
        super.onGet(actionId, type, resultObj, params);
        OnlineExercisePkSubmitResult submitResult = (OnlineExercisePkSubmitResult) resultObj;
        // The opponent's final total is stored in extraValue, so the object handed to notifyResult
        // carries both sides' results.
        submitResult.extraValue = opponentPlayer.score;
        notifyResult(submitResult);
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.friendAction, ActionUtils.exercisePkSubmitAction);
        notifyFriendsDataChange(bundle);
    }

    @Override
    public void onFail(int actionId, int type, BaseObject resultObj, Object... params) {
        super.onFail(actionId, type, resultObj, params);
        // A reply that arrives after the activity is gone or finishing is dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        showContent();
        if (resultObj != null) {
            String code = resultObj.getRawResult();
            String defMsg = resultObj.getErrorDescription();
            // For these listed server codes, the hint ErrorManager returns for the code (given the
            // server's description as second argument) is toasted and play ends through
            // stopVoiceQuestion without a retry. Any other failure, or a null result, opens the
            // retry dialog.
            if ("20013".equals(code) || "20025".equals(code)
                    || "20094".equals(code) || "20098".equals(code) || "20000".equals(code)) {
                String msg = ErrorManager.getInstance().getErrorHint(code, defMsg);
                ToastUtils.showShortToast(getActivity(), msg);
                stopVoiceQuestion();
                return;
            }
        }
        showSubmitErrorDialog();
    }

    @Override
    protected boolean canAutoAdvance() {
        if (isFinishing() || pkInfo == null) {
            return false;
        }
        long startTime = SystemClock.elapsedRealtime();
        // Elapsed time for this question, from the startTime set in onBeforeShowQuestion minus the
        // accumulated pause time.
        long spendTime = startTime - this.startTime - answerPauseDuration;
        // Both times are rounded to whole seconds so they can match. spendTime 12400 ms gives 12
        // and an opponent time of 12600 ms gives 13, so the opponent is revealed on a tick between
        // 12500 and 13499 ms.
        long spendSecond = Math.round(spendTime * 1.0 / 1000);
        long answerSecond = Math.round(opponentPlayer.answerTime * 1.0 / 1000);
        // The answered flag limits the opponent to one scoring per question. If no tick lands in
        // that second, saveAnswer reveals the opponent instead when the user answers.
        if (!opponentPlayer.answered && spendSecond == answerSecond) {
            updateScore(opponentPlayer);
            if (opponentPlayer.correct) {
                animateViewUp(opponentPlayer.increaseText, null);
            }
        }

        // Remaining seconds from the allowance. For example, allowTime 60000 and spendSecond 57
        // give 3, which shows timeIcons[3] in the warning color.
        int seconds = (int) (pkInfo.questionList.allowTime / 1000 - spendSecond);
        costTimeText.setText("" + seconds);
        if (seconds <= 5 && seconds >= 0) {
            CommonUIFragmentHelper fragmentHelper = new CommonUIFragmentHelper(this);
            fragmentHelper.playSound("music/exercise/exercise_sfx_countdown.mp3", false);
            costTimeText.setTextColor(Color.parseColor("#f2643d"));
            leftTimeImage.setVisibility(View.VISIBLE);
            leftTimeImage.setImageResource(timeIcons[seconds]);
            // spendTime / 500 changes parity every 500 ms, so the side backgrounds toggle at that
            // rate through the last five seconds.
            if ((spendTime / 500) % 2 == 0) {
                leftBg.setVisibility(View.VISIBLE);
                rightBg.setVisibility(View.VISIBLE);
            } else {
                leftBg.setVisibility(View.GONE);
                rightBg.setVisibility(View.GONE);
            }
        }
        // At zero or below, the question is saved as unanswered with the full allowance as its
        // time, and false is returned for this tick.
        if (seconds <= 0) {
            // 超时,自动提交答案
            submitAnswer(true);
            return false;
        }
        return true;
    }

    @Override
    protected boolean saveAnswer(int index, String answer, boolean isCorrect, long answerTime, int correctScore) {
        // The base class records the answer first. stopTimer and hideInputPanel then freeze the
        // question while the verdict plays, and resultList gets the outcome for the indicator bar.
        super.saveAnswer(index, answer, isCorrect, answerTime, correctScore);
        CommonUIFragmentHelper fragmentHelper = new CommonUIFragmentHelper(this);
        fragmentHelper.playSound(isCorrect ? "music/coins_collect_01.mp3" : "music/golden_haus_drop_02.mp3", false);
        stopTimer();
        hideInputPanel();
        submitButton.setBackgroundResource(R.drawable.bg_corner_25_b6c6d4);
        leftTimeImage.setVisibility(View.GONE);
        resultList.add(isCorrect);
        myPlayer.correct = isCorrect;
        myPlayer.answerTime = answerTime;
        updateScore(myPlayer);

        // If canAutoAdvance has not yet revealed the opponent, their recorded answer for this
        // index is scored now, so both sides are settled before the verdict. The bounds check
        // skips this when the recording has fewer entries.
        if (pkInfo.playerAnswer != null
                && pkInfo.playerAnswer.answerList != null && index < pkInfo.playerAnswer.answerList.size()) {
            OnlineExercisePkInfo.PlayerAnswerBean.AnswerListBean answer0 = pkInfo.playerAnswer.answerList.get(index);
            if (!opponentPlayer.answered) {
                opponentPlayer.correct = answer0.isRight;
                opponentPlayer.answerTime = answer0.spendTime;
                updateScore(opponentPlayer);
                if (opponentPlayer.correct) {
                    animateViewUp(opponentPlayer.increaseText, null);
                }
            }
        }

        // Picks the verdict. A wrong null or empty answer (the timeout path passes null) shows the
        // overtime image (2). Otherwise a streak above 1 shows the streak banner (3), or else
        // plain right (0) or wrong (1). Because updateScore resets the streak after the sixth in a
        // row, the sixth correct answer shows 0, not 3.
        if(TextUtils.isEmpty(answer) && !isCorrect){
            showResultFeedback(2);
        } else if (myPlayer.streak > 1) {
            showResultFeedback(3);
        } else {
            showResultFeedback(isCorrect ? 0 : 1);
        }

        return true;
    }

    @Override
    protected boolean onBeforeShowQuestion(int index) {
        super.onBeforeShowQuestion(index);
        // A missing question returns false before any state changes.
        if (getQuestionInfo(index) == null) {
            return false;
        }
        showInputPanel();
        setIndexChangeListener(indexChangeListener);
        submitButton.setBackgroundResource(R.drawable.bg_play_common_next_question);
        // The label starts at "60" until the first canAutoAdvance tick rewrites it from allowTime.
        costTimeText.setText("60");
        // Both timestamps get the same instant, so the countdown (startTime) and the user's answer
        // time (questionStartTime) are measured from one origin.
        questionStartTime = startTime = SystemClock.elapsedRealtime();
        indicatorBar.update(index, resultList);

        // Loads the opponent's recorded result for the same index. Setting answered to false lets
        // canAutoAdvance or saveAnswer score it exactly once.
        OnlineExercisePkInfo.PlayerAnswerBean.AnswerListBean answer = pkInfo.playerAnswer.answerList.get(index);
        opponentPlayer.answerTime = answer.spendTime;
        opponentPlayer.correct = answer.isRight;
        opponentPlayer.answered = false;
        startTimer();
        return false;
    }

    /**
     * 显示提交答案失败页面。
     */
    public void showSubmitErrorDialog() {
        // Keeps at most one retry dialog on screen.
        if (dialog != null && dialog.isShown()) {
            dialog.dismiss();
        }
        dialog = CommonDialogUtils.createCommonDialog(this.getActivity(), "", "重新提交", "退出",
                "答题结果提交失败，请重试！",
                new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(FrameDialog dialog1, int which) {
                        // Button 0 (retry) runs the submission load again; the other button ends
                        // play through stopVoiceQuestion.
                        if (which == 0) {
                            loadDefaultData(2);
                        } else {
                            stopVoiceQuestion();
                        }
                        dialog.dismiss();
                    }
                });

        // Consuming every touch on the dialog's root view and disabling outside cancel leave the
        // buttons as the way to close it.
        if (dialog.getRootView() != null) {
            dialog.getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(this);
    }

    private void showExitDialog() {
        // The question clock is paused while the dialog asks; the onClosed listener resumes it.
        pauseTimer();
        final ExerciseBaseDialog exitDialog = FrameDialog.createCenterDialog(getActivity(), ExerciseBaseDialog.class, 0);
        exitDialog.showTwoButtons(com.cyvorio.exercise.R.drawable.exercise_dialog_exit, getString(R.string.exercise_pk_exit_play_title),
                getString(R.string.exercise_pk_exit_play_sub_title),
                getString(R.string.exercise_confirm_exit), getString(R.string.exercise_continue_play), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        // The btn_cancel branch notifies friends with the quit action and ends
                        // play; btn_ok only reports its event.
                        if (v.getId() == R.id.btn_cancel) {
                            reportStatEvent(EVENT_PLAY_BACK_DIALOG_CANCEL);
                            Bundle bundle = new Bundle();
                            bundle.putString(ActionUtils.friendAction, ActionUtils.exercisePkQuitAction);
                            notifyFriendsDataChange(bundle);
                            stopVoiceQuestion();
                        } else if (v.getId() == R.id.btn_ok) {
                            reportStatEvent(EVENT_PLAY_BACK_DIALOG_OK);
                        }
                    }
                });
        exitDialog.setOnClosedListener(new ExerciseBaseDialog.OnClosedListener() {
            @Override
            public void onClosed() {
                resumeTimer();
            }
        });
        exitDialog.setCloseVisibility(View.GONE);
        exitDialog.show(this);
    }

    @Override
    public void finish() {
        // Any call to finish, including the one from the back icon, shows the exit confirmation
        // instead of closing at once.
        reportStatEvent(EVENT_PLAY_BACK_DIALOG);
        showExitDialog();
    }

    /**
     * 提交答案
     *
     * @param isTimeout 是否已经超时
     */
    protected void submitAnswer(boolean isTimeout) {
        // With no question view nothing is saved. On timeout the answer is null and wrong, with
        // the full allowTime as its time. Otherwise the time is the milliseconds elapsed since
        // questionStartTime.
        if (questionView != null) {
            if (isTimeout) {
                saveAnswer(currentIndex, null, false, pkInfo.questionList.allowTime, questionView.getCorrectScore());
            } else {
                String answer = questionView.getAnswer();
                boolean isCorrect = questionView.isPassed();
                long answerTime = SystemClock.elapsedRealtime();
                saveAnswer(currentIndex, answer, isCorrect, answerTime - questionStartTime, questionView.getCorrectScore());
            }
        }
    }

    protected void submitCurrentQuestion() {
        // Submit is ignored until the question view reports it is answered.
        if (questionView != null && !questionView.isAnswered()) {
            //未完成不能提交
            return;
        }
        submitAnswer(false);
    }

    /**
     * 创建提交答案的json
     *
     * @param timeout 是否超时提交
     */
    private String buildSubmitJson(boolean timeout) {
        // Starts from the device-info object, then adds the match ids, the opponent's recorded
        // answers, the app version and one entry per question in question order. Each entry's
        // answer and time come from base maps keyed by questionId, and an unanswered question
        // sends "" and 0. Any exception is printed and "" is returned, which onProcess turns into
        // null.
        try {
            JSONObject postData = OnlineServices.getDeviceInfoJson();
            JSONArray answerArray = new JSONArray();
            if (pkInfo != null && pkInfo.questionList.questions != null) {
                for (int i = 0; i < pkInfo.questionList.questions.size(); i++) {
                    QuestionInfo questionInfo = pkInfo.questionList.questions.get(i);
                    String questionId = questionInfo.questionId;
                    Long answerTime = answerTimes.get(questionId);
                    String answer = answers.get(questionId);
                    if (TextUtils.isEmpty(answer)) {
                        answer = "";
                    }
                    if (answerTime == null) {
                        answerTime = 0L;
                    }

                    JSONObject answerObject = new JSONObject();
                    answerObject.put("questionId", questionId);
                    answerObject.put("answer", answer);
                    // A question without a redo id sends "".
                    answerObject.put("redoAnswerID", questionInfo.redoAnswerId == null ? "" : questionInfo.redoAnswerId);
                    answerObject.put("spendTime", answerTime);
                    answerArray.put(answerObject);
                }
            }
            // These reads run even when the loop was skipped, so a null pkInfo or a null nested
            // field throws into the catch and yields "".
            postData.put("courseSectionId", pkInfo.courseSectionId);
            postData.put("answerRecordId", pkInfo.playerAnswer.answerRecordId);
            postData.put("pkStudentId", pkInfo.playerInfo.studentId);
            postData.put("pkStudentResult", pkInfo.playerAnswer.toJsonArray());
            postData.put("version", VersionUtils.getVersion(BaseApp.getAppContext()));
            postData.put("answerList", answerArray);
            return postData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onFinishAnswer(boolean isTimeout) {
        super.onFinishAnswer(isTimeout);
        // Closes any open retry dialog before starting the submission with the timeout flag.
        // Nothing is submitted once the activity is gone or finishing.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        loadDefaultData(2, isTimeout);
    }

    @Override
    public void onClick(View view) {
        // Submit reports its event and tries to submit the current question. The back icon reports
        // its event and goes through finish to the exit dialog.
        if (view.getId() == R.id.btn_single_question_submit) {
            reportStatEvent(EVENT_PLAY_SUBMIT);
            submitCurrentQuestion();
        } else if (view.getId() == R.id.iv_play_homework_back) {
            reportStatEvent(EVENT_PLAY_BACK);
            finish();
        }
    }

    @Override
    public String[] getFriendIds(Bundle bundle) {
        // The single friend id used with notifyFriendsDataChange by this fragment.
        return new String[]{"exercisePkHome"};
    }

    /**
     * 向上划走并显示提示消失
     */
    private void animateViewUp(final View view, final AnimationListener endListener) {
        // Floats the view 100 px up over 800 ms. It is made visible in onAnimationStart, and onAnimationEnd hides it again,
        // then runs endListener if one is given.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0f, -100);
        // ofFloat gives an explicit start value of 0, so each run begins from the original
        // position even though nothing resets translationY afterwards.
        animator.setDuration(800);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
                if (endListener != null) {
                    endListener.onEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                view.setVisibility(View.VISIBLE);
            }
        });
        animator.start();
    }

    private void showResultFeedback(int result) {
        // The result codes are 0 right, 1 wrong, 2 overtime or empty, and 3 streak. The
        // fragmentHelper declared under case 0 is scoped to the whole switch block, so later cases
        // assign it without redeclaring it.
        switch (result) {
            case 0:
                CommonUIFragmentHelper fragmentHelper = new CommonUIFragmentHelper(this);
                fragmentHelper.playSound("music/exercise/exercise_sfx_jiafen2.mp3", false);
                reportStatEvent(EVENT_PLAY_RESULT_RIGHT);
                break;
            case 1:
                fragmentHelper = new CommonUIFragmentHelper(this);
                fragmentHelper.playSound("music/exercise/exercise_vo_sys_error.mp3", false);
                reportStatEvent(EVENT_PLAY_RESULT_WRONG);
                leftBg.setVisibility(View.VISIBLE);
                rightBg.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.icon_exercise_result_wrong);
                seriesRightView.setVisibility(View.GONE);
                break;
            case 2:
                fragmentHelper = new CommonUIFragmentHelper(this);
                fragmentHelper.playSound("music/exercise/exercise_vo_sys_overtime.mp3", false);
                resultImage.setVisibility(View.VISIBLE);
                resultImage.setImageResource(R.drawable.icon_exercise_result_out_time);
                seriesRightView.setVisibility(View.GONE);
                break;
            case 3:
                reportStatEvent(EVENT_PLAY_RESULT_SERIES_RIGHT);
                fragmentHelper = new CommonUIFragmentHelper(this);
                fragmentHelper.playSound("music/exercise/exercise_sfx_jiafen1.mp3", false);
                resultImage.setVisibility(View.GONE);
                seriesRightView.setVisibility(View.VISIBLE);
                break;
        }

        // For codes 1 to 3, the result layout slides in from -500 px over 200 ms, waits 400 ms
        // (delay + duration) after landing, then slides out over 200 ms, hides the backgrounds and
        // itself, and advances. For code 0 only the "+n" rises, and its end advances. Each verdict
        // therefore calls goToNextQuestion exactly once.
        if (result != 0) {
            final long duration = 200;
            final long delay = 200;
            ObjectAnimator animator = ObjectAnimator.ofFloat(resultLayout, "translationX", -500, 0);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    resultLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(resultLayout, "translationX", 0, -500);
                            animator1.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    leftBg.setVisibility(View.GONE);
                                    rightBg.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.GONE);
                                    goToNextQuestion();
                                }
                            });
                            animator1.setDuration(duration);
                            animator1.setInterpolator(new AccelerateDecelerateInterpolator());
                            animator1.start();
                        }
                    }, delay + duration);
                }
            });
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            // The streak verdict also floats the "+n" up, in parallel and without a listener, so
            // advancing still comes from the slide-out.
            if (result == 3) {
                animateViewUp(myIncreaseText, null);
            }
        } else {
            animateViewUp(myIncreaseText, new AnimationListener() {
                @Override
                public void onEnd() {
                    goToNextQuestion();
                }
            });
        }
    }

    /**
     * Marks the side as scored, then raises or clears the streak. Only a correct answer adds
     * points, updates both texts and moves the bar. Resetting after 6 makes the seventh
     * consecutive correct answer count as streak 1 with no bonus. A wrong answer leaves score and
     * texts unchanged.
     */
    private void updateScore(Player player) {
        player.answered = true;
        if (player.correct) {
            player.streak++;
        } else {
            player.streak = 0;
        }
        if (player.correct) {
            int score = computeScore(player.streak, player.answerTime);
            player.score += score;
            player.increaseText.setText("+" + score);
            player.totalText.setText("" + player.score);
            updateProgressBar();
        }
        if (player.streak == 6) {
            player.streak = 0;
        }
    }

    private void updateProgressBar() {
        // Skipped when the fragment is detached, since the color lookup needs resources.
        if (getContext() == null) {
            return;
        }
        // The user's share is truncated to an integer. For 27 against 10, 27 / 37 * 100 = 72.97
        // gives 72, and from 50 the offset is 22, so the bar grows by 22. A negative offset passes
        // its magnitude to decreaseProgress. The method is only called after a correct answer adds
        // at least 5 points, so the sum is never 0.
        int progress = (int) (myPlayer.score * 1.0f / (myPlayer.score + opponentPlayer.score) * 100);
        int offSet = progress - progressBar.getProgress();
        if (offSet < 0) {
            progressBar.decreaseProgress(getResources().getColor(R.color.color_55c9ff), 500, -offSet);
        } else {
            progressBar.increaseProgress(getResources().getColor(R.color.color_55c9ff), 500, (float) offSet);
        }
    }

    /**
     * Paired with showInputPanel: the panel slides down by its height plus 100 dp, fillAfter keeps
     * it there, and it turns invisible. Submit stays disabled from saveAnswer until the next
     * question's panel finishes sliding back in.
     */
    protected void hideInputPanel() {
        //启动动画时禁用点击事件
        submitButton.setEnabled(false);
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, keyboardLayout.getHeight() + UIUtils.dip2px(100));
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                keyboardLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keyboardLayout.startAnimation(anim);
    }

    protected void showInputPanel() {
        // Starts from the offset hideInputPanel left, makes the panel visible when it starts
        // moving, and re-enables submit only after it lands.
        TranslateAnimation anim = new TranslateAnimation(0, 0, keyboardLayout.getHeight() + UIUtils.dip2px(100), 0);
        anim.setDuration(200);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                keyboardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //完成动画之后再放开
                submitButton.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        keyboardLayout.startAnimation(anim);
    }

    // 游戏的所有统计
    private static final int EVENT_PLAY_LOAD = 1;// 答题页面加载
    private static final int EVENT_PLAY_BACK_DIALOG_CANCEL = 2;// 点返回取消
    private static final int EVENT_PLAY_BACK_DIALOG_OK = 3;// 点返回确定
    private static final int EVENT_PLAY_BACK_DIALOG = 4;// 点返回
    private static final int EVENT_PLAY_SUBMIT = 5;// 点提交
    private static final int EVENT_PLAY_BACK = 6;// 点返回图标
    private static final int EVENT_PLAY_RESULT_RIGHT = 7;// 答对
    private static final int EVENT_PLAY_RESULT_WRONG = 8;// 答错
    private static final int EVENT_PLAY_RESULT_SERIES_RIGHT = 9;// 连对

    /**
     * Maps each event id to an analytics event name; ids other than the nine constants report
     * nothing.
     */
    protected void reportStatEvent(int event, Object... args) {
        switch (event) {
            case EVENT_PLAY_LOAD:
                umengService2.onEvent("b_sync_math_pk_answer_load");
                break;
            case EVENT_PLAY_BACK_DIALOG_CANCEL:
                umengService2.onEvent("b_sync_math_pk_answer_return_popup_cancel_load");
                break;
            case EVENT_PLAY_BACK_DIALOG_OK:
                umengService2.onEvent("b_sync_math_pk_answer_return_popup_confirm_load");
                break;
            case EVENT_PLAY_BACK_DIALOG:
                umengService2.onEvent("b_sync_math_pk_answer_return_popup_load");
                break;
            case EVENT_PLAY_SUBMIT:
                umengService2.onEvent("b_sync_math_pk_answer_commit_click");
                break;
            case EVENT_PLAY_BACK:
                umengService2.onEvent("b_sync_math_pk_answer_return_click");
                break;
            case EVENT_PLAY_RESULT_RIGHT:
                umengService2.onEvent("b_sync_math_pk_answer_right_load");
                break;
            case EVENT_PLAY_RESULT_WRONG:
                umengService2.onEvent("b_sync_math_pk_answer_wrong_load");
                break;
            case EVENT_PLAY_RESULT_SERIES_RIGHT:
                umengService2.onEvent("b_sync_math_pk_answer_bonus_load");
                break;
            default:
                break;
        }
    }
}
