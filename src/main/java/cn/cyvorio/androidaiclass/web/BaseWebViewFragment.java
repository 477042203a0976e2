package cn.cyvorio.androidaiclass.web;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.cyvorio.androidaiclass.RootModule;
import cn.cyvorio.androidaiclass.attendCourse.LearningPlanDetailFragment;
import cn.cyvorio.androidaiclass.base.UIFragmentHelper;
import cn.cyvorio.androidaiclass.payment.PaymentFragment;
import cn.cyvorio.androidaiclass.widgets.ShareDialog;
import cn.sharesdk.framework.Platform;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.debug.DebugUtils;
import com.solsabex.framework.service.audio.listener.PlayStatusChangeListener;
import com.solsabex.framework.service.navigate.exception.SceneNotFoundException;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.NetworkHelpers;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.bean.studycard.StudyCardExchangeResult;
import com.cyvorio.rc.commons.dialog.VipIntroducePageFragment;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardExchangeDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.web.WebProtocolFragment;
import com.cyvorio.rc.commons.xutils.CommonDirContext;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.commons.xutils.ImageUtil;
import com.cyvorio.rc.commons.xutils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the scene "baseWebViewFragment"; the UIFragmentHelper type parameter is what
 * getUIFragmentHelper returns, which this class uses for music, scenes and child web windows.
 */
@Scene("baseWebViewFragment")
public class BaseWebViewFragment extends WebProtocolFragment<UIFragmentHelper> {

    /**
     * Argument key under which the page passes the name of the JavaScript function to call back;
     * used by the audio, storage, network and share handlers.
     */
    public static final String JS_CALL_BACK = "jsCallBack";
    /**
     * Action id matched in onGet and onFail; for this action ext[1] carries the purchased count
     * and ext[2] the JavaScript callback name, both as Strings.
     */
    public static final int ACTION_TO_EXCHANGE_STUDY_CARD = 136;
    /**
     * 是否在后台播音乐
     */
    private boolean mIsPlayingBackground = true;

    /**
     * Set to false after the first onResumeImpl that passes the isInited check, so the page gets
     * "onVisible" only when it returns to the foreground, not on its first display.
     */
    private boolean mIsFirstLoad = true;

    /**
     * The three services are looked up by string name from the activity in onCreateImpl, so they
     * stay null for any call made before that point.
     */
    private CardService mCardService;
    private ManualService mManualService;
    private ModuleManager mModuleManager;

    /**
     * Records whether landscape is currently requested; while true, onKeyDown swallows the back
     * key and onDestroyViewImpl switches the activity back to portrait.
     */
    private boolean mIsScreenOrientation_Landspace = false;

    /**
     * Callback names kept for subclasses; within this class only mBuySmoothVipCallback
     * (showSmoothVipIntroduce) and mPaymentResultCallback (openPayment) are assigned.
     */
    protected String mDirectOpenPaymentFragmentCallback;
    protected String mBuySmoothVipCallback;
    protected String mOpenLivingPayCallback;
    protected String mPaymentResultCallback;
    protected String mStudyCardBuyCallback;
    protected String mStudyCardBuyResultCallback;

    /**
     * Consulted before any built-in handling in onCallMethodImpl, and handed on to child windows
     * opened by openNewWindow so they intercept the same calls.
     */
    private OnCallMethodInterceptListener mOnCallMethodInterceptListener;
    public interface OnCallMethodInterceptListener {
        /**
         * Web callJS方法拦截接口（用于模拟JS回调接口）
         * @param method 方法名
         * @param params 回调参数
         * @return true: 拦截这个事件，并消费掉； false: 不拦截，继续原有逻辑
         */
        boolean interceptCallMethod(String method, Hashtable<String, String> params);
    }

    //OCR点读机
    private boolean isOcrBuyGuidance = false;

    //直播课支付成功页面
    private boolean mLiveCoursePaySuccessPage;

    /**
     * The single status listener shared by playAudio; onPauseImpl unregisters it but keeps the
     * reference, so a later "pause" call reuses the same object.
     */
    private PlayStatusChangeListener mPlayStatusChangeListener;

    protected int mFrom = 3;
    /**
     * Holds the latest successful exchange result from onGet; the dialog is dismissed there after
     * the success dialog is shown.
     */
    StudyCardExchangeResult mStudyCardExchangeResult;
    StudyCardExchangeDialog studyCardExchangeDialog;

    /**
     * Looks up the card, manual and module services, then applies landscape when the arguments ask
     * for it.
     */
    @Override
    public void onCreateImpl(Bundle saveInstanceState) {
        super.onCreateImpl(saveInstanceState);
        mCardService = (CardService) getActivity().getSystemService("com.cyvorio.card");
        mManualService = (ManualService) getActivity().getSystemService("com.cyvorio.wb_manual");
        mModuleManager = (ModuleManager) getActivity().getSystemService("com.cyvorio.module_manager");
        if (getArguments() != null) {
            // A missing argument bundle or key leaves the fragment in portrait.
            mIsScreenOrientation_Landspace = getArguments().getBoolean("bundle_args_screen_orientation_landspace", false);
        }
        if (mIsScreenOrientation_Landspace) {
            // setScreenOrientation sets the flag again and requests landscape only when an
            // activity is attached.
            setScreenOrientation(true);
        }
    }

    /**
     * Configures the web view after the parent has attached it, so these settings override
     * whatever the parent applied.
     */
    @Override
    public void setWebView(HybirdWebView hybirdWebView) {
        super.setWebView(hybirdWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page content is enabled only in debug builds, and only on API 19
            // and later, where the call exists.
            WebView.setWebContentsDebuggingEnabled(DebugUtils.isDebug());
        }
        String dataStr = hybirdWebView.getSettings().getUserAgentString();
        // Appends an app marker to the existing user agent, e.g. "...Mobile Safari/537.36" becomes
        // "...Mobile Safari/537.36 AppOS/android AppFrom/cyvoRio AppVersion/<versionName>", so the
        // page can detect that it runs inside the app.
        hybirdWebView.getSettings().setUserAgentString(dataStr +
                " AppOS/android AppFrom/cyvoRio AppVersion/" + VersionUtils.getVersionName(getActivity()));
        hybirdWebView.setHorizontalScrollBarEnabled(false);
        hybirdWebView.setVerticalScrollBarEnabled(false);
        hybirdWebView.getSettings().setDomStorageEnabled(true);
        // An 8 MB application cache (8 * 1024 * 1024 bytes) is stored under the activity's cache
        // directory, which is set a few lines below.
        hybirdWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        hybirdWebView.getSettings().setDatabaseEnabled(true);
        hybirdWebView.getSettings().setAppCacheEnabled(true);
        hybirdWebView.getSettings().setAppCachePath(appCachePath);
        hybirdWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets pages start audio or video without a user tap; the setting exists only from API
            // 17.
            hybirdWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Returns true when the call was handled here or intercepted; unknown names return whatever
     * RootModule.dispatchHybirdMethod returns. The parent always sees the call first, before the
     * intercept listener.
     */
    @Override
    public boolean onCallMethodImpl(String methodName,
                                    Hashtable<String, String> arguments) {
        LogUtil.error("yangzc", "onCallMethod : " + methodName);
        super.onCallMethodImpl(methodName, arguments);
        // A listener that returns true consumes the call, so none of the built-in handlers below
        // run.
        if (mOnCallMethodInterceptListener != null && mOnCallMethodInterceptListener.interceptCallMethod(methodName, arguments)) {
            return true;
        }
        // A fresh JSInterface per call holds no state of its own; everything it changes lives in
        // the outer fragment's fields and services.
        JSInterface jsInterface = new JSInterface();
        if ("showShareDialog".equals(methodName)) {
            jsInterface.showShareDialog(arguments);
            return true;
        }
        else if ("setCardCount".equals(methodName)) {
            // Integer.parseInt throws NumberFormatException when "cardCount" is missing or not
            // numeric.
            int ret = Integer.parseInt(arguments.get("cardCount"));
            jsInterface.setCardCount(ret);
        }
        else if("updateManual".equals(methodName)){
            jsInterface.updateManual(arguments.get("manualValue"));
        }
        else if ("createChargeObj".equals(methodName)) {
            jsInterface.createChargeObject(arguments, this);
        }
        // 打开统一的Native页面
        else if ("openNewWindow".equals(methodName)) {
            // The URL arrives percent-encoded and is decoded before opening; hasAnim "0" turns off
            // the slide animation, and slidable "1" makes the new window non-slidable.
            jsInterface.openNewWindow(arguments.get("title"), Uri.decode(arguments.get("url")), arguments.get("hasAnim"), arguments.get("slidable"));
        }
        else if ("playMusic".equals(methodName)) {
            String type = arguments.get("type");
            String musicName = arguments.get("name");
            // A named track takes priority over "type"; looper "1" loops it and any other value
            // plays it once.
            if (!TextUtils.isEmpty(musicName)) {
                getUIFragmentHelper().playMusic(musicName, "1".equals(arguments.get("looper")));
                return true;
            }
            // Type "0" loops the combat track and "1" plays the click once; any other type plays
            // nothing.
            if ("0".equals(type)) {
                getUIFragmentHelper().playMusic("music/combat_music.mp3", true);
            } else if ("1".equals(type)) {
                getUIFragmentHelper().playMusic("music/button_click.mp3", false);
            }
        }
        else if ("closeMusic".equals(methodName)) {
            // closeMusic does not stop playback; it switches to the looping fem_talk track.
            getUIFragmentHelper().playMusic("music/fem_talk.mp3", true);
        }else if("playVideoStart".equals(methodName)){
            // Both video calls go through playAudio: start passes the "mp3" path with "play", and
            // stop passes an empty path with "pause".
            jsInterface.playAudio(arguments.get("mp3"),arguments.get(JS_CALL_BACK),"play");
        }else if("playVideoStop".equals(methodName)){
            jsInterface.playAudio("",arguments.get(JS_CALL_BACK),"pause");
        }
        else if ("exit".equals(methodName)) {
            // With no arguments the page only closes; with refresh "1" it closes and then reloads
            // the parent WebFragment, when the parent is one.
            if (arguments == null) {
                this.finish();
                return true;
            }
            String reloadPage = arguments.get("refresh");
            this.finish();
            if ("1".equals(reloadPage)) {
                if (getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment)getParent()).reload();
                }
            }
            return true;
        }
        else if ("setCartoonCardCnt".equals(methodName)) {
            // The cartoon card count goes through MathUtils.parseInt rather than Integer.parseInt,
            // unlike setCardCount above.
            int cartoonCount = MathUtils.parseInt(arguments.get("cardCount"));
            jsInterface.setCartoonCardCount(cartoonCount);
        }else if( "setCoin".equals(methodName)){
            String   coin=arguments.get("coin");
            mCardService.setCoinCount(MathUtils.parseInt(coin));
        }
        else if ("onButtonClick".equals(methodName)) {
            // Delegates to the overridable hook, which is empty in this class.
            onButtonClick();
        }
        else if ("getAppValue".equals(methodName)) {
            jsInterface.getAppValue(arguments);
        }else if ("openxuetangtab".equals(methodName)) {
            jsInterface.openXuetangTab();
        }else if ("getNetworkStatus".equals(methodName)) {
            jsInterface.getNetworkStatus(arguments);
        }else if( "refreshStudyCard".equals(methodName)){
            // Guarded because mCardService may be null if the activity did not provide the
            // service.
            if( mCardService != null ){
                mCardService.refreshStudyCards();
            }
        }
        else if ("openPayment".equals(methodName)) {
            jsInterface.openPayment(arguments);
        }else if ("openLightCourseStduyResult".equals(methodName)) {
            jsInterface.openStudyAchievement(arguments);
        }else if ("openLightCourseSectionDetial".equals(methodName)) {
            jsInterface.openSectionDetail(arguments);
        }else if ("setWindowOrientaion".equals(methodName)) {
            jsInterface.setWindowOrientation(arguments);
        }
        else if ("payFinish".equals(methodName)) {
            // payFinish behaves exactly like exit: it closes the page and optionally reloads the
            // parent WebFragment.
            if (arguments == null) {
                this.finish();
                return true;
            }
            String reloadPage = arguments.get("refresh");
            this.finish();
            if ("1".equals(reloadPage)) {
                if (getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment)getParent()).reload();
                }
            }
            return true;
        } else if ("payStat".equalsIgnoreCase(methodName)) {
            // handled without any action
        } else if ("liveCoursePaySuccess".equals(methodName)) {
            mLiveCoursePaySuccessPage = true;
        } else if ("playerPause".equals(methodName)) {
            // The floating player service is looked up under its own name on every call rather
            // than cached in onCreateImpl.
            FloatingPlayerService floatingPlayerService =
                    (FloatingPlayerService) getActivity().getSystemService("com.knownbox.parent_floating_player_service");
            floatingPlayerService.pausePlay();
        } else if("appStorage".equals(methodName)){
            // action "set" stores the value under key, and "get" replies with callback(key,
            // value); both go through the "H5_" prefix in saveString/getString. Other actions are
            // ignored.
            String   action= arguments.get("action");
            if("set".equals(action)){
                saveString(arguments.get("key"),arguments.get("value"));

            }else if("get".equals(action)){
                String key=arguments.get("key");
                runJs(arguments.get(JS_CALL_BACK),key,getString(key));

            }
        }else if("hideTitleBar".equals(methodName)){
            jsInterface.hideTitleBar(arguments);
        }else if ("showTaskListAction".equals(methodName)) {
            jsInterface.openLearningPlanDetail(arguments);
        } else {
            StringBuilder url = new StringBuilder();
            url.append("hybird://method/" + methodName);
            // The arguments are copied into a HashMap because the dispatcher takes that type; it
            // stays empty when no arguments were sent.
            HashMap<String, String> localArguments = new HashMap<String, String>();
            if (arguments != null && !arguments.isEmpty()) {
                localArguments.putAll((Map<? extends String, ? extends String>) arguments);
                url.append("?");
                Set<Map.Entry<String, String>> entrys = arguments.entrySet();
                for (Map.Entry<String, String> entry : entrys) {
                    url.append(entry.getKey()).append("=").append(entry.getValue())
                            .append("&");
                }
                // Removes the trailing "&" left by the loop; this runs only when at least one
                // entry was appended.
                url.deleteCharAt(url.length() - 1);
            }
            return new RootModule().dispatchHybirdMethod(this,
                    methodName, localArguments, url.toString());
        }
        // Every built-in branch that does not return earlier reports the call as handled.
        return true;
    }

    /**
     * Hook for subclasses, called for the page's "onButtonClick" method; empty here.
     */
    public void onButtonClick() {
    }

    /**
     * Non-static inner class, so its methods reach the fragment's runJs, services, fields and
     * getUIFragmentHelper directly.
     */
    public class JSInterface {
        /**
         * Opens PaymentFragment with order, product, delivery address, channel and result-page
         * arguments copied from the page; living_pay_from_h5 = 1 marks an H5-started payment.
         * Closing the payment panel also closes the given web fragment.
         */
        public void createChargeObject(Hashtable<String, String> arguments,
                                       final BaseWebViewFragment webFragment) {
            final PaymentFragment paymentFragment = newFragment(getActivity(), PaymentFragment.class);
            paymentFragment.setAnimationType(AnimType.ANIM_NONE);
            Bundle bundle = new Bundle();
            bundle.putString("productID", arguments.get("productId"));
            bundle.putString("payment_order_id", arguments.get("orderId"));
            bundle.putString("living_parment_source_id", arguments.get("sourceId"));
            bundle.putString("living_parment_address_id", arguments.get("addressId"));
            bundle.putString("living_parment_name", arguments.get("name"));
            bundle.putString("living_parment_mobile", arguments.get("mobile"));
            bundle.putString("living_parment_city", arguments.get("city"));
            bundle.putString("living_parment_district", arguments.get("district"));
            bundle.putString("living_parment_detail", arguments.get("detail"));
            bundle.putString("living_parment_province", arguments.get("province"));
            bundle.putString("living_parment_charge_path", arguments.get("chargePath"));
            bundle.putString("living_parment_verify_path", arguments.get("verifyPath"));
            bundle.putString("living_parment_hb_term", arguments.get("hbTerm"));
            bundle.putString("payment_channel", arguments.get("payChannel"));
            bundle.putString("living_parment_success_page", arguments.get("successPage"));
            bundle.putString("living_parment_fail_page", arguments.get("failPage"));
            bundle.putInt("living_pay_from_h5", 1);
            paymentFragment.setArguments(bundle);
            paymentFragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {

                @Override
                public void onPanelSlide(View view, float v) {

                }

                @Override
                public void onPanelOpened(View view) {
                }

                @Override
                public void onPanelClosed(View view) {
                    // Closing the payment panel finishes the web page that started it, so the user
                    // does not land back on the order page.
                    if (webFragment != null) {
                        webFragment.finish();
                    }
                }
            });
            showFragment(paymentFragment);
        }

        /**
         * Shows the bottom share dialog; choices 1 to 4 map to WX, WXCircle, QQ and QQZone, and
         * any other choice shares nothing. The payload is the JSON string in "data".
         */
        public void showShareDialog(final Hashtable<String, String> arguments) {
            final ShareDialog shareDialog = (ShareDialog) FrameDialog.createBottomDialog(getActivity(), ShareDialog.class, 0);
            shareDialog.setShareListener(new ShareDialog.OnShareDialogListener() {
                @Override
                public void onShare(int type) {
                    switch (type) {
                        case 1: {
                            shareByPlatform("WX", arguments.get("data"), arguments.get(JS_CALL_BACK));
                        }
                        break;
                        case 2:
                            shareByPlatform("WXCircle", arguments.get("data"), arguments.get(JS_CALL_BACK));
                            break;
                        case 3:
                            shareByPlatform("QQ", arguments.get("data"), arguments.get(JS_CALL_BACK));
                            break;
                        case 4:
                            shareByPlatform("QQZone", arguments.get("data"), arguments.get(JS_CALL_BACK));
                            break;
                    }
                }
            });
            shareDialog.show(BaseWebViewFragment.this);
        }

        /**
         * Parses the payload first as raw JSON and then, if that fails, as URL-decoded JSON; a
         * second failure is only printed, so nothing is shared and no callback runs.
         */
        private void shareByPlatform(String platform, String json, String jsCallback) {
            try {
                JSONObject object = new JSONObject(json);
                shareContent(platform, object, jsCallback);
            } catch (JSONException e) {
                try {
                    json = java.net.URLDecoder.decode(json);
                    JSONObject object = new JSONObject(json);
                    shareContent(platform, object, jsCallback);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        /**
         * Builds ShareContent with optString, so missing fields become empty strings. "imgPath"
         * carries a base64 image that is saved to a file; imageUrl is set separately.
         */
        private void shareContent(String platform, JSONObject json, final String jsCallback) {
            ShareContent content = new ShareContent();
            content.text = json.optString("text");
            content.url = json.optString("url");
            content.description = json.optString("decription");
            Bitmap bitmap = ImageUtil.decodeBase64Bitmap(json.optString("imgPath"));
            if (bitmap != null) {
                content.imagePath = FileUtils.saveBitmap(bitmap);
            }
            content.imageUrl = json.optString("imageUrl");
            content.title = json.optString("title");
            content.titleUrl = json.optString("titleUrl");
            content.site = json.optString("site");
            content.siteUrl = json.optString("siteUrl");
            ShareListener shareListener = new ShareListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // Each outcome reports "success", "fail" or "cancel" to the page, and only
                    // when the page supplied a callback name.
                    if (!TextUtils.isEmpty(jsCallback))
                        runJs(jsCallback, "success");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    if (!TextUtils.isEmpty(jsCallback))
                        runJs(jsCallback, "fail");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    if (!TextUtils.isEmpty(jsCallback))
                        runJs(jsCallback, "cancel");
                }
            };
            // The share service comes from the application context; a platform name other than the
            // four below shares nothing and sends no callback.
            ShareService shareService = (ShareService) BaseApp.getAppContext().getSystemService("service_share");
            if ("QQ".equals(platform)) {
                shareService.shareToQQ(BaseWebViewFragment.this.getActivity(), content, shareListener);
            } else if ("QQZone".equals(platform)) {
                shareService.shareToQZone(BaseWebViewFragment.this.getActivity(), content, shareListener);
            } else if ("WX".equals(platform)) {
                shareService.shareToWechat(BaseWebViewFragment.this.getActivity(), content, shareListener);
            } else if ("WXCircle".equals(platform)) {
                shareService.shareToWechatMoments(BaseWebViewFragment.this.getActivity(), content, shareListener);
            }
        }

        /**
         * Silently ignored when the card service is unavailable; setCartoonCardCount follows the
         * same rule.
         */
        public void setCardCount(int cardCount) {
            if (mCardService == null) {
                return;
            }
            mCardService.setPowerCardCount(cardCount);
        }
        public void setCartoonCardCount(int cardCount){

            if (mCardService == null) {
                return;
            }

            mCardService.setCartoonCardCount(cardCount);
        }

        /**
         * An empty count asks the helper to reload the manual count; a numeric count is set
         * directly, and a non-numeric one is caught and ignored.
         */
        public void updateManual(String count) {
            if (TextUtils.isEmpty(count)) {
                getUIFragmentHelper().refreshManual();
            } else {
                try {
                    int countInt = Integer.parseInt(count);
                    mManualService.setCount(countInt);
                } catch (Exception e) {

                }
            }
        }

        /**
         * Opens a child web window that inherits this page's "from" argument, background-music
         * flag, intercept listener and key-back listener. The slidable flag is inverted, so "1"
         * gives false and anything else, including null, gives true.
         */
        public void openNewWindow(String title, String url, String hasAnim, String slidable) {
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("weburl", url);
            bundle.putBoolean("slidable", !"1".equals(slidable));
            if (getArguments() != null) {
                bundle.putString("from", getArguments().getString("from"));
            }
            bundle.putBoolean("isPlayBGM", mIsPlayingBackground);
            bundle.putBoolean("isPreviousWeb", true);
            AnimType animType = AnimType.RIGHT_TO_LEFT;
            if ("0".equals(hasAnim)) {
                animType = AnimType.ANIM_NONE;
            }
            getUIFragmentHelper().showWebFragment(bundle, BaseWebViewFragment.this, animType, null, mOnCallMethodInterceptListener, mKeyBackListener);
        }

        /**
         * Handler for "openxuetangtab"; it has no body, so the call has no effect.
         */
        public void openXuetangTab() {
        }

        /**
         * Each argument entry pairs a preference key with a callback name; e.g. {token=onToken}
         * runs onToken("token", value). Keys are read without the "H5_" prefix that appStorage
         * uses.
         */
        public void getAppValue(final Hashtable<String, String> arguments) {
            Set<Map.Entry<String, String>> entrySet = arguments.entrySet();

            Iterator<Map.Entry<String, String>> entryIterator = entrySet.iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, String> mapEntry = entryIterator.next();
                String key = mapEntry.getKey();
                String jsCallBack = mapEntry.getValue();
                String value = AppPreferences.getString(key);
                runJs(jsCallBack, key, value);
            }
        }

        /**
         * "play" replaces any previous listener so the new one captures the current callback, then
         * registers it and starts the file; any other type pauses and unregisters. On status 7 the
         * listener reports "pause" to the page, pauses and unregisters itself.
         */
        public void playAudio(final String path, final String jsCallBack, String type) {

            if("play".equals(type) && mPlayStatusChangeListener!=null) {
                getUIFragmentHelper().removePlayStatusChangeListener(mPlayStatusChangeListener);
                mPlayStatusChangeListener=null;
            }
            if(mPlayStatusChangeListener==null) {
                mPlayStatusChangeListener=new PlayStatusChangeListener() {
                    @Override
                    public void onStatusChange(Song song, int status) {
                       if(status== 7){
                           if(mPlayStatusChangeListener!=null) {
                               runJs(jsCallBack, "pause");
                               getUIFragmentHelper().pauseMusic();
                               getUIFragmentHelper().removePlayStatusChangeListener(mPlayStatusChangeListener);
                           }
                       }
                    }
                };
            }

            if("play".equals(type)) {
                getUIFragmentHelper().addPlayStatusChangeListener(mPlayStatusChangeListener);
                getUIFragmentHelper().playAudio(path);
            }
            else{
                getUIFragmentHelper().pauseMusic();
                getUIFragmentHelper().removePlayStatusChangeListener(mPlayStatusChangeListener);
            }
        }

        /**
         * Replies 0 when a network is available and 1 when none is; with null params the callback
         * name is an empty string.
         */
        public void getNetworkStatus(Hashtable<String, String> params) {
            String callback = params == null ? "" : params.get(JS_CALL_BACK);
            int status = NetworkHelpers.isNetworkAvailable(getActivity()) ? 0 : 1;
            runJs(callback, "" + status);
        }

        /**
         * Opens the "doNewPay" scene with product, price and card-cost details. comeFrom must be
         * numeric, and needCardAmount is added only when present. withDiscount and isVip count as
         * true unless they are exactly "0", so a missing value means true.
         */
        public void openPayment(Hashtable<String, String> arguments) {
            Bundle bundle = new Bundle();
            bundle.putString("productID", arguments.get("productId"));
            bundle.putString("product_name", arguments.get("productName"));
            bundle.putString("product_desc", arguments.get("productDesc"));
            bundle.putString("product_sub_title", arguments.get("productSubTitle"));
            bundle.putInt("payment_come_from", Integer.parseInt(arguments.get("comeFrom")));
            bundle.putString("product_price", arguments.get("discountPrice"));
            bundle.putString("vip_price", arguments.get("vipPrice"));
            bundle.putString("coupon_price", arguments.get("couponPrice"));
            bundle.putString("payment_product_need_card", arguments.get("cardDiscountPrice"));
            bundle.putString("payment_discount_need_card", arguments.get("cardCouponPrice"));
            bundle.putString("payment_vip_need_card", arguments.get("cardVipPrice"));
            bundle.putString("payment_buy_protocol", arguments.get("buyProtocol"));
            bundle.putBoolean("is_with_discount", !"0".equals(arguments.get("withDiscount")));
            bundle.putBoolean("is_vip", !"0".equals(arguments.get("isVip")));
            bundle.putBoolean("ad_is_show", false);
            if (arguments.containsKey("needCardAmount")) {
                bundle.putInt("bundel_args_needed_study_card",
                        Integer.parseInt(arguments.get("needCardAmount")));
            }
            // The result callback is read from key "jsCallback", not JS_CALL_BACK, and kept for
            // the payment result.
            mPaymentResultCallback = arguments.get("jsCallback");
            try {
                getUIFragmentHelper().openScene("doNewPay", bundle);
            } catch (SceneNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Launches only when both classId and type are non-empty; a non-numeric type is caught and
         * nothing opens. bigClassId and courseId may be null.
         */
        public void openLearningPlanDetail(Hashtable<String, String> arguments) {
            String bigClassId = arguments.get("bigClassId");
            String classId = arguments.get("classId");
            String courseStatus = arguments.get("type");
            String courseId = arguments.get("courseId");
            if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(courseStatus)) {
                try {
                    LearningPlanDetailFragment.launch(BaseWebViewFragment.this, bigClassId, classId, courseId, Integer.valueOf(courseStatus));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Key "isHiden" set to "1" hides the title and "0" shows it; any other value leaves the
         * title unchanged.
         */
        public void hideTitleBar(Hashtable<String, String> arguments) {
            String isHide = arguments.get("isHiden");
            if (TextUtils.equals(isHide, "1")) {
                getTitleBar().setTitleVisible(false);
            } else if (TextUtils.equals(isHide, "0")) {
                getTitleBar().setTitleVisible(true);
            }

        }
        /**
         * "1" requests portrait and "2" landscape; setScreenOrientation also updates the flag that
         * blocks the back key.
         */
        public void setWindowOrientation(Hashtable<String, String> arguments) {
            String orientation = arguments.get("orientation");
            if (TextUtils.equals("1", orientation)) {
                setScreenOrientation(false);
            } else if (TextUtils.equals("2", orientation)) {
                setScreenOrientation(true);
            }
        }

        /**
         * Both light-course screens open through the module manager under module "light_course",
         * with ids copied from the page's arguments.
         */
        public void openStudyAchievement(Hashtable<String, String> arguments) {
            Bundle bundle = new Bundle();
            bundle.putString("course_id", arguments.get("courseId"));
            bundle.putString("student_id", arguments.get("studentId"));
            mModuleManager.openFragment(BaseWebViewFragment.this, "light_course", "LightCourseStudyAchievementFragment", bundle);
        }

        public void openSectionDetail(Hashtable<String, String> arguments) {
            Bundle bundle = new Bundle();
            bundle.putString("section_id", arguments.get("sectionId"));
            bundle.putString("course_id", arguments.get("courseId"));
            bundle.putString("from", arguments.get("from"));
            mModuleManager.openFragment(BaseWebViewFragment.this, "light_course", "LightCourseDetailFragment", bundle);
        }

        /**
         * Click listener that calls the JavaScript function named in callback; the field must be
         * set before the click, because onClick uses it as it stands.
         */
        class CallbackClickListener implements View.OnClickListener{

            String callback;

            @Override
            public void onClick(View v) {

                runJs(callback);

            }
        }
    }

    /**
     * Shows the VIP introduction page and stores the JS callback for subclasses. The member button
     * opens the current user's smoothVipUrl in the main module's "web" fragment; the pay button
     * runs the function named by "actualPay". Both buttons close the introduction page.
     */
    protected void showSmoothVipIntroduce(Hashtable<String,String> arguments) {

        mBuySmoothVipCallback = arguments.get(JS_CALL_BACK);
        Bundle bundle = new Bundle();
        bundle.putString("productID", arguments.get("productId"));
        final VipIntroducePageFragment vipFragment = (VipIntroducePageFragment) VipIntroducePageFragment.newFragment(getActivity(), VipIntroducePageFragment.class);
        vipFragment.setArguments(bundle);
        vipFragment.setVipIntroducePageDialogBtnListener(new VipIntroducePageFragment.VipIntroducePageDialogBtnListener() {
            @Override
            public void onMemberBtnClick() {

                Bundle bundle1 = new Bundle();
                bundle1.putString("weburl", Utils.getCurrentUser().smoothVipUrl);
                ModuleManager moduleManager = (ModuleManager) getSystemService("com.cyvorio.module_manager");
                moduleManager.openFragment(BaseWebViewFragment.this, "module_id_cyvorio_main", "web", bundle1);

                vipFragment.finish();
            }
            @Override
            public void onPayBtnClick() {

                runJs(arguments.get("actualPay"));
                vipFragment.finish();
            }
        });

        showFragment(vipFragment);

    }

    /**
     * Must be set before openNewWindow is called for child windows to receive the listener.
     */
    public void setOnCallMethodInterListener(OnCallMethodInterceptListener listener) {
        mOnCallMethodInterceptListener = listener;
    }

    /**
     * Does nothing until the parent reports the fragment as inited. Music resumes only when
     * mIsPlayingBackground is false; e.g. the first resume only clears mIsFirstLoad, and the
     * second resume calls onVisible on the page.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        if (!isInited()) {
            return;
        }
        if (!mIsPlayingBackground) {
            getUIFragmentHelper().resumeMusic();
        }
        if (!mIsFirstLoad) {
            runJs("onVisible");
        }
        mIsFirstLoad = false;
    }
    /**
     * Music is paused on every pause; the audio listener is unregistered but the field keeps it
     * for reuse.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();

        getUIFragmentHelper().pauseMusic();
        if(mPlayStatusChangeListener!=null) {
            getUIFragmentHelper().removePlayStatusChangeListener(mPlayStatusChangeListener);
        }

    }

    /**
     * Writes one localStorage entry. The key is inserted as raw script text, so the caller must
     * pass a JS expression such as "'name'"; the value is wrapped in single quotes. API 19 and
     * later evaluate the script directly, and older versions load a javascript: URL and then
     * reload.
     */
    public void writeLocalStorageData(WebView webView,String key,String value){

        String jsStr = "window.localStorage.setItem(" + key + ",'" + value + "');";
        String jsUrl = "javascript:" +
                "(function(){" +
                "var localStorage = window.localStorage;" +
                "localStorage.setItem(" + key + ",'" + value + "');" +
                "}" +
                ")()";
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){

            webView.evaluateJavascript(jsStr,null);
        }else{
            webView.loadUrl(jsUrl);
            webView.reload();
        }

    }

    /**
     * No actions are handled here; every action goes to the parent.
     */
    @Override
    public BaseObject onProcess(int action, int actionStatus,
                                Object... ext) {
        switch (action) {

            default:
                return super.onProcess(action, actionStatus, ext);
        }
    }

    /**
     * Portrait is restored before the parent tears down the view, while the activity is still
     * attached.
     */
    @Override
    public void onDestroyViewImpl() {
        if (mIsScreenOrientation_Landspace) {
            setScreenOrientation(false);
        }
        super.onDestroyViewImpl();
    }

    /**
     * The flag changes only when an activity is attached, so it always matches the last
     * orientation that was actually requested.
     */
    private void setScreenOrientation(boolean isLandspace) {
        if (getActivity() != null) {
            if (isLandspace) {
                mIsScreenOrientation_Landspace = true;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                mIsScreenOrientation_Landspace = false;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * The back key is swallowed while in landscape or while isOcrBuyGuidance is true; otherwise
     * the parent decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsScreenOrientation_Landspace || isOcrBuyGuidance) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * For a study-card exchange, ext[1] and ext[2] are cast to String; a null result does nothing.
     * A result sets the study and given card counts from cardLevel and selectedCard, shows the
     * success dialog, then dismisses the exchange dialog.
     */
    @Override
    public void onGet(int action, int actionStatus, BaseObject ret,
                      Object... ext) {
        super.onGet(action, actionStatus, ret,ext);
        switch (action) {
            case ACTION_TO_EXCHANGE_STUDY_CARD:
                String buyNum = (String) ext[1];
                String callBack= (String) ext[2];
                mStudyCardExchangeResult = (StudyCardExchangeResult) ret;
                if (mStudyCardExchangeResult != null) {
                    mCardService.setStudyCardCount(mStudyCardExchangeResult.cardLevel);
                    mCardService.setGivenStudyCardCount(mStudyCardExchangeResult.selectedCard);
                    showExchangeSuccessDialog(buyNum,callBack);
                    studyCardExchangeDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reports "fail" to the callback from exception[2], which callers pass in the same slot as
     * ext[2] in onGet.
     */
    @Override
    public void onFail(int action, int actionStatus, BaseObject ret, Object... exception) {
        super.onFail(action, actionStatus, ret, exception);
        switch (action) {
            case ACTION_TO_EXCHANGE_STUDY_CARD:
               String callBack= (String) exception[2];
                if( !TextUtils.isEmpty(callBack)){
                    runJs(callBack, "fail");
                }
            default:
                break;
        }
    }

    /**
     * On confirm the dialog closes first, then the page is called with ("success", "0") when it
     * supplied a callback.
     */
    private void showExchangeSuccessDialog(final String buyNum,final String callBack) {
        final StudyCardUseSuccessDialog dialog = (StudyCardUseSuccessDialog) FrameDialog.createCenterDialog(getActivity(), StudyCardUseSuccessDialog.class, 0);
        dialog.setData( buyNum, new StudyCardUseSuccessDialog.OnViewClickListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                if (!TextUtils.isEmpty(callBack)) {
                    runJs(callBack, "success", "0");
                }
            }
        });
        dialog.show(this);

    }

    /**
     * Empty type, passed unchanged to child web windows through openNewWindow.
     */
    public interface IKeyBackListener {
    }
    protected IKeyBackListener mKeyBackListener;

    public void setKeyBackListener(IKeyBackListener listener) {
        mKeyBackListener = listener;
    }

    /**
     * Writes a lossless PNG (quality 100 is ignored for PNG) to <root>/DCIM/Camera/<bitName>.png,
     * reports "success" or "fail" to the callback and shows a toast. The gallery insert and media
     * scan that follow run whether or not the write succeeded, and their errors are swallowed.
     */
    public void saveMyBitmap(String bitName, Bitmap bitmap,String callBack) {
        if (bitmap != null) {
            String root_path = CommonDirContext.getRootDir().getPath();
            String root_file_name = root_path+ File.separator + Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
            File dir = new File(root_file_name);
            String fileName=root_file_name + bitName + ".png";
            File f = new File(fileName);
            String path=f.toString();
            try {
                // Missing directories are created first; FileOutputStream would throw if the
                // Camera folder did not exist.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!f.exists()) {
                    f.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(f);
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                    fout.flush();
                } finally {
                    fout.close();
                }
                if(!TextUtils.isEmpty(callBack)){
                    runJs(callBack,"success");
                }
                ToastUtils.showShortToast(getContext(), "保存成功");
            } catch (IOException e) {
                e.printStackTrace();
                if(!TextUtils.isEmpty(callBack)){
                    runJs(callBack,"fail");
                }
                ToastUtils.showShortToast(getContext(), "保存失败");
            }
            try {
                if (getContext() != null) {
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bitmap, path, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(f);
                    intent.setData(uri);
                    getContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
                // adding the image to the gallery is best effort
            }

        } else {

            // A null bitmap writes nothing and reports "fail" straight away.
            if(!TextUtils.isEmpty(callBack)){
                runJs(callBack,"fail");
            }
            ToastUtils.showShortToast(getContext(), "保存失败");

        }

    }

    /**
     * Page-set keys are namespaced, e.g. key "score" is stored as "H5_score"; getString reads with
     * the same prefix.
     */
    private void saveString(String key,String value){
        AppPreferences.setString("H5_"+key,value);
    }

    private String getString(String key){
        return AppPreferences.getString("H5_"+key);
    }

}
