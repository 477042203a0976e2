/*
 * Debug-build helpers that ask FrameworkConfig, which reads the app's debuggable flag on every
 * call.
 */
package com.solsabex.framework.debug;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.config.FrameworkConfig;

/**
 * Debug-build helpers.
 */
public class DebugUtils {

    public static boolean isDebug() {
        // False while no app context is available.
        return FrameworkConfig.getInstance().isDebug();
    }

    /**
     * Logged only in a debug build.
     */
    public static void debugLog(String msg) {
        if (isDebug()) {
            LogUtil.debug("DebugUtils", msg);
        }
    }
}
