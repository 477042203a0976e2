/*
 * Feeds Recognizer synthetic handwritten strokes and checks the symbol names it returns, in order,
 * including two strokes that merge into one symbol. The stroke helper builds each Gesture from
 * corner coordinates, with a small sine wobble so the points are not perfectly straight.
 */
package com.solsabex.handwriting;

import static org.junit.Assert.assertEquals;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class RecognizerTest {

    /**
     * A stroke through the given corners, 10 points a side, with a little wobble as a hand makes.
     */
    private static Gesture stroke(float... corners) {
        List<TPoint> points = new ArrayList<>();
        // Each pair of neighbouring corners is one side; the loop stops when fewer than two
        // corners remain, so three corners (six floats) make two sides of 10 points each.
        for (int i = 0; i + 3 < corners.length; i += 2) {
            for (int k = 0; k < 10; k++) {
                float t = k / 10f;
                // The wobble depends on the running point count and stays within 2 pixels; it is
                // added to x and subtracted from y.
                float wobble = (float) Math.sin(points.size()) * 2;
                points.add(new TPoint(corners[i] + t * (corners[i + 2] - corners[i]) + wobble,
                        corners[i + 1] + t * (corners[i + 3] - corners[i + 1]) - wobble));
            }
        }
        // The inner loop stops at t = 0.9, so the final corner is added on its own; a 7 therefore
        // has 21 points.
        points.add(new TPoint(corners[corners.length - 2], corners[corners.length - 1]));
        return new Gesture(points);
    }

    private static List<String> names(List<TResult> results) {
        List<String> names = new ArrayList<>();
        for (TResult result : results) {
            names.add(result.name);
        }
        return names;
    }

    @Test
    public void handwrittenDigitsAreRecognisedFromTheirStrokes() {
        Gesture seven = stroke(310, 220, 520, 230, 390, 560);
        Gesture four = stroke(700, 560, 690, 230, 600, 440, 780, 450);
        Gesture one = stroke(900, 230, 905, 560);

        // The gestures are given left to right, and the names are expected back in that same
        // order.
        List<TResult> results = new Recognizer().recognizer(Arrays.asList(seven, four, one));

        assertEquals(Arrays.asList("7", "4", "1"), names(results));
    }

    @Test
    public void partStrokesBecomeTheSymbolTheyMakeOrAPlaceholder() {
        Gesture upper = stroke(100, 300, 260, 305);
        Gesture lower = stroke(100, 360, 262, 358);
        Gesture seven = stroke(310, 220, 520, 230, 390, 560);

        // Two near-horizontal strokes one above the other give a single "=", while the same upper
        // stroke beside a seven stays a "-".
        assertEquals(Arrays.asList("="), names(new Recognizer().recognizer(Arrays.asList(upper, lower))));
        assertEquals(Arrays.asList("-", "7"), names(new Recognizer().recognizer(Arrays.asList(upper, seven))));
    }
}
