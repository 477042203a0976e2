/*
 * Contract between a question view and its host: the host registers index and Next listeners, and
 * showQuestion returns the view to display. Members for submitting, checking, resetting and
 * reading answers operate on that view, and the two nested callbacks report index changes and Next
 * clicks back to the host.
 */
package com.cyvorio.rc.commons.player.question;

import android.view.View;

import com.solsabex.coretext.CYSinglePageView;

public interface IQuestionView<T> {

    public void setIndexChangeListener(IndexChangeListener listener);

    public void setNextClickListener(NextClickListener listener);

    public View showQuestion(T info);

    public void addQuestionView(View v);

    public void setAnswerState(String answer, boolean addRecord);

    public boolean isAnswered();

    public boolean submit();

    public boolean isPassed();

    public void reset();

    public String getAnswer();

    public CYSinglePageView.Builder getBuilder();

    public int getCorrectScore();

    public void setAnswer(String answer);

    interface IndexChangeListener {
        /**
         * EnglishVoiceQuestionView calls this with -1, 0, true before loading a question.
         */
        public void onIndexChanged(int questionIndex, int subIndex, boolean flipIndex) ;
    }

    interface NextClickListener {
        public void onNextClick();
    }
}
