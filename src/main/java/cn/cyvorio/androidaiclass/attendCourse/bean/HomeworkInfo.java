/*
 * Holds one lesson's homework id, name and grading status.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * 家庭作业详情
 *
 */
public class HomeworkInfo {
    //最后一个状态1:未批改，2：批改中，3：已批改
    public int homeworkStatus;
    // 家庭作业id
    public int homeworkId;
    public String name;

}
