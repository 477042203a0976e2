package com.example.rapid.arena.play;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.example.rapid.arena.R;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.utils.PlayListener;
import com.cyvorio.rc.commons.web.WebProtocolFragment;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * A timed game whose questions show in the arena's question page (assets/arena/play.html), one at
 * a time. The page asks for the current question with "hybird://method/ready" and hands each
 * answer back with "hybird://method/answer?answer=...". Each answer is kept with the milliseconds
 * the pupil took, checked against the question's right answer and handed to onQuestionAnswered;
 * after the last answer, or when updateTimer says the time is up, onRetry submits the answers
 * (the subclass's onProcess) and the subclass shows its result with showResult.
 *
 * @param <T> the result the submission returns
 */
public class PlayHybirdFragment<T extends BaseObject> extends WebProtocolFragment<CommonUIFragmentHelper> {

    public static final String PAGE_URL = "file:///android_asset/arena/play.html";

    private HybirdWebView mWebView;
    private PlayListener<T> mPlayListener;
    private List<QuestionInfo> mQuestions = new ArrayList<>();
    private final HashMap<String, String> mAnswers = new HashMap<>();
    private final HashMap<String, Long> mAnswerTimes = new HashMap<>();
    private int mIndex;
    private long mQuestionStartTime;
    private boolean mPageReady;
    private boolean mLoaded;
    private boolean mEnded;

    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mEnded && isInited() && updateTimer()) {
                UiThreadHandler.postDelayed(this, 1000);
            }
        }
    };

    public void setPlayListener(PlayListener<T> playListener) {
        mPlayListener = playListener;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getLoadingView().showLoading();
        setWebView((HybirdWebView) view.findViewById(R.id.hwv_play_question));
        if (isAutoLoad()) {
            initWebView();
        }
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        mWebView = webView;
        super.setWebView(webView);
    }

    /**
     * Loads the question page; the subclasses that load it themselves say so by isAutoLoad.
     */
    protected void initWebView() {
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.loadUrl(PAGE_URL);
    }

    protected boolean isAutoLoad() {
        return true;
    }

    /**
     * The name the page shows over the questions, as a JavaScript string literal.
     */
    protected String getPageName() {
        return "''";
    }

    /**
     * Plays the questions from the one at start on, and starts the clock.
     */
    protected void showQuestions(int start, List<QuestionInfo> questions) {
        mQuestions = questions == null ? new ArrayList<QuestionInfo>() : questions;
        mIndex = start;
        mEnded = false;
        UiThreadHandler.postDelayed(mTimerRunnable, 1000);
        if (mPageReady) {
            showCurrentQuestion();
        }
    }

    private void showCurrentQuestion() {
        if (mIndex >= mQuestions.size()) {
            return;
        }
        QuestionInfo questionInfo = mQuestions.get(mIndex);
        mQuestionStartTime = System.currentTimeMillis();
        mWebView.loadUrl("javascript:showQuestion(" + getPageName() + "," + mIndex + "," + mQuestions.size() + ","
                + JSONObject.quote(questionInfo.question) + ")");
        if (!mLoaded) {
            mLoaded = true;
            if (mPlayListener != null) {
                mPlayListener.onLoaded();
            }
        }
    }

    @Override
    protected boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
        if ("ready".equals(method)) {
            mPageReady = true;
            showCurrentQuestion();
            return true;
        } else if ("answer".equals(method)) {
            answer(params.get("answer"));
            return true;
        } else if ("onButtonClick".equals(method)) {
            onButtonClick();
            return true;
        }
        return super.onCallMethodImpl(method, params);
    }

    private void answer(String answer) {
        if (mEnded || mIndex >= mQuestions.size()) {
            return;
        }
        QuestionInfo questionInfo = mQuestions.get(mIndex);
        String userAnswer = answer == null ? "" : answer.trim();
        mAnswers.put(questionInfo.questionId, userAnswer);
        mAnswerTimes.put(questionInfo.questionId, System.currentTimeMillis() - mQuestionStartTime);
        onQuestionAnswered(mIndex, questionInfo, userAnswer, isRight(questionInfo, userAnswer));
    }

    /**
     * An answer is right when it is the question's right answer, but for spaces and case.
     */
    static boolean isRight(QuestionInfo questionInfo, String answer) {
        return !TextUtils.isEmpty(answer) && questionInfo.rightAnswer != null
                && answer.trim().equalsIgnoreCase(questionInfo.rightAnswer.trim());
    }

    /**
     * The pupil answered the question at index: goes on to the next question, or ends the game
     * after the last one. The answer and its time are already kept when this is called.
     */
    protected void onQuestionAnswered(int index, QuestionInfo questionInfo, String answer, boolean isRight) {
        mIndex = index + 1;
        if (mIndex < mQuestions.size()) {
            showCurrentQuestion();
        } else {
            endPlay(false);
        }
    }

    /**
     * Shows the time left; returns false once the game is over, which stops the clock.
     */
    protected boolean updateTimer() {
        return true;
    }

    /**
     * Ends the game (timeUp when the time ran out) and submits the answers.
     */
    protected void endPlay(boolean timeUp) {
        if (mEnded) {
            return;
        }
        mEnded = true;
        UiThreadHandler.getHandler().removeCallbacks(mTimerRunnable);
        onRetry(false);
    }

    /**
     * Submits the answers: the subclass loads its onProcess; retry is true when an earlier
     * submission failed.
     */
    protected void onRetry(boolean retry) {
    }

    /**
     * The page's buttons were clicked.
     */
    public void onButtonClick() {
    }

    protected HashMap<String, String> getAnswers() {
        return mAnswers;
    }

    /**
     * Milliseconds the pupil took for each answered question, by question id.
     */
    protected HashMap<String, Long> getAnswerTimes() {
        return mAnswerTimes;
    }

    protected QuestionInfo getQuestion(String questionId) {
        for (QuestionInfo questionInfo : mQuestions) {
            if (TextUtils.equals(questionId, questionInfo.questionId)) {
                return questionInfo;
            }
        }
        return null;
    }

    protected void showResult(T result) {
        if (mPlayListener != null) {
            mPlayListener.onResult(result);
        }
    }

    /**
     * Leaves the game: the host closes it.
     */
    protected void exitPlay() {
        mEnded = true;
        UiThreadHandler.getHandler().removeCallbacks(mTimerRunnable);
        if (mPlayListener != null) {
            mPlayListener.onCancel();
        } else {
            super.finish();
        }
    }

    @Override
    public void finish() {
        exitPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        UiThreadHandler.getHandler().removeCallbacks(mTimerRunnable);
    }
}
