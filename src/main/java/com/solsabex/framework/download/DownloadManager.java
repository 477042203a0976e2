package com.solsabex.framework.download;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.download.task.UrlTask;
import com.solsabex.framework.security.MD5Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs download tasks one after another on its own thread and tells the listeners how they go.
 * Tasks are stored in the DownloadTable when the app's database is set up, so getTask finds
 * them again after a restart; one that was running then comes back paused.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager instance;

    private final Map<String, Task> tasks = new HashMap<String, Task>();
    private final Map<String, Downloader> downloaders = new HashMap<String, Downloader>();
    private final List<Task.TaskListener> listeners = new CopyOnWriteArrayList<Task.TaskListener>();
    private ExecutorService executor;
    private boolean loaded;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Reads the stored tasks, once.
     */
    public synchronized void init() {
        if (loaded) {
            return;
        }
        DownloadTable table = getTable();
        if (table == null) {
            return;
        }
        loaded = true;
        for (Task task : table.queryAll()) {
            if (task.isRunning()) {
                task.setStatus(Task.STATUS_PAUSED);
            }
            if (!tasks.containsKey(task.getTaskId())) {
                tasks.put(task.getTaskId(), task);
            }
        }
    }

    /**
     * Starts the download thread, once.
     */
    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }

    public void addTaskListener(Task.TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeTaskListener(Task.TaskListener listener) {
        listeners.remove(listener);
    }

    /**
     * The id a download of url is kept under: the url's MD5.
     */
    public String getTaskId(String url) {
        return MD5Util.md5(url);
    }

    public String buildTaskId(String url) {
        return getTaskId(url);
    }

    public synchronized Task getTask(String taskId) {
        init();
        return tasks.get(taskId);
    }

    /**
     * Downloads url into filePath under taskId, and gives the task. A task already running under
     * that id goes on as it is; any other one under that id is replaced.
     */
    public synchronized Task addTask(String taskId, String type, String url, String filePath) {
        init();
        Task task = tasks.get(taskId);
        if (task != null && task.isRunning()) {
            return task;
        }
        task = new UrlTask(taskId, type, url, filePath);
        tasks.put(taskId, task);
        startTask(task);
        return task;
    }

    /**
     * Stops the task and forgets it; its file stays.
     */
    public synchronized void removeTask(String taskId) {
        Downloader downloader = downloaders.remove(taskId);
        if (downloader != null) {
            downloader.pause();
        }
        tasks.remove(taskId);
        DownloadTable table = getTable();
        if (table != null) {
            table.deleteTask(taskId);
        }
    }

    /**
     * Starts the task again from the bytes already written.
     */
    public synchronized void retryTask(String taskId) {
        Task task = getTask(taskId);
        if (task != null) {
            startTask(task);
        }
    }

    synchronized void startTask(Task task) {
        if (task.isRunning()) {
            return;
        }
        start();
        task.setStatus(Task.STATUS_WAITING);
        store(task);
        Downloader downloader = new Downloader(task, this);
        downloaders.put(task.getTaskId(), downloader);
        for (Task.TaskListener listener : listeners) {
            listener.onReady(task);
        }
        executor.execute(downloader);
    }

    synchronized void pauseTask(Task task) {
        Downloader downloader = downloaders.get(task.getTaskId());
        if (downloader != null && downloader.getTask() == task) {
            downloader.pause();
        }
    }

    void notifyStart(Task task) {
        for (Task.TaskListener listener : listeners) {
            listener.onStart(task, task.getProgress(), task.getTotalLength());
        }
    }

    void notifyProgress(Task task) {
        for (Task.TaskListener listener : listeners) {
            listener.onProgress(task, task.getProgress(), task.getTotalLength());
        }
    }

    void onFinished(Downloader downloader, int status, int result) {
        Task task = downloader.getTask();
        synchronized (this) {
            if (downloaders.get(task.getTaskId()) == downloader) {
                downloaders.remove(task.getTaskId());
            }
            task.setStatus(status);
            if (tasks.get(task.getTaskId()) == task) {
                store(task);
            }
        }
        LogUtil.debug(TAG, "task " + task.getTaskId() + " ended with " + result);
        for (Task.TaskListener listener : listeners) {
            listener.onComplete(task, result);
        }
    }

    private void store(Task task) {
        DownloadTable table = getTable();
        if (table != null) {
            table.saveTask(task);
        }
    }

    private static DownloadTable getTable() {
        DataBaseManager manager = DataBaseManager.getInstance();
        return manager.getHelper() == null ? null : manager.getTable(DownloadTable.class);
    }
}
