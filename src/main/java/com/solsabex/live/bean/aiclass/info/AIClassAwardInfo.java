/*
 * Pairs the course award list with the module settlement account. getAllAwardId flattens the
 * awards into ids, giving an empty list when there are none, and getCupType reads the grade from
 * newAccount.
 */
package com.solsabex.live.bean.aiclass.info;

import com.solsabex.live.bean.AwardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖杯、奖励领取信息
 */

public class AIClassAwardInfo {
    public List<AwardInfo> courseAwardList; //课程奖励列表
    public AIClassNewAccountInfo newAccount;

    public List<Integer> getAllAwardId() {
        List<Integer> list = new ArrayList<>();
        if (courseAwardList != null && courseAwardList.size() > 0) {
            for (AwardInfo awardInfo : courseAwardList) {
                list.add(awardInfo.awardId);
            }
        }
        return list;
    }

    public int getCupType() {
        if (newAccount != null) {
            //优秀,良好,合格,不合格 4种
            return newAccount.finalEvaluation;
        }
        // Without an account this falls back to 2, which the grade codes in AIClassNewAccountInfo
        // mark as a pass.
        return 2;
    }
}
