/*
 * Exercises the question keyboards by clicking their child views and logging every key string sent
 * to one shared KeyDownListener. The host activity comes from KeyBoardViewsForTest.questionHost,
 * which first registers a click-sound service that never blocks. Grid keys are pressed by their
 * tag or text through KeyBoardViewsForTest.press. The English and choice keyboards are reached by
 * child position. The tests cover the numeric grid's text and delete keys, the 24-point keyboard's
 * single-use numbers, the shift key and delete on the English keyboard, and multiple-choice
 * toggling.
 */
package com.cyvorio.rc.commons.player.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solsabex.framework.utils.BaseApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class KeyBoardTest {
    private Activity activity;
    /**
     * Keys in the order the listener received them; every test compares the whole list at the end.
     */
    private final List<String> keys = new ArrayList<String>();
    private final IKeyBoardView.KeyDownListener listener = new IKeyBoardView.KeyDownListener() {
        @Override
        public void onKeyDown(String key) {
            keys.add(key);
        }
    };

    @Before
    public void setUp() {
        // Runs before any keyboard is built, because questionHost also registers the click-sound
        // service the grid keys play.
        activity = KeyBoardViewsForTest.questionHost();
    }

    @Test
    public void gridKeysSendTheirTextAndDeleteSendsDelete() {
        NumericKeyBoard keyboard = new NumericKeyBoard(activity, 0, 0f);
        keyboard.setKeyDownListener(listener);

        KeyBoardViewsForTest.press(keyboard, "7");
        KeyBoardViewsForTest.press(keyboard, "x");
        // The superscript two key sends its own character, just like a digit or letter key.
        KeyBoardViewsForTest.press(keyboard, "\u00b2");
        KeyBoardViewsForTest.press(keyboard, "delete");

        assertEquals(Arrays.asList("7", "x", "\u00b2", "delete"), keys);
    }

    @Test
    public void twentyFourPointNumbersAreUsedOnceUntilDeleted() {
        // The numbers 3, 8, 3 and 8 each get a key; child 1 is the second number key, the first 8.
        TwentyFourPointKeyBoardView keyboard = new TwentyFourPointKeyBoardView(activity, Arrays.asList("3", "8", "3", "8"));
        keyboard.setKeyDownListener(listener);

        View firstEight = keyboard.getChildAt(1);
        firstEight.performClick();
        KeyBoardViewsForTest.press(keyboard, "×");
        // A number key that has been used is disabled. contentList holds every entry of the
        // expression, while numList holds only the numbers.
        assertFalse(firstEight.isEnabled());
        assertEquals(Arrays.asList("8", "×"), keyboard.getContentList());
        assertEquals(Arrays.asList("8"), keyboard.getNumList());

        // Two deletes remove ×, then 8, so the 8 key is enabled again and both lists end up empty.
        KeyBoardViewsForTest.press(keyboard, "delete");
        KeyBoardViewsForTest.press(keyboard, "delete");

        assertTrue(firstEight.isEnabled());
        assertTrue(keyboard.getContentList().isEmpty());
        assertTrue(keyboard.getNumList().isEmpty());
        // The listener receives each delete too, so the log ends with two of them.
        assertEquals(Arrays.asList("8", "×", "delete", "delete"), keys);
    }

    @Test
    public void englishShiftTurnsLettersToCapitalsAndDelIsSentAsDelete() {
        EnglishKeyBoardView keyboard = new EnglishKeyBoardView(activity);
        keyboard.setKeyDownListener(listener);
        LinearLayout rows = (LinearLayout) keyboard.getChildAt(0);
        // Child 0 holds the rows. Row 0 starts with q, and row 2 is the bottom row, with shift
        // first and delete last.
        LinearLayout bottom = (LinearLayout) rows.getChildAt(2);

        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        // Shift affects the next letter: the same q key then sends Q.
        bottom.getChildAt(0).performClick();
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        bottom.getChildAt(bottom.getChildCount() - 1).performClick();

        // The last bottom key is sent as "delete", the same string the grid keyboards use.
        assertEquals(Arrays.asList("q", "Q", "delete"), keys);
    }

    @Test
    public void multipleChoiceRowsToggleAndReportTheSelectionInLetterOrder() {
        List<ChoiceKeyBoard.KeyBoardChoiceItem> items = new ArrayList<ChoiceKeyBoard.KeyBoardChoiceItem>();
        for (String value : new String[]{"A", "B", "C"}) {
            ChoiceKeyBoard.KeyBoardChoiceItem item = new ChoiceKeyBoard.KeyBoardChoiceItem();
            item.value = value;
            item.detailText = "option " + value;
            items.add(item);
        }
        // false: multiple choice; B is ruled out.
        ChoiceKeyBoard keyboard = new ChoiceKeyBoard(activity, items, false, "B", "AC");
        keyboard.setKeyDownListener(listener);
        ViewGroup rows = (ViewGroup) keyboard.getView();
        // Each option row is a child of the keyboard's view, and the clickable part is the
        // question_choice_item view inside it.
        View rowA = rows.getChildAt(0).findViewById(com.cyvorio.rc.commons.R.id.question_choice_item);
        View rowB = rows.getChildAt(1).findViewById(com.cyvorio.rc.commons.R.id.question_choice_item);
        View rowC = rows.getChildAt(2).findViewById(com.cyvorio.rc.commons.R.id.question_choice_item);

        // Each tap toggles a row and sends the whole selection in letter order. C gives "C", A
        // then gives "AC" rather than "CA", C again drops it to "A", and C once more gives "AC".
        rowC.performClick();
        rowA.performClick();
        rowC.performClick();
        rowC.performClick();

        // The ruled-out row B cannot be selected: its row is disabled.
        assertFalse(rowB.isEnabled());
        assertEquals(Arrays.asList("C", "AC", "A", "AC"), keys);
    }
}
