/*
 * Shows the single web page named by the "url" intent extra on a screen built in code rather than
 * from a layout: a vertical LinearLayout holding a 50 dp title bar above a web view that fills the
 * rest. The page title is copied into the title bar as it arrives, and the title bar back arrow
 * finishes the activity.
 */
package cn.cyvorio.androidaiclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;

public class PrivacyWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(linearLayout);

        final BoxTitleBar titleBar = new BoxTitleBar(getBaseContext());
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils
                .dip2px(50));
        linearLayout.addView(titleBar, llp);

        HybirdWebView webView = new HybirdWebView(getBaseContext());
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        linearLayout.addView(webView, llp2);
        // JavaScript and wide viewport are enabled before loading, matching the policy screen's
        // web views.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClientWrapper() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                titleBar.setTitle(s);
            }
        });
        // The back arrow closes the screen outright rather than stepping back in the web view's
        // history.
        titleBar.getBackBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
