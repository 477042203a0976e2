package com.solsabex.framework.app.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.service.web.WebEventService;

import java.util.Hashtable;

/**
 * A screen that shows a web page and answers the page's calls: each call goes to the web event
 * service's interceptors first, then to onCallMethodImpl; runJs calls back into the page.
 */
public class BaseWebFragment<T extends BaseUIFragmentHelper> extends BaseUIFragment<T> {

    private HybirdWebView webView;

    /**
     * Shows the page once loaded and the error when it fails.
     */
    protected WebViewClient mWebViewClient = new WebViewClient() {
        private boolean mLoadFailed;

        @Override
        public void onPageFinished(WebView view, String url) {
            if (!mLoadFailed) {
                showContent();
            }
            mLoadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mLoadFailed = true;
            onError(errorCode, description, failingUrl);
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient();

    public void setWebView(HybirdWebView webView) {
        this.webView = webView;
        webView.setWebViewClient(mWebViewClient);
        webView.setWebChromeClient(mWebChromeClient);
        webView.setActionListener(new HybirdWebView.WebViewActionListener() {
            @Override
            public void onScrollChanged(int x, int y) {
            }

            @Override
            public void onPageFinished() {
            }

            @Override
            public void onCallMethod(String method, Hashtable<String, String> params) {
                WebEventService service = (WebEventService) getSystemService("web_event_srv");
                if (service == null || !service.intercept(BaseWebFragment.this, method, params)) {
                    onCallMethodImpl(method, params);
                }
            }
        });
    }

    /**
     * Handles a call of the page.
     *
     * @return true when the method was handled
     */
    protected boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
        return false;
    }

    /**
     * The page failed to load.
     */
    public void onError(int errorCode, String description, String failingUrl) {
        if (getEmptyView() != null) {
            getEmptyView().showError(description);
        }
    }

    /**
     * Calls the page's JavaScript function with the arguments as strings.
     */
    public void runJs(String function, String... args) {
        if (webView == null) {
            return;
        }
        StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            String arg = args[i] == null ? "" : args[i];
            js.append('\'').append(arg.replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r")).append('\'');
        }
        webView.loadUrl(js.append(')').toString());
    }
}
