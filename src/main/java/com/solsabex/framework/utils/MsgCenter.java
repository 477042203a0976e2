/*
 * Wraps system-wide and in-process broadcasts in static calls that all use the application context
 * from BaseApp. Each call catches any Throwable and logs it with the MsgCenter tag instead of
 * throwing, so a failed send or registration shows up only in the log. Global sends go through
 * Context and local ones through LocalBroadcastManager. Each receiver must be unregistered through
 * the same channel it was registered on.
 */
package com.solsabex.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solsabex.framework.clientlog.LogUtil;

public class MsgCenter {

    public static void sendBroadcast(Intent intent) {
        sendBroadcastWithPermission(intent, null);
    }

    public static void sendBroadcastWithPermission(Intent intent, String permission) {
        // A null intent is dropped silently here and in sendOrderedBroadcast. The local send has
        // no such check and relies on its catch.
        if (intent == null) {
            return;
        }
        try {
            // A null or empty permission sends with no receiver permission, so
            // sendBroadcast(intent) and a "" permission behave the same.
            if (TextUtils.isEmpty(permission)) {
                BaseApp.getAppContext().sendBroadcast(intent);
            } else {
                BaseApp.getAppContext().sendBroadcast(intent, permission);
            }
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    public static void sendOrderedBroadcast(Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            // Sent with no receiver permission. Receivers get an ordered broadcast one at a time,
            // in priority order.
            BaseApp.getAppContext().sendOrderedBroadcast(intent, null);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    /**
     * Registered on the application context, so unregister with unregisterReceiver and the same
     * receiver object.
     */
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            BaseApp.getAppContext().registerReceiver(receiver, intentFilter);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered makes the platform throw, which ends
            // up only as a log entry.
            BaseApp.getAppContext().unregisterReceiver(receiver);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    /**
     * Local broadcasts stay in this process and reach only receivers added with
     * registerLocalReceiver, not registerReceiver.
     */
    public static void sendLocalBroadcast(Intent intent) {
        try {
            LocalBroadcastManager.getInstance(BaseApp.getAppContext()).sendBroadcast(intent);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        try {
            LocalBroadcastManager.getInstance(BaseApp.getAppContext()).registerReceiver(receiver, intentFilter);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        try {
            LocalBroadcastManager.getInstance(BaseApp.getAppContext()).unregisterReceiver(receiver);
        } catch (Throwable e) {
            LogUtil.errorWithStack("MsgCenter", e);
        }
    }

}
