package com.solsabex.live.bean.mocklive;

import com.solsabex.live.bean.DivisionRankInfo;

/**
 * 大师之路 /荣耀墙 ／ 荣誉墙
 */
public class MockLiveHonorWallData extends DivisionRankInfo {
    /**
     * 金字塔地址
     */
    public String pyramidUrl;

    /**
     * 香蕉的显示状态：1表示显示，0表示不显示
     * 香蕉是等级头像上的一个气泡框标志。
     */
    public int showBananaColumn;

    /** 标题 **/
    public String slogan;
}
