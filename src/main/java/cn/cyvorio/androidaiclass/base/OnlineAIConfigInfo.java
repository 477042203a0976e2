/*
 * Parses a response whose data object is flattened into a string-to-string configs table.
 */
package cn.cyvorio.androidaiclass.base;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 获取云控信息
 */
class OnlineAIConfigInfo extends AIBaseObject {
    public Hashtable<String, String> configs = new Hashtable<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            // Cleared only when data is present, so a response without it keeps earlier entries;
            // each value is stored through optString as text.
            configs.clear();
            Iterator<String> it = dataObject.keys();
            while(it.hasNext()){
                String key = it.next();
                configs.put(key,dataObject.optString(key));
            }
        }
    }
}
