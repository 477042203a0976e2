/*
 * Robolectric test that setAnswer marks the choice row whose question_choice_item view is tagged
 * with the saved choice. The test inflates the rows itself, tags them A, B and C, and adds them
 * through addQuestionView after showQuestion. Row 1, tagged B, must end up selected and row 0 must
 * not.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ScoreChoiceQuestionViewTest {

    @Test
    public void aSavedAnswerMarksItsChoiceRow() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        ScoreChoiceQuestionView view = new ScoreChoiceQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        ChoiceQuestionView.ChoiceQuestionInfo info = new ChoiceQuestionView.ChoiceQuestionInfo();
        info.content = "How much did you like the story?";
        view.showQuestion(info);
        LinearLayout rows = new LinearLayout(activity);
        for (String choice : new String[] {"A", "B", "C"}) {
            View row = View.inflate(activity, R.layout.question_choice_item, null);
            // The tag is set on the inner question_choice_item view, not on the inflated row, and
            // that inner view is the one checked below.
            row.findViewById(R.id.question_choice_item).setTag(choice);
            rows.addView(row);
        }
        view.addQuestionView(rows);

        // blank_id is written as the string "1" here, the same way the true-or-false view reports
        // it.
        view.setAnswer("[{\"blank_id\":\"1\",\"choice\":\"B\"}]");

        assertTrue(rows.getChildAt(1).findViewById(R.id.question_choice_item).isSelected());
        assertFalse(rows.getChildAt(0).findViewById(R.id.question_choice_item).isSelected());
    }
}
