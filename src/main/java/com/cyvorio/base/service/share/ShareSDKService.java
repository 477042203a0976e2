package com.cyvorio.base.service.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

/**
 * Shares by handing the content to the platform's own app with a send intent: the text, title
 * and link as text, and a local image as a stream through the app's file provider. The listener
 * hears onComplete once the platform's app has taken the content, and onError when that app is
 * missing or refuses it.
 */
public class ShareSDKService implements ShareService {

    static final String PACKAGE_QQ = "com.tencent.mobileqq";
    static final String PACKAGE_QZONE = "com.qzone";
    static final String PACKAGE_WECHAT = "com.tencent.mm";
    static final String WECHAT_MOMENTS_ACTIVITY = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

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
        share(activity, content, listener, PACKAGE_QQ, null);
    }

    @Override
    public void shareToQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, content, listener, PACKAGE_QZONE, null);
    }

    @Override
    public void shareToWechat(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, content, listener, PACKAGE_WECHAT, null);
    }

    @Override
    public void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, content, listener, PACKAGE_WECHAT, WECHAT_MOMENTS_ACTIVITY);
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

    private void share(Activity activity, ShareContent content, ShareListener listener, String packageName,
                       String activityName) {
        try {
            if (activity == null || !isInstalled(activity, packageName)) {
                throw new IllegalStateException("not installed: " + packageName);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (activityName != null) {
                intent.setComponent(new ComponentName(packageName, activityName));
            } else {
                intent.setPackage(packageName);
            }
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{content.title, content.text, content.url}) {
                if (!TextUtils.isEmpty(part)) {
                    if (text.length() > 0) text.append('\n');
                    text.append(part);
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, content.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            if (!TextUtils.isEmpty(content.imagePath) && new File(content.imagePath).isFile()) {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        new File(content.imagePath));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(null, ACTION_SHARE, e);
            }
            return;
        }
        if (listener != null) {
            listener.onComplete(null, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
