package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values kept in the app's one preferences file. Each value type has several names for its
 * getter and setter (e.g. getBoolean, getBoolValue, getBooleanValue); all of one type read and
 * write the same entries. A missing key reads as the given default, else 0, false or null.
 */
public class AppPreferences {

    private static final String NAME = "app_preferences";

    private static final AppPreferences instance = new AppPreferences();

    private AppPreferences() {
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public static SharedPreferences getPreferences() {
        return BaseApp.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Integer, Long, Boolean or Float under key; any other value as its text and
     * null as removal.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    public static void setValue(String key, Object value) {
        put(key, value);
    }

    /**
     * The stored value whatever its type, or null.
     */
    public static Object getValue(String key) {
        return getPreferences().getAll().get(key);
    }

    // int

    public static int getIntValue(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public static int getIntValue(String key) {
        return getIntValue(key, 0);
    }

    public static int getInt(String key) {
        return getIntValue(key, 0);
    }

    public static int getInt(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    public static int getIntValueWithDefault(String key, int defValue) {
        return getIntValue(key, defValue);
    }

    public static void setIntValue(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public static void putInt(String key, int value) {
        setIntValue(key, value);
    }

    // long

    public static long getLongValue(String key) {
        return getPreferences().getLong(key, 0L);
    }

    public static long getLong(String key) {
        return getLongValue(key);
    }

    public static void setLongValue(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }

    public static void setLong(String key, long value) {
        setLongValue(key, value);
    }

    public static void putLong(String key, long value) {
        setLongValue(key, value);
    }

    // boolean

    public static boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public static boolean getBoolValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public static void setBoolValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void setBooleanValue(String key, boolean value) {
        setBoolean(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    // String

    /**
     * The stored value as text, whatever type it was stored as, or null.
     */
    public static String getStringValue(String key) {
        Object value = getValue(key);
        return value == null ? null : value.toString();
    }

    public static String getString(String key) {
        return getStringValue(key);
    }

    public static void setStringValue(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static void setString(String key, String value) {
        setStringValue(key, value);
    }

    public static void putString(String key, String value) {
        setStringValue(key, value);
    }
}
