/*
 * Treats a server reply as valid when its "code" field is one of four accepted strings, replacing
 * the base data-cache validity check.
 */
package com.solsabex.live.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class AIBaseObject extends BaseObject{
    @Override
    protected boolean isDataValid(JSONObject data) {
        String code = data.optString("code");
        return "0".equals(code) ||
                "success".equals(code) ||
                "1315".equals(code) ||
                "99999".equals(code);
    }
}
