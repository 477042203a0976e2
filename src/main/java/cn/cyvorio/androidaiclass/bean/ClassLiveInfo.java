/*
 * Plain data holder for one live classroom's name, status and playback address.
 */
package cn.cyvorio.androidaiclass.bean;

public class ClassLiveInfo {
    public String name;
    public int status;
    /**
     * 回放地址
     */
    public String playbackUrl;
}
