/*
 * Parses the response's "data" object into a textbook name and a list of units, one UnitInfo per
 * element of "data.unitList", in array order. Each unit reads its id, name, picture address, star
 * counts and an entry flag in its own constructor. Without "data" the object keeps its defaults.
 */
package com.cyvorio.exercise.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalUnitListInfo extends BaseObject {
    public String textbookName;
    public List<UnitInfo> unitList = new ArrayList<>();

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
        // Set whenever "data" is an object, even if "unitList" is missing or empty.
        textbookName = dataObject.optString("textbookName");
        JSONArray unitListArray = dataObject.optJSONArray("unitList");
        if (unitListArray != null && unitListArray.length() > 0) {
            UnitInfo info;
            JSONObject unitObject;
            // Appends to the field's list, so two parses on one instance give both sets of units
            // one after the other.
            for (int i = 0; i < unitListArray.length(); i++) {
                unitObject = unitListArray.optJSONObject(i);
                info = new UnitInfo(unitObject);
                unitList.add(info);
            }
        }
    }

    public static class UnitInfo implements Serializable {
        private static final long serialVersionUID = -1289759136717060926L;
        public int unitId; //单元ID
        public String unitName; //单元名称
        public String url; //图片地址
        public boolean existPayCoins; //当前章节是否可以进入过关
        /**
         * totalStars and myStar are kept as the strings sent; nothing here sums or compares them.
         * Note the plural key "totalStars", unlike "totalStar" in the other beans.
         */
        public String totalStars; //单元总公里数
        public String myStar; //当前单元累计公里数

        public UnitInfo(JSONObject unitObject) {
            unitId = unitObject.optInt("unitId");
            unitName = unitObject.optString("unitName");
            url = unitObject.optString("url");
            // Same string rule as elsewhere: only "1", or an integer 1, gives true.
            existPayCoins = TextUtils.equals("1", unitObject.optString("existPayCoins"));
            totalStars = unitObject.optString("totalStars");
            myStar = unitObject.optString("myStar");
        }
    }
}
