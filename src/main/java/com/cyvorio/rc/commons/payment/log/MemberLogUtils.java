package com.cyvorio.rc.commons.payment.log;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.cyvorio.rc.commons.xutils.Utils;
import com.solsabex.framework.app.fragment.BaseUIFragment;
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

    /**
     * The smooth-VIP offer of a screen was tapped: the click is logged with the button, and the
     * member page of the pupil opens in the screen's web page.
     *
     * @param channel the page channel or log key of the place that shows it
     * @param button  the tag of the button tapped
     */
    public static void logClick(BaseUIFragment<?> fragment, String channel, String button) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageChannel", channel == null ? "" : channel);
        params.put("button", button == null ? "" : button);
        BoxLogUtils.logEvent("member_click", params, true);
        UserItem user = Utils.getCurrentUser();
        if (fragment != null && user != null && !TextUtils.isEmpty(user.memberUrl)
                && fragment.getUIFragmentHelper() instanceof CommonUIFragmentHelper) {
            Bundle bundle = new Bundle();
            bundle.putString("weburl", user.memberUrl);
            ((CommonUIFragmentHelper) fragment.getUIFragmentHelper()).showWebFragment(bundle);
        }
    }

    /**
     * A sale was closed without buying.
     */
    public static void logMemberClose(String channel) {
        log("member_close", channel);
    }

    private static void log(String eventId, String channel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageChannel", channel == null ? "" : channel);
        BoxLogUtils.logEvent(eventId, params, true);
    }
}
