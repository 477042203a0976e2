/*
 * Live session record that adds channel, user, teacher and stream-quality fields to the shared
 * base. sendLive also stamps clientTime with the send time in milliseconds.
 */
package com.solsabex.live.rtc.log.bean;

public class LiveLogBean extends LogBaseJson {

    /**
     * 通道ID
     */
    public String channel;

    /**
     * 用户ID
     */
    public int uid;

    /**
     * 直播老师的ID
     */
    public int teacherId = 0;

    public String teacherRole;

    /**
     * 记录时间
     */
    public long clientTime;

    /**
     * 上行码率
     */
    public int bitRate = 0;

    /**
     * 下行码率
     */
    public int decoderRate = 0;

    /**
     * 延时
     */
    public int delay = 0;
}
