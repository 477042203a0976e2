package com.solsabex.framework.network;

import com.solsabex.framework.network.listener.CancelableListener;

/**
 * The outcome of one request. errorCode 0 is success; the executor sets a negative code for each
 * way a request can fail (-3 a status other than 200 or 206, -7 no network, -11 an I/O error).
 */
public class HttpResult {

    public HttpListener listener;
    public int errorCode;
    public int statusCode;
    public String url;
    public boolean isChunked;
    public boolean isGzip;
    public long connectTime;
    public long readTime;
    public long contentLength;
    public long startPos;

    public boolean isSuccess() {
        return errorCode == 0;
    }

    /**
     * The body as text, when a CancelableListener read it; null otherwise.
     */
    public String getResult() {
        if (listener instanceof CancelableListener) {
            return ((CancelableListener) listener).getResult();
        }
        return null;
    }
}
