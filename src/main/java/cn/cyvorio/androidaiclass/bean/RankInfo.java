/*
 * Reads a ranking response whose "data" object holds the current user's rank entry and a ranked
 * list, mapped by fastjson onto this same class.
 */
package cn.cyvorio.androidaiclass.bean;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class RankInfo extends AIBaseObject implements Serializable {


    public RankItem userRank;
    public List<RankItem> rankList;


    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.optJSONObject("data") != null) {
            // fastjson maps "data" onto a fresh RankInfo by field name and only userRank and
            // rankList are copied over; without "data" both keep their earlier values.
            RankInfo rankInfo = JSON.parseObject(jSONObject.optJSONObject("data").toString(), RankInfo.class);
            this.userRank = rankInfo.userRank;
            this.rankList = rankInfo.rankList;
        }
    }


    /**
     * One ranking row; every field, including rank and banana count, is held as a string.
     */
    public static class RankItem {
        //当前排名
        public String rank;
        //香蕉数
        public String banana;
        //用户名
        public String userName;
        // 用户头像

        public String userAvatar;
        // 段位等级
        public String division;
        // 段位名称
        public String divisionName;
    }
}
