package com.solsabex.framework.error;

import android.text.TextUtils;

/**
 * Looks up the text for a server error code through the app's ErrorMap. Without a map, or when
 * the map gives nothing, the server's own message is used.
 */
public class ErrorManager {

    private static ErrorManager instance;

    private ErrorMap errorMap;

    private ErrorManager() {
    }

    public static synchronized ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    public static ErrorManager getErrorManager() {
        return getInstance();
    }

    /**
     * The app registers its map once at start.
     */
    public void setErrorMap(ErrorMap errorMap) {
        this.errorMap = errorMap;
    }

    public String getErrorMessage(String errno, String fallback) {
        String message = errorMap == null ? null : errorMap.getErrorMessage(errno, fallback);
        return TextUtils.isEmpty(message) ? fallback : message;
    }

    public String getErrorHint(String errno, String fallback) {
        return getErrorMessage(errno, fallback);
    }
}
