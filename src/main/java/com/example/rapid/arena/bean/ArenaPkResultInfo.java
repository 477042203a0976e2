/*
 * Holds the result of one PK round: the user's updated totals, both players' stats from pkDetail,
 * the result string and any prize. parse runs the base parse, then reads data only if
 * isAvailable() is true and data is present. Each nested block (user, pkDetail.user,
 * pkDetail.opponent, prize) is read only when its key exists. Fields of an absent block keep what
 * they held before, so reusing an instance for a second response can mix values from both.
 */
package com.example.rapid.arena.bean;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ArenaPkResultInfo extends BaseObject implements Serializable {

    public int userCoin; // 用户当前金饼
    public int userCups; // 用户当前成就
    public int userPencil; // 用户当前金条数
    public int userRank; // 用户当前班级名次
    public int userLevel; // 用户当前机甲等级

    public String userName;
    public String userSchool;
    public int userRightRate;
    public int userSpentTime;
    public String userHeadPhoto;
    public boolean userVip; // 用户是否是会员

    public String opponentName;
    public String opponentSchool;
    public int opponentRightRate;
    public int opponentSpentTime;
    public String opponentHeadPhoto;
    public boolean opponentVip; // 对手是否是会员

    public int levelUpFlag; // 标记是否升级为机甲

    public String pkResult; // lost, win, draw
    public int cups;

    public int shield;
    public int prizeIntegral;
    public int prizeBox;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isAvailable() && jsonObject.has("data")) {
            JSONObject pkObj = jsonObject.optJSONObject("data");
            if (pkObj.has("user")) {
                JSONObject userObj = pkObj.optJSONObject("user");
                userCoin = userObj.optInt("coin");
                userCups = userObj.optInt("cups");
                userPencil = userObj.optInt("pencil");
                userRank = userObj.optInt("rank");
                userLevel = userObj.optInt("level");
            }
            // Opt getters mean a missing pkResult becomes an empty string and missing numbers
            // become 0.
            pkResult = pkObj.optString("pkResult");
            cups = pkObj.optInt("cups");
            // isLevelUp is kept as the raw int sent, not turned into a boolean.
            levelUpFlag = pkObj.optInt("isLevelUp");

            LogUtil.debug("ArenaPkResultInfo", "isLevelUp: " + levelUpFlag);
            shield = pkObj.optInt("shield");

            if (pkObj.has("pkDetail")) {
                JSONObject detailObject = pkObj.optJSONObject("pkDetail");

                if (detailObject.has("user")) {
                    JSONObject userObj = detailObject.optJSONObject("user");
                    userName = userObj.optString("name");
                    userSchool = userObj.optString("school");
                    userRightRate = userObj.optInt("rightRate");
                    userSpentTime = userObj.optInt("spentTime");
                    userHeadPhoto = userObj.optString("headPhoto");
                    // vip is true for any nonzero value such as 1 or 2, and false for 0 or a
                    // missing key; opponentVip follows the same rule.
                    userVip = userObj.optInt("vip") != 0;
                }

                if (detailObject.has("opponent")) {
                    JSONObject opponentObj = detailObject.optJSONObject("opponent");
                    opponentName = opponentObj.optString("name");
                    opponentSchool = opponentObj.optString("school");
                    opponentRightRate = opponentObj.optInt("rightRate");
                    opponentSpentTime = opponentObj.optInt("spentTime");
                    opponentHeadPhoto = opponentObj.optString("headPhoto");
                    opponentVip = opponentObj.optInt("vip") != 0;
                }
            }

            // prizeIntegral and prizeBox change only when a prize block exists; a round without
            // one leaves the earlier values.
            if (pkObj.has("prize")) {
                JSONObject prizeObj = pkObj.optJSONObject("prize");
                prizeIntegral = prizeObj.optInt("integral");
                prizeBox = prizeObj.optInt("box");
            }
        }
    }
}
