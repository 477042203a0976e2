// Stand-in for the MobTech SDK core (share and login services in a vendor cloud, not to be had here).
// The user's answer to the privacy policy is only logged: there is no service to tell it to.
package com.mob;

import android.util.Log;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, Callback callback) {
        Log.d("MobSDK", "policy grant " + granted + " (no share service here)");
    }

    /** Told the outcome of a submission; the callers pass none, and none is called here. */
    public interface Callback {
    }
}
