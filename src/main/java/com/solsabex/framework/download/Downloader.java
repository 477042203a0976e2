package com.solsabex.framework.download;

import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.executor.HttpRequestParams;
import com.solsabex.framework.network.listener.FileHttpListener;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Transfers one task into its file. A file that already holds bytes is continued with a Range
 * request; a server that answers with the whole body (200 instead of 206) has the file written
 * again from the start.
 */
public class Downloader implements Runnable {

    private final Task task;
    private final DownloadManager manager;
    private volatile boolean paused;

    Downloader(Task task, DownloadManager manager) {
        this.task = task;
        this.manager = manager;
    }

    public Task getTask() {
        return task;
    }

    /**
     * The transfer stops at the next block read and the task ends paused.
     */
    public void pause() {
        paused = true;
    }

    @Override
    public void run() {
        if (paused) {
            manager.onFinished(this, Task.STATUS_PAUSED, Task.RESULT_PAUSED);
            return;
        }
        task.setStatus(Task.STATUS_CONNECTING);
        File file = new File(task.getFilePath());
        HttpRequestParams params = new HttpRequestParams();
        params.startPos = file.isFile() ? file.length() : 0;
        final boolean[] fileError = new boolean[1];

        FileHttpListener listener = new FileHttpListener(task.getFilePath()) {
            private int statusCode;

            @Override
            public boolean onResponse(InputStream is, Map<String, List<String>> headers, int statusCode,
                                      String contentType, String contentEncoding, long contentLength,
                                      boolean isGzip, boolean isChunked) {
                this.statusCode = statusCode;
                return false;
            }

            @Override
            public boolean onReady(long startPos, long contentLength) {
                long start = statusCode == 206 ? startPos : 0;
                if (!begin(start, contentLength)) {
                    fileError[0] = true;
                    return false;
                }
                task.setProgress(start);
                task.setTotalLength(contentLength < 0 ? -1 : start + contentLength);
                task.setStatus(Task.STATUS_DOWNLOADING);
                manager.notifyStart(task);
                return !paused;
            }

            @Override
            public boolean onAdvance(byte[] buffer, int offset, int count) {
                if (paused) {
                    return false;
                }
                if (!write(buffer, offset, count)) {
                    fileError[0] = true;
                    return false;
                }
                task.setProgress(task.getProgress() + count);
                manager.notifyProgress(task);
                return true;
            }
        };
        HttpResult result = new HttpProvider().doGet(task.getUrl(), params, listener);
        // The listener closes the file on success and on errors; a stop asked for by onReady or
        // onAdvance ends without either, so it is closed here as well.
        listener.onCompleted();

        if (paused) {
            manager.onFinished(this, Task.STATUS_PAUSED, Task.RESULT_PAUSED);
        } else if (result.isSuccess()) {
            manager.onFinished(this, Task.STATUS_FINISHED, Task.RESULT_SUCCESS);
        } else {
            manager.onFinished(this, Task.STATUS_FAILED,
                    fileError[0] ? Task.RESULT_FILE_ERROR : Task.RESULT_NETWORK_ERROR);
        }
    }
}
