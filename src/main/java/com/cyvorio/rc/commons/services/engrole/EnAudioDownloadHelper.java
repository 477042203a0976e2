package com.cyvorio.rc.commons.services.engrole;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that works through a queue of audio URLs one at a time. It skips files already on disk
 * and calls one finished listener when the queue is empty.
 */
public class EnAudioDownloadHelper {
    private static volatile EnAudioDownloadHelper instance;

    private DownloadManager downloadManager;
    private Task currentTask;
    private String currentTaskId;

    private final String TAG = "EnAudioDownloadHelper";

    private DownloadFinishedListener finishedListener;

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static EnAudioDownloadHelper getInstance() {
        if (instance == null) {
            synchronized (EnAudioDownloadHelper.class) {
                if (instance == null) {
                    instance = new EnAudioDownloadHelper();
                }
            }
        }
        return instance;
    }

    private EnAudioDownloadHelper() {
    }

    /**
     * 找到audioUrl对应的本地文件.如果不存在则在这里下载下来.
     */
    public void download(List<String> audioUrlList, DownloadFinishedListener downloadFinishedListener) {
        // Each call replaces the listener, so only the latest caller is told when downloads end.
        this.finishedListener = downloadFinishedListener;
        // If the list is empty or the check on the app context fails, the listener is called at
        // once and nothing is queued.
        if (audioUrlList == null || audioUrlList.size() == 0 || !NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext())) {
            LogUtil.debug("SelectedReadingDownloadCard", "null");
            notifyFinished();
            return;
        }

        LogUtil.debug(TAG, "audioUrlList: " + audioUrlList.toString());
        // Any URLs still queued from an earlier call are dropped.
        pendingUrls.clear();
        pendingUrls.addAll(audioUrlList);
        downloadNext();
    }

    /**
     * 开启下一个下载.如果下载完所有的,则回调下载完成.
     */
    private void downloadNext() {
        // Takes the head of the queue. Each completion callback calls back here, so the queue
        // advances one URL per finished task.
        if (pendingUrls.size() > 0) {
            String nextUrl = pendingUrls.get(0);
            pendingUrls.remove(0);
            downloadIfNeeded(nextUrl);
        } else {
            notifyFinished();
        }
    }


    /**
     * 下载单个音频文件,地址为空则跳过,正在下载中则不处理.
     */
    private void downloadIfNeeded(String audioUrl) {
        // Empty URLs are skipped by recursing, so a run of empty entries is passed without waiting
        // for any callback.
        if (TextUtils.isEmpty(audioUrl)) {
            downloadNext();
            return;
        }

        // While the current task has a busy status nothing starts here. This URL has already left
        // the queue and is not retried.
        if (!isDownloading()) {
            LogUtil.debug("onComplete", "downLoadStart");
            startDownload(audioUrl);
        }
    }


    /**
     * 开始下载音频文件,已存在则跳过
     */
    private void startDownload(String audioUrl) {
        LogUtil.debug(TAG, "downLoadStart, url: " + audioUrl);
        try {
            File audioFile = new File(FileUtils.getAudioFilePath(audioUrl));
            // A file that already exists is skipped without going through the manager.
            if (audioFile.exists()) {
                LogUtil.debug(TAG, "downLoadStart, audioFile.exists(), url: " + audioUrl);
                downloadNext();
                return;
            }
            // The manager and its listener are set up once, on the first download that is actually
            // needed.
            if (downloadManager == null) {
                downloadManager = DownloadManager.getInstance();
                downloadManager.addTaskListener(mTaskListener);
                LogUtil.debug(TAG, "downLoadStart, add mTaskListener");
            }
            currentTaskId = downloadManager.getTaskId(audioUrl);
            currentTask = downloadManager.getTask(currentTaskId);
            // The target is the temp path. The final path is only used for the existence check
            // above.
            currentTask = downloadManager.addTask(currentTaskId, "eng_audio_task", audioUrl, FileUtils.getAudioTempFilePath(audioUrl));

        } catch (Exception e) {
            // After an exception no completion callback follows, so the queue does not advance and
            // the finished listener is not called.
            LogUtil.error(TAG, "downLoadStart error" + e.toString());
        }
    }


    private boolean isDownloading() {
        if (currentTask != null) {
            int status = currentTask.getStatus();
            // Statuses 4, 1 and 2 count as busy. Any other status, or no task yet, lets a new
            // download start.
            if (status == 4 || status == 1 || status == 2)
                return true;
        }
        return false;
    }

    private void notifyFinished() {
        if (finishedListener != null) {
            finishedListener.onDownloadFinished();
        }
    }

    /**
     * Deletes the partial temp file for the task's URL so that a later attempt does not find
     * leftovers.
     */
    private void dealDownloadError(Task task) {
        task.setStatus(Task.STATUS_IDLE);
        task.setProgress(0);
        task.setTotalLength(0);
        FileUtils.deleteFile(FileUtils.getAudioTempFilePath(task.getUrl()));
        LogUtil.debug(TAG, "dealDownloadError delete tmp file, url: " + task.getUrl());
    }

    private Task.TaskListener mTaskListener = new Task.TaskListener() {
        @Override
        public void onStart(Task task, long downloadSize, long needDownload) {

        }

        @Override
        public void onComplete(Task task, int errorNo) {
            LogUtil.debug(TAG, "onComplete" + errorNo);

            // Queue handling is posted to the UI thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Codes 1 and 3 clean up the temp file. Every code, including unknown ones,
                    // moves on to the next URL.
                    switch (errorNo) {
                        case Task.RESULT_SUCCESS: {
                            LogUtil.debug(TAG, "onComplete Task success, url: " + task.getUrl());
                            break;
                        }
                        case Task.RESULT_NETWORK_ERROR:
                        case Task.RESULT_FILE_ERROR: {
                            LogUtil.debug(TAG, "onComplete Task error, url: " + task.getUrl());
                            dealDownloadError(task);
                            break;
                        }
                        default:
                            break;
                    }

                    downloadNext();
                }
            });
        }

        @Override
        public void onProgress(Task task, long downloadedSize, long total) {
        }

        @Override
        public void onReady(Task task) {

        }
    };


    // 待下载的urls的列表
    private List<String> pendingUrls = new ArrayList<>();

    public boolean audioExists(String audioUrl) {
        return new File(FileUtils.getAudioFilePath(audioUrl)).exists();
    }

    public interface DownloadFinishedListener {
        public void onDownloadFinished();
    }
}
