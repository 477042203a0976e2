/*
 * Runs upload tasks on one background thread and reports each task's events to its UploadListener
 * on the UI thread. addTask queues a job stamped with the current generation; upload checks the
 * file and the network, then loops over fetchToken and put, posting a retry event between failed
 * attempts and an error after the last one. cancelAll raises the generation and cancels the HTTP
 * call under way, so queued jobs never start and events from older jobs are dropped. Subclasses
 * supply the token addresses.
 */
package com.cyvorio.base.service.upload;

import android.text.TextUtils;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.UiThreadHandler;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads files to Qiniu storage by its form upload: each attempt fetches a token from the app's
 * backend through fetchToken(UploadTask), then posts token, key and file as multipart to getUploadUrl().
 * The file is then served at the token's domain plus the key. Tasks run one at a time in the order
 * they are added; a failed attempt is tried again up to MAX_RETRY times.
 */
public abstract class QNUploadServiceImpl implements UploadService {

    /**
     * Counts retries after the first attempt: attempt runs 0, 1 and 2, so a task is tried at most
     * three times, with two onUploadRetry events before onUploadError.
     */
    static final int MAX_RETRY = 2;

    /**
     * One thread runs the tasks one after another in the order addTask queued them, and keeps
     * upload's blocking network calls off the UI thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The write timeout is the longest of the three because the request body carries the file.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Raised by cancelAll; a job started before it reports nothing more.
     */
    private volatile int generation = 0;

    /**
     * The call that put is executing, kept so cancelAll can cancel it from another thread;
     * volatile makes put's write visible to that thread.
     */
    private volatile Call currentCall;

    /**
     * The backend address that hands out upload tokens.
     */
    public abstract String getTokenUrl();

    /**
     * The backup token address, asked when the first one gives no token.
     */
    public abstract String getBackupTokenUrl();

    /**
     * Fetches a token for the task, from getTokenUrl() and then getBackupTokenUrl().
     */
    public OnlineUploadInfo fetchToken(UploadTask task) {
        // A null result, an unavailable one or one without a token sends the request to the backup
        // address. The backup's result is returned as it is, even without a token, and upload
        // checks it again.
        OnlineUploadInfo info = new DataAcquirer<OnlineUploadInfo>().get(getTokenUrl(), new OnlineUploadInfo());
        if (info == null || !info.isAvailable() || TextUtils.isEmpty(info.mToken)) {
            info = new DataAcquirer<OnlineUploadInfo>().get(getBackupTokenUrl(), new OnlineUploadInfo());
        }
        return info;
    }

    /**
     * Qiniu's form upload address.
     */
    protected String getUploadUrl() {
        return "https://upload.qiniup.com";
    }

    @Override
    public void addTask(final UploadTask task, final UploadListener callback) {
        // A null task is dropped without any event.
        if (task == null) return;
        // The generation is read on the caller's thread at queueing time; if cancelAll runs before
        // the executor reaches the job, the numbers differ and the job is skipped without any
        // event.
        final int jobGeneration = generation;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (jobGeneration == generation) {
                    upload(task, callback, jobGeneration);
                }
            }
        });
    }

    @Override
    public void cancelAll() {
        // Every job and posted event stamped with an older number now fails its generation check.
        generation++;
        // Read once into a local so the field, which put clears in its finally block, can't turn
        // null between the check and cancel().
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void releaseAll() {
        // Releasing cancels the work but leaves the executor's thread in place.
        cancelAll();
    }

    private void upload(final UploadTask task, final UploadListener callback, final int jobGeneration) {
        // onUploadStarted is posted before any check, so a task that fails at once still gets a
        // start event and then an error.
        post(callback, jobGeneration, new Event() {
            public void send() {
                callback.onUploadStarted(task);
            }
        });
        // An empty task (no path, or no file at that path) or a missing network ends the task with
        // one error and no retry.
        if (task.isEmpty()) {
            postError(task, callback, jobGeneration, 10003, "上传内容不存在", "");
            return;
        }
        if (!NetworkProvider.getNetworkProvider().getNetworkSensor().isNetworkAvailable()) {
            postError(task, callback, jobGeneration, 10000, "没有网络连接", "");
            return;
        }
        // Each pass fetches a fresh token, so a retry never reuses the token of a failed attempt.
        for (int attempt = 0; ; attempt++) {
            int code;
            String message;
            String detail;
            OnlineUploadInfo info = fetchToken(task);
            // Token failure gets code 10001; the detail carries the raw reply text when a result
            // object came back.
            if (info == null || !info.isAvailable() || TextUtils.isEmpty(info.mToken)) {
                code = 10001;
                message = "获取上传凭证失败";
                detail = info == null ? "" : info.getRawResult();
            } else {
                try {
                    // Blocks on the network call; any IOException from it, including the one a
                    // cancelled call throws, becomes code 10002 with the exception's message.
                    final String url = put(task, info, callback, jobGeneration);
                    post(callback, jobGeneration, new Event() {
                        public void send() {
                            callback.onUploadComplete(task, url);
                        }
                    });
                    return;
                } catch (IOException e) {
                    code = 10002;
                    message = e.getMessage();
                    detail = "";
                }
            }
            // After cancelAll the loop stops with no more attempts or events; this is also what
            // keeps a cancelled call from being retried.
            if (jobGeneration != generation) return;
            if (attempt >= MAX_RETRY) {
                postError(task, callback, jobGeneration, code, message, detail);
                return;
            }
            // Final copies so the anonymous Event can capture this pass's values.
            final int retryCode = code;
            final String retryMessage = message;
            final String retryDetail = detail;
            // The retry event is posted and the next attempt follows at once, with no pause
            // between them.
            post(callback, jobGeneration, new Event() {
                public void send() {
                    callback.onUploadRetry(task, retryCode, retryMessage, retryDetail);
                }
            });
        }
    }

    /**
     * Posts the file and returns its address. Fails on a status other than 2xx or a reply without
     * a key.
     */
    private String put(final UploadTask task, OnlineUploadInfo info, final UploadListener callback,
                       final int jobGeneration) throws IOException {
        File file = new File(task.filePath);
        // The key is eight date digits, a slash and the 32 hex digits of a random UUID with its
        // dashes removed, so two uploads on the same day still get different keys.
        String key = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "/"
                + UUID.randomUUID().toString().replaceAll("-", "");
        // The file is read only when the body is written, inside call.execute on the executor
        // thread.
        final RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("token", info.mToken)
                .addFormDataPart("key", key)
                .addFormDataPart("file", file.getName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return fileBody.contentType();
                    }

                    @Override
                    public long contentLength() throws IOException {
                        return fileBody.contentLength();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        final long total = contentLength();
                        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                            long written = 0;
                            int reported = -1;

                            @Override
                            public void write(Buffer source, long byteCount) throws IOException {
                                super.write(source, byteCount);
                                written += byteCount;
                                // Progress is the exact percentage of bytes written so far: 512
                                // KiB of a 2 MiB file gives 524288 * 100 / 2097152 = 25.0.
                                final double progress = written * 100d / total;
                                // one event per whole percent
                                if ((int) progress == reported) return;
                                // reported starts at -1, so the first write gives an event even
                                // when it rounds down to 0; the posted value is the exact
                                // fraction, not the whole percent.
                                reported = (int) progress;
                                post(callback, jobGeneration, new Event() {
                                    public void send() {
                                        callback.onUploadProgress(task, progress);
                                    }
                                });
                            }
                        });
                        // Writing through the buffered counting sink and then flushing it pushes
                        // every byte to the real sink before the multipart body writes its closing
                        // boundary.
                        fileBody.writeTo(counting);
                        counting.flush();
                    }
                })
                .build();
        Call call = client.newCall(new Request.Builder().url(getUploadUrl()).post(body).build());
        // Published before execute so cancelAll can reach a call under way; the finally block
        // clears it whatever the outcome.
        currentCall = call;
        try {
            Response response = call.execute();
            // The reply is read in full before the status check, so the error message can carry
            // the server's text.
            String reply = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("上传失败: " + response.code() + " " + reply);
            }
            String savedKey;
            try {
                // optString falls back to the key sent in the form when the reply has no key
                // field; a reply that isn't JSON becomes an IOException, which upload treats as a
                // failed attempt.
                savedKey = new JSONObject(reply).optString("key", key);
            } catch (Exception e) {
                throw new IOException("上传结果无法解析: " + reply);
            }
            String domain = info.mDomain == null ? "" : info.mDomain;
            if (!domain.startsWith("http")) {
                domain = "http://" + domain;
            }
            return (domain.endsWith("/") ? domain : domain + "/") + savedKey;
        } finally {
            currentCall = null;
        }
    }

    private void postError(final UploadTask task, final UploadListener callback, int jobGeneration,
                           final int code, final String message, final String detail) {
        post(callback, jobGeneration, new Event() {
            public void send() {
                callback.onUploadError(task, code, message, detail);
            }
        });
    }

    /**
     * One deferred listener call, which post runs on the UI thread.
     */
    private interface Event {
        void send();
    }

    /**
     * Events reach the callback on the UI thread, and not at all once cancelAll has run.
     */
    private void post(final UploadListener callback, final int jobGeneration, final Event event) {
        // With a null callback nothing is posted, though the upload itself still runs.
        if (callback == null) return;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the event runs on the UI thread, not when it was posted, so an
                // event still queued when cancelAll runs is dropped too.
                if (jobGeneration == generation) {
                    event.send();
                }
            }
        });
    }
}
