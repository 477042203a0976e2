/*
 * Parses a textbook's unit list: the textbook name plus one UnitInfo per entry in data.unitList,
 * in array order. textbook is set whenever data exists. parse returns before creating the list
 * when the array is absent or empty, so unitList stays null in that case and also after a response
 * without data.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseUnitListInfo extends BaseObject {
    public String textbook;

    public List<UnitInfo> unitList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject obj = jsonObject.optJSONObject("data");
        if (obj == null) {
            return;
        }
        textbook = obj.optString("textbook");

        JSONArray array = obj.optJSONArray("unitList");
        if (array == null || array.length() == 0) {
            return;
        }
        unitList = new ArrayList<UnitInfo>();

        for (int i = 0; i < array.length(); i++) {
            JSONObject obj1 = array.optJSONObject(i);
            UnitInfo item = new UnitInfo(obj1);
            unitList.add(item);
        }
    }

    public static class UnitInfo implements Serializable{
        private static final long serialVersionUID = -1289759136717042926L;

		public int unitId;
		public String myStar;
        public String totalStars;
        public String unitName;
        public boolean existPayCoins;

        /**
         * Star counts are kept as the strings received. existPayCoins is true only for an exact 1,
         * and a null entry leaves every field at its default.
         */
        public UnitInfo(JSONObject obj) {
            if (obj == null) {
                return;
            }
            unitId = obj.optInt("unitId");
            unitName = obj.optString("unitName");
            existPayCoins = (obj.optInt("existPayCoins") == 1);
            totalStars = obj.optString("totalStars");
            myStar = obj.optString("myStar");
        }
    }

}
