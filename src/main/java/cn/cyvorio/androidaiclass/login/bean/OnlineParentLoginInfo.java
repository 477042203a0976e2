/*
 * Extends the login parse for a parent account. The parent call runs first; then the nested
 * objects under "data" build a fresh UserItem that mixes student fields, parent identity and
 * membership data. The chat credentials and tab settings are kept on this object. The student's
 * own user id goes to studentUserId, while userItem.userId takes the parent's.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.rc.commons.database.bean.UserItem;

import org.json.JSONObject;

public class OnlineParentLoginInfo extends OnlineLoginInfo {
    public int tabSwitch;
    public boolean easeRegisterStatus;
    public String easeUsername;
    public String easePassword;

    public String studentUserId;

    public String newParentTabType;//新家长首页tab类型

    public String rankSwitch;

    @Override
    public void parse(JSONObject json) {
        // The parent parse has already filled userItem from the top level and may have stored
        // sp_user_grade. When "data" is present that userItem is replaced below; when it is absent
        // it is kept.
        super.parse(json);
        if (isAvailable()) {
            JSONObject jsonObject = json.optJSONObject("data");
            if (jsonObject != null) {
                tabSwitch = jsonObject.optInt("tabSwitch");
                JSONObject parentInfo = jsonObject.optJSONObject("parentInfo");
                JSONObject studentInfo = jsonObject.optJSONObject("studentInfo");
                JSONObject easeInfo = jsonObject.optJSONObject("easeInfo");
                JSONObject memberInfo = jsonObject.optJSONObject("memberInfo");

                //新家长首页
                newParentTabType = jsonObject.optString("newParentTabType");
                rankSwitch = jsonObject.optString("rankSwitch");

                // The new item starts empty, so any section missing from "data" leaves its fields
                // at their defaults.
                userItem = new UserItem();
                if (studentInfo != null) {
                    userItem.studentId = studentInfo.optString("studentId");
                    userItem.mobile = studentInfo.optString("mobile");
                    userItem.userName = studentInfo.optString("username");
                    userItem.sex = studentInfo.optString("sex");
                    userItem.birthday = studentInfo.optString("birthday");
                    userItem.headPhoto = studentInfo.optString("headPhoto");
                    userItem.headPhotoFrame = studentInfo.optString("headPhotoFrame");
                    userItem.school = studentInfo.optString("school");
                    userItem.integral = studentInfo.optInt("integral");
                    userItem.token = studentInfo.optString("token");
                    userItem.vipType = studentInfo.optInt("vipType");
                    // parseGradeLevel always returns 1 to 6, so the grade is always positive. The
                    // check below therefore writes it whenever no grade is stored yet, unless the
                    // parent parse already stored one.
                    userItem.grade = parseGradeLevel(studentInfo.optString("gradeUpdate"));
                    int grade = AppPreferences.getIntValue("sp_user_grade", -1);
                    if (grade == -1 && userItem.grade > 0) {
                        AppPreferences.setIntValue("sp_user_grade", userItem.grade);
                    }
                    userItem.npssUserId = studentInfo.optString("npssUserId");
                    userItem.certUrl = studentInfo.optString("certUrl");
                    userItem.frameAnimation = studentInfo.optString("frameAnimation");
                    studentUserId = studentInfo.optString("userId");
                }
                if (parentInfo != null) {
                    // The parent object supplies the account identity: userId and parentId, with
                    // the parent's mobile as loginName.
                    userItem.userId = parentInfo.optString("userId");
                    userItem.parentId = parentInfo.optString("parentId");
                    userItem.loginName = parentInfo.optString("mobile");
                }
                if (easeInfo != null) {
                    easeRegisterStatus = easeInfo.optBoolean("easeRegisterStatus");
                    easeUsername = easeInfo.optString("easeUsername");
                    easePassword = easeInfo.optString("easePassword");
                }
                if (memberInfo != null) {
                    userItem.isMember = memberInfo.optInt("isMember");
                    userItem.promotionPrice = memberInfo.optInt("promotionPrice");
                    userItem.memberUrl = memberInfo.optString("saleMemberPageUrl");
                    userItem.isVip = memberInfo.optInt("isVip");
                    userItem.needUpgrade = memberInfo.optInt("needUpgrade");
                    userItem.isMemberWindowPop = memberInfo.optInt("isMemberWindowPop");
                }
                // These two values are read from "data" itself, not from a nested object.
                userItem.privacyStatus = jsonObject.optInt("privacyStatus");
                userItem.bookerListenCourseId = jsonObject.optInt("bookerListenCourseId");
            }
        } else {
            // Same failure handling as the parent parse, so message gets the same value a second
            // time.
            String code = json.optString("code");
            if (code.equals("failure")) {
                message = json.optString("message");
            }
        }
    }

    /**
     * Maps a grade name to its number by exact, case-sensitive match: "ThirdGrade" gives 3, while
     * null, an unknown name or "thirdgrade" gives 1.
     */
    public int parseGradeLevel(String string) {
        int level = 1;
        if ("FirstGrade".equals(string)) {
            level = 1;
        } else if ("SecondGrade".equals(string)) {
            level = 2;
        } else if ("ThirdGrade".equals(string)) {
            level = 3;
        } else if ("FourthGrade".equals(string)) {
            level = 4;
        } else if ("FifthGrade".equals(string)) {
            level = 5;
        } else if ("SixthGrade".equals(string)) {
            level = 6;
        }
        return level;
    }
}
