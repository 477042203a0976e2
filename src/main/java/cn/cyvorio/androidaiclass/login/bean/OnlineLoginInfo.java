/*
 * When the base class reports the response available, builds a UserItem from the top level of the
 * login response, not from a "data" object. Otherwise it keeps the server message for a "failure"
 * code.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.database.bean.UserItem;

import org.json.JSONObject;

import java.io.Serializable;

public class OnlineLoginInfo extends BaseObject implements Serializable {
    public UserItem userItem;
    public String message;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (isAvailable()) {
            userItem = new UserItem();
            userItem.loginName = json.optString("loginName");
            userItem.studentId = json.optString("studentID");
            userItem.userId = json.optString("userID");
            userItem.userName = json.optString("userName");
            userItem.sex = json.optString("sex");
            userItem.birthday = json.optString("birthday");
            userItem.headPhoto = json.optString("headPhoto");
            userItem.headPhotoFrame = json.optString("headPhotoFrame");
            userItem.school = json.optString("school");
            userItem.integral = json.optInt("integral");
            userItem.token = json.optString("token");
            userItem.vipType = json.optInt("vipType");
            userItem.grade = json.optInt("grade");
            // The grade is saved only if none is stored yet (default -1) and the response grade is
            // positive. With nothing stored and grade 3, 3 is written; a later grade of 4 leaves 3
            // in place.
            int grade = AppPreferences.getIntValue("sp_user_grade", -1);
            if (grade == -1 && userItem.grade > 0) {
                AppPreferences.setIntValue("sp_user_grade", userItem.grade);
            }
            userItem.npssUserId = json.optString("npssUserId");
            userItem.certUrl = json.optString("certUrl");
            userItem.frameAnimation = json.optString("frameAnimation");
        } else {
            String code = json.optString("code");
            // optString gives "" for a missing code, so equals never sees null; any code other
            // than "failure" leaves message null.
            if (code.equals("failure")) {
                message = json.optString("message");
            }
        }
    }
}
