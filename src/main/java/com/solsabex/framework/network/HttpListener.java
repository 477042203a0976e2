package com.solsabex.framework.network;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Follows one request through HttpExecutor. A false return from onStart, onReady or onAdvance
 * stops the request; a true return from onResponse means the listener read the stream itself.
 */
public interface HttpListener {

    boolean onStart(String url);

    boolean onResponse(InputStream is, Map<String, List<String>> headers, int statusCode,
                       String contentType, String contentEncoding, long contentLength,
                       boolean isGzip, boolean isChunked);

    boolean onReady(long startPos, long contentLength);

    boolean onAdvance(byte[] buffer, int offset, int count);

    void onCompleted();

    void onError(int errorCode);
}
