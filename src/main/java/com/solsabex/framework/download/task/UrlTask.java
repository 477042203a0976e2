/*
 * Holds one url and one file path, both fixed when it is built; DownloadTable rebuilds every
 * stored row as this class.
 */
package com.solsabex.framework.download.task;

import com.solsabex.framework.download.Task;

/**
 * A task that fetches one url into one file.
 */
public class UrlTask extends Task {

    private final String url;
    private final String filePath;

    public UrlTask(String taskId, String type, String url, String filePath) {
        super(taskId, type);
        this.url = url;
        this.filePath = filePath;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }
}
