/*
 * Parses a medal list response: the user's star value as a string, and medals read from
 * data.medalList. Each medal is built by the JSON constructor of
 * ExerciseSecondaryHomePageInfo.MedalInfo. A missing data object or an empty array leaves
 * medalList empty.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseMedalListInfo extends BaseObject implements Serializable {

    public String myStar;
    /**
     * Created empty and only appended to by parse, in the same order as the JSON array.
     */
    public List<ExerciseSecondaryHomePageInfo.MedalInfo> medalList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if(jsonObject != null) {
            JSONObject data = jsonObject.optJSONObject("data");
            if(data != null) {
                myStar = data.optString("myStar");
                JSONArray listArray = data.optJSONArray("medalList");
                if(listArray != null && listArray.length() > 0) {
                    for(int i = 0; i < listArray.length(); i++) {
                        JSONObject medalObject = listArray.optJSONObject(i);

                        ExerciseSecondaryHomePageInfo.MedalInfo medalInfo = new ExerciseSecondaryHomePageInfo.MedalInfo(medalObject);
                        medalList.add(medalInfo);
                    }
                }
            }
        }
    }
}
