/*
 * Reads an account check response once the base class reports it available. Integer flags inside
 * "data" become booleans, and student and parent beans are built from the nested objects. Most
 * flags are true only for the value 1. passwordSafe keeps its integer and defaults to 1, while
 * privacyStatus is assigned only when its key is present.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

public class OnlineCheckAuthInfo extends BaseObject {
    public boolean hasBind;
    public boolean hasSameMobileAccount;
    public boolean sameMobileAccountAvailable;
    public boolean hasRole;
    public boolean isParent;
    public ParentInfoBean parentInfo;
    public StudentInfoBean studentInfo;
    public String token;
    public boolean createStudentAccount; //表示是否创建过该用户
    public boolean isNewUser;
    public int passwordSafe; //1:密码安全,0:密码不安全
    public boolean privacyStatus; //是否签过协议，1：签过，0：没有签过
    public boolean needCompleteStudentInfo; //是否需要完善学生信息，1：需要，0：不需要
    public boolean needChangePassword;//是否需要修改密码

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // When isAvailable() is false nothing here is assigned, so every field keeps its default:
        // false, 0, or null for the beans and the token.
        if (isAvailable()) {
            JSONObject data = json.optJSONObject("data");

            // A "hasBind" of 1 gives true; any other number, or a missing key read as 0, gives
            // false.
            int i = data.optInt("hasBind");
            hasBind = i == 1 ? true : false;
            i = data.optInt("isParent");
            isParent = i == 1 ? true : false;
            i = data.optInt("hasSameMobileAccount");
            hasSameMobileAccount = i == 1 ? true : false;
            i = data.optInt("sameMobileAccountAvailable");
            sameMobileAccountAvailable = i == 1 ? true : false;
            i = data.optInt("hasRole");
            hasRole = i == 1 ? true : false;
            token = data.optString("token");
            i = data.optInt("createStudentAccount");
            createStudentAccount = i == 1 ? true : false;
            i = data.optInt("isNewUser");
            isNewUser = i == 1 ? true : false;
            // An absent "passwordSafe" counts as safe (1). A present key is copied as it is, so a
            // value such as 2 stays 2 rather than being mapped.
            if (data.has("passwordSafe")) {
                passwordSafe = data.optInt("passwordSafe");
            } else {
                passwordSafe = 1;
            }
            // Without the key, privacyStatus keeps whatever value it had, which is false on a
            // fresh object.
            if (data.has("privacyStatus")) {
                i = data.optInt("privacyStatus");
                privacyStatus = i == 1;
            }
            // Both beans are always built, and their constructors read straight from the passed
            // object. A missing "studentInfo" or "parentInfo" is read as an empty object.
            studentInfo = new StudentInfoBean(data.optJSONObject("studentInfo") != null ? data.optJSONObject("studentInfo") : new JSONObject());
            parentInfo = new ParentInfoBean(data.optJSONObject("parentInfo") != null ? data.optJSONObject("parentInfo") : new JSONObject());
            i = data.optInt("needCompleteStudentInfo");
            needCompleteStudentInfo = i == 1 ? true : false;
            i = data.optInt("needChangePassword");
            needChangePassword = i == 1 ? true : false;
        }
    }

    /**
     * Holds the student fields of the response. Each missing key becomes an empty string, so an
     * empty object gives a bean whose fields are all "".
     */
    public static class StudentInfoBean {

        public String userId;
        public String studentId;
        public String username;
        public String mobile;
        public String headPhoto;

        public StudentInfoBean(JSONObject info) {
            userId = info.optString("userId");
            studentId = info.optString("studentId");
            username = info.optString("username");
            mobile = info.optString("mobile");
            headPhoto = info.optString("headPhoto");
        }

    }

    /**
     * Same shape as StudentInfoBean, with parentId in place of studentId.
     */
    public static class ParentInfoBean {
        public String userId;
        public String parentId;
        public String username;
        public String mobile;
        public String headPhoto;

        public ParentInfoBean(JSONObject info) {
            userId = info.optString("userId");
            parentId = info.optString("parentId");
            username = info.optString("username");
            mobile = info.optString("mobile");
            headPhoto = info.optString("headPhoto");
        }
    }

}
