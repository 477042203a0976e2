package com.solsabex.live.bean.aiclass.info;

/**
 * 知识点打卡之结算信息
 */

public class AIClassModuleAwardAccountInfo {
    /**
     * One settlement entry per knowledge point, held in AIClassNewAccountInfo.moduleList.
     */
    public int finish;      //此知识点是否结束
    public int NodeType;    //0-普通节点 1-站位节点 2-跳转节点
    public int award;     //awardId
}
