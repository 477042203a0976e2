package cn.cyvorio.androidaiclass.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.solsabex.framework.utils.ToastUtils;

/**
 * Hands requests to the WeChat app (mini programs, subscription messages). The WeChat SDK is not
 * in the build: a request opens the WeChat app where it is installed, and otherwise tells the user
 * that it is not.
 */
public class WXUtils {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static boolean isWXAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the mini program (its user name, the page path, and 0 release, 1 test or 2 preview).
     */
    public static void openMiniProgram(Context context, String appId, String userName, String path, int type) {
        openWeChat(context);
    }

    /**
     * Asks the user, in WeChat, to accept the subscription message of the template for the scene.
     */
    public static void requestSubscribeMessage(Activity activity, String appId, String templateId, int scene) {
        openWeChat(activity);
    }

    private static void openWeChat(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        if (intent == null) {
            ToastUtils.showShortToast(context, "您尚未安装微信");
            return;
        }
        context.startActivity(intent);
    }
}
