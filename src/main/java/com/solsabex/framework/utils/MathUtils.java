/*
 * Parses numbers from strings and returns -1 for null or unparsable input, so a real -1 looks the
 * same as a failure.
 */
package com.solsabex.framework.utils;

public class MathUtils {

    public static int parseInt(String str) {
        try {
            // Integer.valueOf does not trim, so " 5" gives -1 while "5" gives 5.
            return Integer.valueOf(str);
        } catch (Exception e) {
        }
        return -1;
    }

    public static long parseLong(String str) {
        try {
            return Long.valueOf(str);
        } catch (Exception e) {
        }
        return -1;
    }

    public static float parseFloat(String str) {
        try {
            // Float.valueOf trims surrounding whitespace, so " 2.5 " parses to 2.5.
            return Float.valueOf(str);
        } catch (Exception e) {
        }
        return -1;
    }

}
