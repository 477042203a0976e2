/*
 * Uploads files to Alibaba Cloud OSS one at a time from a first-in, first-out queue. addTask
 * appends a job and starts it if the queue is idle. startNext takes the head, attaches a
 * JobListener whose success or error chains to the next job, and runs the job on a new thread.
 * Each job checks its content, the network and the config, then issues an asynchronous put under a
 * date-prefixed random key. Start, progress, error and completion go to the caller's
 * UploadListener on the UI thread, and the lazily built OSS client is shared by all jobs.
 */
package com.cyvorio.base.service.upload;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.UUID;

public abstract class AliUploadServiceImpl implements UploadService {

    /**
     * The job whose upload is in progress, or null when the queue is idle; cancelAll and the
     * chaining listener read it.
     */
    private UploadJob currentJob = null;

    /**
     * True from the moment startNext dequeues a job until it finds the queue empty, so addTask
     * only queues a second job instead of starting it in parallel.
     */
    private volatile boolean running = false;
    /**
     * Pending jobs in arrival order, accessed through the synchronized methods.
     */
    private LinkedList<UploadJob> jobs = new LinkedList<UploadJob>();

    /**
     * Built once by prepareConfig; while it is non-null, the cached config is returned without
     * reloading.
     */
    private OSSClient ossClient;

    private AliyunConfig config;

    public abstract AliyunConfig loadConfig();

    /**
     * If the loaded config is unavailable, no client is built, so the next job calls loadConfig
     * again and a later call can still succeed.
     */
    public AliyunConfig prepareConfig() {
        if (ossClient != null) return config;
        config = loadConfig();
        if (!config.isAvailable()) return config;
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider(config.stsServer);
        ossClient = new OSSClient(BaseApp.getAppContext(), config.endpoint, credentialProvider);
        return config;
    }

    @Override
    public synchronized void addTask(UploadTask task, UploadListener callback) {
        if (task == null) return;
        jobs.add(new UploadJob(task, callback));

        if (running) return;
        startNext();
    }

    @Override
    public synchronized void cancelAll() {
        if (currentJob != null) {
            currentJob.cancel();
        }
        jobs.clear();
    }

    @Override
    public void releaseAll() {

    }

    /**
     * Runs from addTask when idle and from the job listener after each finish; the empty branch
     * resets running so the next addTask restarts the loop.
     */
    private synchronized void startNext() {
        if (jobs.isEmpty()) {
            currentJob = null;
            running = false;
            return;
        }

        running = true;
        currentJob = jobs.remove(0);
        currentJob.setListener(new JobListener() {

            // Clearing the job's listener first means a second onError from the same job finds it
            // null and cannot advance the queue twice.
            private void next() {
                currentJob.setListener(null);
                startNext();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                next();
            }

            @Override
            public void onError(String errMessage) {
                next();
            }
        });
        // The thread only runs the checks and issues the put; completion arrives later through the
        // OSS callback.
        new Thread(currentJob).start();
    }

    private interface JobListener {
        void onStart();
        void onSuccess();
        void onError(String errMessage);
    }

    private class UploadJob implements Runnable {

        private UploadTask uploadTask;

        /**
         * The handle returned by asyncPutObject, kept so cancel can stop the request; it stays
         * null if the job fails before the put.
         */
        private OSSAsyncTask task;

        private UploadListener callback;

        private JobListener listener;

        public UploadJob(UploadTask uploadTask, UploadListener callback) {
            this.uploadTask = uploadTask;
            this.callback = callback;
        }

        /**
         * Each posted runnable reads callback again when it runs, so clearing it here suppresses
         * events that are already queued.
         */
        public void cancel() {
            if (task != null) {
                task.cancel();
            }
            callback = null;
        }

        public void setListener(JobListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            upload(false);
        }

        /**
         * Start events are sent only when skipStartEvents is false. Checks run in order: empty content
         * (10003), no network (10000), unavailable config (10001). Each failure reports to the
         * listener so the queue moves on.
         */
        public void upload(boolean skipStartEvents) {
            if (listener != null && !skipStartEvents) {
                listener.onStart();
            }

            if (callback != null && !skipStartEvents) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is reread on the UI thread, so a cancel between posting and
                        // running silences this event.
                        UploadListener cb = callback;
                        if (cb != null) cb.onUploadStarted(uploadTask);
                    }
                });
            }
            if (uploadTask == null || uploadTask.isEmpty()) {
                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) cb.onUploadError(uploadTask, 10003, "上传内容不存在", "");
                        }
                    });
                }
                if (listener != null) {
                    listener.onError("上传内容不存在");
                }
                return;
            }

            if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) cb.onUploadError(uploadTask, 10000, "没有网络连接", "");
                        }
                    });
                }
                if (listener != null) {
                    listener.onError("没有网络连接");
                }
                return;
            }

            // Config is loaded only after the cheaper content and network checks, so an offline
            // upload never calls loadConfig.
            final AliyunConfig aliyunConfig = prepareConfig();
            if (!aliyunConfig.isAvailable()) {
                // The config's numeric error code is turned into a string key for the ErrorManager
                // lookup; the raw server result goes to the callback as well.
                final String errorMessage = ErrorManager.getErrorManager().getErrorMessage(aliyunConfig.getErrorCode() + "", null);
                if (callback != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadListener cb = callback;
                            if (cb != null) cb.onUploadError(uploadTask, 10001, errorMessage, aliyunConfig.getRawResult());
                        }
                    });
                }
                if (listener != null) {
                    listener.onError(errorMessage);
                }
                return;
            }

            final String bucket = aliyunConfig.bucket;
            // Key format: an eight-digit yyyyMMdd folder, a slash, then the 32 hex characters of a
            // random UUID with its dashes removed.
            String key = buildDateDir() + "/" + UUID.randomUUID().toString().replaceAll("-", "");

            // The URL is computed from bucket and key before uploading and is handed to
            // onUploadComplete on success.
            final String url = ossClient.presignPublicObjectURL(bucket, key);

            PutObjectRequest putObjectRequest = new PutObjectRequest(bucket, key, uploadTask.filePath);
            putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest putObjectRequest, final long currentSize, final long totalSize) {
                    if (callback != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UploadListener cb = callback;
                                // The percentage is a float; for example, 512 of 2048 bytes gives
                                // 25.0.
                                if (cb != null) cb.onUploadProgress(uploadTask, currentSize * 100f / totalSize);
                            }
                        });
                    }
                }
            });

            task = ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    if (callback != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UploadListener cb = callback;
                                if (cb != null) cb.onUploadComplete(uploadTask, url);
                            }
                        });
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, final ClientException clientException, final ServiceException serviceException) {
                    // Client and service failures are checked separately, with codes 10002 and
                    // 10001; the service branch sends the raw message to the callback but
                    // getMessage to the listener.
                    if (clientException != null) {
                        if (callback != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UploadListener cb = callback;
                                    if (cb != null) cb.onUploadError(uploadTask, 10002, clientException.getMessage(), null);
                                }
                            });
                        }
                        if (listener != null) {
                            listener.onError(clientException.getMessage());
                        }
                    }
                    if (serviceException != null) {
                        if (callback != null) {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    UploadListener cb = callback;
                                    if (cb != null) cb.onUploadError(uploadTask, 10001, serviceException.getRawMessage(), null);
                                }
                            });
                        }
                        if (listener != null) {
                            listener.onError(serviceException.getMessage());
                        }
                    }
                }
            });
        }

        private String buildDateDir() {
            // The folder follows the device clock and default locale at the moment of upload.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            return sdf.format(new Date());
        }
    }
}
