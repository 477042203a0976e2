package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.BasicQuestionView;
import com.cyvorio.rc.commons.player.question.ChoiceQuestionView;

import java.util.ArrayList;

public class QuestionUtils {

    /**
     * The arrange view's data of a question: its title, its stem as content, its right answer, and
     * its choices in order, each choice's code as key and its content as text.
     */
    public static ArrangeQuestionView.ArrangeQuestionInfo getArrangeQuestionInfo(QuestionInfo questionInfo) {
        ArrangeQuestionView.ArrangeQuestionInfo info = new ArrangeQuestionView.ArrangeQuestionInfo();
        info.title = questionInfo.questionTitle;
        info.content = questionInfo.question;
        info.answer = questionInfo.rightAnswer;
        info.choices = new ArrayList<>();
        if (questionInfo.choices != null) {
            for (int i = 0; i < questionInfo.choices.size(); i++) {
                ChoiceInfo choice = questionInfo.choices.get(i);
                ArrangeQuestionView.ChoiceInfo item = new ArrangeQuestionView.ChoiceInfo();
                item.key = choice.code;
                item.text = choice.content;
                item.value = choice.content;
                item.index = i;
                info.choices.add(item);
            }
        }
        return info;
    }

    /**
     * The choice view's data of a question: its stem, type and subject, and per blank of the right
     * answer the blank id as index and the right choice as value (its content when it names none).
     */
    public static ChoiceQuestionView.ChoiceQuestionInfo toChoiceQuestionInfo(QuestionInfo questionInfo) {
        ChoiceQuestionView.ChoiceQuestionInfo info = new ChoiceQuestionView.ChoiceQuestionInfo();
        info.content = questionInfo.question;
        info.questionType = questionInfo.questionType;
        info.subjectType = questionInfo.subject;
        info.answers = new ArrayList<>();
        if (questionInfo.blankAnswers != null) {
            for (AnswerInfo blank : questionInfo.blankAnswers) {
                ChoiceQuestionView.AnswerInfo answer = new ChoiceQuestionView.AnswerInfo();
                answer.index = blank.blankId;
                answer.content = blank.content;
                answer.value = TextUtils.isEmpty(blank.choice) ? blank.content : blank.choice;
                info.answers.add(answer);
            }
        }
        return info;
    }

    /**
     * The fill-in view's data of a question: its stem and type, and per blank of the right answer
     * the blank id and the accepted answers ("a|b").
     */
    public static BasicQuestionView.BasicQuestionInfo toBasicQuestionInfo(QuestionInfo questionInfo) {
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = questionInfo.question;
        info.questionType = questionInfo.questionType;
        info.answers = new ArrayList<>();
        if (questionInfo.blankAnswers != null) {
            for (AnswerInfo blank : questionInfo.blankAnswers) {
                BasicQuestionView.AnswerInfo answer = new BasicQuestionView.AnswerInfo();
                answer.id = blank.blankId;
                answer.answer = blank.content;
                info.answers.add(answer);
            }
        }
        return info;
    }
}
