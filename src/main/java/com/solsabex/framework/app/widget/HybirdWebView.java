package com.solsabex.framework.app.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Hashtable;

/**
 * A WebView through which the page calls the app: loading "hybird://method/name?key=value&..."
 * calls the action listener's onCallMethod with the name and the parameters.
 */
public class HybirdWebView extends WebView {

    public interface WebViewActionListener {

        void onScrollChanged(int x, int y);

        void onPageFinished();

        void onCallMethod(String method, Hashtable<String, String> params) throws Exception;
    }

    private static final String METHOD_PREFIX = "hybird://method/";

    private WebViewActionListener actionListener;

    public HybirdWebView(Context context) {
        super(context);
        init();
    }

    public HybirdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Installs the wrapping client at once, so app calls are caught even if no client is ever
        // set.
        setWebViewClient(null);
    }

    public void setActionListener(WebViewActionListener listener) {
        actionListener = listener;
    }

    /**
     * The client sees every page event except the app calls, which go to the action listener.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new WebViewClientWrapper(client) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the call as a page.
                if (url != null && url.startsWith(METHOD_PREFIX)) {
                    callMethod(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (actionListener != null) {
                    actionListener.onPageFinished();
                }
            }
        });
    }

    private void callMethod(String url) {
        Uri uri = Uri.parse(url);
        String method = url.substring(METHOD_PREFIX.length());
        int query = method.indexOf('?');
        if (query >= 0) {
            method = method.substring(0, query);
        }
        Hashtable<String, String> params = new Hashtable<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            // Hashtable takes no null values, so a name without a value is stored as an empty
            // string; a name given twice keeps only its first value.
            params.put(name, value == null ? "" : value);
        }
        if (actionListener != null) {
            try {
                actionListener.onCallMethod(method, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (actionListener != null) {
            actionListener.onScrollChanged(l, t);
        }
    }
}
