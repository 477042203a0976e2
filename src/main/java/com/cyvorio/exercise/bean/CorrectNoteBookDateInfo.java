package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The days of a month that have wrong-answer records: each day's date ("year-month-day") and how
 * many of its answers are still wrong.
 */
public class CorrectNoteBookDateInfo extends BaseObject {

    public List<DateInfo> dateInfos = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("data");
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                DateInfo dateInfo = new DateInfo();
                dateInfo.date = item.optString("date");
                dateInfo.wrongCount = item.optInt("wrongCount");
                dateInfos.add(dateInfo);
            }
        }
    }

    public static class DateInfo {
        public String date;
        public int wrongCount;
    }
}
