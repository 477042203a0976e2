package com.solsabex.framework.network;

import com.solsabex.framework.network.executor.HttpRequestParams;
import com.solsabex.framework.network.executor.OkHttpExecutor;

/**
 * Entry point for requests: hands them to the OkHttp executor.
 */
public class HttpProvider {

    private final HttpExecutor executor = new OkHttpExecutor();

    /**
     * A GET with the given timeout in seconds.
     */
    public HttpResult doGet(String url, int timeout, HttpListener listener) {
        HttpRequestParams params = new HttpRequestParams();
        params.timeout = timeout;
        return doGet(url, params, listener);
    }

    public HttpResult doGet(String url, HttpRequestParams params, HttpListener listener) {
        return executor.doGet(url, params, listener);
    }

    public HttpResult doPost(String url, HttpRequestParams params, HttpListener listener) {
        return executor.doPost(url, params, listener);
    }
}
