/*
 * Hosts a hybrid web view in a fragment. onCreateImpl reads the URL, slide, title-bar and color
 * options from the arguments. onCreateViewImpl builds the view, wires the chrome and navigation
 * clients, and may rewrite the URL with OnlineServices.buildFullUrl. onViewCreatedImpl then loads
 * the URL, or closes the fragment if it is empty. Page calls arrive in onCallMethodImpl and go to
 * inner JSInterface helpers, and logins are reported back to the page through runJs. Full-screen
 * video puts a black holder on the window's decor view. A failed load is kept in mFailingUrl so
 * that the error view stays up until the user retries.
 */
package cn.cyvorio.androidaiclass.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.cyvorio.androidaiclass.attendCourse.LearningPlanDetailFragment;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.UserStateChangeListener;
import cn.cyvorio.androidaiclass.userHomepage.dialog.CallPhoneDialog;
import cn.cyvorio.androidaiclass.utils.ActionUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.Hashtable;

import org.apache.http.NameValuePair;

@Scene("web")

public class WebFragment extends BaseWebViewFragment {

    /**
     * Comes from the weburl argument; unless from_npss is set, onCreateViewImpl replaces it with
     * the built full URL before onViewCreatedImpl loads it.
     */
    public String mWebUrl;

    /**
     * True loads the URL exactly as passed, skipping buildFullUrl.
     */
    public boolean mFromNpss;

    /**
     * Bundle.getInt gives 0 when the argument is absent, and 0 leaves the title bar background
     * unchanged.
     */
    public int mTitleColor;

    public HybirdWebView mWebView;

    /**
     * Used only to add userStateChangeListener to its login observer in onCreateViewImpl and
     * remove it in onDestroyViewImpl.
     */
    @SystemService("com.knownbox.wb.teacher_login_service")
    private LoginService loginService;

    /**
     * Cleared by hideTitleBar=true in the URL; while false, onReceivedTitle hides the bar instead
     * of showing page titles, and shouldOverrideUrlLoading may flip it either way.
     */
    private boolean hasTitleBar = true;

    /**
     * URL of the last failed load; while it equals mWebUrl, showContent does nothing, so the error
     * view stays.
     */
    private String mFailingUrl;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(0);
        if (getArguments() != null) {
            mWebUrl = getArguments().getString("weburl");
            mFromNpss = getArguments().getBoolean("from_npss");
            // Sliding defaults to true without the argument, and a slideable=false substring
            // anywhere in the URL turns it off below.
            setSlideable(getArguments().getBoolean("slidable", true));
            if (!TextUtils.isEmpty(mWebUrl)) {
                String str = getParameters(mWebUrl).get("hideTitleBar");
                // Only the exact value "true" hides the bar here, while shouldOverrideUrlLoading
                // also accepts "1".
                if (!TextUtils.isEmpty(str) && "true".equals(str)) {
                    hasTitleBar = false;
                }
                if (mWebUrl.contains("slideable=false")) {
                    setSlideable(false);
                }
            }
            mTitleColor = getArguments().getInt("titleColor");
        } else {
            setSlideable(true);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        if (getArguments() == null) {
            return null;
        }
        loginService.getLoginObserver().addListener(userStateChangeListener);
        // The web view does not exist yet, so the title can only come from the title argument or
        // the URL's title parameter.
        String title = getTitle(false);
        if (!TextUtils.isEmpty(title)) {
            getTitleBar().setTitleVisible(true);
            getTitleBar().setTitle(title);
            if (mTitleColor != 0) {
                getUIFragmentHelper().getTitleBar().setTitleBgColor(mTitleColor);
            }
            getUIFragmentHelper().getTitleBar().setTitleMoreEnable(true);

            getUIFragmentHelper().getTitleBar().setMenuTextColor(
                    getResources().getColor(cn.cyvorio.androidaiclass.R.color.color_424243));
        } else {
            // With no title found, the bar keeps an empty title, or is hidden when hasTitleBar is
            // false.
            if (hasTitleBar) {
                getTitleBar().setTitle(title);
            } else {
                getTitleBar().setTitleVisible(false);
            }
        }

        // A fresh web view for each view creation; onDestroyViewImpl clears its cache and destroys
        // it.
        mWebView = new HybirdWebView(getActivity());
        setWebView(mWebView);
        // Each override calls super first, then adds full-screen video handling and title updates.
        mWebView.setWebChromeClient(new WebChromeClientWrapper(mWebChromeClient) {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size frame is shown while a video loads.
                FrameLayout frameLayout = new FrameLayout(getActivity());
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onReceivedTitle(WebView view, String s) {
                super.onReceivedTitle(view, s);
                String title = view.getTitle();
                LogUtil.error("yangzc", "onReceivedTitle, title: " + title);
                if (hasTitleBar) {
                    if (TextUtils.isEmpty(title) || (!title.contains("Transfer") && title.indexOf("http") == -1)) {
                        getTitleBar().setTitle(title);
                    }
                } else {
                    getTitleBar().setTitleVisible(false);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClientWrapper(mWebViewClient)  {

            /**
             * webview在跳转新地址的在拦截，如果跳转地址含有https://datayi.cn则用浏览器打开。
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This reads the URL the fragment was opened with, not the one being navigated to,
                // so every navigation gets the same result. The app-scheme check below runs either
                // way.
                String str = getParameters(mWebUrl).get("hideTitleBar");
                // "true" or "1" hides the bar, "false" or "0" restores it with getTitle(false),
                // and any other value leaves it unchanged.
                if (!TextUtils.isEmpty(str)) {
                    if ("true".equals(str) || "1".equals(str)) {
                        hasTitleBar = false;
                        getTitleBar().setTitleVisible(false);
                    } else if ("false".equals(str) || "0".equals(str)) {
                        hasTitleBar = true;
                        getTitleBar().setTitle(getTitle(false));
                    }
                }
                // True is returned even when starting the activity fails, so the web view never
                // loads these schemes itself.
                if (!TextUtils.isEmpty(url) && (url.startsWith("weixin://")
                        || url.startsWith("alipays://"))) {
                    //如果跳转地址是微信或者支付宝，就发起调转
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                }

                // Matching URLs open through ACTION_VIEW in a new task; if that throws, false lets
                // the web view load the URL itself.
                if (url.contains("https://datayi.cn") || url.contains("https://stuapi.learning-app.example/deeplink")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                } else {
                    // All other URLs go to the wrapped mWebViewClient.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // onCreateImpl already parsed the unbuilt URL for hideTitleBar and slideable, and the
        // title above also came from it; later reads, such as in shouldOverrideUrlLoading, see the
        // built URL.
        if (!mFromNpss && !TextUtils.isEmpty(mWebUrl)) {
            mWebUrl = OnlineServices.buildFullUrl(mWebUrl, new NameValuePair[0]);

        }
        mWebView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return mWebView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // An empty URL closes the fragment before anything is loaded.
        if (TextUtils.isEmpty(mWebUrl)) {
            finish();
            return;
        }
        mWebView.loadUrl(mWebUrl);
        Log.i("webView", "mWebUrl=" + mWebUrl);

    }

    /**
     * Returns true for every action, known or not, after the base class has handled the call; a
     * new JSInterface is made for each call.
     */
    @Override
    public boolean onCallMethodImpl(String methodAction, Hashtable<String, String> parameters) {
        super.onCallMethodImpl(methodAction, parameters);
        JSInterface jsInterface = new JSInterface();
        if ("openLogin".equals(methodAction)) {
            jsInterface.openLogin();
        } else if ("exit".equals(methodAction)) {
            if (parameters == null) {
                finish();
                return true;
            }
            String refresh = parameters.get("refresh");
            // With refresh "1", the parent page is reloaded after closing, but only when the
            // parent is also a WebFragment.
            finish();
            if ("1".equals(refresh)) {
                if (getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment) getParent()).reload();
                }
            }
        } else if ("callPhone".equals(methodAction)) {
            // An empty or missing tel value shows a toast instead of the dialog.
            jsInterface.callPhone(parameters.get("tel"));
        } else if ("cancelAgreePrivacy".equals(methodAction)) {
            ActionUtils.notifyCancelPrivacy();
        } else if ("showTaskListAction".equals(methodAction)) {
            jsInterface.showTaskList(parameters);
        } else if("hideTitleBar".equals(methodAction)){
            jsInterface.hideTitleBar(parameters);
        }
        return true;
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void showContent() {
        // The content stays hidden while the current URL is the one that last failed, so the error
        // view from onError remains until the retry button clears mFailingUrl.
        if (!(mWebUrl != null && mWebUrl.equals(mFailingUrl))) {
            super.showContent();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // WebView.onResume and onPause are public only from API 11, hence the version guard; the
        // same applies in onPauseImpl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && mWebView != null) {
            mWebView.onPause();
        }
    }

    public class JSInterface {
        /**
         * Shows a centered CallPhoneDialog titled with the number; its finish listener does
         * nothing.
         */
        public void callPhone(String phoneNumber) {
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtils.showShortToast(getContext(), "电话不能为空");
                return;
            }
            CallPhoneDialog dialog = (CallPhoneDialog) FrameDialog.createCenterDialog(getActivity(),
                    CallPhoneDialog.class, 0x2b);
            dialog.setTitle(phoneNumber);
            dialog.setCallback(WebFragment.this, new CallPhoneDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                }
            });
            dialog.show(WebFragment.this);
        }

        public void openLogin() {
            getUIFragmentHelper().openFastLogin();
        }

        public void showTaskList(Hashtable<String, String> parameters) {
            String bigClassId = parameters.get("bigClassId");
            String classId = parameters.get("classId");
            String type = parameters.get("type");
            String courseId = parameters.get("courseId");
            // Opens the learning plan detail only when classId and type are present; bigClassId
            // and courseId may be null. A non-numeric type such as "a" is caught, and nothing
            // opens.
            if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(type)) {
                try {
                    int intType = Integer.valueOf(type);
                    LearningPlanDetailFragment.launch(WebFragment.this, bigClassId,
                            classId, courseId, intType);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        public void hideTitleBar(Hashtable<String, String> parameters) {
            // Reads the key "isHiden": "1" hides the bar, "0" shows it, and any other value or a
            // missing key changes nothing. hasTitleBar is left as it was.
            String isHidden = parameters.get("isHiden");


            if (TextUtils.equals(isHidden, "1")) {
                getTitleBar().setTitleVisible(false);
            } else if (TextUtils.equals(isHidden, "0")) {
                getTitleBar().setTitleVisible(true);
            }
        }

    }

    /**
     * After a login, passes the current account to the page's loginCallBack function; logout does
     * nothing.
     */
    UserStateChangeListener userStateChangeListener = new UserStateChangeListener() {
        @Override
        public void onUserLogin(UserItem userItem) {
            runJs("loginCallBack", Utils.getCurrentAccount());

        }

        @Override
        public void onUserLogout(UserItem userItem) {

        }
    };

    @Override
    public void onError(int errCode, String description, String failingUrl) {
        super.onError(errCode, description, failingUrl);
        // The failing URL is kept so that showContent holds back the page, and the error view's
        // button clears it before reloading.
        mFailingUrl = failingUrl;
        getUIFragmentHelper().getBoxEmptyView().showError(cn.cyvorio.androidaiclass.R.drawable.empty_error,
                "页面加载失败", "", "点击重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared first so that showContent may reveal the page again once the
                        // reload succeeds.
                        mFailingUrl = "";
                        mWebView.reload();
                    }
                });
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with the add in onCreateViewImpl, so login events stop reaching a torn-down view.
        loginService.getLoginObserver().removeListener(userStateChangeListener);
        if (mWebView != null) {
            // clearCache(true) also deletes the disk cache files before the view is destroyed.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    /**
     * customViewCallback, customView and fullscreenContainer are set together in showCustomView
     * and cleared in hideCustomView; a non-null customView means a full-screen view is showing.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private FrameLayout fullscreenContainer;

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while one view is shown is refused by reporting the new view hidden at
        // once.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // The holder goes on the window's decor view, so it covers the whole screen above the
        // fragment, and then the status bar is hidden.
        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        fullscreenContainer = new WebFragment.FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        // Reverses showCustomView: restores the status bar, removes the holder, tells the page the
        // view is gone and shows the web view again.
        setStatusBarVisibility(true);

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * A black full-screen frame whose onTouchEvent returns true, consuming every touch that
     * reaches it so none falls through to views beneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    /**
     * -1 is MATCH_PARENT for both width and height.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(-1, -1);

    //传入的url中的参数
    private Hashtable<String, String> getParameters(String url) {
        // Takes the text after the first "?", splits it on "&" and "=", and keeps only pairs with
        // exactly one "="; a value is cut at "#", and nothing is URL-decoded. For
        // "a.html?title=Hi&hideTitleBar=true#top" the result is title=Hi and hideTitleBar=true.
        // "x=" splits to one piece and is dropped.
        Hashtable<String, String> hashtable = new Hashtable<String, String>();
        if (url.indexOf("?") != -1) {
            String param = url.replace(url.substring(0, url.indexOf("?")) + "?", "");
            String[] paramArray = param.split("&");
            for (int i = 0; i < paramArray.length; i++) {
                String[] str = paramArray[i].split("=");
                if (str.length == 2) {
                    String key = TextUtils.isEmpty(str[0]) ? "" : str[0];
                    String value = TextUtils.isEmpty(str[1]) ? "" : str[1];
                    if (!TextUtils.isEmpty(value) && value.indexOf("#") != -1) {
                        value = value.substring(0, value.indexOf("#"));
                    }
                    hashtable.put(key, value);
                }
            }
        }
        return hashtable;
    }

    //navigationBar上的名字
    private String getTitle(boolean autoHtml) {
        // Sources in order: the title argument, the URL's title parameter, then the loaded page's
        // title; autoHtml true skips the first and last. If none gives text, the result is "".
        if (getArguments() != null && !autoHtml) {
            String title = getArguments().getString("title");
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        if (!TextUtils.isEmpty(mWebUrl)) {
            String str = getParameters(mWebUrl).get("title");
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }

        if (mWebView != null && !autoHtml) {
            String title = mWebView.getTitle();
            if (!TextUtils.isEmpty(title)) {
                return title;
            }
        }

        return "";
    }

    // 显示和隐藏status bar
    private void setStatusBarVisibility(boolean visible) {
        // setFlags with FLAG_FULLSCREEN as the mask sets that flag when hiding and clears it when
        // showing, leaving other window flags as they were.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
