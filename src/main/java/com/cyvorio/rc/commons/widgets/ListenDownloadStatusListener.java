/*
 * Bridges download task callbacks to the per-task listeners in ListenDownloadManager, forwarding
 * each event only when a listener is registered for the task id. On completion it also broadcasts
 * finished downloads and writes failures to the debug log.
 */
package com.cyvorio.rc.commons.widgets;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.Task;

final class ListenDownloadStatusListener implements Task.TaskListener {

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
        // A finished task triggers the broadcast even when no listener is registered for it.
        if (task.getStatus() == Task.STATUS_FINISHED) {
            ListenDownloadManager.broadcastDownloadComplete();
        }

        if (task.getStatus() == Task.STATUS_FAILED) {
            LogUtil.debug("download", "下载失败，请检查是否断网或内存不足");
        }
        LogUtil.debug("download", "complete");

        // The listener is told the result and then unregistered, so later events for the same task
        // id are not forwarded to it.
        if (ListenDownloadManager.listeners.containsKey(task.getTaskId())) {
            ListenDownloadManager.listeners.get(task.getTaskId()).onCompleted(task, state);
            ListenDownloadManager.listeners.remove(task.getTaskId());
        }
    }
}
