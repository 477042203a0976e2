/*
 * Robolectric test of a sentence-building view. The view has a tag keyboard of words
 * (keyboard_tag) and an answer tag list (question_tag). Tapping a keyboard word appends it to the
 * answer, and tapping an answer word takes it back out and frees its key. getAnswer joins the
 * words with "|" as combine under blank_id 1. isPassed compares this against the blank's combine.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;
import com.cyvorio.rc.commons.widgets.tag.TagListView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SentenceQuestionViewTest {

    @Test
    public void wordsTappedOnItsTagKeyboardComeBackJoinedInTheirOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SentenceQuestionView view = new SentenceQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        SentenceQuestionView.SentenceQuestionInfo info = new SentenceQuestionView.SentenceQuestionInfo();
        info.content = "Make a sentence: #{\"type\":\"blank\",\"id\":1}#";
        SentenceQuestionView.AnswerInfo blank = new SentenceQuestionView.AnswerInfo();
        blank.blankId = 1;
        blank.combine = "I|like|apples";
        info.blanks = Collections.singletonList(blank);
        info.answers = new ArrayList<SentenceQuestionView.AnswerInfo>();
        info.choices = new ArrayList<SentenceQuestionView.ChoiceInfo>();
        // Keyboard positions are 0 = like, 1 = apples, 2 = I.
        for (String word : new String[]{"like", "apples", "I"}) {
            SentenceQuestionView.ChoiceInfo choice = new SentenceQuestionView.ChoiceInfo();
            choice.text = word;
            info.choices.add(choice);
        }
        view.showQuestion(info);
        TagListView keyboard = view.findViewById(com.cyvorio.rc.commons.R.id.keyboard_tag);
        TagListView answer = view.findViewById(com.cyvorio.rc.commons.R.id.question_tag);

        // apples is tapped twice. Once the single answer word is removed below, the answer keeps
        // nothing from these taps, so the second tap added no copy.
        keyboard.tagViews.get(1).performClick();
        keyboard.tagViews.get(1).performClick();
        // A word tapped back out of the answer frees its key again.
        answer.tagViews.get(0).performClick();
        // I, then like, gives "I|like", which is not yet the full sentence.
        keyboard.tagViews.get(2).performClick();
        keyboard.tagViews.get(0).performClick();
        view.submit();
        assertEquals("[{\"blank_id\":1,\"combine\":\"I|like\"}]", view.getAnswer());
        assertFalse(view.isPassed());

        // apples was freed when it was tapped out of the answer, so it can be appended again,
        // giving "I|like|apples".
        keyboard.tagViews.get(1).performClick();
        view.submit();
        assertEquals("[{\"blank_id\":1,\"combine\":\"I|like|apples\"}]", view.getAnswer());
        assertTrue(view.isPassed());
    }
}
