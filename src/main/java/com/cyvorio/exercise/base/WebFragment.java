/*
 * Shows a web page in a HybirdWebView as the "exercise_web" scene, set up from fragment arguments:
 * title and title color, page URL, a looping song, and flags about the previous screen.
 * onCreateViewImpl reads those arguments and configures the title bar. It wraps the base web
 * client to catch title-hiding and tel: links, adds the user token for the app's own web host, and
 * loads the page. A failed load records its URL, and showContent then keeps the error view up
 * until the user taps retry. Named calls from the page go through onCallMethodImpl and open
 * payment, sprint, wrong-review or child web scenes.
 */
package com.cyvorio.exercise.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.WebViewClientWrapper;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.exercise.ExerciseFinalSprintWrongReview;
import com.cyvorio.exercise.UIFragmentHelper;
import com.cyvorio.exercise.utils.ActionUtils;
import com.cyvorio.rc.commons.utils.AudioPlayHelper;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.Hashtable;

@Scene("exercise_web")
public class WebFragment extends BaseWebFragment {

    /**
     * URL to load. It comes from the "weburl" argument, or else from getPageUrl(), and may gain a
     * token parameter before loadUrl.
     */
    private String mWebUrl;
    private String mTitle;
    /**
     * Title bar background color from the "titleColor" argument. A missing key reads as 0, which
     * leaves the bar's own color.
     */
    private int mTitleColor;
    /**
     * Audio file played in a loop while this page is shown. When it is null or empty, no song is
     * started.
     */
    private String mSong;
    private HybirdWebView mWebView;
    /**
     * The initial true is overwritten in onCreateViewImpl by "isPlayBGM", and getBoolean returns
     * false when that key is absent. When true, finish() resumes audio.
     */
    private boolean mIsPreviousPlayBGM = true;
    /**
     * Set to true by openNewWindow for child pages. If mIsPreviousPlayBGM is false, this keeps
     * finish() from resuming audio.
     */
    private boolean mIsPreviousWeb;
    /**
     * URL of the last failed load. While it equals mWebUrl, showContent() does nothing, so the
     * error view stays. The retry button clears it.
     */
    private String mFailingUrl;
    private boolean mIsGraded;
    private BoxTitleBar mTitleBar;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Pages can be swiped closed unless the caller passes "slidable" as false. openNewWindow
        // does that when the page sends slidable "1".
        if (getArguments() != null) {
            setSlideable(getArguments().getBoolean("slidable", true));
        } else {
            setSlideable(true);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // With no arguments no view is built, and none of the fields below are filled.
        if (getArguments() == null) {
            return null;
        }
        mTitle = getArguments().getString("title");
        mTitleColor = getArguments().getInt("titleColor");
        mWebUrl = getArguments().getString("weburl");
        mSong = getArguments().getString("song");
        mIsPreviousPlayBGM = getArguments().getBoolean("isPlayBGM");
        mIsPreviousWeb = getArguments().getBoolean("isPreviousWeb");
        mIsGraded = getArguments().getBoolean("isGraded");
        // The class name is the key given to AudioPlayHelper here. onDestroyViewImpl passes the
        // same key to AudioPlayHelper.play.
        if (!TextUtils.isEmpty(mSong)) {
            AudioPlayHelper.playFile(WebFragment.class.getName(), mSong, true);
        }

        // A hideTitleBar=true flag in the URL beats any title argument: emptying the title sends
        // control to the branch that hides the bar.
        if (mWebUrl != null && mWebUrl.contains("hideTitleBar=true")) {
            mTitle = "";
        }
        if (!TextUtils.isEmpty(mTitle)) {
            getTitleBar().setTitleVisible(true);
            getTitleBar().setTitle(mTitle);
            // The bar is cast to CommonTitleBar for its color and more-button, so the base class
            // must supply that type.
            if (mTitleColor != 0) {
                ((CommonTitleBar) getTitleBar()).setTitleBgColor(mTitleColor);
            }
            ((CommonTitleBar) getTitleBar()).setTitleMoreEnable(true);
        } else {
            getTitleBar().setTitleVisible(false);
        }

        mWebView = new HybirdWebView(getActivity());
        // Subclasses can supply the URL by overriding getPageUrl() when no "weburl" argument was
        // given.
        if (TextUtils.isEmpty(mWebUrl)) {
            mWebUrl = getPageUrl();
        }
        // Hands the view to the base fragment. The wrapper sends every URL it does not handle
        // itself on to the base class's mWebViewClient.
        setWebView(mWebView);
        mWebView.setWebViewClient(new WebViewClientWrapper(mWebViewClient) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link with hideTitleBar=true hides the title bar, but it still reaches the base
                // client and loads normally.
                if (url.contains("hideTitleBar=true")) {
                    getTitleBar().setTitleVisible(false);
                } else if (!TextUtils.isEmpty(url)) {
                    //支持拨打电话
                    if (url.startsWith("tel:")) {
                        // A tel: link opens the system dialer with the number filled in. Returning
                        // true stops the web view from trying to load it.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // The token goes only to the app's own web host, not to a page's link to another host.
        if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("token=") && TextUtils.equals(Uri.parse(mWebUrl).getHost(),
                Uri.parse(CommonOnlineServices.getWebUrl(CommonOnlineServices.httpsEnabled)).getHost())) {
            // The joiner depends on whether the URL already has a query. Example: /page becomes
            // /page?token=T, while /page?id=3 becomes /page?id=3&token=T.
            if (mWebUrl.contains("?")) {
                mWebUrl += "&token=" + BaseApp.getUserInfo().token;
            } else {
                mWebUrl += "?token=" + BaseApp.getUserInfo().token;
            }
        }
        mWebView.loadUrl(mWebUrl);
        mWebView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        return mWebView;
    }

    /**
     * Used by a child page's "exit" call with refresh "1". It does nothing until the view has been
     * created.
     */
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The version check guards WebView.onResume and onPause, which exist from API level 11.
        if (android.os.Build.VERSION.SDK_INT >= 11 && mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (android.os.Build.VERSION.SDK_INT >= 11 && mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The web view is destroyed first. Then the page's audio key is handed back to
        // AudioPlayHelper.play.
        if (mWebView != null) {
            mWebView.destroy();
        }
        AudioPlayHelper.play(WebFragment.class.getName());
    }

    @Override
    public void finish() {
        super.finish();
        // Audio resumes unless this page was opened from another web page and its "isPlayBGM" flag
        // is false. Pages opened by openNewWindow carry isPreviousWeb=true and no isPlayBGM, so
        // closing them does not resume audio.
        if (!mIsPreviousWeb || mIsPreviousPlayBGM) {
            AudioPlayHelper.resume();
        }
    }

    @Override
    public void showContent() {
        // Keeps the error view from onError visible while the current URL is the one that failed.
        if (mWebUrl != null && mWebUrl.equals(mFailingUrl)) {
            return;
        }
        super.showContent();
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        super.onError(errorCode, description, failingUrl);
        mFailingUrl = failingUrl;
        ((BaseEmptyView) getEmptyView()).showError(com.cyvorio.exercise.R.drawable.empty_error,
                "页面加载失败", "", "点击重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing the failed URL before reloading lets the next showContent()
                        // through.
                        mFailingUrl = "";
                        mWebView.reload();
                    }
                });
    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        // A refresh or pay-success broadcast asks the page to run its onVisible function through
        // runJs.
        if (intent != null) {
            String action = intent.getStringExtra(ActionUtils.friendAction);
            if (TextUtils.equals(ActionUtils.finalSprintPageRefreshAction, action)
                    || TextUtils.equals("com.cyvorio.rc.action_exercise_pay_success", action)) {
                LogUtil.debug("dev", "web onVisible - "+action);
                runJs("onVisible");
            }
        }
    }

    @Override
    protected boolean onCallMethodImpl(String name, Hashtable params) {
        int callbackId;
        // Dispatch happens in two steps: the name maps to a numeric id, then the id picks the
        // action. Unknown names map to -1 and go to the base class.
        switch (name) {
            case "openSyncExerciseBuyPage":
                callbackId = 0;
                break;
            case "terminalSprint":
                callbackId = 1;
                break;
            case "ExerciseFinalSprintWrongReview":
                callbackId = 2;
                break;
            case "openNewWindow":
                callbackId = 3;
                break;
            case "exit":
                callbackId = 4;
                break;
            case "openPayment":
                callbackId = 5;
                break;
            default:
                callbackId = -1;
                break;
        }
        switch (callbackId) {
            case 0: {
                String subject = (String) params.get("subject");
                new UIFragmentHelper(this).showPayPage(subject);
                break;
            }
            case 1: {
                // Values are cast to String. subject must be a decimal string, because
                // Integer.parseInt throws on anything else.
                String subject = (String) params.get("subject");
                String cardId = (String) params.get("cardId");
                String teachingAssistId = (String) params.get("teachingAssistId");
                new UIFragmentHelper(this).showTeachingAssistPlay(Integer.parseInt(subject), teachingAssistId, cardId, null);
                break;
            }
            case 2: {
                String subject = (String) params.get("subject");
                // stage and subject must be decimal strings. They go into the review fragment as
                // ints.
                String stage = (String) params.get("stage");
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_args_stage", Integer.parseInt(stage));
                bundle.putInt("subject_type", Integer.parseInt(subject));
                showFragment(ExerciseFinalSprintWrongReview.class, bundle);
                break;
            }
            case 3: {
                // The raw strings are passed on. openNewWindow gives meaning only to hasAnim "0"
                // and slidable "1".
                openNewWindow((String) params.get("title"), (String) params.get("url"),
                        (String) params.get("hasAnim"), (String) params.get("slidable"));
                break;
            }
            case 4: {
                // An exit call with no parameters just closes this page.
                if (params == null) {
                    finish();
                    return true;
                }
                String refresh = (String) params.get("refresh");
                finish();
                // With refresh "1", once this page closes, its parent is reloaded if it is also a
                // WebFragment.
                if ("1".equals(refresh) && getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment) getParent()).reload();
                }
                break;
            }
            case 5: {
                // Copies the page's product and price keys onto the "doNewPay" scene's bundle
                // keys. Prices stay strings.
                Bundle bundle = new Bundle();
                bundle.putString("productID", (String) params.get("productId"));
                bundle.putString("product_name", (String) params.get("productName"));
                bundle.putString("product_desc", (String) params.get("productDesc"));
                bundle.putString("product_sub_title", (String) params.get("productSubTitle"));
                String comeFrom = (String) params.get("comeFrom");
                // Optional integer: a null or empty comeFrom is left out of the bundle instead of
                // being parsed.
                if (!TextUtils.isEmpty(comeFrom)) {
                    bundle.putInt("payment_come_from", Integer.parseInt(comeFrom));
                }
                bundle.putString("product_price", (String) params.get("discountPrice"));
                bundle.putString("vip_price", (String) params.get("vipPrice"));
                bundle.putString("coupon_price", (String) params.get("couponPrice"));
                bundle.putString("payment_product_need_card", (String) params.get("cardDiscountPrice"));
                bundle.putString("payment_discount_need_card", (String) params.get("cardCouponPrice"));
                bundle.putString("payment_vip_need_card", (String) params.get("cardVipPrice"));
                bundle.putString("payment_buy_protocol", (String) params.get("buyProtocol"));
                // Any value other than the string "0" counts as true, including a missing key,
                // since "0".equals(null) is false.
                bundle.putBoolean("is_with_discount", !"0".equals(params.get("withDiscount")));
                bundle.putBoolean("is_vip", !"0".equals(params.get("isVip")));
                bundle.putBoolean("ad_is_show", false);
                String needCardAmount = (String) params.get("needCardAmount");
                // Same rule as comeFrom: the study-card count is parsed only when it is non-empty.
                if (!TextUtils.isEmpty(needCardAmount)) {
                    bundle.putInt("bundel_args_needed_study_card", Integer.parseInt(needCardAmount));
                }
                try {
                    // If no "doNewPay" scene is registered, the exception is only printed and the
                    // call still returns true.
                    getUIFragmentHelper().openScene("doNewPay", bundle);
                } catch (SceneNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                return super.onCallMethodImpl(name, params);
        }
        // True tells the bridge caller the name was handled here.
        return true;
    }

    /**
     * Opens a child WebFragment on top of this one. This fragment's arguments must be non-null,
     * because its "from" value is copied into the child.
     */
    public void openNewWindow(String title, String url, String hasAnim, String slidable) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("weburl", url);
        // slidable "1" turns off swipe-to-close. Any other value, including null, keeps it on.
        bundle.putBoolean("slidable", !"1".equals(slidable));
        bundle.putString("from", getArguments().getString("from"));
        bundle.putBoolean("isPreviousWeb", true);
        AnimType type = AnimType.RIGHT_TO_LEFT;
        // The child slides in from the right unless hasAnim is exactly "0".
        if ("0".equals(hasAnim)) {
            type = AnimType.ANIM_NONE;
        }
        new UIFragmentHelper(this).showWebFragment(bundle, this, type);
    }

    /**
     * Hook for subclasses. Here it returns null, so without a "weburl" argument nothing is loaded
     * from a known address.
     */
    public String getPageUrl() {
        return null;
    }
}
