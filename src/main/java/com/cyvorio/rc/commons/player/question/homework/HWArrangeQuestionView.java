/*
 * Builds a read-only summary of an arrange question for a homework list. bindQuestion clears the
 * view and adds one TextView per content slot. Each line is the slot's own text followed by the
 * display text of the keys that the given answer placed in that slot. A key is shown as the text
 * of the choice with the same key, or as the key itself when there is no match. A tap anywhere on
 * the view passes the question and its tag to the listener.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.widgets.arrange.ArrangUtil;
import com.cyvorio.rc.commons.xutils.QuestionUtils;

import java.util.List;

/**
 * An arrange question (types 12, 72) shown with the words of questionInfo.currentAnswer in its
 * slots, one line per slot, green where it matches the right answer and red where not: the right
 * answer, which the callers put in currentAnswer to show it, is all green.
 */
public class HWArrangeQuestionView extends LinearLayout implements IHWQuestionView {
    private HWAdapterClickListener itemClickListener;
    private boolean isFillAnswer = true;

    public HWArrangeQuestionView(Context context) {
        this(context, null);
    }

    public HWArrangeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    @Override
    public void setOnItemClickListener(HWAdapterClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindQuestion(View itemView, final QuestionInfo questionInfo, final String questionTag) {
        // Removes the lines from the previous bind so a recycled view does not stack old slots.
        removeAllViews();
        ArrangeQuestionView.ArrangeQuestionInfo info = QuestionUtils.getArrangeQuestionInfo(questionInfo);
        List<ArrangUtil.AnswerInfo> given = ArrangUtil.parseAnswers(questionInfo.currentAnswer);
        List<ArrangUtil.AnswerInfo> right = ArrangUtil.parseAnswers(info.answer);
        for (ArrangUtil.ContentInfo slot : ArrangUtil.parseContents(info.content)) {
            List<String> keys = keysOf(given, slot.dropId);
            // A null slot text starts the line empty.
            StringBuilder line = new StringBuilder(slot.content == null ? "" : slot.content);
            for (String key : keys) {
                line.append(' ').append(textOf(info, key));
            }
            TextView lineView = new TextView(getContext());
            lineView.setTextSize(16);
            // Trimming drops the leading space when the slot text is empty: "" followed by " cat"
            // shows as "cat".
            lineView.setText(line.toString().trim());
            // List equality depends on order, so given [a, b] against right [b, a] shows red. A
            // slot that has no keys in either answer compares two empty lists and shows green.
            boolean slotRight = keys.equals(keysOf(right, slot.dropId));
            lineView.setTextColor(slotRight ? HWBlankAnswerView.RIGHT_COLOR : HWBlankAnswerView.WRONG_COLOR);
            addView(lineView);
        }
        // The listener is set again on each bind so it reports the question bound most recently.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(questionInfo, questionTag);
                }
            }
        });
    }

    /**
     * Returns the keys of the first answer entry with this drop id, or a new empty list when no
     * entry has it.
     */
    private static List<String> keysOf(List<ArrangUtil.AnswerInfo> answers, int dropId) {
        for (ArrangUtil.AnswerInfo answer : answers) {
            if (answer.dropId == dropId) {
                return answer.answers;
            }
        }
        return new java.util.ArrayList<String>();
    }

    /**
     * Falls back to the key itself when choices is null or no choice has a matching key.
     */
    private static String textOf(ArrangeQuestionView.ArrangeQuestionInfo info, String key) {
        if (info.choices != null) {
            for (ArrangeQuestionView.ChoiceInfo choice : info.choices) {
                if (TextUtils.equals(choice.key, key)) {
                    return choice.text;
                }
            }
        }
        return key;
    }
}
