/*
 * Keeps one lazily created instance holding an Engine reference that is supplied through
 * setEngine. The Activity passed to getInstance is not stored.
 */
package com.solsabex.live.lanvatia;

import android.app.Activity;

import com.lanvatia.core.Engine;

public class LanvaTiaEngineHelper {

    private static volatile LanvaTiaEngineHelper instance;
    /**
     * Stays null until setEngine is called.
     */
    private Engine engine;

    private LanvaTiaEngineHelper(Activity activity) {

    }

    /**
     * Double-checked locking on the class, together with the volatile field, makes concurrent
     * first calls create only one instance.
     */
    public static LanvaTiaEngineHelper getInstance(Activity activity) {
        if (instance == null) {
            synchronized (LanvaTiaEngineHelper.class) {
                if (instance == null) {
                    instance = new LanvaTiaEngineHelper(activity);
                }
            }
        }
        return instance;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }
}
