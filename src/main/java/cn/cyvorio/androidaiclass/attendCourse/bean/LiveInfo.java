/*
 * Groups a lesson's live parts: the AI class, several ClassLiveInfo sessions each with status,
 * name and replay address, and an int ball.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * 直播信息
 *
 */
public class LiveInfo {
    //直播状态 1预习，2听课，3上课，4回顾，5报告
    public int status;
    /**
     *ai课堂
     */
    public AiClassInfo aiClass;

    /**
     * 收听讲座直播
     */
    public ClassLiveInfo lectureLive;

    /**
     * 回顾考试
     */
    public ClassLiveInfo exam;

    public ClassLiveInfo beforeClassLive;
    public ClassLiveInfo afterClassLive;
    public ClassLiveInfo beforeExamLive;
    public ClassLiveInfo afterExamLive;
    public int ball;

    /**
     * 名称
     */
    public String name;
}
