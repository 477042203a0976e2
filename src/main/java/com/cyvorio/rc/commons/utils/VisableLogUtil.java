/*
 * Tracks keyed views and records when each one first becomes visible on screen. Both scan methods
 * check every non-null entry in views with getLocalVisibleRect and move its key between
 * visibleViews and hiddenViews only when its state changes, so repeated scans while a view stays
 * in one state do nothing. logVisibility sends one BoxLogUtils event per key, using the name and
 * parameters stored under that key, the first time it turns visible; trackVisibility marks keys as
 * handled without sending anything. All state is static and shared across calls.
 */
package com.cyvorio.rc.commons.utils;

import android.graphics.Rect;
import android.view.View;

import com.cyvorio.rc.commons.xutils.BoxLogUtils;

import java.util.HashMap;
import java.util.Set;

public class VisableLogUtil {
    private static HashMap<String, View> views = new HashMap<>();
    private static HashMap<String, View> visibleViews = new HashMap<>();
    private static HashMap<String, View> hiddenViews = new HashMap<>();
    /**
     * Keys whose first-visible event has been handled; nothing here removes entries, so each key
     * is logged at most once.
     */
    private static HashMap<String, View> loggedViews = new HashMap<>();

    private static HashMap<String, HashMap<String, String>> logParams = new HashMap<>();
    private static HashMap<String, String> logNames = new HashMap<>();


    private static int[] location = new int[2];
    private static Rect visibleRect;
    private static int width;
    private static int height;

    public static void logVisibility() {
        Set<String> keys = views.keySet();
        for (String key : keys) {
            View view = views.get(key);
            if (null == view) {
                continue;
            }
            view.getLocationInWindow(location);
            visibleRect = new Rect(0, 0, width, height);
            boolean visible = view.getLocalVisibleRect(visibleRect);
            if (visible) {
                // Only a change from hidden, or a first sighting, reaches this branch.
                if (!visibleViews.containsKey(key)) {
                    hiddenViews.remove(key);
                    visibleViews.put(key, view);
                    if (!loggedViews.containsKey(key)) {
                        HashMap<String, String> params = logParams.get(key);
                        BoxLogUtils.logEvent(logNames.get(key), params, false);
                        loggedViews.put(key, view);
                    }
                }
            } else {
                if (!hiddenViews.containsKey(key)) {
                    visibleViews.remove(key);
                    hiddenViews.put(key, view);
                }
            }
        }
    }

    public static void trackVisibility() {
        Set<String> keys = views.keySet();
        for (String key : keys) {
            View view = views.get(key);
            if (null == view) {
                continue;
            }
            view.getLocationInWindow(location);
            visibleRect = new Rect(0, 0, width, height);
            boolean visible = view.getLocalVisibleRect(visibleRect);
            if (visible) {
                if (!visibleViews.containsKey(key)) {
                    hiddenViews.remove(key);
                    visibleViews.put(key, view);
                    if (!loggedViews.containsKey(key)) {
                        // Marking the key here means a later logVisibility scan will not send its
                        // event.
                        loggedViews.put(key, view);
                    }
                }
            } else {
                if (!hiddenViews.containsKey(key)) {
                    visibleViews.remove(key);
                    hiddenViews.put(key, view);
                }
            }
        }
    }


}
