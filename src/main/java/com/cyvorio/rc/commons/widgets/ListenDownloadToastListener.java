/*
 * Forwards download task callbacks to the per-task listeners in ListenDownloadManager in the same
 * way as ListenDownloadStatusListener, but reports a failed download to the user with a short
 * toast instead of a log line. Finished downloads still trigger the app-wide broadcast.
 */
package com.cyvorio.rc.commons.widgets;

import android.os.Handler;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;

final class ListenDownloadToastListener implements Task.TaskListener {

    @Override
    public void onStarted(Task task) {
        if (ListenDownloadManager.listeners.containsKey(task.getTaskId())) {
            ListenDownloadManager.listeners.get(task.getTaskId()).onStarted(task);

        }

    }

    @Override
    public void onProgress(Task task, long completed, long total) {
        if (ListenDownloadManager.listeners.containsKey(task.getTaskId())) {
            ListenDownloadManager.listeners.get(task.getTaskId()).onProgress(task, completed, total);
        }

    }

    @Override
    public void onSpeedChanged(Task task, long completed, long total) {
        if (ListenDownloadManager.listeners.containsKey(task.getTaskId())) {
            ListenDownloadManager.listeners.get(task.getTaskId()).onSpeedChanged(task, completed, total);
        }
    }

    @Override
    public void onCompleted(Task task, final int state) {
        // Broadcasting does not depend on a registered listener; only the forwarding below does.
        if (task.getStatus() == Task.STATUS_FINISHED) {
            ListenDownloadManager.broadcastDownloadComplete();
        }
        if (task.getStatus() == Task.STATUS_FAILED) {
            // The toast is posted to the main looper, so it is shown on the UI thread whatever
            // thread delivers the completion callback.
            Handler handler = new Handler(BaseApp.getAppContext().getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(BaseApp.getAppContext(), "下载失败，请检查是否断网或内存不足");
                }
            });
        }
        LogUtil.debug("download", "complete");

        // The registered listener receives the final state and is then removed, so each
        // registration covers one download.
        if (ListenDownloadManager.listeners.containsKey(task.getTaskId())) {
            ListenDownloadManager.listeners.get(task.getTaskId()).onCompleted(task, state);
            ListenDownloadManager.listeners.remove(task.getTaskId());
        }
    }
}
