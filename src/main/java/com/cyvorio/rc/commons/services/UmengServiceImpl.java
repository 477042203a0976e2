/*
 * Forwards each analytics call to the Umeng SDK, using BaseApp's application context rather than a
 * caller's context. The one exception is getUmengId, which uses the context it is passed. The
 * class is abstract, so a concrete subclass must be created.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;

/**
 *
 * 统计服务实现
 */
public abstract class UmengServiceImpl implements UmengService {

    public UmengServiceImpl() {

    }


    @Override
    public void onEvent(String event) {
        MobclickAgent.onEvent(BaseApp.getAppContext(), event);
    }

    @Override
    public void onEventWithParams(String event, final HashMap<String, String> params) {
        // The parameter map is handed to the SDK as given.
        MobclickAgent.onEvent(BaseApp.getAppContext(), event, params);
    }

    @Override
    public void reportError(String error) {
        MobclickAgent.reportError(BaseApp.getAppContext(), error);
    }

    private static boolean initialized = false;
    @Override
    public String getUmengId(Context context) {
        return UMConfigure.getUMIDString(context);
    }

    @Override
    public void releaseAll() {

    }
}
