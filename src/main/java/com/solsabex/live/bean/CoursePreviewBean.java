/*
 * Serializable holder that groups live info, RTC info and a PPT type for a course preview.
 */
package com.solsabex.live.bean;

import com.solsabex.live.rtc.engine.bean.LiveInfo;
import com.solsabex.live.rtc.engine.bean.RtcInfo;

import java.io.Serializable;

public class CoursePreviewBean implements Serializable {
    public LiveInfo liveInfo;// 直播信息
    public int pptType;
    public RtcInfo rtcInfo;
}
