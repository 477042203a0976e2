/*
 * Settlement result for the video-only mode: score, cup, grade, completeness, playback time and
 * the course award list. getCupType returns finalEvaluation directly with no fallback, unlike
 * AIClassAwardInfo. getAllAwardId collects the award ids in list order and is empty when the list
 * is null or empty.
 */
package com.solsabex.live.bean.aiclass.info;

import com.solsabex.live.bean.AwardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 仅播视频结算信息
 */

public class AIClassOnlyVideoAwardInfo {

    public int score;               //课程总分
    public int cup;                 //奖杯id
    public int finalEvaluation;     // 0-优秀 1-良好 2-合格 3-不合格
    public long completeness;       //仅播模式  课程完成度
    public String courseName;       //课程名称
    public int playedTime;          //视频已播放时间
    public long duration;           //视频总时长
    public List<AwardInfo> courseAwardList; //课程奖励列表

    public int getCupType() {
        return finalEvaluation;
    }

    public List<Integer> getAllAwardId() {
        List<Integer> list = new ArrayList<>();
        if (courseAwardList != null && courseAwardList.size() > 0) {
            for (AwardInfo awardInfo : courseAwardList) {
                list.add(awardInfo.awardId);
            }
        }
        return list;
    }
}
