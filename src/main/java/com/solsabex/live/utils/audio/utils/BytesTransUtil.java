/*
 * Turns 16-bit samples into byte arrays, either in a chosen byte order or in the platform's native
 * order. The two-argument shortToBytes does the conversion, the one-argument form picks the native
 * order, and shortArrayToBytes joins the per-sample pairs into one array. A single shared instance
 * is handed out by getInstance.
 */
package com.solsabex.live.utils.audio.utils;

import java.nio.ByteOrder;

public class BytesTransUtil {

    private static BytesTransUtil util;

    public static BytesTransUtil getInstance() {
        if (util == null) {
            util = new BytesTransUtil();
        }
        return util;
    }

    private String TAG = BytesTransUtil.class.getSimpleName();



    public boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }



    /**
     * Takes the low 8 bits, then shifts right 8, so the low byte is written first; big-endian
     * fills from the last slot backwards. For 0x1234 big-endian gives {0x12, 0x34} and
     * little-endian gives {0x34, 0x12}. For -2 (0xFFFE), little-endian gives {0xFE, 0xFF}.
     */
    public byte[] shortToBytes(short s, boolean bigEndian) {

        byte[] buf=new byte[2];
        // 为true时高字节在前
        if (bigEndian) {
            for(int i=buf.length-1; i>=0; i--){
                buf[i]=(byte)(s & 0x00ff);
                s >>= 8;
            }
        }else {
            for (int i = 0; i < buf.length; i++) {
                buf[i] = (byte) (s & 0x00ff);
                s >>= 8;
            }
        }
        return buf;

    }

    public byte[] shortToBytes(short s) {
        return shortToBytes(s, isBigEndian());
    }

    /**
     * Output is exactly twice the input length, with sample k at bytes 2k and 2k+1 in native
     * order. An empty input gives an empty array.
     */
    public byte[] shortArrayToBytes(short[] shorts) {

        byte[] bytes = new byte[shorts.length * 2];
        for(int index=0; index<shorts.length; index++) {
            byte[] bt = shortToBytes(shorts[index]);
            for (int i = 0; i < bt.length; i++) {
                bytes[(index * 2) + i] = bt[i];
            }
        }
        return bytes;

    }
}
