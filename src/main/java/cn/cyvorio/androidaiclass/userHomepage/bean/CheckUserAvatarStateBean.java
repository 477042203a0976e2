/*
 * Reads the avatar check result from the "data" object of a server response into two public
 * fields, and isStatusPassed reports whether the status code is 1.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import org.json.JSONException;
import org.json.JSONObject;

/** 检验用户头像是否合格返回json
 */

public class CheckUserAvatarStateBean extends AIBaseObject {
    public int checkStatus;//1 表示正常照片  其他表示不合格
    public String checkStatusText;//未通过说明

    public boolean isStatusPassed(){
        return checkStatus == 1;
    }

    @Override
    public void parse(JSONObject json) {
        if (json != null && json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            if (data == null) {
                return;
            }
            try {
                // getInt and getString throw when a key is missing or has the wrong type; the
                // catch means checkStatus may already be updated while checkStatusText keeps its
                // previous value.
                checkStatus = data.getInt("checkStatus");
                checkStatusText = data.getString("checkStatusText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
