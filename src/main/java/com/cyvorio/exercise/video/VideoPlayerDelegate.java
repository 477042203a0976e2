/*
 * Decides for one video URL whether to play a local copy or fetch it through the shared
 * DownloadManager, and drives a VideoPlayerView's download indicator and player. createTask must
 * run first: it stores the URL and derives taskId. Every other method looks up the task by that id
 * or builds the local path from it, so the file is saved under the task id in the common download
 * dir. play checks the URL, then branches on task status. startDownloadTask asks for confirmation
 * on a mobile network before adding the task.
 */
package com.cyvorio.exercise.video;

import android.app.Activity;
import android.text.TextUtils;

import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.io.File;

public class VideoPlayerDelegate {
    private Activity activity;
    private DownloadManager downloadManager;
    private VideoPlayerView playerView;
    String videoUrl;
    String taskId;

    public VideoPlayerDelegate(Activity activity, VideoPlayerView playerView) {
        this.activity = activity;
        this.playerView = playerView;
        this.downloadManager = DownloadManager.getInstance();
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public String createTask(String url) {
        this.videoUrl = url;
        // The manager derives the id from the URL; the same id is also the local file name.
        taskId = downloadManager.getTaskId(url);
        return taskId;
    }

    /**
     * 本地文件不存在且任务处于状态6时重新开始任务
     */
    public void retryIfFailed() {
        Task downloadTask = downloadManager.getTask(taskId);
        // Retries only when no local file exists and the task has status 6; a missing task is left
        // alone.
        if (!isDownloaded() && downloadTask != null && downloadTask.getStatus() == 6) {
            downloadManager.retryTask(taskId);
        }
    }

    public boolean isDownloading() {
        Task downloadTask = downloadManager.getTask(taskId);
        return downloadTask != null && downloadTask.getStatus() == 3;
    }

    /**
     * taskId对应的文件是否存在
     */
    public boolean isDownloaded() {
        try {
            // Any exception makes this return false, such as the NullPointerException File throws
            // for a null taskId before createTask.
            File file = new File(getLocalPath());
            return file.isFile() && file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取下载成功后文件地址
     */
    public String getLocalPath() {
        return new File(CommonDirContext.getDownloadDir(), taskId)
                .getAbsolutePath();
    }

    /**
     * 播放视频
     */
    public void play() {
        // Rejects null, empty and the literal text "null".
        if (!isValidUrl(videoUrl)) {
            ToastUtils.showLongToast(activity, "视频地址错误，请稍后重试");
            return;
        }
        try {
            Task task = downloadManager.getTask(taskId);
            if (task != null) {
                int status = task.getStatus();
                // Statuses 4, 1 and 2 resume the existing task; status 6 loads the local file and
                // plays it only when autoPlay is set; any other status, or no task, adds a new
                // download.
                if (status == 4 || status == 1 || status == 2) {
                    task.start();
                } else {
                    if (task.getStatus() == 6) {
                        playerView.downloadView.stop();
                        playerView.videoView.setVideoPath(getLocalPath());
                        if (playerView.autoPlay)
                            playerView.playVideo();
                    } else {
                        startDownloadTask();
                    }
                }
            } else {
                startDownloadTask();
            }
        } catch (Exception e) {
            playerView.showDownloadPrompt();
            ToastUtils.showLongToast(activity, "下载失败，请稍后重试");
        }
    }

    public void startDownloadTask() {
        // Off a mobile network the download starts at once, without a prompt.
        if (!NetworkHelpers.isMobileNetwork(activity)) {
            playerView.downloadView.start();
            try {
                // Uses the same taskId, "video_live" tag and local path as the confirm branch
                // below, so both routes write the same file.
                downloadManager.addTask(taskId, "video_live", videoUrl, getLocalPath());
            } catch (Exception e) {
                // If addTask throws, the downloading view stops, and the download prompt and a
                // toast are shown.
                e.printStackTrace();
                playerView.downloadView.stop();
                playerView.showDownloadPrompt();
                ToastUtils.showLongToast(activity, "下载失败，请稍后重试");
            }
            return;
        }

        CommonDialogUtils.createCommonDialog(activity, "提示", "确定",
                "取消", "当前是移动网络，确定要继续下载?", new CommonDialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog frameDialog, int i) {
                        // Button 0 confirms; any other index only closes the dialog without
                        // downloading.
                        if (i == 0) {
                            playerView.downloadView.start();
                            try {
                                downloadManager.addTask(taskId, "video_live", videoUrl, getLocalPath());
                            } catch (Exception e) {
                                e.printStackTrace();
                                playerView.downloadView.stop();
                                playerView.showDownloadPrompt();
                                ToastUtils.showLongToast(activity, "下载失败，请稍后重试");
                            }
                        }
                        frameDialog.dismiss();
                    }
                }).show(null);
    }

    private boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && !"null".equals(url);
    }
}
