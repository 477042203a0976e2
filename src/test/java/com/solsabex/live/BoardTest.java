/*
 * Tests the whiteboard. Utils.parsePoints turns "event:x,y" text into Point lists, StrokeHelper
 * sorts strokes by page uuid and keeps temporary and current strokes apart, and BoardView draws
 * only the strokes of the page chosen with setUUid. The draw helpers lay the view out at a fixed
 * size and render it onto an ARGB bitmap, so single pixels can be compared with Color constants.
 * One test instead opens a real class through LiveTestHost and waits for the synced stroke to
 * appear on that class's board.
 */
package com.solsabex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import cn.cyvorio.scanthing.ScanTestHost;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.live.rtc.R;
import com.solsabex.live.rtc.board.BoardView;
import com.solsabex.live.rtc.board.StrokeHelper;
import com.solsabex.live.rtc.board.bean.Point;
import com.solsabex.live.rtc.board.bean.Stroke;
import com.solsabex.live.rtc.websocket.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The board replays the teacher's strokes as the classroom and the board sync hand them on: the
 * points' text, which strokes belong to the page shown, and how they are drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardTest {

    /**
     * Builds a Stroke as the sync hands it on; its points text goes through the same parser that
     * the first test checks.
     */
    private static Stroke stroke(int type, String uuid, String color, float width, String points) {
        Stroke stroke = new Stroke();
        stroke.type = type;
        stroke.uuid = uuid;
        stroke.strokeColor = color;
        stroke.width = width;
        stroke.points = Utils.parsePoints(points);
        return stroke;
    }

    private static Bitmap draw(BoardView board) {
        return draw(board, 200, 100);
    }

    private static Bitmap draw(BoardView board, int width, int height) {
        // Exact measure specs force the board to the given size, so fractional coordinates map
        // straight to pixels: x 0.1 on a 200-wide board is pixel 20.
        board.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void pointsAreReadAsFractionsOfTheBoardWithTheirEvent() {
        // Points are separated by semicolons, each "event:x,y"; the third point has only one
        // number after its event.
        List<Point> points = Utils.parsePoints("1:0.1,0.2;2:0.3,0.4;3:0.5");
        assertEquals(3, points.size());
        assertEquals(0.3f, points.get(1).x, 0f);
        assertEquals(0.4f, points.get(1).y, 0f);
        // Event 3 marks a stroke's end point; when it carries a single number, that number is read
        // as y.
        assertTrue(points.get(2).isEndPoint());
        assertEquals(0.5f, points.get(2).y, 0f);

        Point label = Utils.parsePoints("8:A").get(0);
        assertEquals("A", label.name);
        // A label point such as "8:A" keeps its text as the name and is expected to sit at x 0.05.
        assertEquals(0.05f, label.x, 0f);
        assertTrue(Utils.parsePoints("").isEmpty());
    }

    @Test
    public void theBoardDrawsOnlyThePageShownAndAnEraserClearsWhatCameBefore() {
        StrokeHelper strokes = new StrokeHelper();
        // Page p1's red line runs along y 0.5, which is pixel row 50 on the 200 by 100 board.
        strokes.addStroke(stroke(Stroke.PEN, "p1", "#FFFF0000", 0.05f, "1:0.1,0.5;2:0.9,0.5;3:0.9,0.5"));
        strokes.addStroke(stroke(Stroke.PEN, "p2", "#FF0000FF", 0.05f, "1:0.1,0.2;3:0.9,0.2"));
        // The eraser is filed under page p1 with no color; the expected pixels show it clearing
        // the red line at x 90 while x 30 stays red.
        strokes.addStroke(stroke(Stroke.ERASER, "p1", null, 0f, "1:0.1,0.4;3:0.4,0.3"));
        BoardView board = new BoardView(RuntimeEnvironment.getApplication(), null);
        board.setStrokeHelper(strokes);

        board.setUUid("p1");
        Bitmap page1 = draw(board);
        assertEquals(Color.RED, page1.getPixel(30, 50));
        assertEquals(Color.TRANSPARENT, page1.getPixel(90, 50));
        // p2's blue line at row 20 must not appear while page p1 is shown.
        assertEquals(Color.TRANSPARENT, page1.getPixel(100, 20));

        board.setUUid("p2");
        Bitmap page2 = draw(board);
        assertEquals(Color.BLUE, page2.getPixel(100, 20));
        assertEquals(Color.TRANSPARENT, page2.getPixel(30, 50));

        // requestClear blanks only the next frame drawn; the strokes themselves stay in the
        // helper.
        board.requestClear();
        assertEquals(Color.TRANSPARENT, draw(board).getPixel(100, 20));
        // The cleared frame asks for the next one, which draws the strokes held then.
        assertTrue(board.isDirty());
        // Because the strokes were kept, the redraw brings the blue line back.
        assertEquals(Color.BLUE, draw(board).getPixel(100, 20));
    }

    @Test
    public void aRectangleWithOnlyItsFirstPointDrawsNothingYet() {
        StrokeHelper strokes = new StrokeHelper();
        // A rectangle needs two corners, so with only its first point the board draws nothing for
        // it.
        strokes.addStroke(stroke(Stroke.RECT, "p1", "#FFFF0000", 0.05f, "1:0.1,0.2"));
        BoardView board = new BoardView(RuntimeEnvironment.getApplication(), null);
        board.setStrokeHelper(strokes);
        board.setUUid("p1");
        assertEquals(Color.TRANSPARENT, draw(board).getPixel(20, 20));
    }

    @Test
    public void aJoinedClassDrawsTheStrokesOfItsBoardSync() throws Exception {
        LiveTestHost host = new LiveTestHost();
        try {
            View live = host.openClass(LiveTestHost.calendarCourse(2)).getView();
            BoardView board = live.findViewById(R.id.live_board);
            // The backend's sync for the class's room: a red pen stroke from (0.1, 0.2) to (0.3, 0.35).
            ScanTestHost.waitFor(() -> draw(board, 1000, 1000).getPixel(200, 275) == 0xFFE53935);
            assertEquals(View.VISIBLE, board.getVisibility());
        } finally {
            host.close();
        }
    }

    @Test
    public void temporaryStrokesLastUntilTheNextStrokeAfterAFinishedOne() {
        StrokeHelper strokes = new StrokeHelper();
        // Temporary pen strokes go to their own list and never into a page's strokes, so p1 has no
        // list yet.
        strokes.addStroke(stroke(Stroke.TEMP_PEN, "p1", "#FFFF0000", 0.01f, "1:0.1,0.1;2:0.2,0.2"));
        strokes.addStroke(stroke(Stroke.TEMP_PEN, "p1", "#FFFF0000", 0.01f, "2:0.3,0.3;3:0.4,0.4"));
        assertEquals(2, strokes.getTempStrokes().size());
        assertNull(strokes.getStrokes("p1"));

        // The anchor empties the temporary list and becomes the current stroke.
        strokes.addStroke(stroke(Stroke.ANCHOR, "p1", null, 0f, "1:0.5,0.5"));
        assertTrue(strokes.getTempStrokes().isEmpty());
        assertEquals(Stroke.ANCHOR, strokes.getCurrentStroke().type);

        // A pen stroke ending in event 3 is finished: it clears the current stroke and is stored
        // under p1.
        strokes.addStroke(stroke(Stroke.PEN, "p1", "#FFFF0000", 0.01f, "1:0.1,0.1;3:0.2,0.2"));
        assertNull(strokes.getCurrentStroke());
        assertEquals(1, strokes.getStrokes("p1").size());

        // Removing a page leaves no list at all for it, so getStrokes returns null rather than an
        // empty list.
        strokes.removeStrokes("p1");
        assertNull(strokes.getStrokes("p1"));
    }
}
