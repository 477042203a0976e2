/*
 * Reads the manual count and its maximum from the nested data object rather than the top level; a
 * key that is missing reads as 0.
 */
package com.cyvorio.rc.commons.services.Manual;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The server's manual (power) count and its maximum.
 */
public class OnlineManualInfo extends BaseObject {

    public int count;
    public int maxCount;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        count = data.optInt("count");
        maxCount = data.optInt("maxCount");
    }
}
