/*
 * A web fragment that sets up the hosted WebView and routes protocol method calls from the page to
 * a JSBridgeImpl bound to itself. The bridge is created in onCreateImpl, so that must run before
 * any call reaches onCallMethodImpl. An optional intercept listener sees every call first and can
 * consume it before the built-in dispatch runs.
 */
package com.cyvorio.rc.commons.web;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;

import java.util.Hashtable;

public class WebProtocolFragment<T extends CommonUIFragmentHelper> extends BaseWebFragment<T> {



    private JSBridge jsBridge;
    private OnCallMethodInterceptListener mOnCallMethodInterceptListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        jsBridge = new JSBridgeImpl(this);
    }

    @Override
    public void setWebView(HybirdWebView webView) {
        super.setWebView(webView);
        // Remote debugging of WebView contents is switched on only for debuggable builds on KitKat
        // or newer, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        //设置UA
        String ua = webView.getSettings().getUserAgentString();
        // The app markers and version name are appended to the existing user agent instead of
        // replacing it, so the standard browser tokens stay in place.
        webView.getSettings().setUserAgentString(ua + " AppOS/android AppFrom/cyvoRio AppVersion/" + VersionUtils.getVersionName(getActivity()));

        //隐藏横向滚动条
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The application cache is capped at 8 * 1024 * 1024 bytes, which is 8 MiB, and is stored
        // in the activity's cache directory.
        webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * 调用protocol指定的方法
     */
    @Override
    protected boolean onCallMethodImpl(String method, Hashtable<String, String> params) {

        // If the listener returns true, it consumes the call: this method returns true and no
        // bridge method runs.
        if (mOnCallMethodInterceptListener != null) {
            boolean ignoreWeb = mOnCallMethodInterceptListener.interceptCallMethod(method, params);
            if (ignoreWeb) {
                return true;
            }
        }

        // Unknown method names fall through the switch. Like the handled names, they end with a
        // return of false.
        switch (method) {
            // doShare, playVideo and showAlert read params directly, so they need a non-null map.
            // showRightMenu and getAppVersion use empty strings when params is null.
            case "doShare":
                jsBridge.doShare(params.get("platform"), params.get("data"), params.get("jsCallBack"));
                break;
            case "showRightMenu":
                String txt = params == null ? "" : params.get("txt");
                String jsCallBack = params == null ? "" : params.get("jsCallBack");
                jsBridge.showRightMenu(txt,jsCallBack);
                break;
            case "pauseBgMusic":
                // The page's "pauseBgMusic" name maps to the bridge's close method.
                jsBridge.close();
                break;
            case "playVideo":
                jsBridge.playVideo(params.get("url"),params.get("name"));
                break;
            case "getAppVersion":
                String packageName = params == null ? "" : params.get("packageName");
                String  callJs= params == null ? "" : params.get("jsCallBack");
                jsBridge.getAppVersion(packageName,callJs);
                break;
            case "showAlert":
                String title = params.get("title");
                String msg = params.get("msg");
                String obtainJs = params.get("jsCallBack");
                String confirmTxt = params.get("confirmTxt");
                String cancelTxt = params.get("cancelTxt");
                jsBridge.showAlert(title,msg,confirmTxt,cancelTxt,obtainJs);
                break;
        }

        return false;
    }

    /**
     * Replaces any listener set earlier; passing null turns interception off.
     */
    public void setOnCallMethodInterListener(OnCallMethodInterceptListener listener){
        mOnCallMethodInterceptListener = listener;
    }
}
