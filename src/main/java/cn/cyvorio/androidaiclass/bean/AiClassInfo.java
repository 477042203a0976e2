/*
 * Plain data holder for an AI classroom's name, status and completion rate.
 */
package cn.cyvorio.androidaiclass.bean;

public class AiClassInfo {
    public String name;
    public int status;//4. 已完课
    public int completeness;//完课率
}
