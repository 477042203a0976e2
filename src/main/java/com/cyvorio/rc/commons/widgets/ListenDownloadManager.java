/*
 * Static hub for listen-audio downloads. Per-task listeners are registered in listeners by task id
 * and called by the task listener classes. Each finished download bumps completedCount and sends
 * an app-wide action, and getDownloadedPath reports whether a URL's file is ready.
 */
package com.cyvorio.rc.commons.widgets;

import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;
import com.cyvorio.rc.commons.database.tables.ListenDownloadTable;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ListenDownloadManager {

    /**
     * Keyed by download task id; the task listener classes remove an entry once its task
     * completes, so each registration serves one download.
     */
    public static HashMap<String, DownStutsListener> listeners = new HashMap<>();


    public static AtomicInteger completedCount = new AtomicInteger(0);

    public static void broadcastDownloadComplete() {
        completedCount.incrementAndGet();
        ActionService actionService = ((ActionService) BaseApp.getAppContext()
                .getSystemService("action_event_srv"));
        actionService.sendAction("buke.listen.download.complete", null);
    }

    public interface DownStutsListener {
        void onStarted(Task task);

        void onProgress(Task task, long completed, long total);

        void onSpeedChanged(Task task, long completed, long total);

        void onCompleted(Task task, int state);
    }

    /**
     * Returns the stored file path only when the URL has a database record and its task exists
     * with finished status; a missing record, a missing task or any other status gives an empty
     * string.
     */
    public static String getDownloadedPath(final String downloadUrl) {
        final ListenDownloadItem item = DataBaseManager.getInstance().getTable(ListenDownloadTable.class).queryItem(downloadUrl);
        if (item == null) {
            return "";
        } else {
            Task task = DownloadManager.getInstance().getTask(item.getTaskId());
            if (task == null) {
                return "";
            } else {
                if (task.getStatus() == Task.STATUS_FINISHED) return item.filePath;


                return "";
            }
        }
    }

}
