/*
 * Plain holder for end-of-course results, with scores, counts and the course name all kept as
 * strings.
 */
package com.solsabex.live.bean;

/**
 * 课程课后总结结果页
 */
public class CourseSummaryInfo {
    public String quizScore; // 随堂测分数
    public String answerScore; // 答题分数
    public String totalScore; // 总得分
    public String pusherRightCnt;
    public String pusherTotalCnt; // 老师推送题目总数
    public String courseName;
}
