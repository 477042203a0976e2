/*
 * Response base that accepts a payload only when its code field is "0", "success" or "1315"; any
 * other code is invalid.
 */
package cn.cyvorio.androidaiclass.base;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class AIBaseObject extends BaseObject {
    @Override
    protected boolean isDataValid(JSONObject jsonObject) {
        String code = jsonObject.optString("code");
        return "0".equals(code) || "success".equals(code) || "1315".equals(code);
    }
}
