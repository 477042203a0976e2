/*
 * Parses the response's "data" object into a textbook name and a list of VerticalInfo entries, one
 * per element of "data.list", kept in array order. Each entry reads its own fields in its
 * constructor and turns the paid flag into a boolean. The star counts stay strings, as the server
 * sends them.
 */
package com.cyvorio.exercise.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalHomeInfo extends BaseObject {
    public String textbookName;
    public List<VerticalInfo> list = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        if (jsonObject.optJSONObject("data") == null) {
            return;
        }
        JSONObject dataObject = jsonObject.optJSONObject("data");
        // textbookName is set whenever "data" is an object, even if "list" is missing or empty, in
        // which case list is left as it was.
        this.textbookName = dataObject.optString("textbookName");
        JSONArray dataArray = dataObject.optJSONArray("list");
        if (dataArray != null && dataArray.length() > 0) {
            VerticalInfo info;
            JSONObject object;
            // Entries are appended to the list created with the field, so a second parse on the
            // same instance adds to the first parse's entries.
            for (int i = 0; i < dataArray.length(); i++) {
                object = dataArray.optJSONObject(i);
                info = new VerticalInfo(object);
                list.add(info);
            }
        }
    }

    public static class VerticalInfo implements Serializable {
        private static final long serialVersionUID = -1289759136717040926L;
        public int index; //环节标识
        public boolean existPayCoins; //是否已付费
        public String teachingAssistId; //章节ID
        public String myStar; //当前公里数
        public String totalStar; //总公里数

        public VerticalInfo(JSONObject object) {
            this.index = object.optInt("index");
            // Compares the string form, so a string "1" or an integer 1, which optString turns
            // into "1", both give true; "0", "true", 1.0 or a missing key give false.
            this.existPayCoins = TextUtils.equals("1", object.optString("existPayCoins"));
            this.teachingAssistId = object.optString("teachingAssistId");
            this.myStar = object.optString("myStar");
            this.totalStar = object.optString("totalStar");
        }
    }
}
