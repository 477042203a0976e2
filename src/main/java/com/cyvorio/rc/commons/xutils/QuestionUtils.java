package com.cyvorio.rc.commons.xutils;

import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.player.question.ArrangeQuestionView;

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
}
