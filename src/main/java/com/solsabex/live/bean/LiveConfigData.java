/*
 * Bundles live-service info, video-service info, a PPT type and a course id in one plain holder
 * with no behavior.
 */
package com.solsabex.live.bean;

import com.solsabex.live.rtc.engine.bean.LiveInfo;
import com.solsabex.live.rtc.engine.bean.RtcInfo;

public class LiveConfigData {

    /**
     * 直播服务信息
     */
    public LiveInfo liveInfo;

    /**
     * 视频服务信息
     */
    public RtcInfo rtcInfo;

    /**
     * PPT类型
     */
    public int pptType;

    public String courseId;
}
