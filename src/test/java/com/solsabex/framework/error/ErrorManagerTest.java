/*
 * Checks that ErrorManager takes messages from an app-supplied ErrorMap when one is set and
 * otherwise uses the fallback text. tearDown clears the map so that the shared singleton holds
 * none for other tests.
 */
package com.solsabex.framework.error;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class ErrorManagerTest {

    @After
    public void tearDown() {
        ErrorManager.getInstance().setErrorMap(null);
    }

    @Test
    public void theAppsMapNamesTheErrorAndTheServersMessageIsTheFallback() {
        // With no map set, getErrorHint returns the server's own text.
        assertEquals("server says", ErrorManager.getInstance().getErrorHint("905", "server says"));

        ErrorManager.getInstance().setErrorMap(new ErrorMap() {
            @Override
            public String getErrorMessage(String errno, String fallback) {
                return "905".equals(errno) ? "登录过期，请重新登录" : null;
            }
        });

        assertEquals("登录过期，请重新登录", ErrorManager.getErrorManager().getErrorMessage("905", "x"));
        // The map returns null for "1", so the fallback "x" is used.
        assertEquals("x", ErrorManager.getInstance().getErrorMessage("1", "x"));
    }
}
