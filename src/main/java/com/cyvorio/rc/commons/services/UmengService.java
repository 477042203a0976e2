/*
 * Declares an analytics service that records named events, with or without string parameters,
 * reports error text and returns a device identifier.
 */
package com.cyvorio.rc.commons.services;

import android.content.Context;

import com.solsabex.framework.service.BaseService;

import java.util.HashMap;

/**
 *
 * 统计服务
 */
public interface UmengService extends BaseService {

    void onEvent(String event);

    void onEventWithParams(String event, final HashMap<String, String> params);

    void reportError(String error);

    public String getUmengId(Context context);
}
