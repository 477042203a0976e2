/*
 * Holds the result screen data after a level or challenge is finished, filled by `parse` from a
 * server response. `parse` first lets `BaseObject.parse` handle the full object, then reads fields
 * from "data" if that key exists, or from the top level otherwise. It returns early, leaving these
 * fields unchanged, when "data" exists but is not an object. Nested "pkList", "box",
 * "integralLevel" and "card" become a list, helper objects or raw text, and the key "spendTime"
 * feeds two fields of different types.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThroughResultInfo extends BaseObject implements Serializable {
    /**
     * Fixed version id for Java serialization, so serialized instances stay readable while it is
     * unchanged.
     */
    private static final long serialVersionUID = 7530206076685748221L;

    /**
     * 通关结果
     */
    public String pass;

    /**
     * 现有积分
     */
    public int userIntegral;

    /**
     * 当前年级ID
     */
    public int gradeId;

    public String gradeName;

    /**
     * 排名
     */
    public int rank;

    /**
     * 用时
     */
    public long spendTime;

    /**
     * 增加积分
     */
    public int addIntegral;

    /**
     * 正确率
     */
    public float rightRate;

    /**
     * 奖状类型
     */
    public int medalType;

    /**
     * 消灭的错题数
     */
    public int wipedWrongs;

    /**
     * 消灭的错题总数
     */
    public int totalWipedWrongs;

    /**
     * 剩余错题数
     */
    public int leftWrongs;

    /**
     * 作业币
     */
    public int homeworkCoin;

    /**
     * 宝箱信息
     */
    public BoxInfo box;

    public LevelUpgradeInfo levelUpgrade;

    /**
     * PK信息
     */
    public List<OnlineRankInfo.RankUserInfo> pkList;

    /**
     * The welfare fields become 0 or an empty string when their keys are missing.
     */
    public int welfareStar;

    public String welfareImgUrl;

    public String welfareJumpUrl;

    public String welfareHeadFrame;

    /**
     * Holds the raw JSON text of the "card" object rather than a parsed object.
     */
    public String card;
    public boolean showGraded;
    public int nextHomeworkId;
    public int stars;
    /**
     * Read from the same "spendTime" key as `spendTime`, but as an int.
     */
    public int answerSpendTime;
    public int rightCount;
    public int totalCount;
    public String title;
    public float finalRightRate;
    public boolean isMastered;
    public int nextChannelId;
    public int nowChannelId;
    public int leftHealthPoint;
    public int channelTimes;
    public int finishChannel;
    public int needTimes;
    public int challengeNo;
    public boolean hasMore;
    public String roundId;
    public float mastered;
    public String description;
    public String rate;
    public int status;

    @Override
    public void parse(JSONObject jsonObject) {
        // The base class parses the full object before the data object is chosen below.
        super.parse(jsonObject);
        JSONObject dataObject;
        // When "data" exists but is not an object, `optJSONObject` returns null and the early
        // return below skips all remaining fields.
        if (jsonObject.has("data")) {
            dataObject = jsonObject.optJSONObject("data");
        } else {
            dataObject = jsonObject;
        }
        if (dataObject == null) {
            return;
        }
        pass = dataObject.optString("pass");
        userIntegral = dataObject.optInt("userIntegral");
        // The key spells "ID" in capitals.
        gradeId = dataObject.optInt("gradeID");
        gradeName = dataObject.optString("gradeName");
        rank = dataObject.optInt("rank");
        spendTime = dataObject.optLong("spendTime");
        addIntegral = dataObject.optInt("addIntegral");
        // Defaults to 0 when missing, unlike `finalRightRate` and `mastered`, which use
        // `optDouble` without a fallback and so become NaN.
        rightRate = (float) dataObject.optDouble("rightRate", 0);
        medalType = dataObject.optInt("medalType");
        wipedWrongs = dataObject.optInt("wipedWrongs");
        totalWipedWrongs = dataObject.optInt("totalWipedWrongs");
        leftWrongs = dataObject.optInt("leftWrongs");
        // -1 marks a missing value, so it can be told apart from a real balance of 0.
        homeworkCoin = dataObject.optInt("homeworkCoin", -1);
        welfareStar = dataObject.optInt("welfareStar");
        welfareImgUrl = dataObject.optString("welfareImgUrl");
        welfareJumpUrl = dataObject.optString("welfareJumpUrl");
        welfareHeadFrame = dataObject.optString("welfareHeadFrame");

        JSONArray pkArray = dataObject.optJSONArray("pkList");
        // After parsing, `pkList` is never null; array entries that are not objects are skipped.
        pkList = new ArrayList<>();
        if (pkArray != null) {
            for (int i = 0; i < pkArray.length(); i++) {
                JSONObject object = pkArray.optJSONObject(i);
                if (object != null) {
                    pkList.add(OnlineRankInfo.parseRankUserInfo(object));
                }
            }
        }

        // `box` and `levelUpgrade` stay null when their keys are absent; the upgrade data comes
        // from the key "integralLevel".
        if (dataObject.has("box")) {
            box = new BoxInfo(dataObject.optJSONObject("box"));
        }
        if (dataObject.has("integralLevel")) {
            levelUpgrade = new LevelUpgradeInfo(dataObject.optJSONObject("integralLevel"));
        }
        try {
            // If "card" is not an object, the null dereference is caught and printed, and `card`
            // keeps its previous value.
            if (dataObject.has("card")) {
                card = dataObject.optJSONObject("card").toString();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        showGraded = dataObject.optInt("showGraded") == 1;
        nextHomeworkId = dataObject.optInt("nextHomeworkId");
        stars = dataObject.optInt("stars");
        answerSpendTime = dataObject.optInt("spendTime");
        // The server keys are the short forms "rightCnt" and "totalCnt".
        rightCount = dataObject.optInt("rightCnt");
        totalCount = dataObject.optInt("totalCnt");
        title = dataObject.optString("title");
        nextChannelId = dataObject.optInt("nextChannelId");
        nowChannelId = dataObject.optInt("nowChannelId");
        leftHealthPoint = dataObject.optInt("leftHealthPoint");
        channelTimes = dataObject.optInt("channelTimes");
        finishChannel = dataObject.optInt("finishChannel");
        needTimes = dataObject.optInt("needTimes");
        challengeNo = dataObject.optInt("challengeNo");
        hasMore = dataObject.optInt("hasMore") == 1;
        roundId = dataObject.optString("roundId");
        // Becomes NaN when the key is missing, because no default is given.
        finalRightRate = (float) dataObject.optDouble("finalRightRate");
        mastered = (float) dataObject.optDouble("mastered");
        rate = dataObject.optString("rate");
        // Read from the key "desc".
        description = dataObject.optString("desc");
        status = dataObject.optInt("status");
        isMastered = dataObject.optInt("isMastered") == 1;
    }

}
