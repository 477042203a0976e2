package com.cyvorio.base.service.push;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Push messages. On logout the app calls turnOffPush(context) and then clearNotifications().
 */
public interface PushService extends BaseService {

    /**
     * Stops pushes to this device.
     */
    void turnOffPush(Context context);

    /**
     * Removes the push notifications still shown.
     */
    void clearNotifications();
}
