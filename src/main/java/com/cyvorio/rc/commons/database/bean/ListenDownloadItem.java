package com.cyvorio.rc.commons.database.bean;

/**
 * A listening audio's download: its url, the download task that fetches it and the file it goes to.
 */
public class ListenDownloadItem {

    public String url;
    public String taskId;
    public String filePath;

    public String getTaskId() {
        return taskId;
    }
}
