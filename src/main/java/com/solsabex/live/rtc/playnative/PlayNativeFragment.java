/*
 * Hosts a sequence of questions with a matching on-screen keyboard: loadQuestions stores the list,
 * prefetches images on a background thread and shows the first question. showQuestion builds a
 * question view from the question's showType and binds it into questionContainer. The view then
 * reports blank changes through indexListener, which rebuilds the keyboard in keyBoardContainer.
 * Key presses flow back into the question view through keyDownListener. The Next button submits
 * the current view, records its answer, then moves forward or calls onFinish on the last question.
 * Views and the handler exist only after onViewCreatedImpl, so questions must be loaded after it.
 */
package com.solsabex.live.rtc.playnative;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.live.bean.QuestionInfo;
import com.solsabex.live.bean.SubmitQuestionInfo;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.playnative.keyboard.ChoiceKeyBoard;
import com.solsabex.live.rtc.playnative.keyboard.EnSpellKeyBoard;
import com.solsabex.live.rtc.playnative.keyboard.JudgeKeyBoard;
import com.solsabex.live.rtc.playnative.keyboard.LinkWordKeyBoard;
import com.solsabex.live.rtc.playnative.keyboard.MixKeyBoard;
import com.solsabex.live.rtc.playnative.quesionview.BasicQuestionView;
import com.solsabex.live.rtc.playnative.quesionview.ChoiceQuestionView;
import com.solsabex.live.rtc.playnative.quesionview.EnSpellQuestion;
import com.solsabex.live.rtc.playnative.quesionview.HwEnSpeakQuestion;
import com.solsabex.live.rtc.playnative.quesionview.LinkWordQuestion;
import com.solsabex.live.utils.QuestionUtils;
import com.solsabex.live.utils.ToastUtils;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.question.IQuestionView;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayNativeFragment extends BaseUIFragment<CommonUIFragmentHelper> {

    /**
     * Position of the shown question in questions; mSubIndex holds the blank index last reported
     * by the question view.
     */
    protected int mCurrentIndex = 0;
    protected int mSubIndex = 0;

    protected RelativeLayout questionContainer;
    protected RelativeLayout keyBoardContainer;
    protected TextView nextButton;
    //题目列表
    protected List<QuestionInfo> questions;

    //题目视图
    protected IQuestionView questionView;
    protected IKeyBoardView keyBoardView;
    protected ImageView handImage;
    protected TextView scrollTips;
    /**
     * Keyboard category from resolveBlankAnswer for the focused blank: 0 when no blank is focused
     * or the type can't be worked out, 1 to 4 from classifyAnswer, or -1 when the answer splits
     * into no parts.
     */
    protected int keyBoardType = 0;
    protected long startTime = System.currentTimeMillis();

    protected CoreTextBlockBuilder.ParagraphStyle paragraphStyle = CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT;
    protected View deleteButton;
    protected Handler handler = null;
    protected QuestionImageTask imageTask = null;
    private ViewTreeObserver.OnScrollChangedListener tipsScrollListener;
    protected IQuestionView.IndexChangeListener indexChangeListener;
    protected PlayListener playListener;
    /**
     * Both maps are keyed by questionId, so answering the same question again replaces its earlier
     * answer and result.
     */
    protected HashMap<String, String> answers = new HashMap<>();
    protected HashMap<String, Boolean> answerResults = new HashMap<>();

    /**
     * The delete id sends the "delete" value with a false flag, the same call a key press makes
     * but with that flag forced off.
     */
    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_play_common_next) {
                onNextClicked();
            } else if (id == R.id.tv_play_common_preview) {
                onPreviousClicked();
            } else if (id == R.id.tv_play_common_delete) {
                questionView.setAnswerState("delete", false);
            }
        }
    };

    /**
     * Ignores clicks once the fragment is detached, because onNextClicked reads views and can
     * trigger onFinish.
     */
    protected IQuestionView.NextClickListener nextClickListener = new IQuestionView.NextClickListener() {
        @Override
        public void onNextClick() {
            if (isAdded()) {
                onNextClicked();
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Bound to the main looper so the repeated check runs on the UI thread; every message goes
        // to dispatchMessage, which subclasses can extend.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PlayNativeFragment.this.dispatchMessage(msg);
            }
        };
        questionContainer = view.findViewById(R.id.rl_play_common_question_none);
        keyBoardContainer = view.findViewById(R.id.rl_play_common_keyboard);
        nextButton = (TextView) view.findViewById(R.id.tv_play_common_next);
        nextButton.setOnClickListener(buttonClickListener);
        scrollTips = view.findViewById(R.id.scroll_tips);
        handImage = (ImageView) view.findViewById(R.id.hand);
        // Either a touch or a click hides the hint; onTouch returns false, so the click still
        // arrives.
        if (handImage != null) {
            handImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    handImage.setVisibility(View.GONE);
                    return false;
                }
            });
            handImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handImage.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Message 1 is a polling tick: while shouldRepeatCheck returns true it re-posts itself every
     * 500 ms. The base version returns false, so one tick runs and the loop stops.
     */
    protected void dispatchMessage(Message msg) {
        if (msg.what == 1) {
            if (shouldRepeatCheck()) {
                handler.sendEmptyMessageDelayed(1, 500);
            }
        }
    }

    /**
     * A null list is ignored and keeps any earlier list; a negative index is clamped to 0.
     */
    protected void loadQuestions(int index, List<QuestionInfo> questions) {
        if (questions == null) {
            return;
        }
        if (index < 0) {
            index = 0;
        }
        this.questions = questions;
        // Prefetches images only from the start index onward. When index is at or past the end, no
        // task starts, and showQuestion returns without showing anything.
        if (index < this.questions.size()) {
            //从index开始预先下载题目中的图片
            imageTask = new QuestionImageTask(this.questions.subList(index, this.questions.size()));
            imageTask.start();
        }
        showQuestion(index);
        postCheckMessage();
    }

    /**
     * Returns false in every case, so onNextClicked always goes on to advance. An override that
     * returns true stops the move, for example to leave the screen instead. An index past the end
     * stores nothing.
     */
    protected boolean saveAnswer(int index, String answer, boolean isRight) {
        QuestionInfo question = getQuestion(index);
        if (question == null) {
            return false;
        }
        answers.put(question.questionId, answer);
        answerResults.put(question.questionId, isRight);
        return false;
    }

    /**
     * Starts the polling cycle handled in dispatchMessage; handler is null until onViewCreatedImpl
     * runs.
     */
    protected void postCheckMessage() {
        handler.obtainMessage(1).sendToTarget();
    }

    protected void cancelCheckMessage() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The fragment's views may have left the window, so the listener leaves the window's observer.
        if (tipsScrollListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(tipsScrollListener);
            tipsScrollListener = null;
        }
    }

    /**
     * 点击前一题
     */
    protected void onPreviousClicked() {
        goToPreviousQuestion();
    }

    /**
     * The guard keeps the index from going below 0; on the first question nothing happens.
     */
    protected void goToPreviousQuestion() {
        if (mCurrentIndex >= 1) {
            showQuestion(mCurrentIndex - 1);
        }
    }

    /**
     * Advances only when submit() returns false. The view is reset before its answer and pass
     * state are read, and both are stored under the current index.
     */
    protected void onNextClicked() {
        if (questionView == null) {
            return;
        }

        try {

            // When submit() returns true, only spelling questions show a toast telling the user to
            // finish the answer; other types stay on the question silently.
            if (!questionView.submit()) {
                questionView.reset();
                String answer = questionView.getAnswer();
                boolean isright = questionView.isPassed();
                boolean leaved = saveAnswer(mCurrentIndex, answer, isright);
                if (leaved) {
                    return;
                }
                advanceOrFinish();
            } else if (questionView instanceof EnSpellQuestion) {
                ToastUtils.showToast(getContext(), "要完成相关答案才能提交哦~");
            }
        } catch (Exception e) {
            // Any exception from the view still moves the flow forward, so a failing view can't
            // block progress; nothing is saved in this path.
            advanceOrFinish();
        }
    }

    /**
     * With 3 questions and mCurrentIndex 1, 2 < 3 shows question 2. From index 2, 3 < 3 fails and
     * onFinish(false) runs.
     */
    protected void advanceOrFinish() {
        if (mCurrentIndex + 1 < questions.size()) {//还有题，则显示下一题
            showQuestion(mCurrentIndex + 1);
        } else {
            onFinish(false);
        }
    }

    protected void onFinish(boolean leave) {
    }

    /**
     * Only the upper bound is checked; callers pass indexes that are already 0 or more.
     */
    protected QuestionInfo getQuestion(int index) {
        if (index >= questions.size()) {
            return null;
        }
        return questions.get(index);
    }

    protected boolean isQuestionLocked(int index) {
        return false;
    }

    /**
     * The showType values here must stay in step with the branches in bindQuestionView,
     * createKeyBoard and indexListener. bindQuestionView casts to ChoiceQuestionView for 21 and to
     * BasicQuestionView for any type not listed.
     */
    protected IQuestionView createQuestionView(QuestionInfo question) {
        int type = question.showType;
        if (type == 21) {
            return new ChoiceQuestionView(getContext(), paragraphStyle);
        } else if (type == 523
                || type == 524
        ) {
            return new HwEnSpeakQuestion(getActivity());
        } else if (type == 534) {
            return new LinkWordQuestion(getContext());
        } else if (type == 535) {
            return new EnSpellQuestion(getContext());
        } else {
            return new BasicQuestionView(getContext(), paragraphStyle);
        }
    }

    protected void showQuestion(int index) {
        if (index >= questions.size()) {
            return;
        }

        // The index becomes current before the lock check, so a locked question still counts as
        // current although its view is not built.
        mCurrentIndex = index;
        if (isQuestionLocked(index)) {
            return;
        }

        QuestionInfo question = getQuestion(index);
        if (question == null) {
            return;
        }
        IQuestionView questionView = createQuestionView(question);
        if (index == questions.size() - 1) {
            nextButton.setText("提交");
        }
        if (questionView != null) {
            // The outgoing view is reset before the new one takes over its listeners and the
            // container.
            if (this.questionView != null) {
                this.questionView.reset();
            }
            this.questionView = questionView;
            this.questionView.setIndexChangeListener(getIndexListener());
            this.questionView.setNextClickListener(nextClickListener);
            bindQuestionView(questionView, question);
        }
    }

    protected IQuestionView.IndexChangeListener getIndexListener() {
        return indexListener;
    }

    /**
     * Called by the question view when focus moves between blanks. index -1 means no blank is
     * focused and clears the keyboard. Any other index builds a fresh keyboard for that blank's
     * answer type.
     */
    protected IQuestionView.IndexChangeListener indexListener = new IQuestionView.IndexChangeListener() {
        @Override
        public void onIndexChanged(int index, int subIndex, boolean isanswered) {
            LogUtil.verbose("dev_one", "onIndexChange, index: " + index + ",subIndex: " + subIndex + ", mCurrentIndex:" + mCurrentIndex);
            // Late callbacks after the index passed the end would make getQuestion return null and
            // later calls fail, so they are dropped.
            if (mCurrentIndex >= questions.size()) {
                //避免多次调用出现数组越界
                return;
            }
            LogUtil.debug("dev_two", "index: " + index);
            mSubIndex = subIndex;
            QuestionInfo question = getCurrentQuestion(mCurrentIndex, subIndex);
            updateNextButton(question, isanswered);

            if (index != -1) {
                keyBoardType = resolveBlankAnswer(question, index);
                keyBoardContainer.removeAllViews();
                keyBoardView = createKeyBoard(keyBoardType, question);
                if (keyBoardView != null) {
                    keyBoardView.setKeyDownListener(keyDownListener);
                    final View view = keyBoardView.getView();
                    RelativeLayout.LayoutParams params;
                    ScrollView scrollView = null;
                    RecyclerView mRecyclerView = null;
                    // Layout depends on showType: 534/535 fill the area and their keyboard view is
                    // treated as a RecyclerView. 523/524 fill the area. 21 and 25 are full width
                    // with wrapped height. Others are wrapped in width and centered.
                    if (question.showType == 534
                            || question.showType == 535) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        mRecyclerView = (RecyclerView) view;
                    } else if (question.showType == 523
                            || question.showType == 524) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (question.showType == 21
                            || question.showType == 25) {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    }

                    if (question.showType == 21 && view instanceof ScrollView) {
                        scrollView = (ScrollView) view;
                    }

                    if (keyBoardView instanceof MixKeyBoard) {
                        MixKeyBoard boardView = (MixKeyBoard) keyBoardView;
                        //键盘类型为2或3时首次展示手指提示
                        if ((boardView.getKeyBoard() == 2 || boardView.getKeyBoard() == 3)
                                && !AppPreferences.getBoolean("keyboard_hand_img", false)) {
                            handImage.setVisibility(View.VISIBLE);
                            AppPreferences.setBoolean("keyboard_hand_img", true);

                        }
                    }
                    // Waits 1 s so the new keyboard is laid out before canScrollVertically(1) is
                    // asked whether more content lies below.
                    if (scrollView != null || mRecyclerView != null) {
                        final ScrollView finalScrollView = scrollView;
                        final RecyclerView finalMRecyclerView = mRecyclerView;
                        questionContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finalScrollView != null) {
                                    boolean next = finalScrollView.canScrollVertically(1);
                                    updateHandHint(next);
                                } else if (finalMRecyclerView != null) {
                                    boolean next = finalMRecyclerView.canScrollVertically(1);
                                    updateHandHint(next);
                                }
                            }
                        }, 1000);
                    }
                    keyBoardContainer.addView(view, params);

                    // The outside listener hears about the change only when a keyboard was
                    // actually created.
                    if (indexChangeListener != null) {
                        indexChangeListener.onIndexChanged(index, subIndex, isanswered);
                    }
                }
            } else {
                keyBoardContainer.removeAllViews();
                keyBoardType = 0;
            }
        }
    };


    /**
     * Replaces the container's content with the question's view. The branches assume specific view
     * classes: for 534/535 and types outside 21/523/524, showQuestion must return a ScrollView.
     * For 21 it must return a RelativeLayout whose first child is a ScrollView.
     */
    protected void bindQuestionView(IQuestionView questionView, QuestionInfo question) {
        if (questionContainer == null) {
            return;
        }
        // Removes the scroll listener of the previous question before its views are dropped.
        if (tipsScrollListener != null) {
            questionContainer.getViewTreeObserver().removeOnScrollChangedListener(tipsScrollListener);
            tipsScrollListener = null;
        }
        questionContainer.removeAllViews();
        View view;
        ScrollView scrollView = null;
        if (question.showType == 534
                || question.showType == 535) {
            if (keyBoardView != null) {
                questionView.addQuestionView(keyBoardView.getView());
            }
            view = questionView.showQuestion(question);
            scrollView = (ScrollView) view;
        } else if (question.showType == 523
                || question.showType == 524
        ) {
            if (keyBoardView != null) {
                questionView.addQuestionView(keyBoardView.getView());
            }
            view = questionView.showQuestion(question);

        } else if (question.showType == 21) {
            ChoiceQuestionView choiceQuestionView = (ChoiceQuestionView) questionView;

            view = choiceQuestionView.showQuestion(QuestionUtils.toChoiceView(question));
            if (keyBoardView != null) {
                choiceQuestionView.addQuestionView(keyBoardView.getView());
            }
            scrollView = (ScrollView) ((RelativeLayout) view).getChildAt(0);
        } else {
            view = ((BasicQuestionView) questionView).showQuestion(QuestionUtils.toBasicView(question));
            scrollView = (ScrollView) view;
        }
        // After 1 s, once layout is done, shows the "more below" tip if the question can scroll
        // down. The first scroll event hides it.
        if (scrollView != null && scrollTips != null) {
            final ScrollView finalScrollView = scrollView;
            questionContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean next = finalScrollView.canScrollVertically(1);
                    scrollTips.setVisibility(next ? View.VISIBLE : View.GONE);
                    tipsScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            LogUtil.debug("dev_two", "scrollY: " + finalScrollView.getScrollY());
                            scrollTips.setVisibility(View.GONE);
                        }
                    };
                    finalScrollView.getViewTreeObserver().addOnScrollChangedListener(tipsScrollListener);
                }
            }, 1000);

        }
        if (view == null) {
            return;
        }
        //延迟重绘题目视图
        final View finalView = view;
        // Asks for one more redraw 200 ms after binding, once the view has been attached and laid
        // out.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                finalView.invalidate();
            }
        }, 200);
        view.setId(R.id.common_id_question);
        RelativeLayout.LayoutParams params;
        if (question.showType == 534
                || question.showType == 535
                || question.showType == 523
                || question.showType == 524) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A non-empty saved studentAnswer is put back into the view before it joins the container.
        if (!TextUtils.isEmpty(question.studentAnswer)) {
            questionView.setAnswer(question.studentAnswer);
        }
        questionContainer.addView(view, params);
    }


    /**
     * 当前题是否完成
     *
     * @return true 当前题目完成，false 当前题未完成
     */
    protected boolean isQuestionComplete() {
        return questionView.isAnswered();
    }

    /**
     * Categories 1 to 4 come from classifyAnswer; 0 and -1 are not mix categories.
     */
    protected boolean usesMixKeyBoard() {
        return keyBoardType == 1
                || keyBoardType == 2
                || keyBoardType == 3
                || keyBoardType == 4;
    }


    /**
     * Hook for the polling loop in dispatchMessage; return true to keep the 500 ms ticks going.
     */
    protected boolean shouldRepeatCheck() {
        return false;
    }


    /**
     * Shows the scroll hand hint only when content can scroll and the "hand_img" preference is
     * still unset, then sets it. Every other case hides the hint.
     */
    private void updateHandHint(boolean canScroll) {
        boolean hasShowHand = AppPreferences.getBoolean("hand_img", false);
        if (canScroll && !hasShowHand) {
            handImage.setVisibility(View.VISIBLE);
            AppPreferences.setBoolean("hand_img", true);
        } else {
            handImage.setVisibility(View.GONE);
        }
    }

    /**
     * The second argument is true unless the current category is 1 to 4.
     */
    protected IKeyBoardView.KeyDownListener keyDownListener = new IKeyBoardView.KeyDownListener() {
        @Override
        public void onKeyDown(String value) {
            if (questionView != null) {
                questionView.setAnswerState(value, !usesMixKeyBoard());
            }
        }
    };


    /**
     * deleteButton must be assigned by a subclass before the first index change, since it is used
     * here without a null check. It is shown by default and hidden for choice (21) and judge (25)
     * keyboards, which also restore a saved studentAnswer.
     */
    protected IKeyBoardView createKeyBoard(int keyboardType, QuestionInfo question) {
        deleteButton.setVisibility(View.VISIBLE);
        if (question.showType == 535) {
            return new EnSpellKeyBoard(getContext());
        } else if (question.showType == 534) {
            return new LinkWordKeyBoard(getContext());
        } else if (question.showType == 21) {
            deleteButton.setVisibility(View.GONE);
            ChoiceKeyBoard choiceKeyBoard = new ChoiceKeyBoard(getContext(), SubmitQuestionInfo.getRealChoices(question.itemList));
            if (!TextUtils.isEmpty(question.studentAnswer)) {
                choiceKeyBoard.setAnswer(question.studentAnswer);
            }
            return choiceKeyBoard;
        } else if (question.showType == 25) {
            deleteButton.setVisibility(View.GONE);
            JudgeKeyBoard judgeKeyBoard = new JudgeKeyBoard(getContext());
            if (!TextUtils.isEmpty(question.studentAnswer)) {
                judgeKeyBoard.setAnswer(question.studentAnswer);
            }
            return judgeKeyBoard;
        } else {
            return new MixKeyBoard(getActivity(), keyboardType);
        }
    }

    /**
     * For showType 522, the reference_answer field of the JSON answer picks the category. If
     * parsing fails, the blank_id path below is tried. Otherwise the answer is parsed into
     * per-blank entries and the entry at index is used. A missing or too-short list gives 0.
     */
    protected int resolveBlankAnswer(QuestionInfo question, int index) {
        if (question != null && question.showType == 522) {
            try {
                JSONObject data = new JSONObject(question.answer);
                String answer = data.optString("reference_answer");
                return classifyAnswer(answer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (question != null && !TextUtils.isEmpty(question.answer) && question.answer.contains("blank_id")) {
            List<AnswerInfo> list = com.cyvorio.rc.commons.bean.QuestionInfo.getAnswers(question.answer);
            if (list == null || list.size() == 0 || index >= list.size()) {
                return 0;
            }
            AnswerInfo info = list.get(index);
            String answer = info.answerValue;
            String[] answers = answer.split("\\|");
            int keyboardType = -1;
            // Alternatives are split on "|", and each one overwrites the result, so only the last
            // counts: "AB|12" gives 1, from "12".
            for (String ans : answers) {
                keyboardType = classifyAnswer(ans);
            }
            return keyboardType;
        }
        return 0;
    }

    /**
     * The checks run in order, and the first match wins. "<" or "×" gives 4. "3.5" gives 1. "x"
     * gives 3. "ABC" gives 2. "cat" gives 3. "a1" matches nothing and falls back to 4.
     */
    protected int classifyAnswer(String answer) {
        if (answer.matches("^[><=]{1}$") || answer.matches("^[+\\-×÷]{1}$")) {
            return 4;
        }
        if (answer.matches("^[0-9.]*$")) {
            return 1;
        }
        if (answer.matches("^[xyz]$")) {
            return 3;
        }
        if (answer.matches("^[A-Z-\\s]*$")) {
            return 2;
        }
        if (answer.matches("^[a-z-\\s]*$")) {
            return 3;
        }
        return 4;
    }

    /**
     * On the last question the label is submit once answered. On earlier questions it is next
     * question once answered. Otherwise it is next blank.
     */
    protected void updateNextButton(QuestionInfo question, boolean isAnswered) {
        if (mCurrentIndex == questions.size() - 1) {
            nextButton.setText(isAnswered ? "提交" : "下一空");
        } else {
            nextButton.setText(isAnswered ? "下一题" : "下一空");
        }
    }


    /**
     * Both arguments are ignored; the result is always the question at mCurrentIndex.
     */
    protected QuestionInfo getCurrentQuestion(int index, int subIndex) {
        return getQuestion(mCurrentIndex);
    }

    public void setPlayListener(PlayListener listener) {
        playListener = listener;
    }

    public interface PlayListener {
        /**
         * 答题完毕
         */
        void onPlayComplete();

        void onPlayResult(Bundle paramsKeys, BaseObject baseObject);
    }

}
