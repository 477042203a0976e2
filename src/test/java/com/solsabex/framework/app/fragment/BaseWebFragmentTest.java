package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.service.web.WebEventInterceptor;
import com.solsabex.framework.service.web.WebEventService;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseWebFragmentTest {

    public static class Page extends BaseWebFragment<BaseUIFragmentHelper> {
        final List<String> calls = new ArrayList<String>();
        HybirdWebView webView;

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            webView = new HybirdWebView(getActivity());
            setWebView(webView);
            return webView;
        }

        @Override
        protected boolean onCallMethodImpl(String method, Hashtable<String, String> params) {
            calls.add(method + params);
            // Returning true reports the call as handled.
            return true;
        }
    }

    @Test
    public void pageCallsReachTheInterceptorsThenTheFragmentAndRunJsCallsBack() {
        BaseServiceManager manager = new BaseServiceManager();
        manager.initServices();
        // Replaces the global manager so the fragment looks up this manager's "web_event_srv",
        // which holds the interceptor below.
        ServiceProvider.getServiceProvider().setServiceManager(manager);
        final List<String> intercepted = new ArrayList<String>();
        ((WebEventService) manager.getService("web_event_srv")).registerInterceptor(new WebEventInterceptor() {
            @Override
            public boolean intercept(BaseWebFragment webFragment, String method, Hashtable<String, String> params) {
                intercepted.add(method);
                // True consumes doShare, so only the other methods continue on to the fragment.
                return "doShare".equals(method);
            }
        });
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        Page page = BaseUIFragment.newFragment(activity, Page.class);
        activity.showFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        // Both URLs must be overridden rather than loaded as pages; doShare stops at the
        // interceptor.
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "hybird://method/doShare?platform=qq"));
        assertTrue(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "hybird://method/openNewWindow?url=http%3A%2F%2Fa.b%2Fc"));
        assertEquals("[doShare, openNewWindow]", intercepted.toString());
        assertEquals("[openNewWindow{url=http://a.b/c}]", page.calls.toString());

        page.runJs("onResult", "it's", "2");
        // Arguments are single-quoted and an inner quote is escaped, so it's becomes 'it\'s' in
        // the javascript: URL.
        assertEquals("javascript:onResult('it\\'s','2')", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void aPageThatFailsToLoadKeepsShowingItsError() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        Page page = BaseUIFragment.newFragment(activity, Page.class);
        activity.showFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onReceivedError(page.webView, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
                "http://localhost:1/");
        // The finish event that follows the error must not hide the error view.
        client.onPageFinished(page.webView, "http://localhost:1/");
        assertEquals(View.VISIBLE, page.getEmptyView().getVisibility());
    }
}
