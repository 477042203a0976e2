package com.cyvorio.rc.commons.payment.log;

import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.solsabex.framework.utils.AppPreferences;

import java.util.HashMap;

/**
 * Usage events of the membership sale: where a sale was shown and tapped, and through which page
 * channel the pupil came to it (kept for the payment screens, which log it with the result).
 */
public class MemberLogUtils {

    /**
     * The preference that the sale and payment screens read the page channel from.
     */
    private static final String PAGE_CHANNEL_KEY = "payment_channel_log";

    public static void setPageChannelId(String pageChannelId) {
        AppPreferences.setStringValue(PAGE_CHANNEL_KEY, pageChannelId);
    }

    /**
     * A sale was shown.
     *
     * @param channel the page channel or log key of the place that shows it
     */
    public static void logShow(String channel) {
        log("member_show", channel);
    }

    /**
     * A sale was tapped to buy.
     */
    public static void logClick(String channel) {
        log("member_click", channel);
    }

    private static void log(String eventId, String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageChannel", channel == null ? "" : channel);
        BoxLogUtils.logEvent(eventId, params, true);
    }
}
