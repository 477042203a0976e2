package com.cyvorio.common.device;

/**
 * MD5 digests as hex text, the same as the framework's MD5Util.
 */
public class MD5Util {

    /**
     * The MD5 of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String encode(String text) {
        return com.solsabex.framework.security.MD5Util.md5(text);
    }
}
