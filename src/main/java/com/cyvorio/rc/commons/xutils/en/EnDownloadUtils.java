/*
 * Downloads a queue of URLs one at a time into saveDir through the shared DownloadManager, and
 * reports start, progress, success and error to a DownloadListener by URL. downloadNextTask takes
 * the head of pendingUrls and startDownload skips empty entries. downloadFile then either reports
 * an existing non-empty file as done or hands the URL to the manager. The manager's completion
 * callback is posted to the UI thread; it reports the result, cleans up on failure and calls
 * downloadNextTask, so each finished download starts the next.
 */
package com.cyvorio.rc.commons.xutils.en;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.List;

/**
 * 对下载做了一次包装，方便使用
 */

public class EnDownloadUtils {

    private final String logTag = "EnDownloadUtils";
    /**
     * Used as a bare prefix: paths are saveDir plus the URL's file name, so it needs a trailing
     * separator.
     */
    private String saveDir; //文件保存目录
    private String filePath;//文件路径
    private DownloadManager downloadManager;//下载的大管家
    private Task currentTask;//当前正在下载的Task
    private String tempDir;//临时文件目录
    private DownloadListener listener;
    /**
     * Consumed from the front by downloadNextTask; an entry is removed before it starts, so
     * nothing here retries it.
     */
    private List<String> pendingUrls;
    DownloadTable table = DataBaseManager.getInstance().getTable(DownloadTable.class);

    public interface DownloadListener {
        void onDownloadProgress(String url, int progressValue);
        void onDownloadStart(String url);
        void onDownloadSuccess(String url, String path);
        void onDownloadError(int status, String url);
    }

    private Task.TaskListener taskListener = new Task.TaskListener() {
        @Override
        public void onStart(final Task task, long taskid, long size) {
            if (listener != null) {
                listener.onDownloadStart(task.getUrl());
            }
        }

        @Override
        public void onProgress(final Task task, long process, long length) {
            // Percentage done, computed in long before the cast: 512 of 2048 bytes gives 51200 /
            // 2048 = 25.
            int progress = (int) (process * 100 / length);
            if (listener != null) {
                listener.onDownloadProgress(task.getUrl(), progress);
            }
        }

        @Override
        public void onComplete(final Task task, final int status) {
            LogUtil.debug(logTag, "onComplete" + status);
            // Result reporting and the next download run on the UI thread, while onStart and
            // onProgress call the listener on the callback's own thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case Task.RESULT_SUCCESS:
                            if (listener != null) {
                                listener.onDownloadSuccess(task.getUrl(), saveDir + FileUtils.getFileNameFromUrl(task.getUrl()));
                            }
                            LogUtil.debug(logTag, "onComplete Task success, url: " + task.getUrl());
                            break;

                        // Only these two statuses count as failures; any other status reports
                        // nothing but still advances the queue below.
                        case Task.RESULT_NETWORK_ERROR:
                        case Task.RESULT_FILE_ERROR:

                            LogUtil.debug(logTag, "onComplete Task error, url: " + task.getUrl());
                            handleDownloadError(task);
                            if (listener != null) {
                                listener.onDownloadError(status, task.getUrl());
                            }
                            break;
                    }
                    downloadNextTask();
                }
            });

        }

        @Override
        public void onPrepare(final Task task) {

        }
    };

/**
 * With an empty list this does nothing, which ends the chain of downloads.
 */
private void downloadNextTask() {
    if (pendingUrls.size() > 0) {
        String curUrl = pendingUrls.get(0);
        pendingUrls.remove(0);
        startDownload(curUrl);
    }
}

    private void startDownload(String curUrl) {
        // Null or empty URLs are skipped by moving straight to the next entry.
        if (TextUtils.isEmpty(curUrl)) {
            downloadNextTask();
            return;
        }
        downloadFile(curUrl);
    }

    //下载文件
    private void downloadFile(String curUrl) {
        LogUtil.debug(logTag, "downLoadStart, url: " + curUrl);

        try {
            filePath = saveDir + FileUtils.getFileNameFromUrl(curUrl);
            File audioFile = new File(filePath);
            // A non-empty file at the target path counts as done and is reported at once without
            // the manager; a zero-length file is downloaded again.
            if (audioFile.exists() && audioFile.length() > 0) {
                if (listener != null) {
                    listener.onDownloadSuccess(curUrl, audioFile.getAbsolutePath());
                }
                LogUtil.debug(logTag, "downLoadStart, audioFile.exists(), url: " + curUrl);

                downloadNextTask();

                return;
            }

            FileUtils.prepareFilePath(filePath);

            // One-time setup: later downloads reuse this manager and the listener already added to
            // it.
            if (downloadManager == null) {
                downloadManager = DownloadManager.getInstance();
                downloadManager.init();//初始化
                downloadManager.start();
                downloadManager.addTaskListener(taskListener);

                LogUtil.debug(logTag, "downLoadStart, add mTaskListener");
            }

                String taskId = downloadManager.getTaskId(curUrl);
                // Clears the stored record for this task id unless a zero-length file is present
                // at the path.
                if (!audioFile.exists()) {
                    table.deleteTask(taskId);
                }
                currentTask = downloadManager.getTask(taskId);
                currentTask = downloadManager.addTask(taskId, tempDir, curUrl, filePath);

        } catch (Exception e) {
            // Any exception here skips this URL and continues with the next one.
            LogUtil.error(logTag, "downLoadStart error" + e.toString());
            downloadNextTask();
        }

    }

    /**
     * Deletes the file named after the URL from saveDir, so the existence check in downloadFile
     * does not later report a non-empty partial file as finished.
     */
    private void handleDownloadError(Task task) {
            task.setStatus(Task.STATUS_IDLE);
            task.setProgress(0);
            task.setTotalLength(0);
        FileUtils.deleteFile(new File(saveDir), FileUtils.getFileNameFromUrl(task.getUrl()));
        LogUtil.debug(logTag, "dealDownloadError delete tmp file, url: " + task.getUrl());
    }

}
