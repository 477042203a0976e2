/*
 * Ranking result: the current user's own row plus the ranked list.
 */
package com.solsabex.live.bean;

import java.util.List;

public class ScoreRankInfo {
    public RankInfo selfRank;
    public List<RankInfo> rankList;
}
