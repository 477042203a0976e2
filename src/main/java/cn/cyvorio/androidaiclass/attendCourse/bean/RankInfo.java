/*
 * Holds the current user's rank entry and a ranking list taken from a response's "data" object.
 * parse lets fastjson bind that object onto a temporary RankInfo, then copies its userRank and
 * rankList onto this one. RankItem holds every value as a String.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class RankInfo extends AIBaseObject implements Serializable {
    public RankItem userRank;

    public static class RankItem {
        public String banana;
        public String division;
        public String rank;
        public String userName;
        public String userAvatar;
        public String divisionName;
    }

    public List<RankItem> rankList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            // If a key is missing, the matching userRank or rankList stays null.
            RankInfo rankInfo = JSON.parseObject(data.toString(), RankInfo.class);
            userRank = rankInfo.userRank;
            rankList = rankInfo.rankList;
        }
    }
}
