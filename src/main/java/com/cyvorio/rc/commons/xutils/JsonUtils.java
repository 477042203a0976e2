package com.cyvorio.rc.commons.xutils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * @return the string under the first of the keys that the object has, or ""
     */
    public static String optString(JSONObject object, String... keys) {
        for (String key : keys) {
            if (object.has(key)) {
                return object.optString(key);
            }
        }
        return "";
    }

    /**
     * @return the value under the key as text, whatever its JSON type, or "" when absent
     */
    public static String optValue(JSONObject object, String key) {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }
}
