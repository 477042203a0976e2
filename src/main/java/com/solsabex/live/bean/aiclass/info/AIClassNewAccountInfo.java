package com.solsabex.live.bean.aiclass.info;

import java.util.List;

/**
 * 模块打卡结算数据
 */

public class AIClassNewAccountInfo {
    public int answerCount;     //实际提交题总数
    public int rightCount;      //实际做对题总数
    public int maxCombo;        //最高连击数
    public int BuffScore;       //连对buff分
    public int NormalModuleScore;//模块基础分
    public int cup;             //奖杯id
    public int score;           //模块总分
    public int HideModuleScore; //隐藏模块基础加分
    public int finalScore;      //最终得分
    /**
     * AIClassAwardInfo.getCupType returns this value directly, and 2 when this object is missing.
     */
    public int finalEvaluation; //0-优秀 1-良好 2-合格 3-不合格
    public int normalCompleteness; //普通节点完成度

    public List<AIClassModuleAwardAccountInfo> moduleList;
}
