/*
 * Reads the running package's own info from the package manager and returns its version name or
 * code. It gives empty text or 0 when the package can't be found. getAppVersion and getVersion
 * only forward to these.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, from its package info.
 */
public class VersionUtils {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks only for the basic info, which already holds versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * e.g. "3.2.0"; empty when unknown.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * The version code; 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static int getVersion(Context context) {
        return getVersionCode(context);
    }
}
