package com.solsabex.live.bean;

import java.util.List;

/**
 * 段位课后总结结果页
 */
public class DivisionSummaryInfo {
    public int bananaInc; // 香蕉增加数
    public int bananaTotal; // 香蕉总数
    public int  preDivision; // 上次段位
    public int  curDivision; // 当前段位
    public String preDivisionName; // 上次段位名称
    public int  preDivisionBanana;// 上次段位香蕉
    public int   preBanana; // 上次香蕉
    public String curDivisionName; // 当前段位名称
    public int   curBanana; // 当前香蕉
    public int curDivisionBanana;// 当前段位香蕉
    /**
     * Reuses DivisionData.DivisionInfo, so changes there also affect this page.
     */
    public List<DivisionData.DivisionInfo> divisionList;// 所有段位列表
}
