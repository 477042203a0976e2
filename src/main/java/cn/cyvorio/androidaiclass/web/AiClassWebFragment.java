/*
 * Shows a web page inside a hybrid WebView, using a URL from the fragment arguments with the
 * user's token, source, grade and page-channel query parameters added. onCreateImpl builds that
 * URL and the slide setting, and onCreateViewImpl creates the WebView, wires its chrome and page
 * clients and loads the URL. Calls from the page reach onCallMethodImpl, which dispatches by
 * method name to JSInterface or to closing and reloading. onError records the failing URL, and
 * showContent checks it so the error view stays up until retry clears it. Full-screen video state
 * (customView, fullscreenContainer, customViewCallback) is set by showCustomView and cleared by
 * hideCustomView.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.cyvorio.androidaiclass.attendCourse.LearningPlanDetailFragment;
import cn.cyvorio.androidaiclass.base.services.ParentOnlineServices;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebChromeClientWrapper;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.Utils;

import java.util.Hashtable;

/**
 * Fragment的超链URL页面展现类
 */
@Scene("aiclass_web")
public class AiClassWebFragment extends BaseWebViewFragment {

    /**
     * Created in onCreateViewImpl and stays null when the fragment has no arguments, so reload,
     * the lifecycle hooks and the back key all check it first.
     */
    public HybirdWebView mWebView;
    /**
     * Non-null exactly while a full-screen custom view from the page is on screen.
     */
    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared by the holder and the video view so that both fill the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Holds the final address after onCreateImpl has appended the query parameters;
     * onCreateViewImpl loads this value.
     */
    public String mWebUrl;
    /**
     * Set by onError and reset to "" by the retry button; showContent compares it with mWebUrl.
     */
    private String mFailingUrl;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Without arguments no URL is built, and the page stays slideable.
        if (getArguments() != null) {
            mWebUrl = getArguments().getString("weburl");
            // A missing or empty "weburl" closes the fragment at once, so later code can assume
            // mWebUrl is non-empty.
            if(TextUtils.isEmpty(mWebUrl)){
                finish();
                return;
            }
            // Example: "…/page?id=5" with no token gets "&token=T&source=S", then "&grade=3" if
            // grade 3 is stored, then "&pageChannel=C". Each test is a plain substring check, so
            // the word "token" anywhere in the URL skips that parameter.
            if(mWebUrl.contains("?")) {
                if (!mWebUrl.contains("token")) {
                    mWebUrl += "&token=" + cn.cyvorio.androidaiclass.utils.Utils.getUserToken();
                }
                if (!mWebUrl.contains("source")) {
                    mWebUrl += "&source=" + ParentOnlineServices.getSource();
                }
                if(!mWebUrl.contains("grade")){
                    // A stored value of -1 means no grade is saved, and the grade parameter is
                    // then left out.
                    int grade = AppPreferences.getIntValue("sp_user_grade", -1);
                    if (grade != -1) {
                        mWebUrl += "&grade=" + grade;
                    }
                }
            }else{
                // With no "?", the query starts here, so "…/page" becomes
                // "…/page?token=T&source=S", plus "&grade=3" when a grade is stored.
                mWebUrl += "?token=" + cn.cyvorio.androidaiclass.utils.Utils.getUserToken() + "&source=" + ParentOnlineServices.getSource();
                int grade = AppPreferences.getIntValue("sp_user_grade", -1);
                if (grade != -1) {
                    mWebUrl += "&grade=" + grade;
                }
            }
            // Both branches above leave a "?" in the URL, so this parameter is always joined with
            // "&".
            if(!mWebUrl.contains("pageChannel=")){
                String paymentChannel = AppPreferences.getStringValue("payment_channel_log");
                mWebUrl += "&pageChannel=" + paymentChannel;
            }
            // The "slidable" argument defaults to true, but "slideable=false" in the URL overrides
            // it.
            setSlideable(getArguments().getBoolean("slidable", true));
            if (mWebUrl.contains("slideable=false")) {
                setSlideable(false);
            }
        }else{
            setSlideable(true);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Without arguments no view is created, which matches onCreateImpl building no URL.
        if (getArguments() == null) {
            return null;
        } else {
            getTitleBar().setTitleVisible(false);
            mWebView = new HybirdWebView(getActivity());
            setWebView(mWebView);
            // The wrapper passes each event to the shared chrome client first, then handles
            // full-screen video in this fragment.
            mWebView.setWebChromeClient(new WebChromeClientWrapper(mWebChromeClient) {
                @Override
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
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
                    // An empty, full-size frame is returned as the placeholder shown while a video
                    // loads.
                    FrameLayout frameLayout = new FrameLayout(AiClassWebFragment.this.getActivity());
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    return frameLayout;
                }
            });
            mWebView.setWebViewClient(new WebViewClientWrapper(mWebViewClient) {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Hiding the title bar does not consume the URL; loading still goes on through
                    // super below.
                    if (url.contains("hideTitleBar=true")) {
                        getTitleBar().setTitleVisible(false);
                    } else if(!TextUtils.isEmpty(url) && (url.startsWith("weixin://") || url.startsWith("alipays://"))){
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            mWebView.loadUrl(mWebUrl);
            // the query part carries the token, so only the address before it is logged
            Log.i("webView", "mWebUrl=" + (mWebUrl == null ? null : mWebUrl.split("\\?")[0]));
            mWebView.setBackgroundColor(Color.parseColor("#f6f6f6"));
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            return mWebView;
        }
    }


    /**
     * Lets the base class see every call, then dispatches by name. Unknown names are ignored, and
     * the result is always true.
     */
    @Override
    public boolean onCallMethodImpl(String methodName, Hashtable<String, String> params) {
        super.onCallMethodImpl(methodName, params);
        JSInterface jsInterface = new JSInterface();
        if("openLogin".equals(methodName)){
            jsInterface.openLogin();
        } else if("showShareDialog".equals(methodName)){
            jsInterface.showShareDialog(params);
        } else if("openHomework".equals(methodName)
                || "openExam".equals(methodName)){
        } else if("exit".equals(methodName)){
            // "exit" with no params only closes this page.
            if(params == null){
                finish();
                return true;
            }
            String toRefreshDate = params.get("refresh");
            // The parent is reloaded only when "refresh" is "1" and the parent is also an
            // AiClassWebFragment. This refreshes the page the user returns to.
            finish();
            if ("1".equals(toRefreshDate) && getParent() != null
                    && getParent() instanceof AiClassWebFragment) {
                AiClassWebFragment fragment = (AiClassWebFragment) getParent();
                fragment.reload();
            }
        } else if ("callPhone".equals(methodName)) {
            jsInterface.callPhone(params.get("tel"));
        } else if ("showTaskListAction".equals(methodName)) {
            jsInterface.openLearningPlan(params);
        } else if ("hideTitleBar".equals(methodName)) {
            jsInterface.setTitleVisibility(params);
        }
        return true;
    }

    /**
     * Does nothing before the WebView exists; called for a parent page on "exit" and by
     * ReloadOnPanelClosedListener.
     */
    final void reload(){
        if(mWebView != null){
            mWebView.reload();
        }
    }

    @Override
    public void showContent() {
        // When the page that failed is the initial URL, the content is not shown, so the error
        // view from onError stays. A failure on another URL does not block it.
        if (mWebUrl != null && mWebUrl.equals(mFailingUrl)) {

        } else {
            super.showContent();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Passes the fragment's resume and pause on to the WebView so it can resume and pause its
        // own work.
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

    @Override
    public void onError(int code, final String msg, String failingUrl) {
        super.onError(code, msg, failingUrl);
        // Recorded before the error view is shown, so a showContent call that follows keeps the
        // error on screen.
        mFailingUrl = failingUrl;
        getUIFragmentHelper().getEmptyView().showError(cn.cyvorio.androidaiclass.R.drawable.empty_error, "页面加载失败", "", "点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing to "" lets showContent go ahead after the retry, because mWebUrl is
                // never empty.
                mFailingUrl = "";
                mWebView.reload();
            }
        });
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();

        if (mWebView != null) {
            // Passing true also clears the disk cache, not only the memory cache, before the
            // WebView is released.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // A second request while one view is already showing is turned down at once through its
        // own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
        } else {
            // The decor view is cast to FrameLayout so that the black holder can be laid over the
            // whole window.
            FrameLayout decorView = (FrameLayout) this.getActivity().getWindow().getDecorView();
            fullscreenContainer = new FullscreenHolder(this.getActivity());
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
            decorView.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
            customView = view;
            setStatusBarVisibility(false);
            // Kept so that hideCustomView can tell the page the view has closed.
            customViewCallback = callback;
        }
    }

    private void hideCustomView() {
        // Does nothing unless showCustomView has put a view on screen; otherwise it undoes those
        // steps in reverse order.
        if (customView == null) {
            return;
        } else {
            setStatusBarVisibility(true);
            FrameLayout decorView = (FrameLayout) this.getActivity().getWindow().getDecorView();
            decorView.removeView(fullscreenContainer);
            fullscreenContainer = null;
            customView = null;
            customViewCallback.onCustomViewHidden();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // setFlags with FLAG_FULLSCREEN as the mask changes only that bit: 0 clears it and shows
        // the status bar, and the flag sets it and hides the bar.
        this.getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * A black backdrop for full-screen video.
     */
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch so that none reaches the page under the overlay.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's history and reaches the base handling only when
        // there is no page to go back to.
        if((keyCode == KeyEvent.KEYCODE_BACK) && (mWebView != null && mWebView.canGoBack())){
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * onCallMethodImpl creates a new instance for each call, so it holds no state between calls.
     */
    public class JSInterface {

        public void openLogin(){
        }

        public void showShareDialog(Hashtable<String, String> params){
        }

        /**
         * 跳转学习计划
         *
         * params: bigClassId, classId, type, courseId
         */
        public void openLearningPlan(Hashtable<String, String> params) {
            String bigClassId = params.get("bigClassId");
            String classId = params.get("classId");
            String type = params.get("type");
            String courseId = params.get("courseId");
            // classId and type are required; bigClassId and courseId may be null.
            if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(type)) {
                return;
            }
            try {
                // If type is not an integer, Integer.valueOf throws before launch is called, so
                // nothing opens and the error is only printed.
                LearningPlanDetailFragment.launch(AiClassWebFragment.this, bigClassId, classId, courseId, Integer.valueOf(type));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        public void callPhone(String tel) {
            if(TextUtils.isEmpty(tel)) {
                tel = "电话不能为空";
                ToastUtils.showShortToast(getContext(), tel);
            }
        }

        /**
         * 外部控制标题栏是否隐藏
         *
         * params: isHiden  0:显示标题栏   1:隐藏标题栏
         */
        public void setTitleVisibility(Hashtable<String, String> params) {
            String isHiden = params.get("isHiden");
            // "1" hides the title bar and "0" shows it; any other value, or none, leaves it as it
            // is.
            if (TextUtils.equals(isHiden, "1")) {
                getTitleBar().setTitleVisible(false);
            } else if (TextUtils.equals(isHiden, "0")){
                getTitleBar().setTitleVisible(true);
            }
        }

    }

    /**
     * When the sliding panel closes, reloads targetFragment, cast to AiClassWebFragment. While
     * targetFragment is null nothing happens; opening and sliding are ignored.
     */
    static class ReloadOnPanelClosedListener implements HSlidingPaneLayout.PanelSlideListener {
        BaseUIFragment targetFragment;

        ReloadOnPanelClosedListener() {
        }

        @Override
        public void onPanelClosed(View panel) {
            if (targetFragment != null) {
                ((AiClassWebFragment) targetFragment).reload();
            }
        }

        @Override
        public void onPanelOpened(View panel) {
        }

        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }
    }

}
