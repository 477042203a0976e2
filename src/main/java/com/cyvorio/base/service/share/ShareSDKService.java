package com.cyvorio.base.service.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Shares through ShareSDK's platforms, which can't be had here: the listener hears onError for
 * every share. Whether a platform's app is installed is read from the package manager.
 */
public class ShareSDKService implements ShareService {

    static final String PACKAGE_QQ = "com.tencent.mobileqq";
    static final String PACKAGE_QZONE = "com.qzone";
    static final String PACKAGE_WECHAT = "com.tencent.mm";

    private Context context;

    @Override
    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    @Override
    public boolean isPlatformInstalled(Context context, String platformName) {
        String packageName = "Wechat".equals(platformName) || "WechatMoments".equals(platformName) ? PACKAGE_WECHAT
                : "QZone".equals(platformName) ? PACKAGE_QZONE
                : "QQ".equals(platformName) ? PACKAGE_QQ : null;
        return packageName != null && isInstalled(context, packageName);
    }

    @Override
    public void shareToQQ(Activity activity, ShareContent content, ShareListener listener) {
        share(listener, "QQ");
    }

    @Override
    public void shareToQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(listener, "QZone");
    }

    @Override
    public void shareToWechat(Activity activity, ShareContent content, ShareListener listener) {
        share(listener, "Wechat");
    }

    @Override
    public void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(listener, "WechatMoments");
    }

    @Override
    public void releaseAll() {
        context = null;
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * ShareSDK's share service can't be had here: every share is answered "not available", on the
     * listener's error path.
     */
    private static void share(ShareListener listener, String platformName) {
        if (listener != null) {
            listener.onError(null, ACTION_SHARE, new UnsupportedOperationException("share not available: " + platformName));
        }
    }
}
