/*
 * Robolectric test of the homework review view for vertical calculations. bindReviewQuestion with
 * tag "0" shows the pupil's answers from info.answers and colours each blank against blankAnswers.
 * The later call with tag "1" and true shows the right answers. bindQuestion fills the blanks from
 * answers split from an equation, and after setIsFillAnswer(false) it leaves them empty. Tapping
 * the view hands the bound QuestionInfo to the item click listener.
 */
package com.cyvorio.rc.commons.player.question.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.solsabex.coretext.TextEnv;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class HWVerticalCalculationQuestionViewTest {

    @Test
    public void thePupilsCellsAreMarkedAgainstTheBlanksAndTheRightAnswerShowsRight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HWVerticalCalculationQuestionView view = new HWVerticalCalculationQuestionView(activity);
        QuestionInfo info = new QuestionInfo();
        info.question = "1 2\n+ 9\n#{\"type\":\"blank\",\"id\":1}# #{\"type\":\"blank\",\"id\":2}#";
        // The pupil's answers are listed out of order, blank 2 before blank 1, and are still
        // matched to blanks by blank_id.
        info.answers = QuestionInfo.getAnswers("[{\"blank_id\":2,\"content\":\"one\"},{\"blank_id\":1,\"content\":\"5\"}]");
        // Blank 1 expects "2", and blank 2 accepts "1" or "one".
        info.blankAnswers = QuestionInfo.getAnswers("[{\"blank_id\":1,\"content\":\"2\"},{\"blank_id\":2,\"content\":\"1|one\"}]");
        // A one-element array lets the anonymous listener store the tapped info, since a captured
        // local cannot be reassigned.
        final QuestionInfo[] tapped = new QuestionInfo[1];
        view.setOnItemClickListener(new HWAdapterClickListener() {
            @Override
            public void onItemClick(QuestionInfo questionInfo, String questionTag) {
                tapped[0] = questionInfo;
            }
        });

        // A review list passes the row's position as the tag: its first row is "0".
        view.bindReviewQuestion(null, info, "0", false);
        TextEnv cells = ((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv();
        // The pupil wrote "5" where "2" is expected, so blank 1 shows that value in WRONG_COLOR.
        assertEquals("5", cells.getEditableValue(1).getValue());
        assertEquals(HWBlankAnswerView.WRONG_COLOR, cells.getEditableValue(1).getColor());
        // Either alternative of a blank counts as right.
        assertEquals(HWBlankAnswerView.RIGHT_COLOR, cells.getEditableValue(2).getColor());
        view.performClick();
        // The listener receives the same QuestionInfo instance that was bound, not a copy.
        assertSame(info, tapped[0]);

        view.bindReviewQuestion(null, info, "1", true);
        cells = ((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv();
        // This binding shows the expected "2" in blank 1, in RIGHT_COLOR.
        assertEquals("2", cells.getEditableValue(1).getValue());
        assertEquals(HWBlankAnswerView.RIGHT_COLOR, cells.getEditableValue(1).getColor());

        // Answers split from an equation carry no blank id: they fill the blanks in their order.
        info.answers = QuestionInfo.getEquationAnswers("[{\"content\":\"x=2=one\"}]");
        // Blank 1 comes out right, and blank 2 holds "one", the last piece of the equation.
        view.bindQuestion(null, info, "1");
        cells = ((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv();
        assertEquals(HWBlankAnswerView.RIGHT_COLOR, cells.getEditableValue(1).getColor());
        assertEquals("one", cells.getEditableValue(2).getValue());

        // A list that shows the questions to do again leaves the blanks empty.
        view.setIsFillAnswer(false);
        view.bindQuestion(null, info, "1");
        // An empty blank has no editable value at all, so getEditableValue returns null.
        assertNull(((QuestionTextView) view.getChildAt(0)).getPageBlock().getTextEnv().getEditableValue(1));
    }
}
