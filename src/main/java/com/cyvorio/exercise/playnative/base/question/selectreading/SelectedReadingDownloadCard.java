/*
 * Card view that downloads book files one after another, taking them from each question's JSON and
 * skipping any already on disk, and reports through BookResourceDataInitSuccessListener once
 * nothing is left. setData fills a queue, and checkNetwork gates downloadNext, startDownload and
 * doDownload. The shared DownloadManager reports through taskListener, whose results are posted to
 * the UI thread. There a finished book is dequeued and the next one started. A failure switches to
 * the error state, whose button re-enters startDownload. release, which also runs on detach, cuts
 * these links.
 */
package com.cyvorio.exercise.playnative.base.question.selectreading;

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
import com.cyvorio.exercise.playnative.base.PlayNativeFragment;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.bean.QuestionInfo;
import com.cyvorio.rc.commons.dialog.CommonDialog;
import com.cyvorio.rc.commons.dialog.CommonDialogBuilderImp;
import com.cyvorio.rc.commons.widgets.ReadingDownLoadBar;
import com.cyvorio.rc.commons.xutils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectedReadingDownloadCard extends LinearLayout implements View.OnClickListener {


    /**
     * Called with true once the queue is empty, whether every book was already present or the last
     * one just finished.
     */
    public interface BookResourceDataInitSuccessListener {
        void onResult(boolean openBook);
    }

    private BookResourceDataInitSuccessListener successListener;
    private TextView infoText;
    private TextView startButton;
    private TextView continueButton;
    private ReadingDownLoadBar progressBar;
    private Task downloadTask;
    private DownloadManager downloadManager;
    private String taskId;

    // 初始状态、下载中、下载错误
    private enum DownloadStatus {NOT_START, DOWNLOAD_ING, DOWNLOAD_ERROR}

    private DownloadStatus status = DownloadStatus.NOT_START;
    private PlayNativeFragment fragment;
    /**
     * URLs still to fetch, in order, and the head is the book being fetched. Sizes are kept per
     * URL so that a finished book can be credited to downloadedSize.
     */
    private List<String> pendingUrls = new ArrayList<>();
    private Map<String, Integer> pendingSizes = new HashMap<>();
    private String currentUrl = "";
    /**
     * totalSize sums bookSize over the queued books, and downloadedSize sums the books already
     * finished. Their ratio drives the progress bar.
     */
    private int totalSize = 0;
    private int downloadedSize = 0;
    private Task.TaskListener taskListener = new Task.TaskListener() {
        @Override
        public void onStart(Task task) {

        }

        @Override
        public void onUpdate(Task task, long completedSize, long total) {

        }

        @Override
        public void onProgress(Task task, long curr, long total) {
            // The overall percent counts finished books plus the current one's bytes. With sizes
            // 100 and 200 and the first book done, curr 50 gives (100+50)*100/300 = 50. A zero
            // total, as when sizes are missing, leaves the bar unchanged.
            if (totalSize > 0) {
                updateProgress((int) ((downloadedSize + curr) * 100 / totalSize));
            }
        }

        @Override
        public void onComplete(final Task task, int code) {
            LogUtil.debug("onComplete", "" + code);
            // Only codes 0, 1 and 3 are handled, and any other code changes nothing. Both handled
            // branches post to the UI thread before touching the queue or the views.
            switch (code) {
                // 下载成功
                case 0:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //当前的book已经下载完成，继续下载下一项
                            if (pendingSizes != null && pendingSizes.containsKey(currentUrl)) {
                                // Because the size is removed once credited, a second completion
                                // for the same URL adds nothing.
                                downloadedSize += pendingSizes.get(currentUrl);
                                pendingSizes.remove(currentUrl);
                            }

                            if (pendingUrls != null) {
                                // List.remove(Object) drops the first match, which is the head,
                                // because currentUrl was taken from index 0.
                                pendingUrls.remove(currentUrl);
                            }
                            LogUtil.debug("onComplete", "initBookResourceData " + code);
                            downloadNext();
                        }
                    });
                    break;
                // 下载失败
                case 1:
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failed book stays at the head of the queue, so a later click
                            // restarts that same URL.
                            cleanTask(task);
                            status = DownloadStatus.DOWNLOAD_ERROR;
                            updateViewState();
                        }
                    });
                    break;
            }
        }

    };

    /**
     * Only the XML-inflation constructor exists, and the card starts in NOT_START with the start
     * button shown.
     */
    public SelectedReadingDownloadCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        updateViewState();
    }

    private void initViews() {
        inflate(getContext(), R.layout.widget_selected_reading_download_card, this);
        progressBar = (ReadingDownLoadBar) findViewById(R.id.download_bar);
        infoText = (TextView) findViewById(R.id.tv_down_load_info);
        continueButton = (TextView) findViewById(R.id.tv_continue);
        continueButton.setOnClickListener(this);
        startButton = (TextView) findViewById(R.id.tv_start);
        startButton.setOnClickListener(this);
    }

    public void setData(PlayNativeFragment fragment,
                        List<QuestionInfo> infos, BookResourceDataInitSuccessListener listener) {
        this.fragment = fragment;
        // A null list returns before the listener is stored and leaves the previous queue
        // untouched.
        if (infos == null) {
            LogUtil.debug("SelectedReadingDownloadCard", "null");
            return;
        }
        pendingUrls.clear();
        pendingSizes.clear();
        totalSize = 0;
        downloadedSize = 0;
        LogUtil.debug("SelectedReadingDownloadCard", infos.toString());
        for (QuestionInfo info : infos) {
            LogUtil.debug("SelectedReadingDownloadCard", "info.mQuestion "+info.question.toString());
            try {
                // A question whose JSON cannot be parsed is logged and left out of both the queue
                // and totalSize. A missing downloadUrl yields an empty string, which is still
                // queued unless isDownloaded reports it, and startDownload later skips it.
                JSONObject json = new JSONObject(info.question);
                String url = json.optString("downloadUrl");
                if (isDownloaded(url)) {
                    // 已下载过, 不再下载
                    continue;
                }
                int size = json.optInt("bookSize");
                pendingUrls.add(url);
                // A URL listed twice is queued twice and counted twice in totalSize, but
                // pendingSizes keeps only its last size.
                pendingSizes.put(url, size);
                totalSize += size;
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.debug("SelectedReadingDownloadCard",e.toString());
            }
        }
        successListener = listener;
        // With nothing to fetch, the listener hears true at once. Otherwise the download starts
        // only if checkNetwork allows it, and on mobile data the dialog decides instead.
        if (pendingUrls.size() == 0) {
            notifyResult(true);
        } else {
            currentUrl = pendingUrls.get(0);
            if (checkNetwork()) {
                downloadNext();
            }

        }

    }

    private boolean isDownloaded(String url) {
        File file = new File(FileUtils.getBookFilePath(url));
        return file.exists();
    }

    /**
     * Moves to the queue head or, when the queue is empty, reports success. Callers remove the
     * finished URL before calling this.
     */
    private void downloadNext() {
        if (pendingUrls.size() > 0) {
            currentUrl = pendingUrls.get(0);
            startDownload();
        } else {
            notifyResult(true);
        }
    }

    /**
     * NOT_START shows only the start button, DOWNLOAD_ING shows the bar and no buttons, and
     * DOWNLOAD_ERROR shows the bar and the continue button.
     */
    private void updateViewState() {
        switch (status) {
            case NOT_START:
                progressBar.setVisibility(View.GONE);
                infoText.setText("精选内容下载后才可以查看哦");
                continueButton.setVisibility(INVISIBLE);
                startButton.setVisibility(VISIBLE);
                break;
            case DOWNLOAD_ING:
                progressBar.setVisibility(View.VISIBLE);
                infoText.setText("下载中…");
                continueButton.setVisibility(INVISIBLE);
                startButton.setVisibility(INVISIBLE);
                break;
            case DOWNLOAD_ERROR:
                progressBar.setVisibility(View.VISIBLE);
                infoText.setText("网络异常，下载暂停");
                continueButton.setVisibility(VISIBLE);
                startButton.setVisibility(INVISIBLE);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // The start and continue buttons share this handler, and both retry currentUrl after the
        // same network check.
        if (checkNetwork()) {
            startDownload();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    /**
     * 不再使用需要释放，避免内存泄漏
     */
    public void release() {
        if (successListener != null) {
            successListener = null;
        }

        if (downloadTask != null) {
            downloadTask.pause();
            downloadTask = null;
        }

        if (downloadManager != null) {
            downloadManager.removeTaskListener(taskListener);
            downloadManager = null;
        }


    }

    private void startDownload() {
        // An empty URL is credited as if downloaded and dropped, then downloadNext moves on.
        // Several empty entries in a row are skipped through repeated calls.
        if (TextUtils.isEmpty(currentUrl)) {
            LogUtil.debug("onComplete", currentUrl);
            ToastUtils.showShortToast(getContext(), "当前书籍地址为空，自动下载下一项");
            if (pendingSizes.containsKey(currentUrl)) {
                downloadedSize += pendingSizes.get(currentUrl);
                pendingSizes.remove(currentUrl);
            }

            pendingUrls.remove(currentUrl);
            downloadNext();
            return;
        }
        // A task in a running state is not started twice, and the user only gets a toast.
        if (!isTaskRunning()) {
            LogUtil.debug("onComplete", "downLoadStart");
            doDownload();
        } else {
            ToastUtils.showShortToast(getContext(), "正在下载...");
        }

    }

    private boolean checkNetwork() {
        // Returns true only on a connected non-mobile network. On mobile data it shows the confirm
        // dialog and returns false, so the dialog's confirm button, not the caller, starts the
        // download.
        if (NetworkHelpers.isNetworkAvailable(getContext())) {
            if (!NetworkHelpers.isMobileNetwork(getContext())) {
                //非移动网络时直接下载
                return true;
            }
            //数据流量，显示dialog提示
            showWifiDialog();
        } else {
            ToastUtils.showShortToast(getContext(), "网络不可用");
        }
        return false;
    }

    private void showWifiDialog() {
        CommonDialogBuilderImp builder = new CommonDialogBuilderImp();
        builder.with(getContext()).setIcon(R.drawable.ic_selected_reading_dialog)
                .setTitle("当前非Wi-Fi环境，\n是否下载精选阅读资源？").setSubTitle("资源大小（" + FileUtils.formatFileSize(totalSize) + "）").setButtons("确认", "取消", new CommonDialog.TwoButtonClickListener() {
            @Override
            public void onConfirm() {
                // As in startDownload, an empty URL is skipped and the next book starts.
                if (TextUtils.isEmpty(currentUrl)) {
                    startDownload();
                    return;
                }
                if (!isTaskRunning()) {
                    doDownload();
                } else {
                    ToastUtils.showShortToast(getContext(), "正在下载...");
                }
            }

            @Override
            public void onCancel() {
                // Cancelling leaves the queue intact and shows the continue button, which runs the
                // network check again.
                status = DownloadStatus.DOWNLOAD_ERROR;
                updateViewState();
            }
        }).setCancelable(false).build().show();
    }

    private void doDownload() {
        // The view switches to the downloading state before any work. It stays there if the code
        // below throws, since the catch only logs.
        status = DownloadStatus.DOWNLOAD_ING;
        updateViewState();
        try {
            LogUtil.debug("onComplete", currentUrl);
            File file = new File(FileUtils.getBookFilePath(currentUrl));
            // If a book file for this URL already exists, its whole resource directory is deleted
            // first, so the book is fetched afresh.
            if (file.exists()) {
                FileUtils.deleteFile(FileUtils.getResourceDir(currentUrl));
            }
            // The listener is registered once per manager reference, and because release clears
            // the reference, the listener is registered again afterwards.
            if (downloadManager == null) {
                downloadManager = DownloadManager.getInstance();
                downloadManager.addTaskListener(taskListener);
            }

            taskId = downloadManager.buildTaskId(currentUrl);
            downloadTask = downloadManager.getTask(taskId);
            String dir = FileUtils.getResourceDir(currentUrl);
            // The returned task becomes downloadTask, which isTaskRunning and updateProgress
            // consult.
            downloadTask = downloadManager.addTask(taskId, "selected_read_book_task", currentUrl, dir);
        } catch (Exception e) {
            LogUtil.debug("onComplete", e.toString());
            e.printStackTrace();
        }
    }

    private boolean isTaskRunning() {
        int state;
        // No task yet counts as not running, and only the listed status codes count as in
        // progress.
        if (downloadTask != null) {
            state = downloadTask.getStatus();
            // 任务仍在进行中的状态
            return (state == 4
                    || state == 1
                    || state == 2);
        }
        return false;
    }

    private void updateProgress(final int progress) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive after release, when downloadTask is null, are ignored.
                // Values above 100 are clamped, so 120 draws 100.
                if (downloadTask == null) {
                    return;
                }
                if (progress > 100) {
                    progressBar.setProcess(100);
                } else {
                    progressBar.setProcess(progress);
                }
            }
        });
    }

    private void notifyResult(boolean open) {
        if (successListener != null) {
            successListener.onResult(open);
        }
    }

    /**
     * Resets the task's progress and length, and deletes the resource directory of currentUrl.
     * That is the failed book, since it is still the queue head.
     */
    private void cleanTask(Task task) {
        task.setProgress(0);
        task.setProgress(0);
        task.setTotalLength(0);
        // 删除本地文件
        FileUtils.deleteFile(FileUtils.getResourceDir(currentUrl));
    }
}
