/*
 * Strips the named query parameters from a URL string with two regex passes per name.
 */
package com.solsabex.live.utils;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 去除url中指定参数
     */
    public static String removeParams(String url, String... params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        for (String param : params) {
            // 匹配?或&之后的参数名、=、直到下一个&之前的参数值以及其后的&
            String key = "(?<=[?&])" + param + "=[^&]*&";
            // For "a?x=1&y=2" and "x", this pass yields "a?y=2"; the next pass turns "a?y=2&x=1"
            // into "a?y=2".
            url = url.replaceAll(key, "");
            // 匹配位于末尾的参数及其前面的?或&
            url = url.replaceAll("[?&]" + param + "=[^&]*$", "");
        }

        return url;
    }
}
