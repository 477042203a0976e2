/*
 * Thin wrappers that send analytics events through MobclickAgent with the application context,
 * with or without string parameters.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.utils.BaseApp;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMengUtils {
	private static boolean enabled;

	public static void trackEventWithParams(String eventId, HashMap<String, String> m) {
		MobclickAgent.onEvent(BaseApp.getAppContext(), eventId, m);
	}

	public static void trackEvent(String eventId) {
		MobclickAgent.onEvent(BaseApp.getAppContext(), eventId);
	}

}
