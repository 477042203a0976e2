package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.AppPreferences;

/**
 * The gray release: whether this user gets the features still being tried (ranks, tasks, PK, free
 * practice). The online config's setting "grayUser" decides; the config service keeps each setting
 * in the preferences under its key, so the last answer holds until a new config arrives.
 */
public class GrayUtil {

    public static boolean isGrayUser() {
        return "1".equals(AppPreferences.getString("grayUser"));
    }
}
