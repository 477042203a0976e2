/*
 * Drives CanvasPuzzle with synthetic touch events under Robolectric. A one-piece puzzle is built
 * from an outline bean and a green triangle bean, given a fixed 324×468 size, and its piece is
 * dragged twice. The completion listener stores its list in the results field, so a null field
 * means the puzzle has not reported completion. Each touch position is a margin of 1% of that side
 * plus a dp coordinate times the screen density.
 */
package com.cyvorio.rc.commons.player.question.neves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.player.question.neves.beans.BasePuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.BgPuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.PuzzleBean;
import com.cyvorio.rc.commons.player.question.neves.beans.ResultBean;
import com.cyvorio.rc.commons.player.question.neves.paints.Points;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CanvasPuzzleTest {
    /**
     * Stays null until onPuzzleComplete runs, and the assertions read it after each drag.
     */
    private List<ResultBean> results;

    /**
     * Builds a single-pointer event at view coordinates and hands it straight to onTouchEvent,
     * skipping dispatch. The event is recycled because obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aPieceDraggedOntoItsPlaceCompletesThePuzzle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CanvasPuzzle puzzle = new CanvasPuzzle(activity, null);
        // The green triangle belongs at the top left of the outline and starts 290 dp lower.
        Points[] place = {new Points(10, 10), new Points(60, 10), new Points(10, 60)};
        Map<String, BasePuzzleBean> beans = new HashMap<String, BasePuzzleBean>();
        beans.put("frame0", new BgPuzzleBean("frame", place));
        PuzzleBean green = new PuzzleBean("green", place);
        // Each vertex starts 290 dp below the matching outline vertex, so the piece begins away
        // from its place.
        green.setPoints(new Points[]{new Points(10, 300), new Points(60, 300), new Points(10, 350)});
        beans.put("green", green);
        puzzle.setData(beans);
        puzzle.setOnPuzzleCompleteListener(new CanvasPuzzle.OnPuzzleCompleteListener() {
            @Override
            public void onPuzzleComplete(List<ResultBean> list) {
                results = list;
            }

            @Override
            public void onPieceComplete(ResultBean resultBean) {
            }
        });
        puzzle.measure(View.MeasureSpec.makeMeasureSpec(324, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(468, View.MeasureSpec.EXACTLY));
        puzzle.layout(0, 0, 324, 468);
        float density = activity.getResources().getDisplayMetrics().density;
        // The margins come to 3.24 px across and 4.68 px down.
        float padX = 324 * 0.01f, padY = 468 * 0.01f;

        // Let go halfway: the piece stays where it was dropped.
        touch(puzzle, MotionEvent.ACTION_DOWN, padX + 20 * density, padY + 310 * density);
        // The down point (20, 310) dp lies inside the triangle at (10,300), (60,300), (10,350).
        // The second move shifts the piece 150 dp up, to vertices at y 150 and 200, which is still
        // 140 dp below its place.
        touch(puzzle, MotionEvent.ACTION_MOVE, padX + 20 * density, padY + 310 * density);
        touch(puzzle, MotionEvent.ACTION_MOVE, padX + 20 * density, padY + 160 * density);
        touch(puzzle, MotionEvent.ACTION_UP, padX + 20 * density, padY + 160 * density);
        // No completion is reported, so the listener has not run.
        assertNull(results);

        // Dropped within reach of its place, it snaps in.
        touch(puzzle, MotionEvent.ACTION_DOWN, padX + 20 * density, padY + 170 * density);
        // The point (20, 170) dp is inside the moved triangle at (10,150), (60,150), (10,200).
        // Moving to (22, 22) shifts the piece by (2, −148) dp, which leaves it 2 dp right of and 8
        // dp above its place.
        touch(puzzle, MotionEvent.ACTION_MOVE, padX + 20 * density, padY + 170 * density);
        touch(puzzle, MotionEvent.ACTION_MOVE, padX + 22 * density, padY + 22 * density);
        touch(puzzle, MotionEvent.ACTION_UP, padX + 22 * density, padY + 22 * density);

        // The puzzle has one piece, so placing it completes the puzzle. The single result names
        // the piece's shape and colour, and after the two drags its count is expected to be 2.
        assertNotNull(results);
        assertEquals(1, results.size());
        assertEquals("triangle", results.get(0).type);
        assertEquals("green", results.get(0).color);
        assertEquals(2, results.get(0).count);
    }
}
