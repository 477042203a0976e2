/*
 * Passes recording and replay events on to registered listeners. Each notify method calls the
 * matching callback on every listener registered when it starts. Record and replay listeners are
 * kept in separate lists, so an object that implements both interfaces must register with both.
 */
package com.lanvatia;

import com.cyvorio.rc.commons.services.voxeval.VoxResult;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells every registered listener what {@link LanvatiaEvalService} tells its caller.
 */
public class VoxEvalObserver {

    private final List<VoxEvalRecordListener> recordListeners = new ArrayList<>();
    private final List<VoxEvalReplayListener> replayListeners = new ArrayList<>();

    public void addRecordListener(VoxEvalRecordListener listener) {
        // A null listener and an already registered one are ignored, so each listener is called
        // once per event however often it is added.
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
        // Looping over a copy lets a listener remove itself or others during its callback without
        // a ConcurrentModificationException. Listeners added or removed meanwhile only take effect
        // from the next event.
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            listener.onStart();
        }
    }

    public void notifyRecordError(int errorCode) {
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            listener.onError(errorCode);
        }
    }

    public void notifyRecordResult(int resultCode, boolean isSuccess, String jsonText, VoxResult voxResult, JSONObject result) {
        for (VoxEvalRecordListener listener : new ArrayList<>(recordListeners)) {
            listener.onResult(resultCode, isSuccess, jsonText, voxResult, result);
        }
    }

    /**
     * The short form passes null for both the VoxResult and the parsed result, for callers that
     * only have the raw text.
     */
    public void notifyRecordResult(int resultCode, boolean isSuccess, String jsonText) {
        notifyRecordResult(resultCode, isSuccess, jsonText, null, null);
    }

    public void notifyReplayStart() {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onStart();
        }
    }

    public void notifyReplayFinish() {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onFinish();
        }
    }

    public void notifyReplayError(int errorCode) {
        for (VoxEvalReplayListener listener : new ArrayList<>(replayListeners)) {
            listener.onError(errorCode);
        }
    }
}
