// Stand-in for the log helper of a vendor speech-evaluation SDK (com.xs, not to be had here): it
// writes to android.util.Log.
package com.xs.utils;

import android.util.Log;

public class LogUtil {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
