/*
 * Fills the shared arena list page with the levels of the grade from the arguments. onProcess
 * fetches them from the intro address, getItems turns each entry into a line with the level name
 * and its cups, and getHeader leaves the header empty.
 */
package com.example.rapid.arena;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaIntroInfo;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the arena's grade and the cups each needs, under the name of the pupil's level
 * ("key_level_name").
 */
public class ArenaIntroFragment extends ArenaListFragment {

    @Override
    protected String getTitle() {
        return getArguments().getString("key_level_name");
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineArenaIntroInfo>().get(OnlineServices.getArenaIntroUrl(getGrade()),
                new OnlineArenaIntroInfo());
    }

    @Override
    protected String getHeader(BaseObject result) {
        // Returning null clears the header line, so this page shows only the title and the list.
        return null;
    }

    @Override
    protected List<String> getItems(BaseObject result) {
        List<String> levels = new ArrayList<>();
        OnlineArenaIntroInfo introInfo = (OnlineArenaIntroInfo) result;
        // A response without an intro list gives an empty list, so an adapter is still set.
        if (introInfo.introList != null) {
            for (OnlineArenaIntroInfo.ArenaIntroInfo info : introInfo.introList) {
                levels.add(getString(R.string.arena_intro_level, info.levelName, info.cups));
            }
        }
        return levels;
    }
}
