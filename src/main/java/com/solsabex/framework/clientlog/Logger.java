/*
 * Keeps one Logger per file name and sends each message either to Android's Log or, when enabled
 * is false, to a file on external storage. getLogger creates and caches instances in a shared map
 * under the class lock. The level methods pick the path, and write filters by level, formats one
 * line and appends it under a per-instance lock.
 */
package com.solsabex.framework.clientlog;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Logger {
    public static final int VERBOSE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int STATISTICS_LEVEL = 5;
    /**
     * Created lazily on the first getLogger call and guarded by that method's class lock.
     */
    private static Map<String, Logger> loggers = null;
    protected boolean enabled = true;
    private int level = STATISTICS_LEVEL;
    private final Object lock = new Object();
    private String fileName = null;

    private Logger(String fileName, int level) {
        this.fileName = fileName;
        this.level = level;
    }

    public static Logger getLogger(String fileName) {
        return getLogger(fileName, STATISTICS_LEVEL);
    }

    /**
     * Only the first call for a file name sets its level; later calls return the cached instance
     * and ignore level. Example: getLogger("a.log", 0) then getLogger("a.log", 4) both return the
     * level-0 logger.
     */
    public static synchronized Logger getLogger(String fileName, int level) {
        if (fileName == null || fileName.length() == 0 || level < VERBOSE || level > STATISTICS_LEVEL) {
            throw new IllegalArgumentException("invalid parameter fileName or level");
        }

        Logger logger = null;
        if (loggers == null) {
            loggers = new HashMap<String, Logger>();
        } else {
            logger = loggers.get(fileName);
        }

        if (logger == null) {
            logger = new Logger(fileName, level);
            loggers.put(fileName, logger);
        }
        return logger;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int verbose(String tag, String msg) {
        // Returns Log's result when enabled, otherwise write's result.
        return enabled ? Log.v(tag, msg) : write(VERBOSE, tag, msg);
    }

    public int debug(String tag, String msg) {
        return enabled ? Log.d(tag, msg) : write(DEBUG, tag, msg);
    }

    public int warn(String tag, String msg) {
        return enabled ? Log.w(tag, msg) : write(WARN, tag, msg);
    }

    public int info(String tag, String msg) {
        return enabled ? Log.i(tag, msg) : write(INFO, tag, msg);
    }

    public int error(String tag, String msg) {
        return enabled ? Log.e(tag, msg) : write(ERROR, tag, msg);
    }

    public int errorWithThrowable(String tag, String msg, Throwable t) {
        return enabled ? Log.e(tag, msg, t) : write(ERROR, tag, getStackTrace(t));
    }

    public int errorWithStack(String tag, Throwable t) {
        return error(tag, getStackTrace(t));
    }

    /**
     * Returns an empty string for null, so callers may pass a missing throwable.
     */
    public String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        String stackTrace = sw.toString();
        return stackTrace;
    }

    private int write(int level, String tag, String msg) {
        // Example: with the default level 5, a WARN (3) call returns 0 and nothing is written;
        // only STATISTICS_LEVEL passes.
        if (level < this.level) {
            return 0;
        }
        String head;
        FileWriter filewriter = null;
        // Indexed by level, with one symbol for each of the six levels 0 to 5.
        String[] symbols = new String[]{"V", "D", "I", "W", "E", "N"};
        SimpleDateFormat fmt = new SimpleDateFormat("[MM-dd HH:mm:ss.SSS]", Locale.CHINESE);
        String time = fmt.format(new Date());
        StringBuilder msgBuilder = new StringBuilder();
        head = msgBuilder.append(time).append("\t").append(symbols[level]).append("/").append(tag)
                .append("("+android.os.Process.myPid()+"):").append(msg).append("\n").toString();
        // Serializes appends from threads sharing this logger so their lines do not interleave.
        synchronized (lock) {
            // Returns -1 only when the file cannot be opened for writing; any other failure is
            // printed and still returns 0.
            int flags = 0;
            try {
                File logFile = new File(Environment.getExternalStorageDirectory(), fileName);
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                filewriter = new FileWriter(logFile, true);
                filewriter.write(head);
                flags = 0;
            } catch (FileNotFoundException e) {
                flags = -1;
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != filewriter) {
                        filewriter.close();
                    }
                } catch (IOException e) {
                }
            }
            return flags;
        }
    }
}
