/*
 * Reads a showNew flag from "data" into a static field, so the latest parse of any instance sets
 * the value all code sees.
 */
package cn.cyvorio.androidaiclass.expand.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class PaymentPKABTestInfo extends BaseObject implements Serializable{
    public static boolean showNew;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        showNew = data != null && data.optInt("showNew") == 1;
    }
}
