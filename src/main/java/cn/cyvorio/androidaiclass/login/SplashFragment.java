/*
 * Runs the splash screen: on each resume it decides between a ticket-based education-cloud login,
 * an auth check for an account already logged in, or the login screen. It can also show an
 * optional ad that has a skip countdown. Login-service callbacks post work to the UI thread and
 * set loginStep and loginCode. They then either load parent login info or post a message to the
 * fragment's own Handler. handleMessage turns those messages into scene numbers for the
 * OnSceneChangeListener, so nothing navigates until a listener is set. Ad data comes from same-day
 * preferences or from a network load through onProcess and onGet. Pausing drops every queued
 * message, so each resume starts the check again.
 */
package cn.cyvorio.androidaiclass.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.OnlineServices;
import cn.cyvorio.androidaiclass.base.UIFragment;
import cn.cyvorio.androidaiclass.base.dialog.AdUtils;
import cn.cyvorio.androidaiclass.login.bean.AdvertiseInfo;
import cn.cyvorio.androidaiclass.login.bean.EduyunLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineCheckAuthInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineParentLoginInfo;
import cn.cyvorio.androidaiclass.login.bean.OnlineStudentBindParentInfo;
import cn.cyvorio.androidaiclass.login.service.CheckAuthListener;
import cn.cyvorio.androidaiclass.login.service.EduyunLoginListener;
import cn.cyvorio.androidaiclass.login.service.LoginService;
import cn.cyvorio.androidaiclass.login.service.LoginUserInfoListener;
import cn.cyvorio.androidaiclass.utils.DateUtils;
import cn.cyvorio.androidaiclass.utils.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.activity.NavigateActivity;
import android.text.Html;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.services.voxeval.VoxEvalService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements Handler.Callback so that every delayed navigation step posted to handler ends up in
 * handleMessage below.
 */
public class SplashFragment extends UIFragment implements Handler.Callback {

    /**
     * Hidden at the start of the ad flow in onLoginInfoSuccess and made visible again only by
     * showAdvertise.
     */
    @AttachViewId(R.id.rl_splash_img)
    private RelativeLayout splashImgLayout;

    @AttachViewId(R.id.advertise_img)
    private ImageView adImage;

    @AttachViewId(R.id.skip_text)
    private TextView skipText;

    /**
     * May be null after onDestroyViewImpl, which is why each use checks it first; it is cancelled
     * or hidden whenever an ad is shown.
     */
    @AttachViewId(R.id.lottie_splash_ani)
    private LottieAnimationView splashAnimation;
    private VoxEvalService voxEvalService;
    /**
     * Looked up by service name in onCreateImpl; several paths null-check it, but checkAuth and
     * the listeners call it directly.
     */
    private LoginService loginService;
    /**
     * 屏幕宽度
     */
    private String screenWidth;
    /**
     * 屏幕高度（不含状态栏）
     */
    private String contentHeight;

    /**
     * Read from the "TICKET" argument; when non-empty and no one is logged in, startLoginCheck
     * uses it for eduyunLogin instead of the normal check.
     */
    private String ticket;

    /**
     * Set only by the education-cloud login callbacks (the result's code, or "NPSS_LOGIN_ERROR" on
     * failure), so it stays null when no ticket login ran; most scene changes pass it to the
     * listener first.
     */
    private String loginCode;

    /**
     * Selects what onLoginInfoSuccess does: 0 starts the splash ad flow, 1 posts the class-select
     * message, 2 notifies the login observer. checkAuth and the bind-parent result in onGet set
     * it.
     */
    private int loginStep;

    /**
     * Ad to display; null when SHOW_AD runs means the fragment skips straight to the direct scene.
     * The click handler and AD_JUMP also read it.
     */
    private AdvertiseInfo advertise;

    private boolean splashStarted;

    private boolean autoLoginStarted;

    /**
     * Host callback for all navigation out of the splash; when no listener is set, the scene
     * messages are consumed without effect.
     */
    public interface OnSceneChangeListener {
        void onSceneChange(int scene);

        void onAdvertiseChange(AdvertiseInfo info);


        /**
         * Called before onSceneChange in most branches, so the host already has the latest login
         * code when the scene switches.
         */
        void onLoginCodeChange(String loginCode);
    }

    private OnSceneChangeListener sceneListener;
    /**
     * Seconds shown on the skip label; SHOW_AD resets it to 3 each time an ad starts.
     */
    private int countdown = 3;

    /**
     * Created in onViewCreatedImpl on the UI thread; every delayed or queued step goes through it
     * and onPauseImpl empties it.
     */
    private Handler handler;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Disables swipe-to-close and the status bar tint, then looks up the two services by name.
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        setStatusTintBarEnable(false);
        loginService = (LoginService) getSystemService("com.knownbox.wb.teacher_login_service");
        voxEvalService = (VoxEvalService) getSystemService("vox_eval_srv");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_splash, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Screen size is sent as strings in the ad list URL; the height leaves out the status bar,
        // e.g. a 1080x2340 display with an 80-pixel bar gives "1080" and "2260".
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = "" + dm.widthPixels;
        contentHeight = "" + (dm.heightPixels - Utils.getStatusBarHeight());

        // Handler(this) binds to the looper of the calling thread, here the UI thread, so
        // handleMessage may touch views.
        handler = new Handler(this);
        // Needs a non-null arguments Bundle; an absent "TICKET" key leaves ticket null, which
        // startLoginCheck treats as empty.
        ticket = getArguments().getString("TICKET");
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Both must be cleared here because onPauseImpl removed all queued navigation. Without the
        // resets, startLoginCheck would not call judgeJumpScene a second time, and a parent login
        // that succeeds again would not restart the splash ad flow.
        autoLoginStarted = false;
        splashStarted = false;
        startLoginCheck();
    }

    /**
     * A logged-in user goes through checkAuth with the stored token; anyone else gets the one-key
     * login page prepared and is sent to login.
     */
    private void judgeJumpScene() {
        if (loginService != null && loginService.isLoggedIn()) {
            //检测有无权限
            checkAuth(Utils.getUserToken());
            return;
        }
        //加速一键登录页
        accelerateOneKeyLoginPage();
        // The login scene follows after 3 seconds; a pause before then removes this message, and
        // the next resume repeats the whole decision.
        handler.sendEmptyMessageDelayed(HANDLER_WHAT_GOTO_LOGIN, 3000L);
    }


    /**
     * Asks PhoneNumberAuthHelper to prepare its login page ahead of time; both result callbacks
     * are empty, so the outcome never changes the flow here.
     */
    private void accelerateOneKeyLoginPage() {
        LogUtil.debug("oneTokenLogin", "preOneTokenLogin");
        if (!loginService.isLoggedIn())
            PhoneNumberAuthHelper.getInstance(getActivity().getApplicationContext(), null).accelerateLoginPage(5, new PreLoginResultListener() {
                @Override
                public void onTokenSuccess(String s) {

                }

                @Override
                public void onTokenFailed(String s, String s1) {

                }
            });
    }

    @Override
    public void onPreAction(int action, int dataType) {
        super.onPreAction(action, dataType);
        // Before each data load starts, the content view is shown.
        showContent();
    }

    /**
     * Logs an exposure event ("2") with the ad id and stops the Lottie animation. It then loads
     * the picture over a default drawable. The image only becomes clickable when the ad has a
     * link, while the skip label is always clickable.
     */
    private void showAdvertise(AdvertiseInfo advertise) {
        if (advertise == null) {
            return;
        }
        HashMap mapStat = new HashMap();
        mapStat.put("event", "2");
        mapStat.put("adId", advertise.openWindowId + "");
        BoxLogUtils.logEvent("kp_dj_bg", mapStat, false);
        splashImgLayout.setVisibility(View.VISIBLE);
        if (splashAnimation != null && splashAnimation.isAnimating()) {
            splashAnimation.cancelAnimation();
        }
        if (advertise.picUrl != null) {
            ImageFetcher.getInstance().display(advertise.picUrl, adImage, R.drawable.splash_default);
        }
        if (advertise.linkUrl != null) {
            adImage.setOnClickListener(clickListener);
        }
        skipText.setOnClickListener(clickListener);
    }


    @Override
    public BaseObject onProcess(int action, int dataType, Object... objs) {
        super.onProcess(action, dataType, objs);
        if (1 == action) {
            ArrayList<KeyValuePair> keyValuePairs = OnlineServices.getCommonParams();
            // objs[0] must be the token String, as passed by loadData(1, 2, token) in checkAuth.
            keyValuePairs.add(new KeyValuePair("token", (String) objs[0]));
            return new DataAcquirer<OnlineStudentBindParentInfo>().post(OnlineServices.getStudentBindParentUrl(), keyValuePairs, new OnlineStudentBindParentInfo());
        } else {
            if (loginService != null) {
                loginService.isLoggedIn();
            }
            String url = OnlineServices.getAdListUrl(screenWidth, contentHeight);
            return new DataAcquirer<AdvertiseInfo>().get(url, new AdvertiseInfo());
        }
    }

    @Override
    public void onGet(int action, int dataType, BaseObject baseObject, Object... objs) {
        super.onGet(action, dataType, baseObject, objs);
        if (1 == action) {
            loginStep = 1;
            OnlineStudentBindParentInfo info = (OnlineStudentBindParentInfo) baseObject;
            loginService.loadParentLoginInfo(info.token, false, userInfoListener);
        } else {
            AdvertiseInfo info = (AdvertiseInfo) baseObject;
            // Stored load time lets onLoginInfoSuccess use the cached list instead of reloading
            // when it is still the same day.
            AppPreferences.putLong("prefs_splash_data_load_date" + Utils.getUserToken(), System.currentTimeMillis());
            AppPreferences.putBoolean("prefs_splash_ab_flag" + Utils.getUserToken(), info.abFlag);
            AppPreferences.putString("prefs_splash_ad_list" + Utils.getUserToken(), new Gson().toJson(info.screenList));
            if (info.screenList != null && info.screenList.size() > 0) {
                // With the flag set, AdUtils caches the pictures and picks one, with a per-user
                // limit stored from maxHotStartTimes; otherwise chooseAdvertise rotates through
                // the list. SHOW_AD is posted 2 seconds after this load begins, so only a result
                // arriving before then is shown on this pass.
                if (info.abFlag) {
                    AdUtils.cacheSplashPics(new Gson().toJson(info.screenList));
                    AppPreferences.putInt("prefs_splash_pic_maxcount" + Utils.getUserToken(), info.maxHotStartTimes);
                    advertise = AdUtils.getSplashPic(false);
                } else {
                    chooseAdvertise(info.screenList);
                }
            }

        }
    }

    @Override
    public void onFail(int action, int errorType, BaseObject baseObject, Object... objs) {
        super.onFail(action, errorType, baseObject, objs);
        showContent();
        if (1 == action) {
            loginService.loadParentLoginInfo(Utils.getUserToken(), false, userInfoListener);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (splashAnimation != null && splashAnimation.isAnimating()) {
            splashAnimation.cancelAnimation();
            splashAnimation = null;
        }
    }

    @Override
    public void onPauseImpl() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onPauseImpl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }


    @Override
    public boolean handleMessage(Message msg) {

        if (msg != null) {
            switch (msg.what) {
                case HANDLER_WHAT_GOTO_LOGIN:
                    if (sceneListener != null) {
                        sceneListener.onLoginCodeChange(loginCode);
                        sceneListener.onSceneChange(SCENE_LOGIN);
                    }
                    break;
                case HANDLER_WHAT_GOTO_DIRECT:
                    if (sceneListener != null) {
                        sceneListener.onLoginCodeChange(loginCode);
                        sceneListener.onSceneChange(SCENE_DIRECT);
                    }
                    break;
                case HANDLER_WHAT_COUNT_DOWN:
                    // Builds the skip label as white "跳过 " followed by the remaining count in red.
                    Spanned str = Html
                            .fromHtml("<font color='#ffffff'>跳过 </font>"
                                    + "<font color='#ff0000'>" + countdown
                                    + "</font>");
                    skipText.setText(str);
                    // Post-decrement drives the countdown: starting from 3 the label shows 3, 2,
                    // 1, 0 one second apart, and when 0 is shown the test fails, countdown becomes
                    // -1 and the direct scene is posted.
                    if (countdown-- > 0) {
                        handler.sendEmptyMessageDelayed(
                                HANDLER_WHAT_COUNT_DOWN, 1000);
                    } else {
                        // The direct-scene message reports the login code again before switching
                        // scenes.
                        if (sceneListener != null) {
                            sceneListener.onLoginCodeChange(loginCode);
                        }
                        handler.sendEmptyMessage(HANDLER_WHAT_GOTO_DIRECT);
                    }
                    break;
                case HANDLER_WHAT_SHOW_AD:
                    // An ad shows with a fresh 3-second countdown; pending countdown messages are
                    // removed first, so a repeated SHOW_AD cannot run two countdowns at once.
                    if (advertise != null) {
                        if (splashAnimation != null)
                            splashAnimation.setVisibility(View.GONE);
                        showAdvertise(advertise);
                        handler.removeMessages(HANDLER_WHAT_COUNT_DOWN);
                        countdown = 3;
                        handler.sendEmptyMessage(HANDLER_WHAT_COUNT_DOWN);
                    } else {
                        if (sceneListener != null) {
                            sceneListener.onLoginCodeChange(loginCode);
                        }
                        handler.sendEmptyMessage(HANDLER_WHAT_GOTO_DIRECT);
                    }
                    break;
                // Hands the selected ad to the host before switching, so the ad scene knows what
                // to open.
                case HANDLER_WHAT_AD_JUMP:
                    if (sceneListener != null) {
                        sceneListener.onLoginCodeChange(loginCode);
                        sceneListener.onAdvertiseChange(advertise);
                        sceneListener.onSceneChange(SCENE_AD);
                    }
                    break;

                case HANDLER_WHAT_LOGIN_CLASS_SELECT:
                    if (sceneListener != null) {
                        sceneListener.onSceneChange(SCENE_BABY_SELECT);
                    }
                    break;
                case HANDLER_WHAT_LOGIN_ERROR:
                    if (sceneListener != null) {
                        sceneListener.onSceneChange(SCENE_LOGIN_ERROR);
                    }
                    break;
                case 48:
                    if (sceneListener != null) {
                        sceneListener.onSceneChange(3);
                    }
                    break;
            }
        }
        return true;
    }

    public void setOnSceneChangeListener(OnSceneChangeListener listener) {
        this.sceneListener = listener;
    }

    private static final int HANDLER_WHAT_GOTO_LOGIN = 0x0023;
    private static final int HANDLER_WHAT_GOTO_DIRECT = 0x0024;
    private static final int HANDLER_WHAT_AD_JUMP = 0x0025;
    private static final int HANDLER_WHAT_COUNT_DOWN = 0x0026;
    private static final int HANDLER_WHAT_SHOW_AD = 0x0027;

    private static final int HANDLER_WHAT_LOGIN_CLASS_SELECT = 0x0028;
    private static final int HANDLER_WHAT_LOGIN_ERROR = 0x0029;


    private static final int SCENE_LOGIN = 5;
    private static final int SCENE_DIRECT = 2;
    private static final int SCENE_BABY_SELECT = 7;
    private static final int SCENE_AD = 6;

    private static final int SCENE_LOGIN_ERROR = 8;
    private static final int SCENE_EDUYUN_LOGIN_RESULT = 10;

    /**
     * Ad image click logs event "1", stops the countdown, opens the ad scene and stores a payment
     * channel tag of "3.2_" plus the ad id. Skip stops the countdown and goes direct. Both
     * listeners are attached only in showAdvertise, so advertise is non-null when the image is
     * clicked.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.advertise_img:
                    HashMap mapStat = new HashMap();
                    mapStat.put("event", "1");
                    mapStat.put("adId", advertise.openWindowId + "");
                    BoxLogUtils.logEvent("kp_dj_bg", mapStat, false);

                    handler.removeMessages(HANDLER_WHAT_COUNT_DOWN);
                    handler.sendEmptyMessage(HANDLER_WHAT_AD_JUMP);
                    AppPreferences.putString("payment_channel_log", "3.2_" + advertise.openWindowId);
                    break;
                case R.id.skip_text:
                    handler.removeMessages(HANDLER_WHAT_COUNT_DOWN);
                    handler.sendEmptyMessage(HANDLER_WHAT_GOTO_DIRECT);
                    break;
            }
        }
    };


    private void chooseAdvertise(ArrayList<AdvertiseInfo> advertises) {
        // Per-day state lives in preference keys that end with the formatted current date, so each
        // new day starts the full rotation again.
        String currentDate = DateUtils.formatFullDate(System.currentTimeMillis());
        if (advertises == null || advertises.size() <= 0) {
            return;
        }
        // A changed list stores its new picture URLs and forces another full pass, but it
        // continues from today's saved index.
        boolean isAdListChanged = isAdListChanged(advertises);
        boolean isScrollShowedToday;
        if (isAdListChanged) {
            isScrollShowedToday = false;
            ArrayList<String> mAllAdImgUrls = new ArrayList<>();
            for (int i = 0, size = advertises.size(); i < size; i++) {
                mAllAdImgUrls.add(advertises.get(i).picUrl);
            }
            AppPreferences.putString("pre_ads_img_url_list", new Gson().toJson(mAllAdImgUrls));
        } else {
            isScrollShowedToday = AppPreferences.getBoolean("show_cycle_ad_today" + currentDate, false);
        }

        // Full pass: each launch takes the next ad after today's saved index. E.g. with 3 ads the
        // launches show 0, 1, 2, and showing index 2 marks today's pass complete.
        if (!isScrollShowedToday) {
            int preShowIndex = -1;
            preShowIndex = AppPreferences.getInt("pre_show" + currentDate, -1);
            // Wraps to the first ad when the saved index is at or past the last position, which
            // also covers a list that has shrunk.
            if (preShowIndex >= (advertises.size() - 1)) {
                preShowIndex = -1;
            }
            // Null entries are skipped; if every remaining entry is null, advertise keeps its
            // earlier value.
            for (int i = (preShowIndex + 1); i < advertises.size(); i++) {
                AdvertiseInfo advertiseInfo = advertises.get(i);
                if (advertiseInfo != null) {
                    advertise = advertiseInfo;
                    AppPreferences.putInt("pre_show" + currentDate, i);
                    if (i == (advertises.size() - 1)) {
                        AppPreferences.putBoolean("show_cycle_ad_today" + currentDate, true);
                    }
                    break;
                }
            }
        } else {
            // After today's full pass, only ads flagged cycleShow rotate. E.g. if ads 0 and 2 are
            // flagged, launches alternate between them.
            ArrayList<AdvertiseInfo> scrollAds = new ArrayList<>();
            for (int i = 0, size = advertises.size(); i < size; i++) {
                AdvertiseInfo advertiseInfo = advertises.get(i);
                if (advertiseInfo.cycleShow) {
                    scrollAds.add(advertiseInfo);
                }
            }
            if (scrollAds.size() <= 0) {
                return;
            }
            int preScrollAdShowIndex = -1;
            // This index is not keyed by date, so the cycle rotation continues across days.
            preScrollAdShowIndex = AppPreferences.getInt("pre_show_cycle_index", -1);
            if (preScrollAdShowIndex >= (scrollAds.size() - 1)) {
                preScrollAdShowIndex = -1;
            }
            for (int i = (preScrollAdShowIndex + 1); i < scrollAds.size(); i++) {
                AdvertiseInfo advertiseInfo = scrollAds.get(i);
                if (advertiseInfo != null) {
                    advertise = advertiseInfo;
                    AppPreferences.putInt("pre_show_cycle_index", i);
                    break;
                }
            }
        }
    }

    /**
     * Compares picture URLs with the list saved by chooseAdvertise. No saved list counts as
     * changed and an empty ad list as unchanged. Order is ignored and only membership is checked,
     * so [a, a] against a saved [a, b] reports no change.
     */
    private boolean isAdListChanged(ArrayList<AdvertiseInfo> ads) {
        String preLoadedUrlsJson = AppPreferences.getString("pre_ads_img_url_list");
        ArrayList<String> preLoadedUrls = new Gson().fromJson(preLoadedUrlsJson,
                new TypeToken<ArrayList<String>>() {
                }.getType());
        if (preLoadedUrls == null || preLoadedUrls.size() <= 0) {
            return true;
        }
        if (ads == null || ads.size() <= 0) {
            return false;
        }
        if (ads.size() != preLoadedUrls.size()) {
            return true;
        }
        for (int i = 0, j = ads.size(); i < j; i++) {
            AdvertiseInfo ad = ads.get(i);
            if (!preLoadedUrls.contains(ad.picUrl)) {
                return true;
            }
        }
        return false;
    }


    /**
     * The callbacks are posted to the UI thread before touching views or the handler. A bound
     * account that is a parent loads parent info with step 0 or 1. A bound non-parent ends on the
     * login-error scene. An unbound parent uses step 2 or 1. An unbound non-parent either sends
     * the bind-parent request or opens parent verification.
     */
    private void checkAuth(final String token) {
        loginService.checkAuth(token, new CheckAuthListener() {
            @Override
            public void onCheckAuthStart() {

            }

            @Override
            public void onCheckAuthSuccess(final OnlineCheckAuthInfo checkAuthInfo) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        if (checkAuthInfo.hasBind) {
                            if (checkAuthInfo.isParent) {
                                if (checkAuthInfo.hasRole) {
                                    loginStep = 0;
                                } else {
                                    loginStep = 1;
                                }
                                loginService.loadParentLoginInfo(checkAuthInfo.token, false, userInfoListener);
                            } else {
                                Bundle bundle = new Bundle();
                                if (checkAuthInfo.hasSameMobileAccount) {
                                    if (checkAuthInfo.sameMobileAccountAvailable) {
                                        bundle.putBoolean("has_same_student_mobile", true);
                                    } else {
                                        bundle.putBoolean("has_same_student_mobile", false);
                                    }
                                } else {
                                    bundle.putBoolean("has_same_student_mobile", false);
                                }
                                // Every bound account that is not a parent ends on the login-error
                                // scene.
                                handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_ERROR);
                            }
                        } else {
                            if (checkAuthInfo.isParent) {
                                if (checkAuthInfo.hasRole) {
                                    loginStep = 2;
                                } else {
                                    loginStep = 1;
                                }
                                loginService.loadParentLoginInfo(checkAuthInfo.token, false, userInfoListener);
                            } else {
                                if (checkAuthInfo.hasSameMobileAccount) {
                                    if (checkAuthInfo.sameMobileAccountAvailable) {
                                        // Starts action 1 in onProcess; its result sets loginStep
                                        // to 1 in onGet and continues to parent login info.
                                        loadData(1, 2, token);
                                    } else {
                                        // Only the case where a same-mobile account exists but is
                                        // unavailable goes to parent verification; no scene change
                                        // is sent from here.
                                        ParentVerifyFragment verifyFragment = BaseUIFragment.newFragment(getContext(), ParentVerifyFragment.class);
                                        showFragment(verifyFragment);
                                    }
                                } else {
                                    loadData(1, 2, token);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onCheckAuthFailure(final String error) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                        ToastUtils.showShortToast(getContext(), error);
                        handler.sendEmptyMessageDelayed(HANDLER_WHAT_GOTO_LOGIN, 3000L);
                    }
                });
                LogUtil.error(SplashFragment.class.getName(), "onCheckFailed");
            }
        });
    }


    /**
     * A ticket login returns early without setting autoLoginStarted, so its callbacks take over;
     * otherwise judgeJumpScene runs at most once per resume.
     */
    private void startLoginCheck() {
        if (!TextUtils.isEmpty(ticket)) {
            if (loginService != null && !loginService.isLoggedIn()) {
                loginService.eduyunLogin(ticket, eduyunListener);
                return;
            }
        }
        if (!autoLoginStarted) {
            autoLoginStarted = true;
            judgeJumpScene();
        }
    }

    /**
     * On success with a token, it runs the same auth check as a stored login; without a token, the
     * host gets the result scene with the code. On failure, an already logged-in user is still
     * checked with the stored token.
     */
    private EduyunLoginListener eduyunListener = new EduyunLoginListener() {
        @Override
        public void onEduyunLoginStart() {
        }

        @Override
        public void onEduyunLoginSuccess(final EduyunLoginInfo loginInfo) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginCode = loginInfo.loginCode;
                    showContent();
                    if (!TextUtils.isEmpty(loginInfo.token)) {
                        checkAuth(loginInfo.token);
                    } else {
                        if (sceneListener != null) {
                            sceneListener.onLoginCodeChange(loginCode);
                            sceneListener.onSceneChange(SCENE_EDUYUN_LOGIN_RESULT);
                        }
                    }
                }
            });
        }

        @Override
        public void onEduyunLoginFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showShortToast(getActivity(), error);
                    loginCode = "NPSS_LOGIN_ERROR";
                    showContent();
                    LogUtil.debug("judgeJumpSceneByState", "3");
                    if (loginService != null && loginService.isLoggedIn()) {
                        checkAuth(Utils.getUserToken());
                    } else {
                        if (sceneListener != null) {
                            sceneListener.onLoginCodeChange(loginCode);
                            sceneListener.onSceneChange(SCENE_EDUYUN_LOGIN_RESULT);
                        }
                    }
                }
            });
        }
    };

    /**
     * Clears WebView cookies on the callback's thread before posting the UI work. Each cookie step
     * has its own try block, so a failure in one does not stop the next.
     */
    private LoginUserInfoListener userInfoListener = new LoginUserInfoListener() {
        @Override
        public void onLoginInfoStart() {
        }

        @Override
        public void onLoginInfoSuccess(final OnlineParentLoginInfo parentLoginInfo) {
            try {
                // CookieSyncManager.getInstance throws unless createInstance has run, so this call
                // must come first.
                CookieSyncManager.createInstance(getActivity());
            } catch (Throwable e) {
                e.printStackTrace();
            }
            try {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Throwable e) {
                e.printStackTrace();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    // App-wide login state is updated only when hosted by a NavigateActivity.
                    if (getActivity() instanceof NavigateActivity) {
                        ((BaseApp) BaseApp.getAppContext()).onLogin(getActivity(),
                                parentLoginInfo.userItem.toUserInfo());
                    }

                    if (loginStep == 0) {
                        // The splash ad flow runs at most once per resume, even if a parent login
                        // succeeds again before the next pause.
                        if (splashStarted) {
                            return;
                        }
                        splashStarted = true;
                        splashImgLayout.setVisibility(View.GONE);

                        // Same-day data comes from cache and the ad shows at once; otherwise the
                        // list is loaded online and SHOW_AD fires after 2 seconds, with or without
                        // the response.
                        boolean abFlag = AppPreferences.getBoolean("prefs_splash_ab_flag" + Utils.getUserToken(), false);
                        if (DateUtil.isSameDay(AppPreferences.getLong("prefs_splash_data_load_date" + Utils.getUserToken()), System.currentTimeMillis())) {
                            LogUtil.debug("splash_dev", "load cache splash");
                            if (abFlag) {
                                advertise = AdUtils.getSplashPic(false);
                            } else {
                                chooseAdvertise(AdUtils.getSplashAds());
                            }
                            handler.sendEmptyMessage(HANDLER_WHAT_SHOW_AD);
                        } else {
                            LogUtil.debug("splash_dev", "load online splash");
                            loadDefaultData(2, 0);
                            handler.sendEmptyMessageDelayed(HANDLER_WHAT_SHOW_AD, 2000L);
                        }
                    } else if (loginStep == 1) {
                        // Step 1 goes to class selection without showing an ad.
                        handler.sendEmptyMessage(HANDLER_WHAT_LOGIN_CLASS_SELECT);
                    } else if (loginStep == 2) {
                        // Step 2 hands the user item to the login observer; no scene message is
                        // sent from here.
                        loginService.getLoginObserver().notifyLogin(parentLoginInfo.userItem);
                    }
                }
            });
        }

        @Override
        public void onLoginInfoFailure(final String error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showShortToast(getContext(), error);
                    handler.sendEmptyMessageDelayed(HANDLER_WHAT_GOTO_LOGIN, 3000L);
                }
            });
        }
    };
}
