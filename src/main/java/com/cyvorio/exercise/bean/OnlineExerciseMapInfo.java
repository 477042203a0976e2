/*
 * Parses a unit's level map from the response's "data" object: unit status fields, resource
 * counts, an optional treasure box, the map image parts and one LevelInfo per level. Each nested
 * holder fills itself in its constructor from the JSON that parse hands over, and every one of
 * those constructors returns early on a null object, which leaves its defaults. Lists are appended
 * in server order, so mapUrls and levelList keep the order of the arrays received. LevelInfo also
 * picks a default level type when the server sends none.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseMapInfo extends BaseObject implements Serializable {

    public Content content;
    public String limitFrom; //关卡开始时间
    public boolean canBeginNewLevel; //当前可以开始新关卡
    public String unitName; //单元名称
    public int taskStatus; //当前单元状态
    public int currentLevel; //当前关卡
    public int payStatus; //当前用户是否是会员
    public String mapType; //地图类型: "2" 每单元七关
    public TreasureInfo treasureInfo; //宝盒
    public List<MapUrl> mapUrls = new ArrayList<>(); //全图
    public List<LevelInfo> levelList = new ArrayList<>(); //每一关的信息


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        unitName = data.optString("unitName");
        taskStatus = data.optInt("taskStatus");
        payStatus = data.optInt("payStatus");
        // True only when the value reads as 1.
        canBeginNewLevel = data.optInt("canBeginNewLevel") == 1;
        // Defaults to 1 rather than 0 when "currentLevel" is missing or not a number.
        currentLevel = data.optInt("currentLevel", 1);
        limitFrom = data.optString("limitFrom");
        mapType = data.optString("mapType");

        // content is always created once "data" exists; a missing "content" object gives counts of
        // 0 through the constructor's null check.
        content = new Content(data.optJSONObject("content"));

        // treasureInfo is only created when "treasureInfo" is an object, so on a fresh instance it
        // stays null otherwise, unlike content.
        if (data.optJSONObject("treasureInfo") != null) {
            treasureInfo = new TreasureInfo(data.optJSONObject("treasureInfo"));
        }

        // An element that is not an object still gives a MapUrl with null fields, so mapUrls stays
        // as long as the array.
        JSONArray mapUrlArray = data.optJSONArray("mapUrls");
        if (mapUrlArray != null && mapUrlArray.length() > 0) {
            MapUrl mapUrl;
            JSONObject mapUrlObject;
            for (int i = 0; i < mapUrlArray.length(); i++) {
                mapUrlObject = mapUrlArray.optJSONObject(i);
                mapUrl = new MapUrl(mapUrlObject);
                mapUrls.add(mapUrl);
            }
        }

        // Same rule for levels: each element gives one LevelInfo, a non-object element gives one
        // with default values, and levelList keeps the array's length and order.
        JSONArray levelListArray = data.optJSONArray("levelList");
        if (levelListArray != null && levelListArray.length() > 0) {
            LevelInfo levelInfo;
            JSONObject levelObject;
            for (int i = 0; i < levelListArray.length(); i++) {
                levelObject = levelListArray.optJSONObject(i);
                levelInfo = new LevelInfo(levelObject);
                levelList.add(levelInfo);
            }
        }

    }

    public static class MapUrl implements Serializable {
        public String mapUrl; //单张地图下载地址
        public String mapMd5; //单张地图md5码
        public String mapVersion; //单张地图版本号

        public MapUrl(JSONObject mapUrlObject) {
            if (mapUrlObject == null) {
                return;
            }
            mapUrl = mapUrlObject.optString("mapUrl");
            mapMd5 = mapUrlObject.optString("mapMd5");
            mapVersion = mapUrlObject.optString("mapVersion");
        }
    }

    /**
     * Non-static, so it can only be built through an enclosing instance, as parse does.
     */
    public class Content implements Serializable {
        public int coinCnt;
        public int pkCnt;
        public int healthCnt;

        public Content(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            coinCnt = jsonObject.optInt("coinCnt");
            pkCnt = jsonObject.optInt("pkCnt");
            healthCnt = jsonObject.optInt("healthCnt");
        }
    }

    public static class TreasureInfo implements Serializable {

        public static String typeOne = "1";
        public static String typeTwo = "2";
        public static String typeThree = "3";

        /**
         * Built from the singular key "toolAward"; each element is passed to
         * OnlineExerciseSubmitResult.ToolReward as it is.
         */
        public List<OnlineExerciseSubmitResult.ToolReward> toolRewards = new ArrayList<>();
        public String myStar; //当前剩余多少公里数
        public String totalStar; //领取奖品总公里数
        public String status;
        public String awardType;

        public TreasureInfo(JSONObject treasureInfoObject) {
            if (treasureInfoObject == null) {
                return;
            }
            myStar = treasureInfoObject.optString("myStar");
            totalStar = treasureInfoObject.optString("totalStar");
            status = treasureInfoObject.optString("status");
            awardType = treasureInfoObject.optString("awardType");

            // A missing or empty reward array leaves toolRewards empty, not null.
            JSONArray rewardArray = treasureInfoObject.optJSONArray("toolAward");
            if (rewardArray != null && rewardArray.length() > 0) {
                OnlineExerciseSubmitResult.ToolReward toolReward;
                JSONObject object;
                for (int i = 0; i < rewardArray.length(); i++) {
                    object = rewardArray.optJSONObject(i);
                    toolReward = new OnlineExerciseSubmitResult.ToolReward(object);
                    toolRewards.add(toolReward);
                }
            }
        }
    }

    /**
     * One level of the map. Server flags are turned into booleans when they read as 1, and the
     * level type gets a fallback value.
     */
    public static class LevelInfo implements Serializable {
        public int star; //当前关卡获得公里数
        public int subjectType; //学科类型
        public int totalStar; //当前关卡总公里数
        public int levelType; //关卡类型
        public int exerciseStatus;
        public int status; //关卡状态
        public int isTry;//是否免费体验
        public boolean existPayCoins;
        public String courseSectionId; //关卡ID
        public boolean hasGetAllCoins;
        public int vipCoin;
        public int vipScore;
        public boolean isReview;

        public LevelInfo(JSONObject levelObject) {
            if (levelObject == null) {
                return;
            }
            isTry = levelObject.optInt("isTry");
            courseSectionId = levelObject.optString("courseSectionId");
            subjectType = levelObject.optInt("subjectType");
            totalStar = levelObject.optInt("totalStar");
            star = levelObject.optInt("star");
            status = levelObject.optInt("status");
            exerciseStatus = levelObject.optInt("exerciseStatus");
            // Compared as an int, so a numeric string "1" also counts, since optInt converts
            // numeric strings.
            existPayCoins = levelObject.optInt("existPayCoins") == 1;
            hasGetAllCoins = levelObject.optInt("hasGetAllCoins") == 1;
            vipCoin = levelObject.optInt("vipCoin");
            vipScore = levelObject.optInt("vipScore");
            // isReview must be set before the level type is checked below, because the fallback
            // depends on it.
            isReview = levelObject.optInt("isReview") == 1;
            levelType = levelObject.optInt("levelType");
            // A missing, zero or negative "levelType" falls back on isReview, e.g. levelType 0
            // with isReview 1 becomes 22, and with isReview 0 it becomes 21; any positive value is
            // kept as sent.
            if (levelType <= 0) {
                //没有关卡类型时按是否复习关取默认值
                levelType = isReview ? 22 : 21;
            }
        }
    }
}
