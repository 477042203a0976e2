/*
 * Points result: score added this time plus an award score.
 */
package com.solsabex.live.bean;

/*
  * {
        "addScore":0,
        "awardScore":0
     }
 * */
public class ScoreData {
    /**
     * 本次获得积分
     */
    public int addScore;
    public int awardScore;
}
