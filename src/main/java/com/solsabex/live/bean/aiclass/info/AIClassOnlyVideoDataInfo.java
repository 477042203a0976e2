/*
 * Video-only course data. getVideoUrl delegates to vodUrl and returns an empty string, not null,
 * when vodUrl is missing.
 */
package com.solsabex.live.bean.aiclass.info;

import com.solsabex.live.bean.vod.VodUrl;

/**
 * 仅播视频数据信息
 */

public class AIClassOnlyVideoDataInfo {
    public long courseId;        //AI课CourseID
    public String courseName;    //AI课Name
    public long vodOffset;       //仅播模式 录播才有的
    public VodUrl vodUrl;

    public String getVideoUrl() {
        if (vodUrl != null) {
            return vodUrl.getVideoUrl();
        }
        return "";
    }
}
