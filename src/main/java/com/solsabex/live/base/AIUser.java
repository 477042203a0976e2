package com.solsabex.live.base;

import java.io.Serializable;

/**
 * The signed-in pupil as the live classes and the app's user screens see him: the profile that
 * the student-info requests return, the ids the classroom and its RTC channel know him by, and
 * the row the app keeps of him (token, raw json).
 */
public class AIUser implements Serializable {
    public String userId;
    public String userNumber;
    public String userName;
    public String name;
    public String mobile;
    public String phone;
    public String headPhoto;
    public String sex;
    public String birthday;
    public String grade;
    public String schoolId;
    public String schoolName;
    public String token;
    public String json;
    public String uid;
    public String loginInfo;
    public String liveUserId;
    public String roomId;
    public String rtcUserId;
}
