/*
 * Builds a new map from live RTC scene keys to fully qualified fragment class names. Each call
 * returns a fresh, mutable HashMap.
 */
package com.cyvorio.live.ss;

import java.util.HashMap;

public class SceneIds {
    public static HashMap getFragmentMap() {
        HashMap map = new HashMap<String, String>();
        map.put("rtc_live_main","com.solsabex.live.rtc.fragment.MainLiveFragment");
        map.put("rtc_live_mock","com.solsabex.live.rtc.fragment.MockLiveFragment");
        map.put("rtc_live_back","com.solsabex.live.rtc.fragment.WatchPlaybackFragment");
        return map;
    }
}
