/*
 * Collects every chunk that arrives through onAdvance into an in-memory buffer and decodes it as
 * text on demand. onStart and onReady always return true and onResponse returns false. onCompleted
 * and onError do nothing, so after an error getResult still gives whatever bytes arrived before
 * it.
 */
package com.solsabex.framework.network.listener;

import com.solsabex.framework.network.HttpListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Reads the whole body into memory; getResult gives it as UTF-8 text.
 */
public class CancelableListener implements HttpListener {

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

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
        return true;
    }

    @Override
    public boolean onAdvance(byte[] buffer, int offset, int count) {
        // Chunks are appended in arrival order, and the whole body stays in memory until the
        // listener is dropped.
        body.write(buffer, offset, count);
        return true;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(int errorCode) {
    }

    public String getResult() {
        try {
            return body.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The platform always supports UTF-8, so this fallback to the default charset is not
            // expected to run.
            return body.toString();
        }
    }
}
