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
            // 匹配可选的&、参数名、=以及直到下一个&之前的参数值
            String key = "&?" + param + "=[^&]*";
            url = url.replaceAll(key, "");
        }

        return url;
    }
}
