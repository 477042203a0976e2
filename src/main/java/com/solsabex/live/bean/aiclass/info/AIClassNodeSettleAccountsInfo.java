package com.solsabex.live.bean.aiclass.info;

/**
 * 节点结算信息
 */

public class AIClassNodeSettleAccountsInfo {

    public int answerCount;     //完成答题数量
    public int rightCount;      //正确答题数量
    public int qScore;          //知识点分数
    public int cScore;          //连击分数
    public int klScore;         //破题分数
    public int totalScore;       //总分数
    public String name;          //节点名称
    public int finishModule;     //是否finishModule
    public int finishModuleId;   //finishModule id
    public int needShow;         //0不需要显示，1 需要显示

    /**
     * Only finishModule equal to 1 asks for the module settlement; any other value, including the
     * default 0, does not.
     */
    public boolean isNeedRequestModuleSettleAccounts() {    //是否需要拉取moduleSettleAccounts
        return finishModule == 1;
    }
}
