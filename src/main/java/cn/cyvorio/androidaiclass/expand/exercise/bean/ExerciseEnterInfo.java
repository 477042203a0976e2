/*
 * Parses the entry list that ExerciseEnterFragment shows: each object in the data array becomes an
 * OnlineExerciseEnterInfo, whose index decides the row image and the page opened.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseEnterInfo extends BaseObject {
    public List<OnlineExerciseEnterInfo> exercises;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Dereferences the argument, so the object must be non-null. A missing data array is
        // allowed.
        JSONArray array = jsonObject.optJSONArray("data");
        // The list is made before the array check, so a reply without data still yields an empty,
        // non-null list.
        exercises = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                // Elements that are not objects are skipped. For example, an array holding one
                // object and one number gives one entry.
                if (json != null) {
                    OnlineExerciseEnterInfo info = new OnlineExerciseEnterInfo(json);
                    exercises.add(info);
                }
            }
        }
    }

    public static class OnlineExerciseEnterInfo implements Serializable {
        public int index;
        public String name;
        public String background;
        public String news;
        public String tips;
        public String jumpUrl;

        public OnlineExerciseEnterInfo(JSONObject jsonObject) {
            // A missing index reads as 0. That matches none of 7, 8 or 9, so the adapter clears
            // its icon and a tap opens nothing.
            index = jsonObject.optInt("index");
            name = jsonObject.optString("name");
            tips = jsonObject.optString("tips");
            news = jsonObject.optString("news");
            background = jsonObject.optString("background");
            jumpUrl = jsonObject.optString("jumpUrl");
        }
    }
}
