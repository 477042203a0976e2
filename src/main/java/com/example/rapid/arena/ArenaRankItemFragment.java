/*
 * Registered as the "arenaRankItemFragment" scene, it fills the shared arena list page with a
 * class ranking for the grade in the arguments. The class rank address is fetched, the pupil's own
 * entry becomes the header and each rankList entry becomes a line.
 */
package com.example.rapid.arena;

import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.bean.OnlineArenaRankInfo;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import java.util.ArrayList;
import java.util.List;

/**
 * The class's ranking by cups in the arena's grade, under the grade's name ("KEY_GRADE_NAME"),
 * with the pupil's own place above it.
 */
@Scene("arenaRankItemFragment")
public class ArenaRankItemFragment extends ArenaListFragment {

    @Override
    protected String getTitle() {
        return getArguments().getString("KEY_GRADE_NAME");
    }

    @Override
    public BaseObject onProcess(int action, int pageNo, Object... params) {
        return new DataAcquirer<OnlineArenaRankInfo>().get(OnlineServices.getClassRankUrl(getGrade()),
                new OnlineArenaRankInfo());
    }

    @Override
    protected String getHeader(BaseObject result) {
        OnlineArenaRankInfo rankInfo = (OnlineArenaRankInfo) result;
        // When the response has no user entry, the header is left empty.
        return rankInfo.user == null ? null : rankText(rankInfo.user);
    }

    @Override
    protected List<String> getItems(BaseObject result) {
        List<String> ranks = new ArrayList<>();
        OnlineArenaRankInfo rankInfo = (OnlineArenaRankInfo) result;
        // A missing rankList gives an empty list.
        if (rankInfo.rankList != null) {
            for (OnlineArenaRankInfo.OnlineArenaRankUserInfo userInfo : rankInfo.rankList) {
                ranks.add(rankText(userInfo));
            }
        }
        return ranks;
    }

    private String rankText(OnlineArenaRankInfo.OnlineArenaRankUserInfo userInfo) {
        // One format, arena_rank_item with rank, name and cups, serves both the header and the
        // rows, so they read alike.
        return getString(R.string.arena_rank_item, userInfo.rank, userInfo.userName, userInfo.cups);
    }
}
