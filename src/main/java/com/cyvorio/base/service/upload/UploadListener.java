package com.cyvorio.base.service.upload;

/**
 * Events of one upload task. The services post them on the UI thread. progress runs from 0 to 100.
 * Listeners name most events in several ways; the services tell the first name of each, which
 * hands on down the others, so that a listener gets the one it overrides.
 */
public interface UploadListener {

    default void onUploadStarted(UploadTask task) {
        onUploadStart(task);
    }

    default void onUploadStart(UploadTask task) {
    }

    void onUploadProgress(UploadTask task, double progress);

    default void onUploadComplete(UploadTask task, String url) {
        onUploadSuccess(task, url);
    }

    default void onUploadSuccess(UploadTask task, String url) {
    }

    /**
     * The task failed and will not be tried again.
     */
    default void onUploadError(UploadTask task, int code, String message, String detail) {
        onUploadFailed(task, code, message, detail);
    }

    default void onUploadFailed(UploadTask task, int code, String message, String detail) {
    }

    /**
     * An attempt failed and the task is tried once more.
     */
    default void onUploadRetry(UploadTask task, int code, String message, String detail) {
        onRetry(task, code, message, detail);
    }

    default void onRetry(UploadTask task, int code, String message, String detail) {
        onUploadCanceled(task, code, message, detail);
    }

    default void onUploadCanceled(UploadTask task, int code, String message, String detail) {
        onBackupUploadError(task, code, message, detail);
    }

    default void onBackupUploadError(UploadTask task, int code, String message, String detail) {
    }
}
