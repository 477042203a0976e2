/*
 * Robolectric test of an English fill-in-the-blanks view built from sub-questions. Each
 * sub-question carries its own blank with id 1. showQuestion returns the view itself and labels
 * the sub-questions "(1)", "(2)" and so on. Text passed to setAnswerState goes into the first
 * editable of focusedView without any blank being tapped.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.EnQuestionInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EnFillBlanksQuestionViewTest {

    @Test
    public void showQuestionNumbersTheSubQuestionsAndTypesIntoTheFirstBlank() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnQuestionInfo info = new EnQuestionInfo();
        info.question = "Read and fill in.";
        info.subQuestions = new ArrayList<QuestionInfo>();
        // Both sub-questions use blank id 1, so ids only need to be unique within a sub-question.
        for (String text : new String[]{"I #{\"type\":\"blank\",\"id\":1}# a pupil.", "She #{\"type\":\"blank\",\"id\":1}# ten."}) {
            QuestionInfo sub = new QuestionInfo();
            sub.question = text;
            info.subQuestions.add(sub);
        }
        EnFillBlanksQuestionView view = new EnFillBlanksQuestionView(activity);
        assertSame(view, view.showQuestion(info));
        // The row labelled "(2)" sits at child index 2 of questionContainer, so one other child
        // comes before the two sub-question rows.
        TextView secondIndex = view.questionContainer.getChildAt(2).findViewById(R.id.sub_question_index);
        assertEquals("(2)", secondIndex.getText().toString());

        // No blank was tapped first, so this relies on showQuestion having set focusedView.
        view.setAnswerState("am", true);
        assertEquals("am", view.focusedView.getEditableList().get(0).getText());
    }
}
