/*
 * Reads an avatar URL from the top level of an answer.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineHeadImageInfo extends BaseObject {

    public String url;


    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        // url stays null unless the base reports the answer as available.
        if (isAvailable()){
            url = jSONObject.optString("headPhoto");
        }
    }
}
