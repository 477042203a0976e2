/*
 * Parses a ranking response: the current student's identity, score and ranks at school, province
 * and country level, plus a leaderboard list. While building the list, parse compares each entry's
 * studentId and schoolId with the values it has just read for the current student, and tags the
 * entry's rankState. Those own fields must therefore be read before the loop, as they are here.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseRankInfo extends BaseObject {
    public int payStatus;
    public int studentId;
    public int schoolId;
    public int score;
    public int schoolRank;
    public int provinceRank;
    public int countryRank;
    public String nickName;
    public String schoolName;
    public String headPhoto;
    public String headFrameUrl;
    public boolean isProvince;
    public List<RankInfo> rankList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject obj = jsonObject.optJSONObject("data");
        if (obj == null) return;
        payStatus = obj.optInt("payStatus");
        studentId = obj.optInt("studentId");
        schoolId = obj.optInt("schoolId");
        nickName = obj.optString("nickName");
        headPhoto = obj.optString("headPhoto");
        headFrameUrl = obj.optString("headFrameUrl");
        schoolName = obj.optString("schoolName");
        score = obj.optInt("score");
        schoolRank = obj.optInt("schoolRank");
        provinceRank = obj.optInt("provinceRank");
        countryRank = obj.optInt("countryRank");
        // isProvince is true only when the value is exactly 1; any other number, or a missing key
        // (optInt gives 0), makes it false.
        isProvince = (obj.optInt("isProvince") == 1);
        JSONArray array = obj.optJSONArray("rankList");
        // An absent or empty rankList leaves the field null rather than an empty list, so callers
        // must null-check it.
        if (array == null || array.length() == 0) return;
        rankList = new ArrayList<RankInfo>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj1 = array.optJSONObject(i);
            RankInfo info = new RankInfo(obj1);
            rankList.add(info);
            // Order matters: an own-student match wins over a same-school match. Example: with
            // studentId 7 and schoolId 3, an entry (7,3) gets 2, (9,3) gets 1 and (9,4) gets 0.
            // The schoolId > 0 guard stops a school id of 0, which optInt gives for a missing key,
            // from marking every entry without a school as same-school.
            if (studentId == info.studentId) {
                info.rankState = 2;
            } else if (schoolId == info.schoolId && schoolId > 0) {
                info.rankState = 1;
            } else {
                info.rankState = 0;
            }
        }
    }


    /**
     * rankState is not read from JSON; the enclosing parse sets it after building each entry.
     */
    public static class RankInfo implements Serializable {
        public int studentId;
        public int schoolId;
        public int score;
        public int rankState; //2=自己 1= 同校 0= 其他
        public String nickName;
        public String headPhoto;
        public String headFrameUrl;
        public String backgroundUrl;
        public String schoolName;

        public RankInfo(JSONObject obj) {
            // A null entry yields a RankInfo with zero and null fields, which parse still adds to
            // the list and tags.
            if (obj == null) return;
            studentId = obj.optInt("studentId");
            schoolId = obj.optInt("schoolId");
            nickName = obj.optString("nickName");
            headPhoto = obj.optString("headPhoto");
            headFrameUrl = obj.optString("headFrameUrl");
            schoolName = obj.optString("schoolName");
            score = obj.optInt("score");
            backgroundUrl = obj.optString("backgroundUrl");

        }
    }
}
