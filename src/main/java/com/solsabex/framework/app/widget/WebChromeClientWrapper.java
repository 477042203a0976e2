/*
 * Forwards five WebChromeClient callbacks to a wrapped client, so a subclass can override one and
 * call super to keep the wrapped behaviour. Callbacks not listed here fall to WebChromeClient's
 * own defaults rather than to the wrapped client.
 */
package com.solsabex.framework.app.widget;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the browser events to the client it wraps, so that a subclass overrides some of them and
 * keeps the rest.
 */
public class WebChromeClientWrapper extends WebChromeClient {

    /**
     * Never null: without a client given, a plain WebChromeClient receives the forwards, so no
     * null checks are needed.
     */
    private final WebChromeClient client;

    public WebChromeClientWrapper() {
        this(null);
    }

    public WebChromeClientWrapper(WebChromeClient client) {
        this.client = client == null ? new WebChromeClient() : client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        client.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        client.onReceivedTitle(view, title);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        client.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        client.onHideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The wrapped client's answer, null included, is returned unchanged.
        return client.getVideoLoadingProgressView();
    }
}
