package com.solsabex.framework.network;

import com.solsabex.framework.network.executor.HttpRequestParams;

/**
 * Runs one GET or POST and reports it through the listener.
 */
public interface HttpExecutor {

    /**
     * Compared by identity: this host means a direct connection.
     */
    ProxyHost NO_PROXY_HOST = new ProxyHost(null, 0);

    HttpResult doGet(String url, HttpRequestParams params, HttpListener callback);

    HttpResult doPost(String url, HttpRequestParams params, HttpListener callback);

    class ProxyHost {
        public final String host;
        public final int port;

        public ProxyHost(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }
}
