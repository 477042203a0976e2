package com.solsabex.framework.security;

/**
 * Standard Base64 on one line, without line breaks.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Accepts text with or without line breaks and padding.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
