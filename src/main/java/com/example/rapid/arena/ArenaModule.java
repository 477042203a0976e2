package com.example.rapid.arena;

import android.text.TextUtils;

import com.cyvorio.rc.arena.ss.SceneIds;
import com.cyvorio.rc.commons.services.module.Module;

/**
 * The arena module ("arena"): no scene opens its home, MainArenaFragment; the others are looked
 * up in the arena's scene table.
 */
public class ArenaModule extends Module {

    @Override
    protected String findClassName(String sceneId) {
        if (TextUtils.isEmpty(sceneId)) {
            return MainArenaFragment.class.getName();
        }
        return (String) SceneIds.getFragmentMap().get(sceneId);
    }
}
