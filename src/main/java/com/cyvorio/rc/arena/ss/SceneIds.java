/*
 * Builds a new map from arena fragment keys to fully qualified fragment class names. Each call
 * allocates a fresh raw HashMap, so callers can change it without affecting other calls, but they
 * must cast its values to String.
 */
package com.cyvorio.rc.arena.ss;

import java.util.HashMap;

public class SceneIds {
    public static HashMap getFragmentMap() {
        // Each key is the class's simple name with a lowercase first letter. For example,
        // pkModeFragment maps to the class ending in PkModeFragment.
        HashMap map = new HashMap<String, String>();
        map.put("freePracticeMissionListFragment","com.example.rapid.arena.freepractice.FreePracticeMissionListFragment");
        map.put("mainPlayFragment","com.example.rapid.arena.MainPlayFragment");
        map.put("mainArenaFragment","com.example.rapid.arena.MainArenaFragment");
        map.put("freePracticeFragment","com.example.rapid.arena.freepractice.FreePracticeFragment");
        map.put("arenaRankItemFragment","com.example.rapid.arena.ArenaRankItemFragment");
        map.put("baseWebViewFragment","com.example.rapid.arena.play.BaseWebViewFragment");
        map.put("pkModeFragment","com.example.rapid.arena.PkModeFragment");
        map.put("arenaPkResultFragment","com.example.rapid.arena.ArenaPkResultFragment");
        map.put("freePracticeSelectGradeFragment","com.example.rapid.arena.freepractice.FreePracticeSelectGradeFragment");
        return map;
    }
}
