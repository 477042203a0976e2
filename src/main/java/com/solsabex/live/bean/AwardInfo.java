/*
 * Plain data holder for one draw result: its id, type, status and reward counts.
 */
package com.solsabex.live.bean;

//抽奖信息Model
public class AwardInfo {
    public int awardId;
    public int awardType;
    public int diamond;
    public int cup;
    public int banana;
    public int status;
}
