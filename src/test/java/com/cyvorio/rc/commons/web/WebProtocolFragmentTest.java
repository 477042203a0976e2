/*
 * Checks that WebProtocolFragment turns a hybird showAlert URL from its page into a native
 * CommonDialog. It also checks that the tapped button is reported back to the page through the
 * named JavaScript callback. The minimal Page subclass supplies a HybirdWebView, so the URL can be
 * fed through the web view client that Robolectric records for that view.
 */
package com.cyvorio.rc.commons.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.CommonDialog;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class WebProtocolFragmentTest {

    /**
     * The class is public and static so BaseUIFragment.newFragment can create it by class.
     */
    public static class Page extends WebProtocolFragment<CommonUIFragmentHelper> {
        HybirdWebView webView;

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            webView = new HybirdWebView(getActivity());
            // The test later reads the web view client from this view's shadow, so it expects one
            // to be set once the view goes to setWebView.
            setWebView(webView);
            return webView;
        }
    }

    @Test
    public void thePagesAlertIsShownNativelyAndItsButtonReachesThePage() {
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        Page page = BaseUIFragment.newFragment(activity, Page.class);
        activity.showFragment(page);
        shadowOf(Looper.getMainLooper()).idle();

        // The URL carries a percent-encoded title and msg and jsCallBack=onAlert. The dialog's
        // content is expected to show msg decoded.
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView,
                "hybird://method/showAlert?title=%E6%8F%90%E7%A4%BA&msg=%E7%A1%AE%E5%AE%9A%E7%A6%BB%E5%BC%80%3F&jsCallBack=onAlert");
        // The dialog is shown as a fragment, so the looper must run before the top fragment is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.getTopFragment() instanceof CommonDialog);
        View dialog = activity.getTopFragment().getView();
        assertEquals("确定离开?", ((TextView) dialog.findViewById(R.id.dialog_common_content)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.dialog_common_cancel)).getText().toString());
        // Tapping cancel is expected to call onAlert with 'cancel' by loading a javascript: URL
        // into the same web view.
        dialog.findViewById(R.id.dialog_common_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onAlert('cancel')", shadowOf(page.webView).getLastLoadedUrl());
    }
}
