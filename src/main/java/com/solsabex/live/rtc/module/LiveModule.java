/*
 * Resolves a scene id to the class name of the fragment to load, with an empty or null id falling
 * back to the main live fragment.
 */
package com.solsabex.live.rtc.module;

import android.text.TextUtils;

import com.solsabex.live.rtc.fragment.MainLiveFragment;
import com.cyvorio.live.ss.SceneIds;
import com.cyvorio.rc.commons.services.module.Module;

public class LiveModule extends Module {
    @Override
    protected String findClassName(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return MainLiveFragment.class.getName();
        }
        // Non-empty ids are looked up directly in the scene map, with no fallback to the main
        // fragment.
        return (String) SceneIds.getFragmentMap().get(sceneId);
    }
}
