package com.solsabex.framework.download;

/**
 * One download, kept by DownloadManager under its id.
 * <p>
 * Status: 0 idle, 1 waiting in the queue, 2 connecting, 3 paused, 4 downloading, 5 failed,
 * 6 finished. The result handed to TaskListener.onComplete: 0 success, 1 the request failed,
 * 2 paused, 3 the file could not be written.
 */
public abstract class Task {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_CONNECTING = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_FAILED = 5;
    public static final int STATUS_FINISHED = 6;

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_NETWORK_ERROR = 1;
    public static final int RESULT_PAUSED = 2;
    public static final int RESULT_FILE_ERROR = 3;

    /**
     * Called on the download thread.
     */
    public interface TaskListener {
        // Listeners name three of the events in several ways; the downloader tells the first
        // name, which hands on down the others.

        /** The task has joined the queue. */
        default void onReady(Task task) {
            onStarted(task);
        }

        default void onStarted(Task task) {
            onPrepare(task);
        }

        default void onPrepare(Task task) {
            onStart(task);
        }

        default void onStart(Task task) {
        }

        /** The server answered: completed bytes so far (on disk already) and the total. */
        default void onStart(Task task, long completed, long total) {
            onUpdate(task, completed, total);
        }

        default void onUpdate(Task task, long completed, long total) {
            onSpeedChanged(task, completed, total);
        }

        default void onSpeedChanged(Task task, long completed, long total) {
        }

        void onProgress(Task task, long completed, long total);

        default void onComplete(Task task, int result) {
            onCompleted(task, result);
        }

        default void onCompleted(Task task, int result) {
        }
    }

    private final String taskId;
    private final String type;
    private volatile int status;
    private volatile long progress;
    private volatile long totalLength;

    protected Task(String taskId, String type) {
        this.taskId = taskId;
        this.type = type;
    }

    public String getTaskId() {
        return taskId;
    }

    /**
     * The group the caller put the task in, e.g. "video_live".
     */
    public String getType() {
        return type;
    }

    public abstract String getUrl();

    /**
     * Where the file is written.
     */
    public abstract String getFilePath();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Bytes written so far.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * Waiting, connecting or downloading.
     */
    public boolean isRunning() {
        return status == STATUS_WAITING || status == STATUS_CONNECTING
                || status == STATUS_DOWNLOADING;
    }

    /**
     * Queues the task again; it goes on from the bytes already written.
     */
    public void start() {
        DownloadManager.getInstance().startTask(this);
    }

    public void resume() {
        start();
    }

    /**
     * Stops the transfer; the bytes written stay for a later start.
     */
    public void pause() {
        DownloadManager.getInstance().pauseTask(this);
    }
}
