/*
 * Routes a file upload to one of two upload services, chosen by an integer mode, and for some
 * modes retries on the other service when the first one fails. The constructor stores only the
 * services its mode uses, and upload dispatches on the same mode. Each path wraps the caller's
 * UploadListener, logs start, completion and failure, and forwards them, while progress and retry
 * callbacks are dropped. A fallback first reports the failed service's identifier through
 * OnStaticListener and then submits the same path to the second service. release cancels all tasks
 * on whichever services are held.
 */
package com.cyvorio.library.upload;

import com.solsabex.framework.clientlog.LogUtil;
import com.cyvorio.base.service.upload.AliUploadServiceImpl;
import com.cyvorio.base.service.upload.QNUploadServiceImpl;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;

public class UploadBackUpService {

    private final String tag = "uploadBackup";

    /**
     * Modes 0 and 4, and any value not listed, upload through aliService only. Mode 1 tries
     * qiniuService and then aliService. Mode 2 tries aliService and then qiniuService. Mode 3 uses
     * qiniuService only.
     */
    private int mode = 0;

    private UploadService aliService;

    private UploadService qiniuService;

    /**
     * Lets a caller count fallbacks. It receives a fixed identifier string for the service whose
     * first attempt failed.
     */
    public interface OnStaticListener {
        /**
         * 发生降级
         * @param name 上传失败的服务名
         */
        void onFallback(String name);
    }

    /**
     * Only modes 1 and 2 keep both services. Modes 0, 4 and the default leave qiniuService null,
     * and mode 3 leaves aliService null. Changing a case here without the matching case in upload
     * can send a branch to a null service, and that branch then reports an error.
     */
    public UploadBackUpService(int mode, QNUploadServiceImpl qiniuService, AliUploadServiceImpl aliService) {
        this.mode = mode;
        switch (mode) {
            case 0:
                this.aliService = aliService;
                break;
            case 1:
            case 2:
                this.qiniuService = qiniuService;
                this.aliService = aliService;
                break;
            case 3:
                this.qiniuService = qiniuService;
                break;
            case 4:
                this.aliService = aliService;
                break;
            default:
                this.aliService = aliService;
                break;
        }
    }


    /**
     * listener is called without a null check, so it must not be null. staticListener may be null,
     * because only the fallback paths check it before use. Example: with mode 2, if Ali fails,
     * onFallback is called and then the same path is submitted to Qiniu.
     */
    public void upload(String path, UploadListener listener, OnStaticListener staticListener) {
        switch (mode) {
            case 0:
                uploadByAli(path, listener);
                break;
            case 1:
                uploadQiniuWithFallback(path, listener, staticListener);
                break;
            case 2:
                uploadAliWithFallback(path, listener, staticListener);
                break;
            case 3:
                uploadByQiniu(path, listener);
                break;
            case 4:
                uploadByAli(path, listener);
                break;
            default:
                uploadByAli(path, listener);
                break;
        }
    }


    /**
     * Submits a new UploadTask(1, path) to aliService and forwards start, complete and error to
     * the caller. When aliService is null, it reports the error at once with a null task and code
     * 0.
     */
    private void uploadByAli(String path, UploadListener listener) {
        if (aliService != null) {
            aliService.addTask(new UploadTask(1, path), new UploadListener() {
                @Override
                public void onUploadProgress(UploadTask uploadTask, double v) {

                }

                @Override
                public void onUploadStarted(UploadTask uploadTask) {
                    LogUtil.error(tag, "方案4，uFile start");
                    listener.onUploadStarted(uploadTask);
                }

                @Override
                public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                }

                @Override
                public void onUploadComplete(UploadTask uploadTask, String s) {
                    LogUtil.error(tag, "方案4，uFile complete");
                    listener.onUploadComplete(uploadTask, s);
                }

                @Override
                public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                    LogUtil.error(tag, "方案4，uFile fail,reason:" + s + "," + s1);
                    listener.onUploadError(uploadTask, i, s, s1);
                }
            });
        } else {
            LogUtil.error(tag, "方案4，uFile未初始化");
            // The error is reported synchronously with a null task, so the caller's onUploadError
            // must handle a null UploadTask.
            listener.onUploadError(null, 0, "方案4，uFile未初始化", "");
        }
    }

    /**
     * Works like uploadByAli but on qiniuService. Only mode 3 reaches it.
     */
    private void uploadByQiniu(String path, UploadListener listener) {
        if (qiniuService != null) {
            qiniuService.addTask(new UploadTask(1, path), new UploadListener() {
                @Override
                public void onUploadProgress(UploadTask uploadTask, double v) {

                }

                @Override
                public void onUploadStarted(UploadTask uploadTask) {
                    LogUtil.error(tag, "方案3，qiniu start");
                    listener.onUploadStarted(uploadTask);
                }

                @Override
                public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                }

                @Override
                public void onUploadComplete(UploadTask uploadTask, String s) {
                    LogUtil.error(tag, "方案3，qiniu complete");
                    listener.onUploadComplete(uploadTask, s);
                }

                @Override
                public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                    LogUtil.error(tag, "方案3，qiniu fail,reason:" + s + "," + s1);
                    listener.onUploadError(uploadTask, i, s, s1);
                }
            });
        } else {
            LogUtil.error(tag, "方案3，qiniu未初始化");
            listener.onUploadError(null, 0, "方案3，qiniu未初始化", "");
        }
    }

    /**
     * 阿里云优先，传输失败降级到七牛
     */
    private void uploadAliWithFallback(String path, UploadListener listener, OnStaticListener staticListener) {
        // If aliService is null, the method fails at once without trying Qiniu. Fallback happens
        // only on an error that the Ali task itself reports.
        if (aliService != null) {
            aliService.addTask(new UploadTask(1, path), new UploadListener() {
                @Override
                public void onUploadProgress(UploadTask uploadTask, double v) {
                }

                @Override
                public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                }

                @Override
                public void onUploadStarted(UploadTask uploadTask) {
                    LogUtil.error(tag, "方案2，uFile start");
                    listener.onUploadStarted(uploadTask);
                }

                @Override
                public void onUploadComplete(UploadTask uploadTask, String s) {
                    LogUtil.error(tag, "方案2，uFile complete");
                    listener.onUploadComplete(uploadTask, s);
                }

                @Override
                public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                    LogUtil.error(tag, "方案2，uFile fail,reason:" + s + "," + s1);

                    // The fallback is reported before the backup is checked, so it is sent even
                    // when qiniuService is null and no retry happens.
                    if (staticListener != null) {
                        staticListener.onFallback("com.cyvorio.service.upload_aliyun");
                    }

                    if (qiniuService != null) {
                        // A new task for the same path is created. The caller therefore sees a
                        // second onUploadStarted from the Qiniu attempt, followed by that
                        // attempt's complete or error.
                        qiniuService.addTask(new UploadTask(1, path), new UploadListener() {
                            @Override
                            public void onUploadProgress(UploadTask uploadTask, double v) {

                            }

                            @Override
                            public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                            }

                            @Override
                            public void onUploadStarted(UploadTask uploadTask) {
                                LogUtil.error(tag, "方案2，qiniu start");
                                listener.onUploadStarted(uploadTask);
                            }

                            @Override
                            public void onUploadComplete(UploadTask uploadTask, String s) {
                                LogUtil.error(tag, "方案2，qiniu complete");
                                listener.onUploadComplete(uploadTask, s);
                            }

                            @Override
                            public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                                LogUtil.error(tag, "方案2，qiniu fail,reason:" + s + "," + s1);
                                listener.onUploadError(uploadTask, i, s, s1);
                            }
                        });
                    } else {
                        // With no backup service, the original Ali task and error details are
                        // forwarded, so the caller sees the first service's failure.
                        listener.onUploadError(uploadTask, i, s, s1);
                        LogUtil.error(tag, "方案2，qiniu未初始化");
                    }
                }
            });
        } else {
            LogUtil.error(tag, "方案2，uFile未初始化");
            listener.onUploadError(null, 0, "方案2，uFile未初始化", "");
        }
    }

    /**
     * 七牛优先，传输失败降级到阿里云
     */
    private void uploadQiniuWithFallback(String path, UploadListener listener, OnStaticListener staticListener) {
        // Same flow as uploadAliWithFallback with the roles swapped: Qiniu goes first, Ali is the
        // backup, and the fallback reports the Qiniu identifier.
        if (qiniuService != null) {
            qiniuService.addTask(new UploadTask(1, path), new UploadListener() {
                @Override
                public void onUploadProgress(UploadTask uploadTask, double v) {

                }

                @Override
                public void onUploadStarted(UploadTask uploadTask) {
                    LogUtil.error(tag, "方案1，qiniu start");
                    listener.onUploadStarted(uploadTask);
                }

                @Override
                public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                }

                @Override
                public void onUploadComplete(UploadTask uploadTask, String s) {
                    LogUtil.error(tag, "方案1，qiniu complete");
                    listener.onUploadComplete(uploadTask, s);
                }

                @Override
                public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                    LogUtil.error(tag, "方案1，qiniu fail,reason:" + s + "," + s1);
                    if (staticListener != null) {
                        staticListener.onFallback("com.cyvorio.service.upload_qiniu");
                    }

                    if (aliService != null) {
                        // The Ali retry reuses the captured path and the caller's listener. Its
                        // error is final, because nothing falls back after it.
                        aliService.addTask(new UploadTask(1, path), new UploadListener() {
                            @Override
                            public void onUploadProgress(UploadTask uploadTask, double v) {

                            }

                            @Override
                            public void onUploadStarted(UploadTask uploadTask) {
                                LogUtil.error(tag, "方案1，uFile start");
                                listener.onUploadStarted(uploadTask);
                            }

                            @Override
                            public void onRetry(UploadTask uploadTask, int i, String s, String s1) {

                            }

                            @Override
                            public void onUploadComplete(UploadTask uploadTask, String s) {
                                LogUtil.error(tag, "方案1，uFile complete");
                                listener.onUploadComplete(uploadTask, s);
                            }

                            @Override
                            public void onUploadError(UploadTask uploadTask, int i, String s, String s1) {
                                LogUtil.error(tag, "方案1，uFile fail,reason:" + s + "," + s1);
                                listener.onUploadError(uploadTask, i, s, s1);
                            }
                        });
                    } else {
                        // Forwards Qiniu's own task and error details when aliService is null.
                        listener.onUploadError(uploadTask, i, s, s1);
                        LogUtil.error(tag, "方案1，uFile未初始化");
                    }
                }
            });
        } else {
            LogUtil.error(tag, "方案1，qiniu未初始化");
            listener.onUploadError(null, 0, "方案1,qiniu未初始化", "");
        }
    }

    /**
     * Calls cancelAll on each service stored for this mode and skips null ones.
     */
    public void release() {
        if (aliService != null) {
            aliService.cancelAll();
        }
        if (qiniuService != null) {
            qiniuService.cancelAll();
        }
    }
}
