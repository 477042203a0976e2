/*
 * Reads the active network from the platform connectivity service and reduces it to a yes or no
 * answer or to one of three type codes. A null context, a missing service and no active network
 * all count as no network. isMobileNetwork and isMobileConnected both rest on getNetworkType.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the device's active network.
 */
public class NetworkHelpers {

    private static final int NETWORK_TYPE_NONE = 0;
    private static final int NETWORK_TYPE_MOBILE = 1;
    private static final int NETWORK_TYPE_WIFI = 2;

    private static NetworkInfo getActiveNetwork(Context context) {
        if (context == null) {
            return null;
        }
        // Goes through the application context, whatever kind of context was passed in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active, connected network is a mobile (metered) one.
     */
    public static boolean isMobileNetwork(Context context) {
        return getNetworkType(context) == NETWORK_TYPE_MOBILE;
    }

    public static boolean isMobileConnected(Context context) {
        return isMobileNetwork(context);
    }

    /**
     * NETWORK_TYPE_WIFI (2) for wifi or ethernet, NETWORK_TYPE_MOBILE (1) for any other
     * connected network, NETWORK_TYPE_NONE (0) without one.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE_NONE;
        }
        int type = info.getType();
        // Ethernet is reported as NETWORK_TYPE_WIFI as well; every other connected type, mobile or
        // not, falls through to NETWORK_TYPE_MOBILE.
        if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_TYPE_WIFI;
        }
        return NETWORK_TYPE_MOBILE;
    }
}
