/*
 * Groups one lesson's live classrooms: an AI classroom, the before-class, before-exam, lecture,
 * after-class and after-exam rooms, and a separate exam room.
 */
package cn.cyvorio.androidaiclass.bean;

public class LiveInfo {
    public AiClassInfo aiClass;//ai课教室
    public String name;
    public int status;
    public ClassLiveInfo beforeClassLive;// 课前教室
    public ClassLiveInfo beforeExamLive;// 课前测评教室
    public ClassLiveInfo lectureLive;// 讲座教室
    public ClassLiveInfo afterClassLive;// 课后教室
    public ClassLiveInfo afterExamLive;// 课后测评

    public ClassLiveInfo exam;
}
