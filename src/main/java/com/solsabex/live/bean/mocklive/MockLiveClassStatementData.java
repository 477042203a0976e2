package com.solsabex.live.bean.mocklive;

/**
 * 上课剩余时间及课堂报告
 */
public class MockLiveClassStatementData {
    /** 课程名称 **/
    public String courseName;
    /** 课程总时长 单位:秒 如果传的0 服务端计算时间**/
    public long duration;
    /** 已学习时长 单位:秒 **/
    public long playedTime;
    /** 学习进度 **/
    public long completeness;
    /** 课程得分 **/
    public int score;
    /** 是否评价 1是 0否 **/
    public int finalEvaluation;
    /** 学习奖杯 **/
    public int cup;
}
