/*
 * Runs a sequence of native exercise questions on screen. loadQuestions stores the list, starts
 * image preloading and player-status listening, and shows the first question; showQuestion then
 * builds a view for the question type and lays it out. The question view calls back into the
 * fragment: index changes relabel the next button and swap in the keyboard for the current blank,
 * and key presses are sent back to the view as answer input. The next button, or the view's own
 * next callback, runs checkAnswerAndNext, which submits, scores, records the answer with its time,
 * and then advances or finishes. Timing state is shared between that answer path and
 * pauseTimer/resumeTimer, and loadQuestions must run after onViewCreatedImpl because it uses the
 * buttons and handler created there.
 */
package com.cyvorio.exercise.playnative.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.exercise.AttachViewHelperFragment;
import com.cyvorio.exercise.R;
import com.cyvorio.exercise.playnative.base.question.selectreading.SelectedReadingView;
import com.cyvorio.exercise.playnative.utils.QuestionImageTask;
import com.cyvorio.exercise.utils.DialogUtils;
import com.cyvorio.exercise.utils.QuestionUtils;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.bean.StepQuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardFactory;
import com.cyvorio.rc.commons.player.keyboard.NewEnglishKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.VerticalCalculationKeyboardView;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BaseVoiceView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.DegenerationQuestionView;
import com.cyvorio.rc.commons.player.question.EnglishVoiceQuestionView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.player.question.MatchQuestionView;
import com.cyvorio.exercise.correctnotebook.CorrectNotebookReadQuestionView;
import com.cyvorio.rc.commons.player.question.ReadingArticleBrowseView;
import com.cyvorio.rc.commons.player.question.SelectWordsQuestionView;
import com.cyvorio.rc.commons.player.question.SentenceQuestionView;
import com.cyvorio.rc.commons.player.question.SolveQuestionView;
import com.cyvorio.rc.commons.player.question.SortQuestionView;
import com.cyvorio.rc.commons.player.question.SudokuQuestionView;
import com.cyvorio.rc.commons.player.question.VerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.question.WordQuestionView;
import com.cyvorio.rc.commons.services.LanvatiaService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses supply paragraphStyle and override the empty hooks; overriding saveAnswer,
 * onBeforeShowQuestion or canAttachKeyboard changes how navigation and keyboard placement behave.
 */
public class PlayNativeFragment extends AttachViewHelperFragment {
    protected UmengService umengService;

    /**
     * Not assigned in this class; whatever a subclass stores here is passed to most question view
     * constructors.
     */
    protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle;

    protected String extraInfo;

    /**
     * Set by loadQuestions; most navigation methods index into it without a null check, so they
     * need loadQuestions to have run first.
     */
    protected List<QuestionInfo> questionList;

    /**
     * Holds one question view at a time, because every placement first calls removeAllViews.
     */
    protected RelativeLayout questionContainer;

    /**
     * Holds the bottom keyboard when it is not embedded inside the question view.
     */
    protected RelativeLayout keyboardContainer;
    protected TextView nextButton;
    protected TextView previewButton;
    protected View divideView; //下一题与预览之间的分割线
    protected View handwritingDivideView;//下一题与切换笔之间的分割线
    protected ImageButton handwritingButton;
    protected View nextContainer;
    /**
     * 阅读题文章view
     */
    protected ReadingArticleBrowseView readingArticleView;
    /**
     * Created for reading questions whose readingTag is 3, either in createQuestionView or lazily
     * by the preview button; addQuestionView reads this field rather than its parameter for that
     * case.
     */
    protected SelectedReadingView selectedReadingView;

    // 当前答题的题目索引
    protected int currentIndex = 0;
    // 当前子题索引
    protected int subIndex = 0;

    /**
     * The view currently on screen; showQuestion resets the old one before replacing it.
     */
    protected IQuestionView questionView;

    /**
     * Type of the keyboard now shown; 7 is stored whenever the keyboard container is cleared, so
     * the next real blank with any other type forces a rebuild.
     */
    protected int keyboardType = 7;
    protected IKeyBoardView keyBoardView;

    /**
     * Start of the whole session; loadQuestions resets it, and getTimeSpent measures from it.
     */
    protected long startTime = SystemClock.elapsedRealtime();
    /**
     * All three maps are keyed by questionId, so answering the same question again replaces its
     * answer, time and score.
     */
    protected HashMap<String, String> answers = new HashMap<>();
    protected HashMap<String, Long> answerTimes = new HashMap<>();
    protected HashMap<String, Integer> answerScores = new HashMap<>();

    /**
     * Start of the current answer; reset to now after each scored submit, so per-question time
     * runs from one submit to the next.
     */
    protected long questionStartTime;
    /**
     * Created in onViewCreatedImpl; startTimer dereferences it without a check.
     */
    protected Handler handler = null;

    /**
     * These three flags are read from per-user preferences when the view is created.
     */
    protected boolean isDefaultKeyboard = false;
    protected boolean isKeyboardShown = false;
    protected boolean isHandwritingGuideShown = false;

    /**
     * When positive, reported once as an event on the next check and then reset to zero.
     */
    private int answerCount = 0;
    /**
     * Preloads images for the questions from the start index on; stopped when the view is
     * destroyed.
     */
    protected QuestionImageTask imageTask = null;
    /**
     * Routes each key from the current keyboard into the question view, then refreshes the
     * slash-cell state; keys that arrive with no question view are dropped.
     */
    protected IKeyBoardView.KeyDownListener keyDownListener = new IKeyBoardView.KeyDownListener() {
        @Override
        public void onKeyDown(String value) {
            if (questionView == null) {
                return;
            }

            // The second argument is the negation of hasInputKeyboard and depends on the stored
            // keyboardType, not on the key: with type 7 the view gets true, with type 15 it gets
            // false.
            boolean oldState = hasInputKeyboard();
            questionView.setAnswerState(value, !oldState);
            updateSlashCellState();
        }
    };
    /**
     * Runs when the question view moves between blanks or steps: it relabels and recolors the next
     * button from the answered flag, swaps in the keyboard the new blank needs, and forwards the
     * change to the optional outer listener.
     */
    protected IQuestionView.IndexChangeListener questionIndexChangeListener = new IQuestionView.IndexChangeListener() {

        @Override
        public void onIndexChanged(int index, int subIndex, boolean answered) {
            LogUtil.error("yangzc", "onIndexChange, index: " + index + "," + "subIndex: " + subIndex + ", "
                    + "mCurrentIndex:" + currentIndex);
            // A currentIndex past the end would make getQuestionInfo return null, so the callback
            // is ignored in that case.
            if (currentIndex >= questionList.size()) {
                return;
            }

            LogUtil.debug("qifa", "index: " + index);
            // Stored before the label logic below, because type 10 labels read the step at this
            // subIndex.
            PlayNativeFragment.this.subIndex = subIndex;
            QuestionInfo curQuestion = getQuestionInfo(currentIndex);
            // 修改底部按钮
            if (currentIndex == questionList.size() - 1) {
                if (curQuestion.questionType == 10) {
                    if (curQuestion.problemSolvingInfo.stepList.get(PlayNativeFragment.this.subIndex).isEnd) {
                        nextButton.setText(answered ? "完成提交" : "下一空");
                    } else {
                        nextButton.setText(answered ? "下一问" : "下一空");
                    }
                } else if (curQuestion.questionType == 13 || curQuestion.questionType == 36 || curQuestion.questionType == 44) {
                    if (TextUtils.equals("params_from_revise",
                            getFromType())) {
                        nextButton.setText("订正题目");
                    } else {
                        nextButton.setText("作答题目");
                    }
                } else if (curQuestion.questionType == 31) {
                    nextButton.setText(answered ? "完成提交" : "下一空");
                } else {
                    nextButton.setText(answered ? "完成提交" : "下一空");
                }
            } else {
                if (curQuestion.questionType == 10) {
                    if (curQuestion.problemSolvingInfo.stepList.get(PlayNativeFragment.this.subIndex).isEnd) {
                        nextButton.setText(answered ? "下一题" : "下一空");
                    } else {
                        nextButton.setText(answered ? "下一问" : "下一空");
                    }
                } else if (curQuestion.questionType == 13 || curQuestion.questionType == 36 || curQuestion.questionType == 44) {
                    if (TextUtils.equals("params_from_revise",
                            getFromType())) {
                        nextButton.setText("订正题目");
                    } else {
                        nextButton.setText("作答题目");
                    }
                } else {
                    nextButton.setText(answered ? "下一题" : "下一空");
                }
            }
            // Answered blanks get white text on the filled background; unanswered ones get the
            // main color on the blank background.
            nextButton.setTextColor(answered ? Color.WHITE : getResources().getColor(R.color.color_main));
            nextButton.setBackgroundResource(answered ? R.drawable.ic_play_common_next :
                    R.drawable
                            .ic_play_common_next_blank_bg);
            // Index -1 removes the keyboard and stores type 7 so that the next real index rebuilds
            // it; the outer listener and the slash-cell update are skipped on this path.
            if (index == -1) {
                keyboardContainer.removeAllViews();
                keyboardType = 7;
                return;
            }

            // For type 10 the keyboard is chosen for the current step, not for the whole problem.
            // A temporary QuestionInfo is built from the step's type, answers, choices and short
            // question, with subject 0. If the solve view holds per-step data whose entry for this
            // step's questionNo has non-empty extraText, that text replaces the short question.
            if (curQuestion.questionType == 10) {
                HashMap<Integer, SolveQuestionView.StepQuestionInfo> mData = new HashMap<>();
                if (questionView instanceof SolveQuestionView) {
                    mData = ((SolveQuestionView) questionView).getStepInfo();
                }
                //把当前的子题封装到question
                StepQuestionInfo info = curQuestion.problemSolvingInfo.stepList.get(subIndex);
                curQuestion = new QuestionInfo();
                curQuestion.questionType = info.questionType;
                curQuestion.subject = 0;
                curQuestion.blankAnswers = info.rightAnswerList;
                curQuestion.choices = info.choices;
                curQuestion.extraText = info.shortQuestion;
                if (mData.size() > 0 && !TextUtils.isEmpty(mData.get(info.questionNo).extraText)) {
                    curQuestion.extraText = mData.get(info.questionNo).extraText;
                }
            }
            // The factory result is passed through getKeyboardType, so a factory type 8 arrives
            // here as 15.
            int type = getKeyboardType(curQuestion, index);
            // By default this is the question view's isAnswered result, whatever the type.
            boolean add2Question = canAttachKeyboard(type);

            // The keyboard is rebuilt when its type differs from the one shown, every time for
            // type 9, and whenever it is to be embedded in the question view; otherwise the
            // existing keyboard instance is kept, for example across two consecutive type 15
            // blanks.
            if (type != keyboardType || type == 9 || add2Question) {
                keyboardContainer.removeAllViews();

                keyBoardView = createKeyBoardView(type, curQuestion);
                // The handwriting toggle appears only when every question has homeworkType "0",
                // the question allows a keyboard, the stored isKeyboardShown preference is true
                // and the type is 3, 4 or 5; its selected state mirrors isDefaultKeyboard.
                if (isAllNotAnswered() && curQuestion.isShowKeyboard && isKeyboardShown && (type == 3 || type == 4 || type == 5)) {
                    if (isDefaultKeyboard) {
                        handwritingButton.setSelected(true);
                    } else {
                        handwritingButton.setSelected(false);
                    }
                    handwritingButton.setVisibility(View.VISIBLE);
                    handwritingDivideView.setVisibility(View.VISIBLE);
                } else {
                    handwritingButton.setVisibility(View.GONE);
                    handwritingDivideView.setVisibility(View.GONE);
                }

                // keyboardType is updated only when the factory returned a keyboard, so after a
                // null result the stored type stays as it was.
                if (keyBoardView != null) {
                    keyBoardView.setKeyDownListener(keyDownListener);
                    View keybordView = keyBoardView.getView();
                    // An embedded keyboard goes into the question view itself, and the bottom
                    // container, cleared above, stays empty.
                    if (add2Question) {
                        questionView.addQuestionView(keybordView);
                    } else {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        keyboardContainer.addView(keybordView, layoutParams);
                    }
                    keyboardType = type;
                }
            }
            // The outer listener is told only after the keyboard is in place.
            if (indexChangeListener != null) {
                indexChangeListener.onIndexChanged(index, subIndex, answered);
            }
            updateSlashCellState();
        }
    };
    /**
     * Clicks that arrive after the fragment is detached are ignored, because checkAnswerAndNext
     * uses views and resources.
     */
    protected IQuestionView.NextClickListener nextClickListener = new IQuestionView.NextClickListener() {

        @Override
        public void onNextClick() {
            if (!isAdded())
                return;

            checkAnswerAndNext();
        }
    };
    /**
     * Optional second listener set through setIndexChangeListener; it receives every index change
     * except -1.
     */
    private IQuestionView.IndexChangeListener indexChangeListener;

    /**
     * -1 means no pause is pending; otherwise this holds the elapsedRealtime value at which
     * pauseTimer ran.
     */
    private long mPauseTs = -1;
    /**
     * Sum of all completed pauses; getTimeSpent subtracts it, and nothing in this class resets it.
     */
    private long mTotalPauseDuration = 0;
    /**
     * Completed pauses during the current question only; subtracted from per-question time and
     * cleared by clearAnswerPause each time showQuestion runs.
     */
    protected long answerPauseDuration = 0;

    /**
     * Makes pauseTimer take effect only once until resumeTimer runs.
     */
    private boolean mIsPaused = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        umengService = (UmengService) getSystemService("service_umeng");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Bound to the main looper, so timer messages are handled on the UI thread and passed to
        // handleTimerMessage.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleTimerMessage(msg);
            }
        };

        questionContainer = (RelativeLayout) view.findViewById(R.id.rl_play_common_question_none);
        keyboardContainer = (RelativeLayout) view.findViewById(R.id.rl_play_common_keyboard);
        nextButton = (TextView) view.findViewById(R.id.tv_play_common_next);
        previewButton = (TextView) view.findViewById(R.id.tv_play_common_preview);
        handwritingButton = (ImageButton) view.findViewById(R.id.tv_play_common_hwr);
        divideView = view.findViewById(R.id.divide);
        handwritingDivideView = view.findViewById(R.id.hwr_divide);
        nextContainer = view.findViewById(R.id.ll_play_common_next);
        // All three buttons share one listener, which dispatches on the view id.
        nextButton.setOnClickListener(buttonClickListener);
        previewButton.setOnClickListener(buttonClickListener);
        handwritingButton.setOnClickListener(buttonClickListener);
        // The toggle starts selected; onIndexChanged later sets its selection from
        // isDefaultKeyboard whenever it shows it.
        handwritingButton.setSelected(true);
        // Each preference key has the current user id appended, so every user keeps separate
        // settings; defaultKeyboard is stored as an int, and 1 means true.
        isDefaultKeyboard = AppPreferences.getIntValue("defaultKeyboard" + Utils.getCurrentUserId(), 0) == 1 ? true : false;
        isKeyboardShown = AppPreferences.getBoolValue("isKeyboardShowCity" + Utils.getCurrentUserId(), false);
        isHandwritingGuideShown = AppPreferences.getBoolValue("isShowHandwritingGuide" + Utils.getCurrentUserId(), false);

        // The play listener must be set through setPlayListener before view creation to receive
        // this start call with the fragment arguments.
        if (playListener != null) {
            playListener.onPlayStart(getArguments());
        }
    }

    /**
     * Removes pending timer messages, stops image loading and detaches from the player bus, so
     * none of them keeps calling into this fragment after its view is gone.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        stopTimer();
        if (imageTask != null) {
            imageTask.stopLoading();
        }
        unregisterPlayerStatus();

    }

    /**
     * A null list is ignored and the previous state is kept. For example, startId 2 in a list of 5
     * preloads images for indices 2 to 4, registers for player status and shows index 2. An
     * out-of-range startId shows nothing, but the clocks and the timer still start.
     */
    protected void loadQuestions(int startId, List<QuestionInfo> questions) {
        if (questions == null) {
            return;
        }

        questionList = questions;
        if (startId < questionList.size()) {
            imageTask = new QuestionImageTask(questionList.subList(startId,
                    questionList.size()));
            imageTask.start();
        }
        if (startId < questions.size()) {
            registerPlayerStatus(questions);
        }
        showQuestion(startId);
        // Both clocks are set after the first view is built, so building time is not counted as
        // answer time.
        questionStartTime = startTime = SystemClock.elapsedRealtime();
        startTimer();
    }

    /**
     * Returns null at or past the end of the list; a negative index throws from List.get, so
     * callers must pass a non-negative index.
     */
    protected QuestionInfo getQuestionInfo(int encode) {
        if (encode >= questionList.size()) {
            return null;
        }

        return questionList.get(encode);
    }

    /**
     * Subclasses can override this; the preview button calls it when the current question is not a
     * reading sub-question.
     */
    protected void goBack() {
        showPreviousQuestion();
    }

    /**
     * Submits the current view and, when submit returns false, scores it, plays a sound for right
     * or wrong, records the answer with its time and score, then advances unless saveAnswer
     * returns true.
     */
    protected void checkAnswerAndNext() {
        // The pending answerCount is reported as an event and zeroed before any submit work, even
        // when there is no question view.
        if (answerCount > 0) {
            LogUtil.debug("vincent", "BoxLogUtils.onEvent " + answerCount);
            HashMap<String, String> values = new HashMap<>();
            values.put("androidCount", answerCount + "");
            BoxLogUtils.logEvent("1199", values, true);
            answerCount = 0;
        }
        if (questionView == null) {
            return;
        }
        try {
            if (!questionView.submit()) {
                // reset runs before the answer, result and score are read, so those getters must
                // still return the submitted values afterwards.
                questionView.reset();
                String merged = questionView.getAnswer();
                boolean isRight = questionView.isPassed();
                int correctScore = questionView.getCorrectScore();
                LogUtil.debug("qifa", "isRight: " + isRight);
                if (isRight) {
                    AudioPlayHelper.playFile("", "music/coins_collect_01.mp3", false);
                } else {
                    AudioPlayHelper.playFile("", "music/golden_haus_drop_02.mp3", false);
                }
                long nowTime = SystemClock.elapsedRealtime();
                // For example, previous submit at 10000 ms, now 25000 ms and 3000 ms paused on
                // this question gives 12000 ms spent.
                long timeSpent = nowTime - questionStartTime - answerPauseDuration;
                questionStartTime = nowTime;

                // The default saveAnswer returns false, so the fragment advances; an override
                // returning true keeps the current question and leaves advancing to the subclass.
                if (!saveAnswer(currentIndex, merged, isRight, timeSpent, correctScore)) {
                    goToNextQuestion();
                }
            } else if (questionView instanceof SolveQuestionView) {
                SolveQuestionView solveQuestionView = (SolveQuestionView) questionView;
                // The subclass hook fires only once a step has advanced, with that step's
                // correctness.
                if (solveQuestionView.isStepAdvanced()) {
                    onAnswerCompleted(solveQuestionView.isAnswerCorrect());
                }
            } else if (questionView instanceof EnglishVoiceQuestionView) {
                EnglishVoiceQuestionView voiceQuestionView = (EnglishVoiceQuestionView) questionView;
                questionView.reset();
                // English voice questions move on only after every part has been submitted.
                if (voiceQuestionView.checkAllSubmitted()) {
                    goToNextQuestion();
                }
            } else if (questionView instanceof DegenerationQuestionView) {
                onDegenerationComplete();
            } else if (questionView instanceof SudokuQuestionView) {
                onSudokuResult(((SudokuQuestionView) questionView).getUnfilledCount());
            }
        } catch (Exception e) {
            goToNextQuestion();
        }


    }

    /**
     * After the last question this calls onFinishAnswer(false) instead of moving on.
     */
    protected void goToNextQuestion() {
        if (currentIndex + 1 < questionList.size()) {
            showQuestion(currentIndex + 1);
        } else {
            onFinishAnswer(false);
        }
    }

    /**
     * 定时消息是否继续发送，子类实现
     */
    protected boolean canAutoAdvance() {
        // When a subclass returns true, handleTimerMessage reschedules message 1 every 500 ms;
        // with this default the first message ends the chain.
        return false;
    }

    /**
     * Hook called with the step's correctness when a solve question advances a step.
     */
    protected void onAnswerCompleted(boolean isRight) {

    }

    /**
     * Receives the Sudoku view's getUnfilledCount value after a Sudoku submit.
     */
    protected void onSudokuResult(int correctScore) {}

    /**
     * Returning "params_from_revise" switches reading views to revise mode and uses the correct
     * label instead of the answer label; the default matches neither.
     */
    protected String getFromType() {
        return "";
    }

    protected void onDegenerationComplete() {}

    /**
     * Does nothing on the first question.
     */
    protected void showPreviousQuestion() {
        if (currentIndex >= 1) {
            showQuestion(currentIndex - 1);
        }
    }

    /**
     * Out-of-range indices are ignored and leave currentIndex as it was. currentIndex is set
     * before the onBeforeShowQuestion hook, so a subclass returning true has already moved the
     * index and no view is built. Otherwise a new view is created, the bottom buttons are set for
     * its type, and the new view replaces the old one.
     */
    protected void showQuestion(int encode) {
        if (encode >= questionList.size()) {
            return;
        }

        currentIndex = encode;

        // The default hook clears the per-question pause and lets the question show.
        if (onBeforeShowQuestion(encode)) {
            return;
        }

        QuestionInfo question = getQuestionInfo(encode);
        if (question == null) {
            return;
        }
        IQuestionView questionView = createQuestionView(question);

        // Types 4, 6 and 22 get views that were handed nextButton through setSubmitView, so the
        // button starts disabled and the preview, divider and handwriting controls are hidden;
        // type 21 hides the button entirely. Re-enabling happens in the preview click, and
        // re-showing through showNextButton.
        if (question.questionType == 4 ||
                question.questionType == 6 ||
                question.questionType == 22) {
            nextButton.setEnabled(false);
            previewButton.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
            handwritingButton.setVisibility(View.GONE);
        } else if (question.questionType == 21) {
            nextButton.setVisibility(View.GONE);
        }

        //显示查看文章按钮
        if (question.parentQuestion != null &&
                (question.parentQuestion.questionType == 13
                        || question.parentQuestion.questionType == 36
                        || question.parentQuestion.questionType == 44)) {
            // The preview button and its divider follow the next button's visibility, so they stay
            // hidden when type 21 has hidden it.
            previewButton.setVisibility(nextButton.getVisibility() == View.VISIBLE ? View
                    .VISIBLE : View.GONE);
            divideView.setVisibility(nextButton.getVisibility() == View.VISIBLE ? View.VISIBLE :
                    View.GONE);
        } else {
            previewButton.setVisibility(View.GONE);
            divideView.setVisibility(View.GONE);
        }

        // Applies the revise flag to an existing article view; one created later gets it from the
        // preview click.
        if (TextUtils.equals("params_from_revise",
                getFromType())) {
            if (readingArticleView != null) {
                readingArticleView.setIsRevise(true);
            }
        } else {
            if (readingArticleView != null) {
                readingArticleView.setIsRevise(false);
            }
        }

        // The submit label is set on the last question up front; the index callback may replace it
        // afterwards.
        if (encode == questionList.size() - 1) {
            nextButton.setText("完成提交");
        }
        // The old view is reset before the swap, and listeners are attached before the new view is
        // laid out.
        if (questionView != null) {
            if (this.questionView != null) {
                this.questionView.reset();
            }
            this.questionView = questionView;
            this.questionView.setIndexChangeListener(questionIndexChangeListener);
            this.questionView.setNextClickListener(nextClickListener);
            addQuestionView(questionView, question);
        }
    }

    /**
     * Returns true only when the list is non-empty and each question's homeworkType, as text,
     * equals "0"; a null or empty list gives false.
     */
    protected boolean isAllNotAnswered() {
        if (questionList == null || questionList.isEmpty()) {
            return false;
        }
        for (QuestionInfo info : questionList) {
            if (!TextUtils.equals(info.homeworkType + "", "0")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the question into the info type each view expects and places the resulting view.
     * The casts rely on createQuestionView having built the matching class for the same type, so
     * changing one mapping without the other throws ClassCastException.
     */
    protected void addQuestionView(IQuestionView questionView, QuestionInfo questionInfo) {
        if (questionContainer == null) {
            return;
        }

        questionContainer.removeAllViews();
        View container = null;
        if (questionInfo.questionType == 13
                || questionInfo.questionType == 36
                || questionInfo.questionType == 44) {
            // Tag 3 uses the selectedReadingView field, which createQuestionView has just assigned
            // for this question.
            if (questionInfo.readingTag == 3) {
                //选词填空选词部分
                container = selectedReadingView.showQuestion(questionInfo);
            } else {
                container = ((ReadingArticleBrowseView) questionView).showQuestion(QuestionUtils.toReadingArticleBrowseInfo(questionInfo));
            }
        } else if (questionInfo.questionType == 12 || questionInfo.questionType == 72) {
            container = ((ArrangeQuestionView) questionView).showQuestion(QuestionUtils.toArrangeQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 1 || questionInfo.questionType == 63 || questionInfo.questionType == 24) {
            container = ((ChoiceQuestionView) questionView).showQuestion(QuestionUtils.toChoiceQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 11 || questionInfo.questionType == 26 || questionInfo.questionType == 71) {
            container = ((MatchQuestionView) questionView).showQuestion(QuestionUtils.toMatchQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 15 || questionInfo.questionType == 69) {
            container = ((VerticalCalculationQuestionView) questionView).showQuestion(QuestionUtils.toVerticalCalculationQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 2 || questionInfo.questionType == 64 || questionInfo.questionType == 28) {
            container = ((SelectWordsQuestionView) questionView).showQuestion(QuestionUtils.toSelectWordsQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 3 || questionInfo.questionType == 74) {
            container = ((SentenceQuestionView) questionView).showQuestion(QuestionUtils.toSentenceQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 4 || questionInfo.questionType == 6) {
            container = ((VoiceQuestionView) questionView).showQuestion(QuestionUtils.toVoiceQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 22) {
            container = ((WordQuestionView) questionView).showQuestion(QuestionUtils.toVoiceQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 10) {
            container = ((SolveQuestionView) questionView).showQuestion(QuestionUtils.toSolveQuestionInfo(questionInfo));
        } else if (questionInfo.questionType == 16 || questionInfo.questionType == 73
                || questionInfo.questionType == 25
                || questionInfo.questionType == 17
                || questionInfo.questionType == 30) {
            container = questionView.showQuestion(questionInfo);
        } else if (questionInfo.questionType == 21) {
            container = null;
        } else if (questionInfo.questionType == 18 || questionInfo.questionType == 19 || questionInfo.questionType == 20) {
            // The English voice view is also given the next button to move into its footer.
            container = ((EnglishVoiceQuestionView) questionView).showQuestion(QuestionUtils.toEnVoiceQuestionInfo(questionInfo));
            ((EnglishVoiceQuestionView) questionView).moveTextToFooter(nextButton);
        } else if (questionInfo.questionType == 29 || questionInfo.questionType == 70) {
            // The degeneration view gets the question text as content, the short question as
            // expression and the answerValue of each blank answer, with an empty list when there
            // are no blank answers.
            DegenerationQuestionView degenerationQuestionView = (DegenerationQuestionView) questionView;
            DegenerationQuestionView.DegenerationQuestionInfo questionInfo1 = new DegenerationQuestionView.DegenerationQuestionInfo();
            questionInfo1.content = questionInfo.question;
            questionInfo1.expression = questionInfo.shortQuestion;
            questionInfo1.answers = new ArrayList<String>();
            if (questionInfo.blankAnswers != null) {
                for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                    AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                    questionInfo1.answers.add(answerInfo.answerValue);
                }
            }
            container = degenerationQuestionView.showQuestion(questionInfo1);
        } else if (questionInfo.questionType == 31) {
            //数独题型
            SudokuQuestionView sudokuQuestionView = (SudokuQuestionView) questionView;
            // The sequence field receives the question type (31 here) and scoreRatio the weight;
            // each blank answer's sequence becomes its blankId.
            SudokuQuestionView.SudokuQuestionInfo questionInfo1 = new SudokuQuestionView.SudokuQuestionInfo();
            questionInfo1.question = questionInfo.question;
            questionInfo1.sequence = questionInfo.questionType;
            questionInfo1.scoreRatio = questionInfo.weight;
            questionInfo1.answers = new ArrayList<>();
            if (questionInfo.blankAnswers != null) {
                for (int i = 0; i < questionInfo.blankAnswers.size(); i++) {
                    AnswerInfo answerInfo = questionInfo.blankAnswers.get(i);
                    SudokuQuestionView.AnswerInfo info = new SudokuQuestionView.AnswerInfo();
                    info.blankId = answerInfo.sequence;
                    info.content = answerInfo.answerValue;
                    questionInfo1.answers.add(info);
                }
            }
            container = sudokuQuestionView.showQuestion(questionInfo1);
        } else {
            container = ((BasicQuestionView) questionView).showQuestion(QuestionUtils.toBasicQuestionInfo(questionInfo));
        }


        // With no view (type 21, or a view returning null) the container stays empty, since it was
        // cleared above.
        if (container == null) {
            return;
        }
        final View containerRef = container;
        // The view is redrawn 200 ms after being posted, once it has been attached and laid out.
        container.postDelayed(new Runnable() {
            public void run() {
                containerRef.invalidate();
            }
        }, 200);
        // Gives the placed view a fixed id, so the question area can be found under
        // common_id_question.
        container.setId(R.id.common_id_question);

        // Layout is chosen in three ways: questions without assist whose type is outside the
        // listed set are wrapped and centered; the listed types fill the container; the rest,
        // which can only be assisted questions outside that set, take full width and wrapped
        // height. For example, a type 1 choice question is centered when hasAssist is false and
        // full width when it is true.
        if (!questionInfo.hasAssist && questionInfo.questionType != 12
                && questionInfo.questionType != 72
                && questionInfo.questionType != 11
                && questionInfo.questionType != 71
                && questionInfo.questionType != 26
                && questionInfo.questionType != 13
                && questionInfo.questionType != 36
                && questionInfo.questionType != 44
                && questionInfo.questionType != 16
                && questionInfo.questionType != 73
                && questionInfo.questionType != 25
                && questionInfo.questionType != 18
                && questionInfo.questionType != 19
                && questionInfo.questionType != 20
                && questionInfo.questionType != 29
                && questionInfo.questionType != 70) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (questionInfo.subject != 2) {
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);

            questionContainer.addView(container, rlp);
        } else if (questionInfo.questionType == 12
                || questionInfo.questionType == 72
                || questionInfo.questionType == 11
                || questionInfo.questionType == 71
                || questionInfo.questionType == 13
                || questionInfo.questionType == 36
                || questionInfo.questionType == 44
                || questionInfo.questionType == 26
                || questionInfo.questionType == 16
                || questionInfo.questionType == 73
                || questionInfo.questionType == 25
                || questionInfo.questionType == 18
                || questionInfo.questionType == 19
                || questionInfo.questionType == 20
                || questionInfo.questionType == 29
                || questionInfo.questionType == 70) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            questionContainer.addView(container, rlp);
        } else {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            questionContainer.addView(container, rlp);
        }

    }

    /**
     * 更新米字格状态
     */
    private void updateSlashCellState() {
        // Acts only when a vertical calculation question is paired with a vertical calculation
        // keyboard, and shows the keyboard's slash cell when the view reports isCurrentStroke.
        if (questionView == null || !(questionView instanceof VerticalCalculationQuestionView)) {
            return;
        }
        if (keyBoardView == null || !(keyBoardView instanceof VerticalCalculationKeyboardView)) {
            return;
        }
        boolean isVisible = ((VerticalCalculationQuestionView) questionView).isCurrentStroke();
        ((VerticalCalculationKeyboardView) keyBoardView).setSlashCellState(isVisible);
    }

    // 是否有用用户输入
    protected boolean hasInputKeyboard() {
        // True for keyboard types 1, 5, 8, 10, 11, 12, 13, 15 and 18; keyDownListener passes the
        // negation to the question view.
        return this.keyboardType == 5
                || this.keyboardType == 1
                || this.keyboardType == 10
                || this.keyboardType == 8
                || this.keyboardType == 11
                || this.keyboardType == 12
                || this.keyboardType == 15
                || this.keyboardType == 13
                || this.keyboardType == 18;
    }

    /**
     * The factory picks a type from the question and blank index; 8 is returned as 15, so a
     * keyboard of type 8 is never created through this path.
     */
    protected int getKeyboardType(QuestionInfo appInfo, int subQuestionEncode) {
        int type = KeyBoardFactory.getInstance().getKeyBoardTypeAt(appInfo, subQuestionEncode);
        if (type == 8) {
            return 15;
        }

        return type;
    }

    /**
     * The default ignores type and asks the question view; it needs a current questionView, which
     * the index callback guarantees.
     */
    protected boolean canAttachKeyboard(int type) {
        return questionView.isAnswered();
    }

    /**
     * Maps question types to view classes, with BasicQuestionView for any unlisted type. Reading
     * views are also stored in fields so the preview button and revise flag can reach them, and
     * the solve view receives currentIndex, which showQuestion has already set, together with the
     * list size.
     */
    protected IQuestionView createQuestionView(QuestionInfo questionInfo) {
        IQuestionView questionView = null;
        if (questionInfo.questionType == 1
                || questionInfo.questionType == 24
                || questionInfo.questionType == 63) {
            questionView = new ChoiceQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 2
                || questionInfo.questionType == 28
                || questionInfo.questionType == 64) {
            questionView = new SelectWordsQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 13
                || questionInfo.questionType == 36
                || questionInfo.questionType == 44) {
            if (questionInfo.readingTag == 3) {
                selectedReadingView = new SelectedReadingView(this);
                //选词填空选词部分
                selectedReadingView.setIsInit(true);
                selectedReadingView.setQuestionList(questionList);
                questionView = selectedReadingView;
            } else {
                readingArticleView = new ReadingArticleBrowseView(getContext());
                readingArticleView.setIsInit(true);
                questionView = readingArticleView;
            }
        } else if (questionInfo.questionType == 3
                || questionInfo.questionType == 74) {
            questionView = new SentenceQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 4
                || questionInfo.questionType == 6) {
            VoiceKeyBoard.ShowDialog showDialog = new VoiceKeyBoard.ShowDialog() {
            };
            VoiceQuestionView.ShowDialog dialog = new VoiceQuestionView.ShowDialog() {
                // The reading tip is shown at most once per user, because its flag is stored under
                // the user id before the dialog opens.
                @Override
                public void showTipDialog() {
                    String preTip = BaseApp.getUserInfo().userId + "pref_read_tip";
                    AppPreferences.getPreferences();
                    boolean showTip = AppPreferences.getBoolValue(preTip, false);

                    if (!showTip) {
                        AppPreferences.getPreferences();
                        AppPreferences.setBoolValue(preTip, true);
                        DialogUtils.showReadTipDialog(getActivity()).show();
                    }
                }
            };

            VoiceQuestionView voiceQuestionView = new VoiceQuestionView
                    (getContext(), paragraphStyle, showDialog, dialog);
            // The voice view is given the next button so it can drive it itself.
            voiceQuestionView.setSubmitView(nextButton);
            questionView = voiceQuestionView;
        } else if (questionInfo.questionType == 12
                || questionInfo.questionType == 72) {
            questionView = new ArrangeQuestionView(getContext());
        } else if (questionInfo.questionType == 11
                || questionInfo.questionType == 26
                || questionInfo.questionType == 71) {
            questionView = new MatchQuestionView(getContext());
        } else if (questionInfo.questionType == 16
                || questionInfo.questionType == 25
                || questionInfo.questionType == 73) {
            questionView = new SortQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 18
                || questionInfo.questionType == 19
                || questionInfo.questionType == 20) {
            questionView = new EnglishVoiceQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 17
                || questionInfo.questionType == 30) {
            questionView = new CorrectNotebookReadQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 21
                || questionInfo.questionType == 22) {
            VoiceKeyBoard.ShowDialog showDialog = new VoiceKeyBoard.ShowDialog() {
            };
            // Word questions get a tip hook that does nothing.
            VoiceQuestionView.ShowDialog dialog = new VoiceQuestionView.ShowDialog() {
                @Override
                public void showTipDialog() {
                }
            };
            WordQuestionView wordQuestionView = new WordQuestionView(this, showDialog, dialog);
            wordQuestionView.setSubmitView(nextButton);
            questionView = wordQuestionView;
        } else if (questionInfo.questionType == 10) {
            // The dialogs read currentIndex and the list size when they open, not when this view
            // is created.
            SolveQuestionView.ShowDialog dialog = new SolveQuestionView.ShowDialog() {
                @Override
                public void showDialog(SolveQuestionView.SolveDialogOnClickListener mOnClickListener) {
                    DialogUtils.showErrorDialog(getActivity(), currentIndex, questionList.size(), mOnClickListener);
                }

                @Override
                public void showStepDialog(SolveQuestionView.SolveDialogOnClickListener mOnClickListener, SolveQuestionView.StepQuestionInfo stepQuestionInfo, int currentSubIndex) {
                    DialogUtils.showMultiAnswerDialog(stepQuestionInfo, getActivity(), currentIndex, questionList.size(), mOnClickListener, currentSubIndex);
                }
            };
            questionView = new SolveQuestionView(getContext(), paragraphStyle, currentIndex, questionList.size(), dialog);
        } else if (questionInfo.questionType == 15
                || questionInfo.questionType == 69) {
            questionView = new VerticalCalculationQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 29 ||
                questionInfo.questionType == 70) {
            questionView = new DegenerationQuestionView(getContext(), paragraphStyle);
        } else if (questionInfo.questionType == 31) {
            //数独题型
            questionView = new SudokuQuestionView(getContext(), paragraphStyle);
        } else {
            questionView = new BasicQuestionView(getContext(), paragraphStyle);
        }
        return questionView;
    }

    /**
     * The factory may return null, and the index callback checks for that; English keyboards get
     * the same parsed color for both background and divider.
     */
    protected IKeyBoardView createKeyBoardView(int keyboardType, QuestionInfo questionInfo) {
        IKeyBoardView keyBoardView = KeyBoardFactory.getInstance().createKeyBoard(getContext(),
                keyboardType, questionInfo);
        if (keyBoardView instanceof NewEnglishKeyBoardView) {
            int strokeColor = Color.parseColor("#d45EA6F4");
            ((NewEnglishKeyBoardView) keyBoardView).setBackgroundColor(strokeColor);
            ((NewEnglishKeyBoardView) keyBoardView).setDividerColor(strokeColor);
        }
        return keyBoardView;
    }

    /**
     * Returning true stops showQuestion after currentIndex has changed; this default never stops
     * it.
     */
    protected boolean onBeforeShowQuestion(int encode) {
        // 暂停时间不计
        clearAnswerPause();
        return false;
    }

    /**
     * Also drops a pending pause timestamp, so if this runs while paused, resumeTimer adds nothing
     * for that pause to either total; mIsPaused is left unchanged.
     */
    protected void clearAnswerPause() {
        LogUtil.debug("clearAnswerPauseTs", "pauseTimer");
        answerPauseDuration = 0;
        mPauseTs = -1;
    }

    /**
     * Records the answer, time and score under the question id and returns false so the caller
     * advances; a missing question also returns false.
     */
    protected boolean saveAnswer(int encode, String answer, boolean correct, long timeSpent,
                                 int correctScore) {
        QuestionInfo question = getQuestionInfo(encode);
        if (question == null) {
            return false;
        }
        answerTimes.put(question.questionId, timeSpent);
        answers.put(question.questionId, answer);
        answerScores.put(question.questionId, correctScore);
        return false;
    }

    /**
     * Replaces whatever the bottom container holds; the handwriting button uses it to reinstall
     * the current keyboard.
     */
    protected void setKeyboardView(View keybardView) {
        keyboardContainer.removeAllViews();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        keyboardContainer.addView(keybardView, layoutParams);
    }


    /**
     * Records when the pause began and stops timer messages; repeated calls before a resume are
     * ignored.
     */
    protected void pauseTimer() {
        if (mIsPaused) {
            return;
        }
        mIsPaused = true;
        mPauseTs = SystemClock.elapsedRealtime();
        LogUtil.debug("pauseTimer", "mPauseTs " + mPauseTs);
        stopTimer();
    }

    /**
     * <br>func:恢复计时
     * <br>setPauseTs:mPauseTs
     * <br>set TotalPauseDuration:mTotalPauseDuration 只算总时长，不计入答题时长中
     * <br>AnswerPauseDuration: 只记录在答案界面停顿时长，每次retry或进入下一题时需清空，清空时机见
     * {@link #clearAnswerPause}
     * <br>
     */
    protected void resumeTimer() {
        // For example, pausing at 50000 ms and resuming at 56000 ms adds 6000 ms to both the
        // session total and the current question's pause; without a pending pause the totals stay
        // the same, but the timer still restarts.
        if (mPauseTs > 0) {
            long duration = SystemClock.elapsedRealtime() - mPauseTs;
            mTotalPauseDuration += duration;

            answerPauseDuration += duration;
            LogUtil.debug("resumeTimer", "mTotalPauseDuration" + mTotalPauseDuration);
        }
        mPauseTs = -1;
        mIsPaused = false;

        startTimer();

        LogUtil.debug("resumeTimer", "resumeTimer");
    }

    /**
     * A pause still in progress is not subtracted until resumeTimer runs; for example, 90000 ms
     * elapsed since start with 6000 ms of completed pauses gives 84000 ms.
     */
    public long getTimeSpent() {
        return SystemClock.elapsedRealtime() - startTime - mTotalPauseDuration;
    }

    /**
     * Messages are ignored once the host is finishing; message 1 reschedules itself only while
     * canAutoAdvance returns true.
     */
    protected void handleTimerMessage(Message msg) {
        if (isFinishing()) {
            return;
        }

        if (msg.what == 1) {
            if (canAutoAdvance()) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * Sends message 1 at once; it needs the handler from onViewCreatedImpl.
     */
    protected void startTimer() {
        Message msg = handler.obtainMessage(1);
        msg.sendToTarget();
    }

    /**
     * Safe before the view exists; it removes every pending message 1.
     */
    protected void stopTimer() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    /**
     * Passes the fragment arguments with the result to the play listener, if one is set.
     */
    public void notifyResult(BaseObject result) {
        if (playListener != null) {
            playListener.onPlayResult(getArguments(), result);
        }
    }

    /**
     * Tells the play listener to stop, then drives a current VoiceQuestionView through its record
     * and replay calls; other view types are left alone.
     */
    public void stopVoiceQuestion() {
        if (playListener != null) {
            playListener.onPlayStop();
        }

        if (questionView != null && questionView instanceof VoiceQuestionView) {
            VoiceQuestionView voiceQuestionView = (VoiceQuestionView) questionView;
            voiceQuestionView.startVoiceRecord();
            voiceQuestionView.replayVoice();
            voiceQuestionView.stopVoiceRecord();
        }
    }

    protected PlayListener playListener;


    public void setIndexChangeListener(IQuestionView.IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    private PlayerBusService playerBusService;
    /**
     * Reacts only to status 4 from the player bus: a voice view that is recording is told to
     * replay, and one showing a result is told to stop recording. VoiceQuestionView is checked
     * before BaseVoiceView.
     */
    private PlayStatusChangeListener playStatusListener = new PlayStatusChangeListener() {

        @Override
        public void onStatusChange(Song song, int status) {
            if (status == 4) {
                if (questionView != null) {
                    if (questionView instanceof VoiceQuestionView) {
                        VoiceQuestionView voiceQuestionView = (VoiceQuestionView) questionView;
                        if (voiceQuestionView.getVoiceState()
                                == LanvatiaService.VoiceState.RECORDING) {
                            voiceQuestionView.replayVoice();
                        } else if (voiceQuestionView.getVoiceState()
                                == LanvatiaService.VoiceState.RESULT) {
                            voiceQuestionView.stopVoiceRecord();
                        }
                    } else if (questionView instanceof BaseVoiceView) {
                        BaseVoiceView baseVoiceView = (BaseVoiceView) questionView;
                        if (baseVoiceView.getVoiceState()
                                == LanvatiaService.VoiceState.RECORDING) {
                            baseVoiceView.replayVoice();
                        } else if (baseVoiceView.getVoiceState()
                                == LanvatiaService.VoiceState.RESULT) {
                            baseVoiceView.stopVoiceRecord();
                        }
                    }
                }
            }
        }
    };

    /**
     * Needs the fragment to be attached, because the player bus is looked up through getActivity.
     */
    public void registerPlayerStatus(List<QuestionInfo> questionInfoList) {
        playerBusService = (PlayerBusService) getActivity().getSystemService("player_bus");
        playerBusService.getObserver().addPlayStatusChangeListener(playStatusListener);
    }

    /**
     * Safe when registration never happened.
     */
    public void unregisterPlayerStatus() {
        if (playerBusService != null) {
            playerBusService.getObserver().removePlayStatusChangeListener(playStatusListener);
        }
    }

    /**
     * Hook called with false after the last question has been passed.
     */
    protected void onFinishAnswer(boolean isShowStatistics) {

    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses the question's audio player when the view has one; the answer timer keeps running.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (questionView != null && questionView.getBuilder() != null && questionView.getBuilder()
                .getAudioPlayer() != null) {
            questionView.getBuilder().getAudioPlayer().pause();
        }
    }

    /**
     * Dispatches the shared bottom buttons by id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_play_common_next) {
                // While a reading article or word-selection view is showing in preview mode (not
                // initialized), the next button re-shows the current question instead of
                // submitting.
                if (questionContainer.getChildAt(0) instanceof ReadingArticleBrowseView && !readingArticleView.isInitialized()) {
                    showQuestion(PlayNativeFragment.this.currentIndex);
                } else if (questionContainer.getChildAt(0) instanceof SelectedReadingView && !selectedReadingView.isInitialized()) {
                    showQuestion(PlayNativeFragment.this.currentIndex);
                    showNextButton();
                } else {
                    checkAnswerAndNext();
                }
            } else if (id == R.id.tv_play_common_preview) {
                // For sub-questions of reading types 13, 36 and 44, preview replaces the question
                // with the parent's article, clears the keyboard back to type 7 and turns the next
                // button into the answer or correct button; any other question goes back instead.
                QuestionInfo curQuestion = getQuestionInfo(PlayNativeFragment.this
                        .currentIndex);
                if (curQuestion != null
                        && curQuestion.parentQuestion != null
                        && (curQuestion.parentQuestion.questionType == 13
                        || curQuestion.parentQuestion.questionType == 36
                        || curQuestion.parentQuestion.questionType == 44)) {
                    if (questionContainer == null) {
                        return;
                    }

                    questionContainer.removeAllViews();
                    keyboardContainer.removeAllViews();
                    keyboardType = 7;
                    RelativeLayout.LayoutParams lp = new RelativeLayout
                            .LayoutParams
                            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                    .MATCH_PARENT);
                    // Tag 3 parents are shown in the word-selection view, created here if needed;
                    // otherwise browse info is built from the parent's fields, with totalCount as
                    // unusedCount, which needs a non-null subQuestions list.
                    if (getQuestionInfo(PlayNativeFragment.this.currentIndex).readingTag == 3) {
                        if (selectedReadingView == null) {
                            selectedReadingView = new SelectedReadingView
                                    (PlayNativeFragment.this);
                            selectedReadingView.setQuestionList(questionList);
                        }
                        selectedReadingView.setIsInit(false);
                        if (TextUtils.equals("params_from_revise",
                                getFromType())) {
                            selectedReadingView.setIsRevise(true);
                        } else {
                            selectedReadingView.setIsRevise(false);
                        }
                        questionContainer.addView(selectedReadingView.showQuestion
                                (getQuestionInfo(PlayNativeFragment.this.currentIndex)
                                .parentQuestion), lp);
                        LogUtil.debug("updateQuestionList", "tv_play_common_preview");
                    } else {
                        if (readingArticleView == null) {
                            readingArticleView = new ReadingArticleBrowseView(getContext());
                        }
                        readingArticleView.setIsInit(false);
                        if (TextUtils.equals("params_from_revise",
                                getFromType())) {
                            readingArticleView.setIsRevise(true);
                        } else {
                            readingArticleView.setIsRevise(false);
                        }
                        ReadingArticleBrowseView.ReadingArticleBrowseInfo browseInfo = new
                                ReadingArticleBrowseView.ReadingArticleBrowseInfo();
                        QuestionInfo tempInfo = getQuestionInfo(PlayNativeFragment.this
                                .currentIndex).parentQuestion;
                        browseInfo.question = tempInfo.question;
                        browseInfo.unusedCount = tempInfo.totalCount;
                        browseInfo.picture = tempInfo.readingPicture;
                        browseInfo.summary = tempInfo.readingSummary;
                        browseInfo.tag = tempInfo.readingTag;
                        browseInfo.title = tempInfo.readingTitle;
                        browseInfo.subQuestionCount = tempInfo.subQuestions.size();
                        questionContainer.addView(readingArticleView.showQuestion(browseInfo), lp);
                    }
                    nextButton.setTextColor(Color.WHITE);
                    nextButton.setBackgroundResource(R.drawable
                            .bg_play_common_next_question);
                    nextButton.setEnabled(true);
                    previewButton.setVisibility(View.GONE);
                    divideView.setVisibility(View.GONE);
                    if (TextUtils.equals("params_from_revise",
                            getFromType())) {
                        nextButton.setText("订正题目");
                    } else {
                        nextButton.setText("作答题目");
                    }
                } else {
                    goBack();
                }
            } else if (id == R.id.tv_play_common_hwr) {
                // Marks the default keyboard in memory only and reinstalls the current keyboard in
                // the bottom container; it needs a keyboard to have been created.
                handwritingButton.setSelected(true);

                isDefaultKeyboard = true;

                BoxLogUtils.logEvent("976", null, true);

                keyBoardView.setKeyDownListener(keyDownListener);
                setKeyboardView(keyBoardView.getView());
            }
        }
    };

    /**
     * Start is called when the view is created, result through notifyResult and stop through
     * stopVoiceQuestion.
     */
    public interface PlayListener {
        void onPlayStart(Bundle bundle);

        void onPlayResult(Bundle bundle, BaseObject result);

        void onPlayStop();
    }
}
