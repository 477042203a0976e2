/*
 * Resolves a channel name once and caches it. The name comes from the app manifest's meta-data
 * under a fixed key, with a fixed default when that value is absent or empty.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;

/**
 *
 * 安全服务实现类
 */
public class SecurityServiceImpl implements SecurityService {

    /**
     * Empty means not loaded yet; the default fallback ensures that the value cached after the
     * first call is never empty.
     */
    private String channel = "";

    public SecurityServiceImpl() {

    }

    @Override
    public String getChannel(Context context) {
        // The context argument is not used; the manifest is read through BaseApp's application
        // context.
        if(TextUtils.isEmpty(channel)) {
            channel = loadChannelFromManifest();
        }
        if(TextUtils.isEmpty(channel)) {
            channel = "Cyvorio";
        }
        return channel;
    }

    private static String loadChannelFromManifest() {
        String channel = "";
        try {
            ApplicationInfo appInfo = BaseApp.getAppContext().getPackageManager()
                    .getApplicationInfo(BaseApp.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing key yields null, which getChannel treats the same as an empty string.
            channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            channel = "";
        }
        return channel;
    }

    @Override
    public void releaseAll() {

    }

}
