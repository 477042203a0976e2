/*
 * Keeps one shared engine reference, which each call to setEngine replaces.
 */
package com.lanvatia;

import android.app.Activity;

import com.lanvatia.core.Engine;

/**
 * Holds the engine created last, for those that evaluate without creating their own.
 */
public class LanvaTiaEngineHelper {

    private static volatile LanvaTiaEngineHelper instance;
    private Engine engine;

    private LanvaTiaEngineHelper() {
    }

    /**
     * Double-checked creation of the single instance. Because instance is volatile, other threads
     * only see it once it is fully built.
     */
    public static LanvaTiaEngineHelper getLanvaTiaEngineHelper(Activity activity) {
        if (instance == null) {
            synchronized (LanvaTiaEngineHelper.class) {
                if (instance == null) {
                    instance = new LanvaTiaEngineHelper();
                }
            }
        }
        return instance;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
