/*
 * Routes each static logging call to the shared Logger instance, one method per Logger method.
 */
package com.solsabex.framework.clientlog;

/**
 * Static wrapper around one shared Logger for "CyvoRio.log". Calls with a null tag are dropped
 * without notice.
 */
public class LogUtil {
    /**
     * Created by the first getLogger call for this file name; if that is this call, the level is
     * STATISTICS_LEVEL and Logger.write drops every level these methods pass.
     */
    private static Logger logger = Logger.getLogger("CyvoRio.log");

    public static boolean isEnabled() {
        return logger.isEnabled();
    }

    public static void debug(String tag, String msg) {
        if (logger != null && tag != null) {
            logger.debug(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (logger != null && tag != null) {
            logger.warn(tag, msg);
        }
    }

    /**
     * The throwable's stack trace is formatted into text and logged at error level.
     */
    public static void errorWithStack(String tag, Throwable t) {
        if (logger != null && tag != null) {
            logger.errorWithStack(tag, t);
        }
    }

    public static void error(String tag, String msg) {
        if (logger != null && tag != null) {
            logger.error(tag, msg);
        }
    }

    /**
     * When the logger is not enabled, only the stack trace is written and msg is dropped.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (logger != null && tag != null) {
            logger.errorWithThrowable(tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (logger != null && tag != null) {
            logger.info(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (logger != null && tag != null) {
            logger.verbose(tag, msg);
        }
    }

    /**
     * The one-argument overloads use the fixed tag "CyvoRio".
     */
    public static void info(String msg) {
        info("CyvoRio", msg);
    }

    public static void debug(String msg) {
        debug("CyvoRio", msg);
    }

    public static void error(String msg) {
        error("CyvoRio", msg);
    }

}
