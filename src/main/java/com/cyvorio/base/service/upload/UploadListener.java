package com.cyvorio.base.service.upload;

/**
 * Events of one upload task. The services post them on the UI thread. progress runs from 0 to 100.
 */
public interface UploadListener {

    void onUploadStarted(UploadTask task);

    void onUploadProgress(UploadTask task, double progress);

    void onUploadSuccess(UploadTask task, String url);

    /**
     * The task failed and will not be tried again.
     */
    void onUploadError(UploadTask task, int code, String message, String detail);

    /**
     * An attempt failed and the task is tried once more.
     */
    void onUploadRetry(UploadTask task, int code, String message, String detail);
}
