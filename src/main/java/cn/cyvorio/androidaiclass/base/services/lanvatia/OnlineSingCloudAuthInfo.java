/*
 * Parses an auth response: after the base parsing, expireAt and warrantId are read from the nested
 * "data" object, and both keep their previous values when that object is absent.
 */
package cn.cyvorio.androidaiclass.base.services.lanvatia;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineSingCloudAuthInfo extends BaseObject {

    public long expireAt;
    public String warrantId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataDic = jsonObject.optJSONObject("data");
        if (dataDic != null) {
            expireAt = dataDic.optLong("expireAt");
            warrantId = dataDic.optString("warrantId");
        }
    }
}
