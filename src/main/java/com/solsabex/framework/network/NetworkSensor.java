package com.solsabex.framework.network;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.network.executor.HttpRequestParams;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkHelpers;

import java.util.List;

/**
 * What the executor asks of the device before and during a request: whether a network is up,
 * the url, proxy and extra headers to use, and where received bytes are reported. By default
 * requests go out as given, directly, with no extra headers.
 */
public class NetworkSensor {

    public boolean isNetworkAvailable() {
        return NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext());
    }

    public String rebuildUrl(boolean isGetRequest, String url, HttpRequestParams params) {
        return url;
    }

    public HttpExecutor.ProxyHost getProxyHost(String url, Object requestTag) {
        return HttpExecutor.NO_PROXY_HOST;
    }

    public List<KeyValuePair> getHeaders(String url, Object requestTag) {
        return null;
    }

    /**
     * Traffic is not counted by default.
     */
    public void reportBytesReceived(int count) {
    }
}
