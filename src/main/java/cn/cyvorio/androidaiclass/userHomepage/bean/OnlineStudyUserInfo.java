/*
 * Builds an AIUser from the "userInfo" object nested in a response's "data", copying eight profile
 * fields as strings. A new AIUser replaces the old one on each parse that finds a "data" key.
 */
package cn.cyvorio.androidaiclass.userHomepage.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import com.solsabex.live.base.AIUser;

import org.json.JSONObject;

/**
 * 在线学习界面相关用户个人信息
 */

public class OnlineStudyUserInfo extends AIBaseObject {
    public AIUser userInfo;

    @Override
    public void parse(JSONObject json) {
        if (json != null && json.has("data")) {
            JSONObject data = json.optJSONObject("data");
            JSONObject userInfoObj = data.optJSONObject("userInfo");
            // A missing or non-object userInfo is replaced by an empty object, so an AIUser is
            // still created and each of its fields becomes an empty string.
            if (userInfoObj == null) {
                userInfoObj = new JSONObject();
            }
            userInfo = new AIUser();
            userInfo.mobile = userInfoObj.optString("mobile");
            userInfo.name = userInfoObj.optString("name");
            userInfo.headPhoto = userInfoObj.optString("headPhoto");
            userInfo.sex = userInfoObj.optString("sex");
            userInfo.birthday = userInfoObj.optString("birthday");
            userInfo.grade = userInfoObj.optString("grade");
            userInfo.schoolId = userInfoObj.optString("schoolId");
            userInfo.schoolName = userInfoObj.optString("schoolName");
        }
    }
}
