/*
 * Parses a textbook home page: the book name, plus one VerticalInfo per element of the data
 * object's list holding index, pay flag, assist id and star counts. Without a data object,
 * textbookName stays null and list stays empty.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalHomeInfo extends BaseObject{

    /**
     * Only appended to, so parsing twice accumulates entries.
     */
    public List<VerticalInfo> list = new ArrayList<>();

    public String textbookName;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            textbookName = obj.optString("textbookName");
            JSONArray array = obj.optJSONArray("list");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each list element must be an object, because VerticalInfo reads from it
                    // without a null check.
                    JSONObject json = array.optJSONObject(i);
                    VerticalInfo info = new VerticalInfo(json);
                    list.add(info);
                }
            }
        }
    }

    public static class VerticalInfo implements Serializable {
        /**
         * Fixed so that serialized forms stay compatible between builds.
         */
        private static final long serialVersionUID = -1289759136717040926L;

        public int index;
        public boolean hasPayCoins;
        public String teachingAssistId;
        public String myStar;
        public String totalStar;

        public VerticalInfo(JSONObject jsonObject) {
            index = jsonObject.optInt("index");
            // True only when existPayCoins reads as the text 1. optString turns a number into its
            // text, so both 1 and "1" give true, while 0, 2 or a missing key give false.
            hasPayCoins = TextUtils.equals("1", jsonObject.optString("existPayCoins"));
            teachingAssistId = jsonObject.optString("teachingAssistId");
            myStar = jsonObject.optString("myStar");
            totalStar = jsonObject.optString("totalStar");
        }
    }
}
