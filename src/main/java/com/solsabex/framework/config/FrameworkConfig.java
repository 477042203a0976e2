package com.solsabex.framework.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The framework's settings, read from the application: debug flag, user agent, timeouts, the
 * trust manager for https, the database key and the app's root folder.
 */
public class FrameworkConfig {

    private static FrameworkConfig instance;

    private X509TrustManager trustManager;

    private FrameworkConfig() {
    }

    public static synchronized FrameworkConfig getInstance() {
        if (instance == null) {
            instance = new FrameworkConfig();
        }
        return instance;
    }

    public static FrameworkConfig getConfig() {
        return getInstance();
    }

    public static FrameworkConfig getFrameworkConfig() {
        return getInstance();
    }

    private Context getContext() {
        return BaseApp.getAppContext();
    }

    /**
     * True for a debuggable build of the app.
     */
    public boolean isDebug() {
        Context context = getContext();
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * "package/versionName (Android release)".
     */
    public String getUserAgent() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return context.getPackageName() + "/" + VersionUtils.getVersionName(context)
                + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * Connect and read timeout, in seconds.
     */
    public long getConnectTimeout() {
        return 30;
    }

    /**
     * The platform's default trust manager, so https checks certificates as the system does.
     */
    public synchronized X509TrustManager getTrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return trustManager;
    }

    /**
     * The key of the app's encrypted database: hex digits only, fixed for the app's package.
     */
    public String getDbKey() {
        return MD5Util.md5(getContext().getPackageName());
    }

    /**
     * The app's own folder on external storage, or in internal storage when there is none.
     */
    public String getAppRootDir() {
        Context context = getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
