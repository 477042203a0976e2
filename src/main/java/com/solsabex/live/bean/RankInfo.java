/*
 * One row of a score ranking with rank, points, division and a flag for the current user;
 * ScoreRankInfo groups these rows.
 */
package com.solsabex.live.bean;

public class RankInfo {
    /** 名次 */
    public int rank;
    /** 学生id */
    public String studentId;
    /** 昵称 */
    public String name;
    /** 积分 */
    public int score;
    public int division;
    /** 年级 */
    public String section;
    /** 是否是自己 */
    public boolean isSelf;
    public int banana;
    /** 段位名称 */
    public String divisionName;

    public String headPhoto;
}
