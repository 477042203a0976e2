package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.utils.EditableValue;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.List;

/**
 * A homework question drawn with its blanks filled from questionInfo.answers (by sequence). The
 * right answer ("0") is drawn in green; the pupil's answer ("1") is checked against the blank
 * answers, green where right and red where wrong. A tap passes the question to the listener.
 */
public class HWBlankAnswerView extends FrameLayout implements IHWQuestionView {
    public static final int RIGHT_COLOR = 0xff3fbf6a;
    public static final int WRONG_COLOR = 0xfff2643d;

    private QuestionTextView questionText;
    protected boolean isFillAnswer = true;
    private HWAdapterClickListener itemClickListener;
    private QuestionInfo questionInfo;
    private String questionTag;

    public HWBlankAnswerView(Context context) {
        this(context, null);
    }

    public HWBlankAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(questionInfo, questionTag);
                }
            }
        });
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** Keeps the question for the tap listener. */
    protected void remember(QuestionInfo questionInfo, String questionTag) {
        this.questionInfo = questionInfo;
        this.questionTag = questionTag;
    }

    @Override
    public void bindQuestion(View itemView, QuestionInfo questionInfo, String questionTag) {
        remember(questionInfo, questionTag);
        if (questionText == null) {
            questionText = new QuestionTextView(getContext());
            addView(questionText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        CYSinglePageView.Builder builder = questionText.getBuilder(questionInfo.question == null ? "" : questionInfo.question);
        builder.setPageWidth(getResources().getDisplayMetrics().widthPixels);
        builder.setEditable(false);
        if (questionInfo.answers != null) {
            boolean rightAnswer = "0".equals(questionTag);
            for (AnswerInfo answer : questionInfo.answers) {
                EditableValue value = new EditableValue(answerText(answer));
                value.setColor(rightAnswer || isRight(answer, questionInfo.blankAnswers) ? RIGHT_COLOR : WRONG_COLOR);
                builder.setEditableValue(answer.sequence, value);
            }
        }
        builder.build();
    }

    protected static String answerText(AnswerInfo answer) {
        return TextUtils.isEmpty(answer.answerValue) ? answer.answerNote : answer.answerValue;
    }

    /** Right when the blank answer of the same sequence allows it (alternatives split by "|"). */
    protected static boolean isRight(AnswerInfo answer, List<AnswerInfo> blankAnswers) {
        if (blankAnswers == null) {
            return false;
        }
        String given = answerText(answer);
        for (AnswerInfo blank : blankAnswers) {
            if (blank.sequence == answer.sequence && !TextUtils.isEmpty(answerText(blank))) {
                for (String option : answerText(blank).split("\\|")) {
                    if (option.trim().equals(given == null ? "" : given.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
