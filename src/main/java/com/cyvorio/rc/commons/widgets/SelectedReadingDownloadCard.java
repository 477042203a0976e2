/*
 * Downloads the book files that a list of questions refers to, one at a time, and shows a status
 * row with a progress bar and start and continue buttons. initBookResources queues the URLs whose
 * files are not yet on disk, together with their declared sizes, and starts the first download if
 * the network check allows it. Each successful completion reported to taskListener adds that
 * book's size to the finished total, drops the URL and starts the next one, and the listener is
 * told of success once the queue is empty. On a network or file error the partial file is deleted,
 * and the continue button retries the same URL. On a mobile network a confirmation dialog takes
 * the place of the automatic start.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.CommonDialog;
import com.cyvorio.rc.commons.dialog.CommonDialogBuilderImp;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精选阅读，选择视图，自己处理下载，初始化资源
 */
public class SelectedReadingDownloadCard extends LinearLayout implements View.OnClickListener {
    private ReadingDownLoadBar progressBar;
    private TextView infoText;
    private TextView continueButton;
    private TextView startButton;

    private BookResourceDataInitSuccessListener listener;
    /**
     * Chooses what updateStatusView shows. It starts at NOT_START, becomes DOWNLOAD_ING when a
     * task is added, and becomes DOWNLOAD_ERROR after a failed task or a declined mobile-data
     * dialog.
     */
    private DownloadStatus status = DownloadStatus.NOT_START;
    /**
     * URLs still to fetch; currentUrl is always taken from the head, and an entry leaves only
     * after success or when it is skipped for being empty.
     */
    private List<String> pendingUrls = new ArrayList<>();
    /**
     * Declared size of each pending URL, moved into downloadedSize when that URL finishes so the
     * overall percentage includes completed books.
     */
    private Map<String, Integer> urlSizes = new HashMap<>();
    private String currentUrl = "";
    /**
     * Sum of the declared sizes of every book queued by the last initBookResources call; it does
     * not shrink as books finish.
     */
    private int totalSize = 0;
    private int downloadedSize = 0;

    private Task currentTask;
    private DownloadManager downloadManager;
    private String taskId;

    public SelectedReadingDownloadCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        updateStatusView();
    }

    private Task.TaskListener taskListener = new Task.TaskListener() {
        @Override
        public void onReady(Task task) {
        }

        @Override
        public void onProgress(Task task, long bytesDone, long bytesTotal) {
            // Skips the division when every declared size was zero or absent. Example: totalSize
            // 1000, downloadedSize 400 and bytesDone 250 give (400 + 250) * 100 / 1000 = 65.
            if (totalSize > 0) {
                updateProgress((int) ((downloadedSize + bytesDone) * 100 / totalSize));
            }
        }

        @Override
        public void onStart(Task task, long bytesDone, long bytesTotal) {
        }

        @Override
        public void onComplete(final Task task, final int result) {
            LogUtil.debug("onComplete", result + "");
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (result) {
                        case Task.RESULT_SUCCESS:
                            if (urlSizes != null && urlSizes.containsKey(currentUrl)) {
                                downloadedSize += urlSizes.get(currentUrl);
                                urlSizes.remove(currentUrl);
                            }
                            if (pendingUrls != null) {
                                pendingUrls.remove(currentUrl);
                            }
                            LogUtil.debug("onComplete", "initBookResourceData " + result);
                            downloadNext();
                            break;
                        case Task.RESULT_NETWORK_ERROR:
                        case Task.RESULT_FILE_ERROR:
                            // currentUrl is kept, so the continue button retries the same book
                            // from scratch.
                            resetTask(task);
                            status = DownloadStatus.DOWNLOAD_ERROR;
                            updateStatusView();
                            break;
                    }
                }
            });
        }
    };

    private enum DownloadStatus {
        NOT_START, DOWNLOAD_ING, DOWNLOAD_ERROR
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_selected_reading_download_card, this);
        progressBar = (ReadingDownLoadBar) this.findViewById(R.id.download_bar);
        infoText = (TextView) this.findViewById(R.id.tv_down_load_info);
        continueButton = (TextView) this.findViewById(R.id.tv_continue);
        continueButton.setOnClickListener(this);
        startButton = (TextView) this.findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);
    }

    /**
     * A null list returns before the listener is stored, so no result is reported for that call.
     * Otherwise the queue and counters are cleared, so a repeated call rebuilds the work from what
     * is still missing on disk.
     */
    public void initBookResources(List<QuestionInfo> infoList, BookResourceDataInitSuccessListener listener) {
        if(infoList == null) {
            LogUtil.debug("SelectedReadingDownloadCard", "null");
            return ;
        }
        pendingUrls.clear();
        urlSizes.clear();
        totalSize = 0;
        downloadedSize = 0;
        LogUtil.debug("SelectedReadingDownloadCard", infoList.toString());
        for (QuestionInfo info : infoList) {
            if (!isOtherQuestionType(info) && (info.readingTag == 3)) {
                LogUtil.debug("SelectedReadingDownloadCard", "info.mQuestion " + info.question.toString());
                try {
                    JSONObject object = new JSONObject(info.question);
                    // optString yields an empty string when the key is absent; such an entry is
                    // still queued if no file exists for it, and downloadCurrent later skips it.
                    String downloadUrl = object.optString("downloadUrl");
                    if (!isDownloaded(downloadUrl)) {
                        int bookSize = object.optInt("bookSize");
                        pendingUrls.add(downloadUrl);
                        urlSizes.put(downloadUrl, bookSize);
                        totalSize += bookSize;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.debug("SelectedReadingDownloadCard", e.toString());
                }
            }
        }
        this.listener = listener;
        // With nothing missing, success is reported at once, without a network check.
        if (pendingUrls.size() == 0) {
            notifyResult(true);
        } else {
            currentUrl = pendingUrls.get(0);
            // On mobile data this only opens the dialog, whose confirm button starts the download;
            // with no network only a toast appears and the start button stays visible.
            if (canDownloadNow()) {
                downloadNext();
            }
        }
    }

    // Only question types 13, 36 and 44 carry a downloadable book
    private boolean isOtherQuestionType(QuestionInfo info) {
        return info.questionType != 13 && info.questionType != 36 && info.questionType != 44;
    }

    private boolean isDownloaded(String url) {
        File file = new File(FileUtils.getBookFilePath(url));
        return file.exists();
    }

    /**
     * Runs after each success or skip and picks the new head of the queue, or reports success when
     * the queue is empty.
     */
    private void downloadNext() {
        if (pendingUrls.size() > 0) {
            currentUrl = pendingUrls.get(0);
            downloadCurrent();
        } else {
            notifyResult(true);
        }

    }

    private void updateStatusView() {
        switch (status) {
            case NOT_START:
                progressBar.setVisibility(View.GONE);
                infoText.setText("精选内容下载后才可以查看哦");
                continueButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.VISIBLE);
                break;
            case DOWNLOAD_ING:
                progressBar.setVisibility(View.VISIBLE);
                infoText.setText("下载中…");
                continueButton.setVisibility(View.INVISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
            case DOWNLOAD_ERROR:
                progressBar.setVisibility(View.VISIBLE);
                infoText.setText("网络异常，下载暂停");
                continueButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.INVISIBLE);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Both buttons lead here, so either one resumes at currentUrl after the same network
        // check.
        if (canDownloadNow()) {
            downloadCurrent();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * Pauses the task and unregisters taskListener from the manager. Because downloadManager is
     * reset to null, a later download registers the listener again.
     */
    public void release() {
        if (listener != null)
            listener = null;
        if (currentTask != null) {
            currentTask.pause();
            currentTask = null;
        }
        if (downloadManager != null) {
            downloadManager.removeTaskListener(taskListener);
            downloadManager = null;
        }
    }

    private void downloadCurrent() {
        // An empty URL is counted as done and dropped, then the next one is tried; List.remove
        // removes only the first matching entry.
        if (TextUtils.isEmpty(currentUrl)) {
            LogUtil.debug("onComplete", currentUrl);
            ToastUtils.showShortToast(getContext(), "当前书籍地址为空，自动下载下一项");

            if (urlSizes.containsKey(currentUrl)) {
                downloadedSize += urlSizes.get(currentUrl);
                urlSizes.remove(currentUrl);
            }
            pendingUrls.remove(currentUrl);
            downloadNext();
        } else {
            // Prevents a second task from being added while one is waiting, connecting or
            // downloading.
            if (!(isTaskRunning())) {
                LogUtil.debug("onComplete", "downLoadStart");
                startDownloadTask();
            } else {
                ToastUtils.showShortToast(getContext(), "正在下载...");
            }
        }
    }

    private boolean canDownloadNow() {
        if (NetworkHelpers.isNetworkAvailable(getContext())) {
            if (NetworkHelpers.isMobileNetwork(getContext())) {
                showWifiDialog();
            } else {
                return true;
            }
        } else {
            ToastUtils.showShortToast(getContext(), "网络不可用");
        }
        return false;
    }

    private void showWifiDialog() {
        new CommonDialogBuilderImp().with(getContext())
                .setIcon(R.drawable.ic_selected_reading_dialog)
                .setTitle("当前非Wi-Fi环境，\n是否下载精选阅读资源？")
                .setSubTitle("资源大小（" + FileUtils.formatFileSize(totalSize) + "）")
                .setButtons("确认", "取消", new CommonDialog.TwoButtonClickListener() {
                    @Override
                    public void onConfirm() {
                        // Mirrors downloadCurrent but skips the network check, since the user has
                        // just agreed to use mobile data.
                        if (TextUtils.isEmpty(currentUrl)) {
                            downloadCurrent();
                        } else if (!(isTaskRunning())) {
                            startDownloadTask();
                        } else {
                            ToastUtils.showShortToast(getContext(), "正在下载...");
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Declining leaves the card in the error state, with the continue button
                        // available for a later retry.
                        status = DownloadStatus.DOWNLOAD_ERROR;
                        updateStatusView();
                    }
                }).setCancelable(false).build().show();
    }

    private void startDownloadTask() {
        status = DownloadStatus.DOWNLOAD_ING;
        updateStatusView();
        try {
            LogUtil.debug("onComplete", currentUrl);
            File file = new File(FileUtils.getBookFilePath(currentUrl));
            // A file left by an earlier attempt is removed so the new task writes a fresh copy.
            if (file.exists()) {
                FileUtils.deleteFile(FileUtils.getBookFilePath(currentUrl));
            }
            // 开始从网络下载文件
            if (downloadManager == null) {
                // The manager is obtained lazily, and the listener is added once each time the
                // field is filled, so repeated downloads do not register duplicate callbacks.
                downloadManager = DownloadManager.getInstance();
                downloadManager.addTaskListener(taskListener);
            }
            taskId = downloadManager.getTaskId(currentUrl);
            currentTask = downloadManager.getTask(taskId);
            currentTask = downloadManager.addTask(taskId, "selected_read_book_task", currentUrl, FileUtils.getBookFilePath(currentUrl));
        } catch (Exception e) {
            LogUtil.debug("onComplete", e.toString());
            e.printStackTrace();
        }
    }

    private boolean isTaskRunning() {
        boolean flag = false;
        if (currentTask != null) {
            int state = currentTask.getStatus();
            // Any other status, including the idle status set by resetTask, allows a new task.
            flag = state == Task.STATUS_DOWNLOADING || state == Task.STATUS_WAITING || state == Task.STATUS_CONNECTING;
        }
        return flag;
    }

    private void updateProgress(final int percent) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // After release the task reference is null, so progress posts that arrive late
                // leave the bar untouched.
                if (currentTask == null)
                    return;
                // The sum uses declared sizes, which bytesDone can outrun, so the value is capped
                // at 100.
                if (percent > 100) {
                    progressBar.setProcess(100);
                } else {
                    progressBar.setProcess(percent);
                }
            }
        });
    }

    public interface BookResourceDataInitSuccessListener {
        void onResult(boolean successful);
    }

    private void notifyResult(boolean result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    private void resetTask(Task task) {
        task.setStatus(Task.STATUS_IDLE);
        task.setProgress(0);
        task.setTotalLength(0);
        FileUtils.deleteFile(FileUtils.getBookFilePath(currentUrl));
    }

}
