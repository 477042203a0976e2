/*
 * Integer play-status constants, plus a lookup that turns any code into a readable name for logs.
 */
package com.solsabex.framework.audio;

/**
 * The play status codes that PlayerBusService reports.
 */
public class StatusCode {

    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int STOPPED = 1;
    public static final int DOWNLOADING = 2;
    public static final int PREPARED = 3;
    public static final int PLAYING = 4;
    public static final int PAUSED = 5;
    /**
     * 6 has no constant, so it names as unknown(6), like any other undefined value.
     */
    public static final int COMPLETED = 7;

    public static String getStatusName(int status) {
        switch (status) {
            case ERROR:
                return "error";
            case IDLE:
                return "idle";
            case STOPPED:
                return "stopped";
            case DOWNLOADING:
                return "downloading";
            case PREPARED:
                return "prepared";
            case PLAYING:
                return "playing";
            case PAUSED:
                return "paused";
            case COMPLETED:
                return "completed";
            default:
                // Keeps the raw number in the name, so an unexpected code such as 9 still shows in
                // logs as unknown(9).
                return "unknown(" + status + ")";
        }
    }
}
