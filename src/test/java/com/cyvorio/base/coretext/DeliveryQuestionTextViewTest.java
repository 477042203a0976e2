package com.cyvorio.base.coretext;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryQuestionTextViewTest {

    @Test
    public void stepsAreWrittenLineByLineAndGivenBackJoinedByEquals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeliveryQuestionTextView view = new DeliveryQuestionTextView(activity);
        RelativeLayout equals = new RelativeLayout(activity);
        view.setEqualLayout(equals);

        view.insertText(1, "1", view.getEditableText(1));
        view.insertFraction(1);
        view.insertFraction(1);
        view.insertText(1, "2+3", view.getEditableText(1));
        view.breakLine();
        view.insertText(view.focusTabId, "79", "");
        view.deleteText(2, view.getEditableText(2));
        view.breakLine();
        view.removeLine(view.focusTabId);

        assertEquals("=1/2+3=7", view.getAnswer());
        assertEquals(2, view.focusTabId);
        assertEquals(2, equals.getChildCount());

        // The string "4=2/3=" leaves three editable lines, as asserted below.
        view.setAnswer("4=2/3=");
        assertEquals("4=2/3=", view.getProcessingAnswer());
        assertEquals(3, view.getEditableList().size());
    }
}
