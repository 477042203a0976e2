// Stand-in for the Getui push SDK (a vendor push service, not to be had here). No pushes arrive, so
// turning push on or off only logs it.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context) {
        Log.d("PushManager", "push on (no push service here)");
    }

    public void turnOffPush(Context context) {
        Log.d("PushManager", "push off (no push service here)");
    }
}
