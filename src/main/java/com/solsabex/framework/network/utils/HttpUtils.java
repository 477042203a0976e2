package com.solsabex.framework.network.utils;

import com.solsabex.framework.bean.KeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Query strings and form bodies, encoded as UTF-8.
 */
public class HttpUtils {

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * "a=1&b=2"; a null value is sent empty.
     */
    public static String buildQuery(List<KeyValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (KeyValuePair kv : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(kv.getKey())).append('=').append(encode(kv.getValue()));
        }
        return sb.toString();
    }

    /**
     * Adds the params to the url's query, after any query it already has.
     */
    public static String appendQuery(String url, List<KeyValuePair> params) {
        String query = buildQuery(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }
}
