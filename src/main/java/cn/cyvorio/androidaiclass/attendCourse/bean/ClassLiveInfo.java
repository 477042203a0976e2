package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * All the live slots in LiveInfo use this type.
 */
public class ClassLiveInfo {
    //直播状态 0未开始 1正在直播 2直播完成
    public int status;
    public String name;
    //回看地址
    public String playbackUrl;
}
