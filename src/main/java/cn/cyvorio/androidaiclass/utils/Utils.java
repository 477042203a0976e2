/*
 * Static helpers around the logged-in user and the app environment. The user comes from a
 * LoginService looked up by name on the application context at every call, and isLoggedIn,
 * getUserToken and logout all build on it. The other helpers hide the soft keyboard, read the
 * distribution channel from manifest meta-data, trim zeros from number strings, decode a captcha
 * image, read the status bar height and query the view-only mode of MainActivity. The only state
 * kept is the cached channel.
 */
package cn.cyvorio.androidaiclass.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cn.cyvorio.androidaiclass.App;
import cn.cyvorio.androidaiclass.MainActivity;
import cn.cyvorio.androidaiclass.login.service.LoginService;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.push.PushService;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.services.AudioServiceGraded;

public class Utils {

    /**
     * Filled by the first getChannel call and reused afterwards, including the fallback value, so
     * a later meta-data value is never read.
     */
    private static String channel = null;

    public static UserItem getCurrentUser() {
        LoginService loginService = (LoginService) BaseApp.getAppContext()
                .getSystemService("com.knownbox.wb.teacher_login_service");
        // Null when no service is registered under that name; callers treat this like having no
        // user.
        if (loginService == null) {
            return null;
        }
        return loginService.getLoginUser();
    }

    /**
     * Logged in means a current user with a non-empty token.
     */
    public static boolean isLoggedIn() {
        UserItem userItem = getCurrentUser();
        if (userItem == null) {
            return false;
        }
        // TextUtils.isEmpty is true for both a null and an empty token.
        if (TextUtils.isEmpty(userItem.token)) {
            return false;
        }
        return true;
    }

    /**
     * Returns "" with no user; otherwise returns the token as stored.
     */
    public static String getUserToken() {
        UserItem userItem = getCurrentUser();
        if (userItem == null) {
            return "";
        }
        return userItem.token;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // A null activity is ignored.
        if(activity==null){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Compares the whole softInputMode value, so hiding is skipped only when the mode equals
        // SOFT_INPUT_STATE_HIDDEN exactly.
        if(activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
        // Hiding needs a window token, which is taken from the focused view; with nothing focused,
        // nothing is hidden.
        if(activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    }

    /**
     * 获取当前登录的账号
     */
    public static String getCurrentAccount() {
        // Read straight from the "current_account" preference, independent of the LoginService
        // user.
        String strAccount = AppPreferences.getString("current_account");
        return strAccount;
    }

    public static String getChannel() {
        // Null or an empty string counts as not cached and triggers the lookup.
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        ApplicationInfo appInfo = null;
        try {
            appInfo = BaseApp.getAppContext().getPackageManager()
                    .getApplicationInfo(BaseApp.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the UMENG_CHANNEL meta-data from the manifest; a NameNotFoundException is
            // swallowed and the code falls through to the default.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (TextUtils.isEmpty(channel)) {
            // The fallback means callers never get null or an empty string.
            channel = "DefaultChannel";
        }
        return channel;
    }


    public static String trimTrailingZeros(String number) {

        // Empty input returns null. Zeros are removed only when '.' appears after the first
        // character, and the dot stops the removal, so zeros before it stay: "12.500" becomes
        // "12.5", "3.00" becomes "3", and "100" and ".50" come back unchanged.
        if (number.isEmpty()) {
            return null;
        }

        // 判断是否包含字符'.'，如果是则去除浮点数后面的0；如果是整数，不做进一步处理
        if ((number.indexOf(".") > 0)) {
            // 去掉多余的0
            number = number.replaceAll("0+?$", "");
            // 如果最后一位是.则去掉
            number = number.replaceAll("[.]$", "");
        }
        return number;
    }

    public static void logout(){
        /**
         * 退出登录
         */
        LoginService loginService = (LoginService) BaseApp.getAppContext().getSystemService("com.knownbox.wb.teacher_login_service");
        // Does nothing unless the service exists and reports a logged-in user.
        if (loginService != null && loginService.isLoggedIn()) {
            AudioServiceGraded audioService = (AudioServiceGraded) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
            if(audioService!=null){
                audioService.releaseAll();
            }
            try {
                // CookieSyncManager.getInstance throws unless createInstance has run, so the
                // instance is created before cookies are cleared and synced.
                CookieSyncManager.createInstance(BaseApp.getAppContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each cleanup step has its own try block, so a failure in one doesn't stop the rest
            // or the final logout.
            try {
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // PUSH
            try {
                PushService pushService = (PushService) BaseApp.getAppContext().getSystemService("com.jens.base.push");
                pushService.turnOffPush(BaseApp.getAppContext());
                pushService.clearNotifications();
            } catch (Exception e) {
            }
            // The service logout runs last, after audio, cookies and push have been cleared.
            loginService.logout(null);
        }
    }

    /**
     * The image of a captcha as the server sends it: Base64 of the picture's bytes, optionally
     * behind a "data:image/...;base64," prefix. Null when it is no picture.
     */
    public static Bitmap decodeCaptchaBitmap(String captcha) {
        if (TextUtils.isEmpty(captcha)) {
            return null;
        }
        try {
            // Without a comma, indexOf returns -1, so decoding starts at 0 and takes the whole
            // string; with a "data:image/...;base64," prefix it starts after the first comma.
            // Invalid Base64 throws IllegalArgumentException, which gives null.
            byte[] bytes = Base64.decode(captcha.substring(captcha.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 获取状态栏高度
     */

    public static int getStatusBarHeight() {
        int result = 0;
        Context context = App.getAppContext();
        // Looks up the platform's own status_bar_height dimension by name; a missing resource
        // gives id 0 and leaves the result at 0.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * fragment所在Activity为MainActivity时返回其isOnlyViewMode()的结果，否则返回false
     */
    public static boolean isOnlyViewMode(BaseUIFragment fragment) {
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof MainActivity) {
            return ((MainActivity)fragment.getActivity()).isOnlyViewMode();
        }
        return false;
    }


}
