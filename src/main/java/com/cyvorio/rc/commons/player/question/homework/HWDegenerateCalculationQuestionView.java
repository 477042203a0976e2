package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A step-by-step (degenerate) calculation (question types 29, 70) shown with its answer in the steps.
 */
public class HWDegenerateCalculationQuestionView extends HWBlankAnswerView {

    public HWDegenerateCalculationQuestionView(Context context) {
        super(context);
    }

    public HWDegenerateCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
