package com.cyvorio.base.service.push;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

/**
 * Push messages. On logout the app calls a(context) and then a().
 */
public interface PushService extends BaseService {

    /**
     * Stops pushes to this device.
     */
    void a(Context context);

    /**
     * Removes the push notifications still shown.
     */
    void a();
}
