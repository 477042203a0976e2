// Stand-in for the Ping++ payment SDK (a payment service, not to be had here): it answers unpaid.
// No agreement is signed, so the app's own check of the order finds it unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.util.Log;

public class Pingpp {

    public static void signAgreement(Activity activity, String agreement) {
        Log.d("Pingpp", "no payment service here: agreement not signed");
    }
}
