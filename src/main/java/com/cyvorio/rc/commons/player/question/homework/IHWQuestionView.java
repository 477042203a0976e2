package com.cyvorio.rc.commons.player.question.homework;

import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * A question shown back in a homework review or wrong-answer list, with the answer given.
 */
public interface IHWQuestionView {

    /** True when the blanks show the answer to fill in, false when showing a correction. */
    void setIsFillAnswer(boolean isFillAnswer);

    /**
     * Shows the question; questionTag tells the question apart in its list (or "0" for the right
     * answer and "1" for the pupil's, where both are shown).
     */
    void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag);

    void setOnItemClickListener(HWAdapterClickListener itemClickListener);
}
