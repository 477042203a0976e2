/*
 * Streams a response body into the file at filePath. onReady opens the file through begin, each
 * onAdvance chunk goes through write, and onCompleted or onError closes it. A start offset above
 * zero opens the file in append mode, so a resumed range request continues the partial file; at
 * zero any earlier content is overwritten. begin and write both log an IO failure and return
 * false.
 */
package com.solsabex.framework.network.listener;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.network.HttpListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Writes the body to a file. A request that starts above byte 0 appends to what the file holds.
 */
public class FileHttpListener implements HttpListener {

    private final String filePath;
    /**
     * Null until begin succeeds and again after close; write returns false while it is null.
     */
    private OutputStream out;

    public FileHttpListener(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public boolean onStart(String url) {
        return true;
    }

    @Override
    public boolean onResponse(InputStream is, Map<String, List<String>> headers, int statusCode,
                              String contentType, String contentEncoding, long contentLength,
                              boolean isGzip, boolean isChunked) {
        return false;
    }

    @Override
    public boolean onReady(long startPos, long contentLength) {
        return begin(startPos, contentLength);
    }

    @Override
    public boolean onAdvance(byte[] buffer, int offset, int count) {
        return write(buffer, offset, count);
    }

    /**
     * Opens the file; false when it can't be opened.
     */
    public boolean begin(long totalRead, long totalSize) {
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            // Missing parent directories are made first; the mkdirs result is not checked, so a
            // failure shows up as the IOException from opening the stream.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // Example: totalRead 4096 appends after the 4096 bytes already on disk; totalRead 0
            // truncates the file.
            out = new FileOutputStream(file, totalRead > 0);
            return true;
        } catch (IOException e) {
            LogUtil.errorWithStack("FileHttpListener", e);
            return false;
        }
    }

    public boolean write(byte[] bytes, int offset, int len) {
        if (out == null) {
            return false;
        }
        try {
            out.write(bytes, offset, len);
            return true;
        } catch (IOException e) {
            LogUtil.errorWithStack("FileHttpListener", e);
            return false;
        }
    }

    @Override
    public void onCompleted() {
        close();
    }

    @Override
    public void onError(int errorCode) {
        close();
    }

    private void close() {
        // Close errors are ignored. Resetting out to null makes a second close do nothing and
        // makes any later write return false.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
            out = null;
        }
    }
}
