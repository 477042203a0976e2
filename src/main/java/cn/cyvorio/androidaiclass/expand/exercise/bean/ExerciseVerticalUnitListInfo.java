/*
 * Parses a textbook's unit list: the book name, plus one UnitInfo per element of the data object's
 * unitList holding id, name, link, pay flag and star counts. Without a data object, textbookName
 * stays null and units stays empty.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalUnitListInfo extends BaseObject{

    /**
     * Only appended to, so parsing the same instance twice duplicates the units.
     */
    public List<UnitInfo> units = new ArrayList<>();

    public String textbookName;


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject != null && jsonObject.optJSONObject("data") != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            textbookName = obj.optString("textbookName");
            JSONArray array = obj.optJSONArray("unitList");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    // Each unitList element must be an object, because UnitInfo reads from it
                    // without a null check.
                    JSONObject json = array.optJSONObject(i);
                    UnitInfo info = new UnitInfo(json);
                    units.add(info);
                }
            }
        }
    }

    public static class UnitInfo implements Serializable {
        /**
         * Fixed so that serialized forms stay compatible between builds.
         */
        private static final long serialVersionUID = -1289759136717060926L;

        public int unitId;
        public String unitName;
        public String url;
        public boolean hasPayCoins;
        public String totalStars;
        public String myStar;

        public UnitInfo(JSONObject jsonObject) {
            unitId = jsonObject.optInt("unitId");
            unitName = jsonObject.optString("unitName");
            url = jsonObject.optString("url");
            // Same rule as VerticalInfo: only existPayCoins reading as 1 gives true. For example,
            // 0 or a missing key gives false.
            hasPayCoins = TextUtils.equals("1", jsonObject.optString("existPayCoins"));
            // The key here is totalStars (plural), unlike totalStar in ExerciseVerticalHomeInfo,
            // so each class must read the key its own reply uses.
            totalStars = jsonObject.optString("totalStars");
            myStar = jsonObject.optString("myStar");
        }
    }
}
