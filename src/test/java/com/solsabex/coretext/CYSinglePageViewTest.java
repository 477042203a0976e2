/*
 * Robolectric tests drive a CYSinglePageView built from marked-up text. The builder parses plain
 * text and #{...}# JSON tokens into a flat list of blocks, lays them out to a page width, and
 * exposes blanks as editables found by tab id. Each test starts from a fresh view on a real
 * activity, with the static FOCUS_TAB_ID reset to -1 because a static field outlives a single
 * test. A focus listener records focus and click callbacks as strings in events, so a test can
 * check their order as one list. tap() turns a block rectangle into view coordinates and sends a
 * down/up pair.
 */
package com.solsabex.coretext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.solsabex.coretext.blocks.CYBlock;
import com.solsabex.coretext.blocks.CYEditBlock;
import com.solsabex.coretext.blocks.CYImageBlock;
import com.solsabex.coretext.blocks.CYParagraphBlock;
import com.solsabex.coretext.blocks.CYTextBlock;
import com.solsabex.coretext.blocks.ICYEditable;
import com.solsabex.coretext.event.CYFocusEventListener;
import com.solsabex.coretext.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CYSinglePageViewTest {
    /**
     * Template for a blank token; blank(id) fills %d, and the class and size keys go to the parser
     * unchanged.
     */
    private static final String BLANK = "#{\"type\":\"blank\",\"id\":%d,\"class\":\"fillin\",\"size\":26}#";

    private CYSinglePageView view;
    /**
     * Each callback is appended as "gain N", "lose N" or "click N"; tests clear it after setup so
     * that only the action under test is compared.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The static focus id is reset here; aPageThatCannotBeEditedIgnoresTaps expects -1 when no
        // blank takes focus.
        CYPageView.FOCUS_TAB_ID = -1;
        view = new CYSinglePageView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setFocusEventListener(new CYFocusEventListener() {
            @Override
            public void onFocusChange(boolean focused, int tabId) {
                events.add((focused ? "gain " : "lose ") + tabId);
            }

            @Override
            public void onClick(int tabId) {
                events.add("click " + tabId);
            }
        });
    }

    private static String blank(int id) {
        return String.format(BLANK, id);
    }

    /**
     * Maps a block to a short label so the whole parsed list compares as one string; paragraph
     * blocks print as "break", and any other unlisted type prints its simple class name.
     */
    private static String describe(CYBlock block) {
        if (block instanceof CYTextBlock) {
            return "'" + ((CYTextBlock) block).getText() + "'";
        } else if (block instanceof CYEditBlock) {
            return "blank " + ((CYEditBlock) block).getTabId();
        } else if (block instanceof CYImageBlock) {
            return "img " + ((CYImageBlock) block).getSrc() + " " + block.getWidth() + "x" + block.getHeight();
        }
        return block instanceof CYParagraphBlock ? "break" : block.getClass().getSimpleName();
    }

    private void tap(ICYEditable editable) {
        Rect rect = editable.getBlockRect();
        // Block rects are in content coordinates, so the padding is added to hit the same spot in
        // view coordinates; the centre keeps the touch away from edges shared with neighbouring
        // blocks.
        float x = rect.centerX() + view.getPaddingLeft(), y = rect.centerY() + view.getPaddingTop();
        long now = SystemClock.uptimeMillis();
        // Down and up use the same time and point, so the view sees a click without movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void textWithBlanksAndImagesIsParsedIntoWordsAndBlocks() {
        // The input mixes CJK characters, Latin words, a blank, an image token, a newline, and an
        // order token followed directly by a second blank that has no size.
        view.getBuilder("小明有" + blank(1) + "个 apples, #{\"type\":\"img\",\"src\":\"/tmp/none.png\",\"width\":50,"
                + "\"height\":30}#\nend#{\"type\":\"order\"}##{\"type\":\"blank\",\"id\":2}#").build();

        List<String> blocks = new ArrayList<>();
        for (CYBlock block : view.getPageBlock().getBlocks()) {
            blocks.add(describe(block));
        }
        // Expected split: each CJK character is its own block, Latin words keep their trailing
        // space, and image sizes are scaled by Const.DP_1 (width 50 becomes 50 * DP_1). The
        // newline becomes a break, and the order token yields no block between 'end' and blank 2.
        assertEquals("['小', '明', '有', blank 1, '个 ', 'apples, ', img /tmp/none.png "
                + 50 * Const.DP_1 + "x" + 30 * Const.DP_1 + ", break, 'end', blank 2]", blocks.toString());
        // Only the two blanks count as editables; text and image blocks do not.
        assertEquals(2, view.getEditableList().size());
    }

    @Test
    public void blocksWrapIntoLinesOfThePageWidth() {
        CYSinglePageView.Builder builder = view.getBuilder("one two three four five six seven");
        // A page only six font sizes wide forces the seven words onto several lines.
        builder.setPageWidth(builder.getFontSize() * 6).build();

        List<CYBlock> words = view.getPageBlock().getBlocks();
        int lines = 1;
        for (int i = 0; i < words.size(); i++) {
            Rect rect = words.get(i).getBlockRect();
            // A block may run past the page width only when it starts a line, as a single word
            // wider than the page would.
            assertTrue(rect.right <= builder.getPageWidth() || rect.left == 0);
            // A new line is detected when a block's top is greater than the previous block's top;
            // each such block must start at x 0.
            if (i > 0 && rect.top > words.get(i - 1).getBlockRect().top) {
                lines++;
                assertEquals(0, rect.left);
            }
        }
        assertTrue(lines > 1);
        // The page height must cover every line, for example at least 120 px for 3 lines of 40 px
        // words.
        assertTrue(view.getPageBlock().getHeight() >= lines * words.get(0).getHeight());
    }

    @Test
    public void typingGoesToTheFocusedBlankAndIsReadBackById() {
        CYSinglePageView.Builder builder = view.getBuilder("3 + " + blank(1) + " = 5, 4 + " + blank(2) + " = 9");
        // A value set on the builder before build() ends up in blank 1, as the
        // findEditableByTabId(1) check later shows.
        builder.setEditableValue(1, "2");
        builder.build();
        ICYEditable second = view.findEditableByTabId(2);
        int emptyWidth = ((CYBlock) second).getWidth();

        view.setFocus(2);
        // Writing through FOCUS_TAB_ID targets whichever blank setFocus(2) selected.
        view.setEditableText(CYPageView.FOCUS_TAB_ID, "5");
        // getEditableValue(2) already holds the "5" typed above, so this writes "5" + "0000000" =
        // "50000000"; the longer text must make the block wider.
        view.setEditableText(CYPageView.FOCUS_TAB_ID, builder.getEditableValue(2).getValue() + "0000000");

        assertEquals(2, CYPageView.FOCUS_TAB_ID);
        assertEquals("2", view.findEditableByTabId(1).getText());
        assertEquals("50000000", second.getText());
        assertTrue(((CYBlock) second).getWidth() > emptyWidth);
        // An id that matches no blank gives null.
        assertEquals(null, view.findEditableByTabId(3));
    }

    @Test
    public void tappingABlankFocusesItAndReportsFocusAndClick() {
        view.getBuilder(blank(1) + " and " + blank(2)).build();
        // Blank 1 is focused first, so the tap must report a loss for it before the gain.
        view.setFocus(1);
        events.clear();

        tap(view.findEditableByTabId(2));

        // The expected order is that the old blank loses focus, the new one gains it, and then the
        // click is reported.
        assertEquals("[lose 1, gain 2, click 2]", events.toString());
        assertTrue(view.findEditableByTabId(2).hasFocus());
        assertEquals(false, view.findEditableByTabId(1).hasFocus());
    }

    @Test
    public void aPageThatCannotBeEditedIgnoresTaps() {
        // The page is editable, but blank 2 is marked not editable in its own token.
        view.getBuilder(blank(1) + " #{\"type\":\"blank\",\"id\":2,\"editable\":false}#").setEditable(true).build();

        tap(view.findEditableByTabId(2));
        // The no-argument getBuilder() switches editing off for the page already built; the later
        // tap on blank 1 must then report nothing.
        view.getBuilder().setEditable(false);
        tap(view.findEditableByTabId(1));

        assertEquals("[]", events.toString());
        // No blank gained focus, so the static id still holds its reset value.
        assertEquals(-1, CYPageView.FOCUS_TAB_ID);
    }
}
