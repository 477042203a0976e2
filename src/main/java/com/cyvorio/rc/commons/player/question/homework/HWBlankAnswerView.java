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
 * A homework question drawn with its blanks filled from questionInfo.answers, each in the blank of
 * its blank id (or of its place in the list where it has none), green where it agrees with the
 * blank answer of that blank and red where not: the right answers, which the callers put in
 * answers to show them, are all green. Without isFillAnswer the blanks stay empty. A tap passes
 * the question to the listener.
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
        if (isFillAnswer && questionInfo.answers != null) {
            for (int i = 0; i < questionInfo.answers.size(); i++) {
                EditableValue value = new EditableValue(answerText(questionInfo.answers.get(i)));
                value.setColor(isRight(questionInfo.answers, i, questionInfo.blankAnswers) ? RIGHT_COLOR : WRONG_COLOR);
                builder.setEditableValue(blankId(questionInfo.answers, i), value);
            }
        }
        builder.build();
    }

    protected static String answerText(AnswerInfo answer) {
        return TextUtils.isEmpty(answer.content) ? answer.choice : answer.content;
    }

    /** The blank id that the parser read, or the place in the list (from 1) where it read none. */
    protected static int blankId(List<AnswerInfo> answers, int index) {
        int blankId = answers.get(index).blankId;
        return blankId > 0 ? blankId : index + 1;
    }

    /** Right when the blank answer of the same blank allows it (alternatives split by "|"). */
    protected static boolean isRight(List<AnswerInfo> answers, int index, List<AnswerInfo> blankAnswers) {
        if (blankAnswers == null) {
            return false;
        }
        String given = answerText(answers.get(index));
        for (int i = 0; i < blankAnswers.size(); i++) {
            AnswerInfo blank = blankAnswers.get(i);
            if (blankId(blankAnswers, i) == blankId(answers, index) && !TextUtils.isEmpty(answerText(blank))) {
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
