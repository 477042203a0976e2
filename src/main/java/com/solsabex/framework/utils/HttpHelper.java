/*
 * Downloads a URL into a local file and reports progress to an optional ProgressListener.
 * downloadFile runs a GET through HttpProvider with an anonymous FileHttpListener subclass that
 * writes to filePath. That subclass records the announced size in begin and counts accepted bytes
 * in write. Once doGet returns, a failed or null result deletes the file and the listener gets
 * onFinish(false), while success gets onFinish(true).
 */
package com.solsabex.framework.utils;

import com.solsabex.framework.network.HttpProvider;
import com.solsabex.framework.network.HttpResult;
import com.solsabex.framework.network.listener.FileHttpListener;

import java.io.File;

public class HttpHelper {

    /**
     * 下载文件进度监听
     */
    public static interface ProgressListener {

        public void onTotalLength(long totalLength);

        public void onProgress(long currLength, long totalLength);

        public void onFinish(boolean success);
    }

    /**
     * Returns true only when doGet gives a non-null, successful result. The listener may be null,
     * in which case every callback is skipped.
     */
    public static boolean downloadFile(String url, final String filePath, final ProgressListener listener) {
        HttpProvider httpProvider = new HttpProvider();

        HttpResult result = httpProvider.doGet(url, 10, new FileHttpListener(filePath) {

            // Set in begin and -1 until then; write refuses every chunk while it is negative.
            private long totalLength = -1;
            private long downloadedLength = 0;

            @Override
            public boolean begin(long totalRead, long totalSize) {
                totalLength = totalSize;

                // A negative size is refused before onTotalLength is called, so progress is only
                // reported against a known total.
                if (totalLength < 0) {
                    return false;
                }

                if (listener != null) {
                    listener.onTotalLength(totalSize);
                }

                return super.begin(totalRead, totalSize);
            }

            @Override
            public boolean write(byte[] bytes, int offset, int len) {
                if (totalLength < 0) {
                    return false;
                }

                // Only bytes the file listener accepted are added to the progress count. A chunk
                // it could not write stops the transfer, so the download fails.
                if (super.write(bytes, offset, len)) {
                    // Example: a total of 1000 with chunks of 400 and then 600 gives
                    // onProgress(400, 1000) and then onProgress(1000, 1000).
                    downloadedLength += len;
                    if (listener != null) {
                        listener.onProgress(downloadedLength, totalLength);
                    }

                    return true;
                }

                return false;
            }
        });

        if (result == null || !result.isSuccess()) {
            try {
                // Removes whatever partial file was written; any failure to delete it is ignored.
                File file = new File(filePath);
                file.delete();
            } catch (Exception e) {
            }

            if (listener != null) {
                listener.onFinish(false);
            }
        } else {
            if (listener != null) {
                listener.onFinish(true);
            }
        }

        return result != null && result.isSuccess();
    }

}
