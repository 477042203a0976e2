/*
 * Holds the strokes that arrive for the board in three places: completed strokes in lists keyed by
 * stroke uuid, one list of temporary pen strokes, and one current anchor stroke. addStroke routes
 * each stroke by its type and then tells the listener which key changed. BoardView reads all three
 * back through the getters while drawing. Only the map is a concurrent collection; the lists and
 * the other fields are plain.
 */
package com.solsabex.live.rtc.board;

import com.solsabex.live.rtc.board.bean.Stroke;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class StrokeHelper {

    private StrokeListener listener;

    private ConcurrentHashMap<String, List<Stroke>> strokesByKey = new ConcurrentHashMap<>();

    private List<Stroke> tempStrokes = new ArrayList<>();
    private Stroke currentStroke = new Stroke();

    private boolean lastComplete = false;

    public void addStroke(Stroke stroke) {

        // Every add drops the current anchor, and only an incoming anchor sets it again, so at
        // most one anchor is shown at a time.
        currentStroke = null;

        // Temporary strokes are cleared at the start of the add that follows a complete stroke.
        // For example, with temporary A, then B whose last point ends the stroke, then C, adding C
        // drops A and B and leaves only C.
        if (lastComplete) {
            clearTempStrokes();
        }

        if (stroke.type == Stroke.TEMP_PEN) {
            tempStrokes.add(stroke);
        } else if (stroke.type == Stroke.ANCHOR) {
            currentStroke = stroke;
        } else {
            // Each key's list is created the first time a stroke arrives for it. The uuid must not
            // be null, because ConcurrentHashMap rejects null keys.
            String uuid = stroke.uuid;
            List<Stroke> strokes = strokesByKey.get(uuid);
            if (strokes == null) {
                strokes = new ArrayList<>();
                strokesByKey.put(uuid, strokes);
            }
            strokes.add(stroke);
        }

        lastComplete = stroke.isComplete();

        if (listener != null) {
            listener.onStrokesChanged(stroke.uuid);
        }
    }

    /**
     * Besides the key's list, this also empties the temporary list and the anchor, whatever key is
     * passed.
     */
    public void removeStrokes(String uuid) {
        strokesByKey.remove(uuid);

        tempStrokes.clear();
        currentStroke = null;

        if (listener != null) {
            listener.onStrokesChanged(uuid);
        }
    }

    public void clearTempStrokes() {
        tempStrokes.clear();
    }

    public List<Stroke> getStrokes(String uuid) {
        return strokesByKey.get(uuid);
    }

    public List<Stroke> getTempStrokes() {
        return tempStrokes;
    }

    public Stroke getCurrentStroke() {
        return currentStroke;
    }

    /**
     * Called with the affected key after each add and each removal.
     */
    public static interface StrokeListener {
        void onStrokesChanged(String uuid);
    }

}
