// Stand-in for the logger of Huawei's HMS push framework (a vendor SDK, not to be had here): it
// writes to android.util.Log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
