package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A match question (question types 11, 26, 71) shown with its pairs in the blanks.
 */
public class HWMatchQuestionView extends HWBlankAnswerView {

    public HWMatchQuestionView(Context context) {
        super(context);
    }

    public HWMatchQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
