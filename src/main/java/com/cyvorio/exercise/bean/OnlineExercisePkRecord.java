/*
 * Parses a player's PK history: win, loss and draw totals plus one RecordListBean per past match,
 * appended in the order of "data.recordList". Each record reads its own fields in its constructor.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExercisePkRecord extends BaseObject {

    public int winCnt;
    public int failCnt;
    public int deuceCnt;
    /**
     * parse only appends to this list, so parsing twice into one instance adds the second
     * response's records after the first's.
     */
    public List<RecordListBean> recordList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without "data" the fields keep their defaults; with it, its "recordList" array is
        // assumed present.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        // The totals are copied as sent and not counted from recordList, so they need not match
        // the list's size.
        this.winCnt = data.optInt("winCnt");
        this.failCnt = data.optInt("failCnt");
        this.deuceCnt = data.optInt("deuceCnt");
        JSONArray recordListArray = data.optJSONArray("recordList");
        RecordListBean recordListBean;
        for (int i = 0; i < recordListArray.length(); i++) {
            recordListBean = new RecordListBean(recordListArray.optJSONObject(i));
            this.recordList.add(recordListBean);
        }
    }

    public static class RecordListBean {
        public String id;
        public String ownerStudentId;
        public String playerStudentId;
        public String playerName;//用户名
        public String playerSchoolName;//学校名
        /**
         * Both scores are kept as strings, while result is an int; nothing here compares the
         * scores to work out the result.
         */
        public String ownerScore;//发起方分数
        public String playerScore;//对方分数
        public int result;//比赛结果
        /**
         * Read with optLong, so large values such as epoch timestamps are not cut to int range; a
         * missing key gives 0.
         */
        public long date;//比赛时间

        public RecordListBean(JSONObject jsonObject) {
            this.id = jsonObject.optString("id");
            this.ownerStudentId = jsonObject.optString("ownerStudentId");
            this.playerStudentId = jsonObject.optString("playerStudentId");
            this.playerName = jsonObject.optString("playerName");
            this.playerSchoolName = jsonObject.optString("playerSchoolName");
            this.ownerScore = jsonObject.optString("ownerScore");
            this.playerScore = jsonObject.optString("playerScore");
            this.result = jsonObject.optInt("result");
            this.date = jsonObject.optLong("date");
        }
    }
}
