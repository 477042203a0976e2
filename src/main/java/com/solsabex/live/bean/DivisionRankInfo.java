/*
 * Holds the user's own rank next to the full ranking list.
 */
package com.solsabex.live.bean;

import java.util.List;

public class DivisionRankInfo {
    public RankInfo selfRank;
    public List<RankInfo> rankList;
}
