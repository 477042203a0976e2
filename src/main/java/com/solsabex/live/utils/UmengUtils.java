/*
 * Forwards analytics events to MobclickAgent with the application context, dropping events that
 * have an empty id or, in the map form, a null map.
 */
package com.solsabex.live.utils;

import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengUtils {
    /**
     * Public and non-final, so any code can replace this event id.
     */
    public static String appInfoEventId = "ai_app_info";

    public static void onEventWithParams(String id, Map<String, String> map) {
        if (!TextUtils.isEmpty(id) && map != null) {
            MobclickAgent.onEvent(BaseApp.getAppContext(), id, map);
        }
    }

    public static void onEvent(String id) {
        if (!TextUtils.isEmpty(id)) {
            MobclickAgent.onEvent(BaseApp.getAppContext(), id);
        }
    }
}
