/*
 * Keeps two separate listener lists, one for recording events and one for replay events. Each
 * notify method walks a copy of its list, so a listener may add or remove itself while it is being
 * told. Notify methods only forward; the listeners' default methods map each event to the names
 * they implement.
 */
package com.cyvorio.rc.commons.services.voxeval;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every registered listener what the evaluation service tells its caller.
 */
public class VoxEvalObserver {

    private final List<VoxEvalRecordListener> recordListeners = new ArrayList<>();
    private final List<VoxEvalReplayListener> replayListeners = new ArrayList<>();

    public void addRecordListener(VoxEvalRecordListener listener) {
        // Null and listeners already present by equals are ignored, so each one is told once per
        // event.
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    public void removeRecordListener(VoxEvalRecordListener listener) {
        recordListeners.remove(listener);
    }

    public void addReplayListener(VoxEvalReplayListener listener) {
        if (listener != null && !replayListeners.contains(listener)) {
            replayListeners.add(listener);
        }
    }

    public void removeReplayListener(VoxEvalReplayListener listener) {
        replayListeners.remove(listener);
    }

    public void notifyRecordStart() {
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            listener.onRecordStart();
        }
    }

    public void notifyRecordError(int errorCode) {
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            listener.onRecordError(errorCode);
        }
    }

    public void notifyRecordResult(int code, boolean isForce, String tips, VoxResult result) {
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            // The listener's default onRecordResult hands on to onResult.
            listener.onRecordResult(code, isForce, tips, result);
        }
    }

    /**
     * A failed recording: the listeners get the tips without a result.
     */
    public void notifyRecordFailure(int code, boolean isForce, String tips) {
        // Listeners must allow a null result here; code and isForce still reach them.
        notifyRecordResult(code, isForce, tips, null);
    }

    /**
     * Does the same as notifyRecordFailure.
     */
    public void notifyRecordFailed(int code, boolean isForce, String tips) {
        notifyRecordFailure(code, isForce, tips);
    }

    public void notifyReplayStart() {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onReplayStart();
        }
    }

    public void notifyReplayComplete() {
        // Both replay end events, this and notifyReplayStop, reach onReplayFinish through the
        // listener's defaults.
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onReplayComplete();
        }
    }

    public void notifyReplayStop() {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onReplayStop();
        }
    }

    public void notifyReplayError(int errorCode) {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onReplayError(errorCode);
        }
    }
}
