/*
 * Sends an analytics event through the app's "srv_log" system service and packs the string
 * parameters into a JSON object. Outside the online environment every event goes through
 * logOnline; online, the onlineLog flag chooses between logOnline and logOffline.
 */
package com.cyvorio.exercise.utils;

import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.BoxLogService;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxLogUtils {

    public static void log(String eventId,
                           HashMap<String, String> param,
                           boolean onlineLog) {
        BoxLogService logService = (BoxLogService) BaseApp.getAppContext().getSystemService("srv_log");
        try {
            JSONObject ext = new JSONObject();
            // A null map gives an empty JSON object, which is sent as "{}".
            if (param != null) {
                for (Map.Entry<String, String> p : param.entrySet()) {
                    ext.put(p.getKey(), p.getValue());
                }
            }
            // If the log service is missing, the JSON is still built but nothing is sent.
            if (logService != null) {
                // 非线上环境总是走 logOnline
                if (OnlineServices.getEnv() != CommonOnlineServices.OnlineApiEnv.mode_online) {
                    logService.logOnline(eventId, ext.toString(), null, null);
                } else {
                    // onlineLog only matters in the online environment.
                    if (onlineLog) {
                        logService.logOnline(eventId, ext.toString(), null, null);
                    } else {
                        logService.logOffline(eventId, ext.toString(), null, null);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error, for example from a null key, is only printed, and the event is
            // dropped.
            e.printStackTrace();
        }
    }
}
