/*
 * Holds the data for a mock live replay: video, record urls, offsets and a list of playback
 * segments. Helpers pick a segment by its number and decide whether the chat UI is hidden.
 */
package com.solsabex.live.bean.mocklive;

import com.solsabex.live.bean.playback.PlayBackVideoData;
import com.solsabex.live.bean.vod.VodUrl;

import java.io.Serializable;
import java.util.List;

public class MockLiveInfoData implements Serializable {
    /**
     * 视频时长，单位：秒
     */
    public long videoDuring;
    /**
     * 视频地址
     */
    public VodUrl vodUrl;

    public String actionRecordUrl;

    public String chatRecordUrl;

    public int vodOffset;

    /** 课程Id **/
    public String courseId;

    /** 课程Name **/
    public String courseName;

    public List<PlayBackVideoData> playbackList;

    /**
     * 回放类型：
     * 1-普通回放，播放过后不会清空所有聊天消息
     * 2-全息回放，播放过后会清空所有聊天消息
     * **/
    public int playBackType;

    /**
     * 获取第一段回放数据
     */
    public PlayBackVideoData getPlayBackVideoDataSegment1() {
        return getPlayBackVideoDataBySegment(1);
    }

    /**
     * 获取第二段回放数据
     */
    public PlayBackVideoData getPlayBackVideoDataSegment2() {
        return getPlayBackVideoDataBySegment(2);
    }

    /**
     * 获取第三段回放数据
     */
    public PlayBackVideoData getPlayBackVideoDataSegment3() {
        return getPlayBackVideoDataBySegment(3);
    }

    /**
     * Scans the list in order and returns the first non-null entry whose segment equals the
     * argument. A null or empty list, or no match, gives null; for example, asking for segment 2
     * when only segments 1 and 3 exist returns null.
     */
    private PlayBackVideoData getPlayBackVideoDataBySegment(int segment) {
        if (playbackList != null && playbackList.size() != 0) {
            for (PlayBackVideoData data : playbackList) {
                if (data != null && data.segment == segment) {
                    return data;
                }
            }
        }
        return null;
    }

    /** 是否隐藏掉聊天有关的UI **/
    public boolean isHideChatMessage() {
        // Only type 1 gives true. Type 2, 0 or any other value gives false.
        return playBackType == 1;
    }
}
