package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.commons.bean.QuestionInfo;

/**
 * A vertical calculation (question types 15, 69) shown with its answer in the cells.
 */
public class HWVerticalCalculationQuestionView extends HWBlankAnswerView {

    public HWVerticalCalculationQuestionView(Context context) {
        super(context);
    }

    public HWVerticalCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In a review list: with showAnswer the cells show the right answer, else the pupil's.
     */
    public void bindReviewQuestion(View itemView, QuestionInfo questionInfo, String questionTag, boolean showAnswer) {
        if (showAnswer) {
            questionInfo.answers = questionInfo.blankAnswers;
        }
        bindQuestion(itemView, questionInfo, showAnswer ? "0" : questionTag);
    }
}
