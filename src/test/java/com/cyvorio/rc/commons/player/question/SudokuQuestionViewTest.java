/*
 * Robolectric test of a sudoku view that builds its own keyboard from keyboardJson, here with keys
 * 1 to 4. showQuestion returns a root whose first child is that keyboard. Key presses fill the
 * focused blank. getAnswer lists every blank, giving unfilled ones empty content, and
 * getUnfilledCount counts them.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SudokuQuestionViewTest {

    @Test
    public void keysOfTheQuestionsOwnKeyboardFillTheFocusedBlank() {
        Activity activity = KeyBoardViewsForTest.questionHost();
        SudokuQuestionView view = new SudokuQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        SudokuQuestionView.SudokuQuestionInfo info = new SudokuQuestionView.SudokuQuestionInfo();
        info.question = "#{\"type\":\"blank\",\"id\":1}# #{\"type\":\"blank\",\"id\":2}#";
        info.keyboardJson = "{\"keyboard_content\":[\"1\",\"2\",\"3\",\"4\"]}";
        info.answers = new ArrayList<SudokuQuestionView.AnswerInfo>();
        for (int id = 1; id <= 2; id++) {
            SudokuQuestionView.AnswerInfo answer = new SudokuQuestionView.AnswerInfo();
            answer.blankId = id;
            // Expected answers are id + 2: blank 1 wants "3" and blank 2 wants "4".
            answer.content = String.valueOf(id + 2);
            info.answers.add(answer);
        }
        ViewGroup root = (ViewGroup) view.showQuestion(info);

        // The keyboard made by KeyBoardFactory from the question's keyboard content.
        IKeyBoardView keyboard = (IKeyBoardView) root.getChildAt(0);
        // No key-down listener is set here. The presses reach the view through the keyboard it
        // built itself: 2, then delete, then 3 leaves "3" in blank 1.
        KeyBoardViewsForTest.press(keyboard, "2");
        KeyBoardViewsForTest.press(keyboard, "delete");
        KeyBoardViewsForTest.press(keyboard, "3");

        // Blank 2 is still listed, with empty content, and counted as unfilled, so the question
        // fails even though blank 1 is right.
        assertEquals("[{\"blank_id\":1,\"content\":\"3\"},{\"blank_id\":2,\"content\":\"\"}]", view.getAnswer());
        assertEquals(1, view.getUnfilledCount());
        assertFalse(view.isPassed());
    }
}
