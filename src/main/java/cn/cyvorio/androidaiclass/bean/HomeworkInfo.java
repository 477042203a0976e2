/*
 * Plain data holder for a homework's id, name and submission status.
 */
package cn.cyvorio.androidaiclass.bean;

public class HomeworkInfo {
    public int homeworkId;
    public String name;
    public int homeworkStatus;//1：待完成 2：已完成 3.已批改
}
