package com.cyvorio.rc.commons.xutils;

import com.cyvorio.base.service.log.BoxLogService;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;

import java.util.Map;

/**
 * Usage events, handed to the log service ("srv_log"): sent at once, or kept and sent with the
 * next event that is sent at once.
 */
public class BoxLogUtils {

    public static void logEvent(String eventId) {
        logEvent(eventId, null, true);
    }

    public static void logEvent(String eventId, Map<String, String> params) {
        logEvent(eventId, params, true);
    }

    /**
     * @param online whether to send the event now rather than with the next one
     */
    public static void logEvent(String eventId, Map<String, String> params, boolean online) {
        BoxLogService service = (BoxLogService) BaseApp.getAppContext().getSystemService("srv_log");
        if (service == null) {
            return;
        }
        String ext = params == null ? "" : new JSONObject(params).toString();
        if (online) {
            service.logOnline(eventId, ext, null, null);
        } else {
            service.logOffline(eventId, ext, null, null);
        }
    }
}
