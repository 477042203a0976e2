/*
 * One playback segment: its video, record urls, chat offset and the segment number that
 * MockLiveInfoData matches on.
 */
package com.solsabex.live.bean.playback;

import com.solsabex.live.bean.vod.VodUrl;

public class PlayBackVideoData {
    public VodUrl vodUrl;
    public String chatRecordUrl;
    public String actionRecordUrl;

    /**
     * 偏移秒数
     */
    public int chatOffset;
    /**
     * 段数
     */
    public int segment;
}
