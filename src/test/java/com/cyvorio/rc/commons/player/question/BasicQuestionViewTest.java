/*
 * Robolectric tests of a fill-in-the-blank view. Blanks are written into the content as
 * #{"type":"blank","id":n}# markers, and each blank's answer is matched by its id, with "|"
 * separating accepted alternatives. Both tests register the question types from
 * KeyBoardViewsForTest under "com.cyvorio.questionType" before building the view. The first test
 * types digits on a numeric keyboard through a key-down listener. The second test loads a saved
 * answer with setAnswer.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.player.keyboard.IKeyBoardView;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BasicQuestionViewTest {

    @Test
    public void digitsTypedOnTheKeyboardFillTheFocusedBlankAndAreChecked() {
        // The registration goes into the service manager shared through ServiceProvider, and each
        // test does it for itself.
        ServiceProvider.getServiceProvider().getServiceManager().registerService("com.cyvorio.questionType", KeyBoardViewsForTest.questionTypes());
        Activity activity = KeyBoardViewsForTest.questionHost();
        final BasicQuestionView view = new BasicQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = "3 \u00d7 4 = #{\"type\":\"blank\",\"id\":1}#";
        info.questionType = 0;
        BasicQuestionView.AnswerInfo answer = new BasicQuestionView.AnswerInfo();
        answer.id = 1;
        answer.answer = "12";
        info.answers = Collections.singletonList(answer);
        view.showQuestion(info);
        // With nothing typed, getAnswer gives an empty JSON array rather than an entry with empty
        // content.
        assertEquals("[]", view.getAnswer());

        IKeyBoardView keyboard = KeyBoardViewsForTest.numeric(activity);
        keyboard.setKeyDownListener(new IKeyBoardView.KeyDownListener() {
            @Override
            public void onKeyDown(String key) {
                view.setAnswerState(key, false);
            }
        });
        // Typing 1 then 3 fills the focused blank with "13", which does not match "12".
        KeyBoardViewsForTest.press(keyboard, "1");
        KeyBoardViewsForTest.press(keyboard, "3");
        assertFalse(view.isPassed());
        // delete removes the last character, so "13" becomes "1", and the 2 that follows makes
        // "12".
        KeyBoardViewsForTest.press(keyboard, "delete");
        KeyBoardViewsForTest.press(keyboard, "2");

        // The answer entry carries blank_id as a number and the typed text as content.
        assertEquals("[{\"blank_id\":1,\"content\":\"12\"}]", view.getAnswer());
        assertTrue(view.isPassed());
    }

    @Test
    public void aBlankWithOneAnswerCountsBesideEachAlternativeOfAnother() {
        ServiceProvider.getServiceProvider().getServiceManager().registerService("com.cyvorio.questionType", KeyBoardViewsForTest.questionTypes());
        BasicQuestionView view = new BasicQuestionView(KeyBoardViewsForTest.questionHost(), CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        BasicQuestionView.BasicQuestionInfo info = new BasicQuestionView.BasicQuestionInfo();
        info.content = "#{\"type\":\"blank\",\"id\":1}# + #{\"type\":\"blank\",\"id\":2}# = 8";
        BasicQuestionView.AnswerInfo first = new BasicQuestionView.AnswerInfo();
        first.id = 1;
        // Blank 1 accepts either "3" or the alternative after the "|".
        first.answer = "3|\u4e09";
        BasicQuestionView.AnswerInfo second = new BasicQuestionView.AnswerInfo();
        second.id = 2;
        second.answer = "5";
        info.answers = Arrays.asList(first, second);
        view.showQuestion(info);

        // The second alternative for blank 1, together with the only answer for blank 2, makes the
        // question pass.
        view.setAnswer("[{\"blank_id\":1,\"content\":\"\u4e09\"},{\"blank_id\":2,\"content\":\"5\"}]");

        assertTrue(view.isPassed());
    }
}
