/*
 * Serializable holder for a user's profile and two chat-related flags; the nested UserInfo is
 * Serializable too, so the whole object can go through Java serialization.
 */
package com.solsabex.live.bean;

import java.io.Serializable;

public class UserData implements Serializable {
    public UserInfo userInfo;
    public int inBlackList;
    public int forbidChat;

    public static class UserInfo implements Serializable {
        public String userId;
        public String name;
        public String city;
        public int sex;
        public int age;
        public int divisionId;
        public String divisionName;
        public String sign;
        public int banana;
        public int diamond;
        public int score;
        public int coin;
    }
}
