/*
 * Robolectric tests, run in landscape with BaseApp as the application, that build the sudoku
 * keyboard and the progress ring straight from the application context and check them only through
 * their public setters, clicks, drawing and getters. Each test makes its own view, so no state
 * carries from one test to the next. The ring tests call layout before drawing so the ring has 100
 * by 100 bounds to draw into.
 */
package com.solsabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.TableLayout;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.bean.sudoku.SudokuData;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.widgets.ProgressCircleView;
import com.solsabex.live.widgets.sudoku.SudokuKeyBoardListener;
import com.solsabex.live.widgets.sudoku.SudokuKeyBoardView;
import com.solsabex.live.widgets.sudoku.SudokuNumberKeyBoardItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The live class's own widgets as a pupil uses them: the sudoku keyboard's tools and the progress
 * ring.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "land")
public class LiveWidgetsTest {

    @Test
    public void theSudokuDraftAndTipIconsCallTheirOwnActions() {
        Context context = RuntimeEnvironment.getApplication();
        SudokuKeyBoardView keyboard = new SudokuKeyBoardView(context, null);
        final StringBuilder calls = new StringBuilder();
        // The listener appends a word for each call it records, so the final string shows both
        // which callbacks ran and in what order; the other callbacks record nothing.
        keyboard.setSudokuKeyBoardListener(new SudokuKeyBoardListener() {
            public void onNumberClick(SudokuNumberKeyBoardItemView view, String number) { }
            public void onDraftToggle() { calls.append("draft "); }
            public void onHint() { calls.append("hint "); }
            public void onReset() { }
            public void onCheck() { }
            public void onErase() { }
            public void onFinish() { }
        });
        SudokuData data = new SudokuData();
        data.type = 4;
        data.pencil = 1;
        data.tipsCount = 2;
        keyboard.setSudokuData(data);

        keyboard.findViewById(R.id.iv_draft).performClick();
        keyboard.findViewById(R.id.iv_tips).performClick();
        // Each icon must reach only its own callback, in click order: draft first, then hint.
        assertEquals("draft hint ", calls.toString());
    }

    @Test
    public void aNewSudokuReplacesTheKeysOfTheLastOne() {
        SudokuKeyBoardView keyboard = new SudokuKeyBoardView(RuntimeEnvironment.getApplication(), null);
        SudokuData first = new SudokuData();
        first.type = 4;
        keyboard.setSudokuData(first);
        SudokuData second = new SudokuData();
        second.type = 6;
        // The second data is set on the same view as the first.
        keyboard.setSudokuData(second);

        // Two rows are expected after the second call; rows kept from the first data would add to
        // this count.
        assertEquals(2, ((TableLayout) keyboard.findViewById(R.id.tableLayout)).getChildCount());
    }

    @Test
    public void anAnimatedRingGrowsTowardsANewProgressFrameByFrame() {
        ProgressCircleView ring = new ProgressCircleView(RuntimeEnvironment.getApplication(), null);
        ring.setText("正确率");
        ring.setCanAnimation(true);
        // Calling layout directly gives the ring its size without a parent or a measure pass.
        ring.layout(0, 0, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));

        ring.setProgress(50);
        ring.draw(canvas);
        // With animation on, the first draw leaves progress at 0 but marks the view dirty to ask
        // for another frame.
        assertEquals(0, ring.getProgress());
        assertTrue(ring.isDirty());
        ring.draw(canvas);
        // The next frame moves progress from 0 to 2, so reaching 50 takes several more frames.
        assertEquals(2, ring.getProgress());
    }

    /**
     * Native graphics mode makes the canvas hold real pixels, which getPixel reads below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRingsSettersChangeWhatItDraws() {
        ProgressCircleView ring = new ProgressCircleView(RuntimeEnvironment.getApplication(), null);
        ring.setText("8");
        ring.layout(0, 0, 100, 100);
        ring.setProgress(50);
        ring.setCircleColor(Color.BLUE);
        ring.setCircleProgressColor(Color.MAGENTA);
        ring.setTextColor(Color.RED);
        ring.setTextSize(60);
        ring.setBackgroundRoundWidth(20);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));

        // With progress at 50, the left point (10, 50) lies on the progress arc and the right
        // point (85, 50) on the background circle.
        assertEquals(Color.BLUE, bitmap.getPixel(85, 50));
        assertEquals(Color.MAGENTA, bitmap.getPixel(10, 50));
        int red = 0;
        // Only exact red pixels count, so blended anti-aliased edges of the "8" are left out; more
        // than 150 shows the text was drawn with the new colour and size.
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
            }
        }
        assertTrue(red > 150);
    }
}
