package com.solsabex.framework.error;

/**
 * Turns a server error code into the text shown to the user.
 */
public interface ErrorMap {

    /**
     * @param errno    the server's code
     * @param fallback the server's own message, may be null
     */
    String getErrorMessage(String errno, String fallback);
}
