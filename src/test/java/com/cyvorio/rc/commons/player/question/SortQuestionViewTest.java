/*
 * Robolectric test of a sorting question of type 25 whose content carries an order marker. Choices
 * A, B and C must fill slots 1 to 3 as B, C, A. Each choice view from the GridView's adapter, when
 * clicked, fills the next slot. getAnswer lists every slot's blank_id with the chosen code, and
 * isPassed compares this with blankAnswers.
 */
package com.cyvorio.rc.commons.player.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.ChoiceInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.coretext.CoreTextBlockBuilder;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SortQuestionViewTest {

    @Test
    public void choicesTappedFillTheSlotsInTurnAndComeBackInThatOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SortQuestionView view = new SortQuestionView(activity, CoreTextBlockBuilder.ParagraphStyle.EDIT_DEFAULT);
        QuestionInfo info = new QuestionInfo();
        info.question = "Put the sentences in order. #{\"type\":\"order\"}#";
        info.questionType = 25;
        info.choices = new ArrayList<ChoiceInfo>();
        info.blankAnswers = new ArrayList<AnswerInfo>();
        String[] codes = {"A", "B", "C"};
        String[] order = {"B", "C", "A"};
        for (int i = 0; i < codes.length; i++) {
            ChoiceInfo choice = new ChoiceInfo();
            choice.code = codes[i];
            choice.content = "sentence " + codes[i];
            info.choices.add(choice);
            AnswerInfo answer = new AnswerInfo();
            // Slot ids count from 1 while i counts from 0, so order[0] = "B" is the answer for
            // slot 1.
            answer.blankId = i + 1;
            answer.choice = order[i];
            info.blankAnswers.add(answer);
        }
        view.showQuestion(info);

        GridView choices = view.findViewById(R.id.gv_choice_content);
        ListAdapter adapter = choices.getAdapter();
        for (String code : order) {
            // indexOf maps each code to its adapter position (B→1, C→2, A→0). getView with a null
            // convertView builds a fresh view for that position, and clicking it must carry the
            // handler that fills the next slot.
            adapter.getView(java.util.Arrays.asList(codes).indexOf(code), null, choices).performClick();
        }

        // The slots come back in tap order: B, C, A.
        assertEquals("[{\"blank_id\":1,\"choice\":\"B\"},{\"blank_id\":2,\"choice\":\"C\"},{\"blank_id\":3,\"choice\":\"A\"}]",
                view.getAnswer());
        assertTrue(view.isPassed());
    }
}
