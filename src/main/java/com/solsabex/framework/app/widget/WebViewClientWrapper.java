package com.solsabex.framework.app.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the page events to the client it wraps, so that a subclass overrides some of them and
 * keeps the rest.
 */
public class WebViewClientWrapper extends WebViewClient {

    private final WebViewClient client;

    public WebViewClientWrapper(WebViewClient client) {
        this.client = client == null ? new WebViewClient() : client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return client.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        client.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        client.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        client.onReceivedError(view, errorCode, description, failingUrl);
    }
}
