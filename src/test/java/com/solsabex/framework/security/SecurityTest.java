/*
 * Pins the output of MD5Util and Base64. The MD5 checks expect a fixed hex string that is the same
 * under md5, encode and getMD5, and the Base64 checks expect single-line text that decodes back to
 * the input.
 */
package com.solsabex.framework.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    @Test
    public void md5IsLowerCaseHexOfTheUtf8BytesUnderEachName() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.md5("abc"));
        assertEquals(MD5Util.md5("课"), MD5Util.encode("课"));
        assertEquals(MD5Util.md5("课"), MD5Util.getMD5("课"));
        // Null input gives a fixed digest instead of an exception.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(null));
    }

    @Test
    public void base64IsOneLineAndDecodesBack() {
        byte[] data = new byte[100];
        for (int i = 0; i < data.length; i++) {
            // i*7 wraps in a byte, so negative values are covered too (i=20 gives 140, stored as
            // -116).
            data[i] = (byte) (i * 7);
        }
        String text = Base64.encode(data);

        // 100 bytes encode to 136 characters, and none of them is a newline.
        assertEquals(-1, text.indexOf('\n'));
        assertArrayEquals(data, Base64.decode(text));
        assertEquals("YWJj", Base64.encode("abc".getBytes()));
    }
}
