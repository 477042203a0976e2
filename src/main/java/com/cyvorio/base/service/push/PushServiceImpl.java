package com.cyvorio.base.service.push;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.solsabex.framework.utils.BaseApp;

/**
 * Push messages through the push vendor's PushManager. The app supplies the addresses that a
 * push's relative link resolves to.
 */
public abstract class PushServiceImpl implements PushService {

    /**
     * The full address of a relative link.
     */
    public abstract String getFullUrl(String relativePath);

    /**
     * The base address the links belong to.
     */
    public abstract String getBaseUrl(String relativePath);

    @Override
    public void turnOffPush(Context context) {
        PushManager.getInstance().turnOffPush(context);
    }

    @Override
    public void clearNotifications() {
        NotificationManager manager = (NotificationManager) BaseApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    @Override
    public void releaseAll() {
    }
}
