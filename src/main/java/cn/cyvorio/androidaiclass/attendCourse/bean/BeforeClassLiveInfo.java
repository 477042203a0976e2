package cn.cyvorio.androidaiclass.attendCourse.bean;

/**
 * 上课前直播信息
 *
 */
public class BeforeClassLiveInfo {
    //直播状态 0未开始 1正在直播 2直播完成
    public int status;
    /**
     * Display name for this live segment; it stays null when it is never assigned.
     */
    public String name;
    //回看地址
    public String playbackUrl;
}
