/*
 * Passes debug, info and error messages through to android.util.Log, and the static enabled flag
 * silences all three at once.
 */
package com.solsabex.live.utils.audio.utils;

public class Log {

    public static boolean enabled = true;

    public static void d(String tag, String string) {
        if (enabled) {
            android.util.Log.d(tag, string);
        }
    }

    public static void i(String tag, String string) {
        if (enabled) {
            android.util.Log.i(tag, string);
        }
    }

    public static void e(String tag, String string) {
        if (enabled) {
            android.util.Log.e(tag, string);
        }
    }
}
