package com.cyvorio.rc.commons.database.bean;

import com.solsabex.framework.app.activity.bean.BasicUserInfo;

import java.io.Serializable;

/**
 * A logged-in user as the login answer gives it and the user table keeps it.
 */
public class UserItem implements Serializable {

    public String userId;
    public String loginName;
    public String password;
    public String userName;
    public String token;
    public String studentId;
    public String parentId;
    public String npssUserId;
    public String mobile;
    public String sex;
    public String birthday;
    public int grade;
    public String school;
    public String schoolName;
    public String headPhoto;
    public String headPhotoFrame;
    public String frameAnimation;
    public String certUrl;
    public int integral;
    public int vipType;
    public int userState;
    public int isMember;
    public int isVip;
    public int needUpgrade;
    public int isMemberWindowPop;
    public int hideVipFlag;
    public int promotionPrice;
    public int privacyStatus;
    public int bookerListenCourseId;
    public String memberUrl;
    public String smoothVipUrl;
    /** The member sale as the user's account gives it: its tip, the member page's name and the log keys of its places. */
    public String tipText;
    public String memberPageName;
    public String memberLogKey;
    public String giftLogKey;
    public String logKey;
    public String extPosId;
    /** How the VIP introduction shows (1: as a web page) and its page. */
    public int vipIntroduceType;
    public String vipIntroduceUrl;
    /** Whether the user has the smooth VIP (1). */
    public int smoothVipStatus;
    /** The sign-in's information that the course scenes are handed (UnityUtils.fillUnityMessage). */
    public String loginInfo;

    /**
     * The user as the framework knows it: id and token.
     */
    public BasicUserInfo toUserInfo() {
        BasicUserInfo info = new BasicUserInfo();
        info.userId = userId;
        info.token = token;
        return info;
    }
}
