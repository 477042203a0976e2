/*
 * Takes the first element of the response's "data" array as the update record, filling update
 * type, launch mode, version, download URL and the text stored under "dec". isForceLaunch treats a
 * launchType of 1 as a forced update.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在线升级 版本相关信息
 */

public class OnlineUpdataVersionInfo extends AIBaseObject{
    public int updateType ;//更新类型
    public int launchType ;//1：强制更新
    public String version;//服务器下发的更新版本
    public String setupUrl ;
    public String description ;

    @Override
    public void parse(JSONObject json) {
        if (json != null && json.has("data")) {
            JSONArray array = json.optJSONArray("data");
            // An absent or empty array leaves all fields at their previous values, and only index
            // 0 is read when the array holds several entries.
            if(array != null && array.length() > 0){
                JSONObject data = array.optJSONObject(0);
                updateType = data.optInt("updateType");
                launchType = data.optInt("launchType");
                version = data.optString("version");
                setupUrl = data.optString("setupUrl");
                description = data.optString("dec");
            }
        }
    }

    /**是否强制更新*/
    public boolean isForceLaunch(){
        return launchType == 1;
    }
}
