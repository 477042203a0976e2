/*
 * Parses the arena main info response and can be written to and rebuilt from a Parcel. parse reads
 * the task status, shield mark, user summary and grade list from data, then sorts the grade list
 * ascending by each entry's order. The parcel form holds only user and gradeList, and UserInfo and
 * GradeInfo each write and read their fields in one fixed sequence that must stay matched. Fields
 * outside the parcel, such as taskStatus and the user's experience fields, come back at their Java
 * defaults on the rebuilt object.
 */
package com.example.rapid.arena.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口的arena/main/info
 */

public class OnlinePkArenaMainInfo extends BaseObject implements Parcelable {


    /**
     * taskStatus : 1
     * shieldHelpMark :
     * user : {"integral":"3000","manual":"17","coin":"200","cups":"400","pencil":10,"isVip":0,"pkIng":1,"rank":"3"}
     * gradeList : [{"levelName":"自战火方舟","cups":400,"gradeName":"拉丁故事--初级机车2"},{"levelName":"自简炉大架","cups":1000,"gradeName":"遗忘之都--初级机车2"}]
     */
    public int taskStatus;
    /**
     * Read with optInt, so the empty string shown in the sample above yields 0.
     */
    public int shieldHelpMark;
    public UserInfo user;
    public ArrayList<GradeInfo> gradeList;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return;
        }
        taskStatus = data.optInt("taskStatus");
        shieldHelpMark = data.optInt("shieldHelpMark");


        JSONObject jsonUser = data.optJSONObject("user");
        this.user = new UserInfo();
        // integral, manual, coin, cups and rank are read with optString, so the sample's "3000"
        // stays text, while pencil, isVip, prizeDay and pkIng are read as ints.
        this.user.integral = jsonUser.optString("integral");
        this.user.manual = jsonUser.optString("manual");
        this.user.coin = jsonUser.optString("coin");
        this.user.cups = jsonUser.optString("cups");
        this.user.pencil = jsonUser.optInt("pencil");
        this.user.isVip = jsonUser.optInt("isVip");
        this.user.rank = jsonUser.optString("rank");
        this.user.prizeDay = jsonUser.optInt("prizeDay");
        // isExperience is true only for exactly 1; experienceTime uses optLong, so values beyond
        // int range are kept.
        this.user.isExperience = jsonUser.optInt("isExperience") == 1;
        this.user.experienceTime = jsonUser.optLong("experienceTime");
        this.user.pkIng = jsonUser.optInt("pkIng");

        JSONArray list = data.optJSONArray("gradeList");
        // gradeList is built only for a non-empty array; otherwise it stays null or keeps an
        // earlier list.
        if (list != null && list.length() > 0) {
            this.gradeList = new ArrayList<GradeInfo>();
            for (int i = 0; i < list.length(); ++i) {
                JSONObject jsonInfo = list.optJSONObject(i);
                GradeInfo info = new GradeInfo(jsonInfo);
                gradeList.add(info);
            }
            // Sorting goes through GradeInfo.compareTo, so orders 3, 1, 2 come out as 1, 2, 3, and
            // entries with equal order keep their array order because Collections.sort is stable.
            Collections.sort(gradeList);
        }
    }

    /**
     * Parcelable user summary; eight of its eleven fields travel through the parcel, leaving
     * prizeDay, isExperience and experienceTime at their defaults after unparceling.
     */
    public static class UserInfo implements Parcelable {
        /**
         * integral : 3000
         * manual : 17
         * coin : 200
         * cups : 400
         * pencil : 10
         * isVip : 0
         * pkIng : 1
         * rank : 3
         */

        public String integral;
        public String manual;
        public String coin;
        public String cups;
        public int pencil;
        public int isVip;
        public String rank;
        public int pkIng;
        public int prizeDay;

        // 是否体验班中
        public boolean isExperience;

        // 体验结束时间
        public long experienceTime;


        /**
         * Prints the eight parcelled fields only, with pkIng quoted like the string fields.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "integral='" + integral + '\'' +
                    ", manual='" + manual + '\'' +
                    ", coin='" + coin + '\'' +
                    ", cups='" + cups + '\'' +
                    ", pencil=" + pencil +
                    ", isVip=" + isVip +
                    ", pkIng='" + pkIng + '\'' +
                    ", rank='" + rank + '\'' +
                    '}';
        }

        public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
            @Override
            public UserInfo createFromParcel(Parcel in) {
                return new UserInfo(in);
            }

            @Override
            public UserInfo[] newArray(int size) {
                return new UserInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.integral);
            dest.writeString(this.manual);
            dest.writeString(this.coin);
            dest.writeString(this.cups);
            dest.writeInt(this.pencil);
            dest.writeInt(this.isVip);
            dest.writeString(this.rank);
            dest.writeInt(this.pkIng);
        }

        public UserInfo() {
        }

        protected UserInfo(Parcel in) {
            this.integral = in.readString();
            this.manual = in.readString();
            this.coin = in.readString();
            this.cups = in.readString();
            this.pencil = in.readInt();
            this.isVip = in.readInt();
            this.rank = in.readString();
            this.pkIng = in.readInt();
        }
    }

    /**
     * One grade level entry, ordered by order; it implements the raw Comparable, so compareTo
     * casts its argument and throws ClassCastException for anything but a GradeInfo.
     */
    public static class GradeInfo implements Parcelable, Comparable {
        /**
         * levelName : 自战火方舟
         * cups : 400
         * gradeName : 拉丁故事--初级机车2
         */

        public String levelName;
        public String cups;
        public String gradeName;
        public int order;
        public String photo;

        @Override
        public int compareTo(Object o) {
            GradeInfo cob = (GradeInfo) o;
            return compareOrder(cob);
        }

        @Override
        public String toString() {
            return "GradeInfo{" +
                    "order='" + order + '\'' +
                    "levelName='" + levelName + '\'' +
                    ", cups='" + cups + '\'' +
                    ", gradeName='" + gradeName + '\'' +
                    ", photo='" + photo + '\'' +
                    '}';
        }

        /**
         * order becomes 0 when the key is absent, so such entries sort before any with a positive
         * order.
         */
        public GradeInfo(JSONObject json) {
            order = json.optInt("order");
            levelName = json.optString("levelName");
            cups = json.optString("cups");
            gradeName = json.optString("gradeName");
            photo = json.optString("photo");
        }

        public GradeInfo() {
        }

        public static final Parcelable.Creator<GradeInfo> CREATOR = new Parcelable.Creator<GradeInfo>() {
            @Override
            public GradeInfo createFromParcel(Parcel source) {
                return new GradeInfo(source);
            }

            @Override
            public GradeInfo[] newArray(int size) {
                return new GradeInfo[size];
            }
        };

        /**
         * Returns the difference of the two orders: 2 against 5 gives -3, so the entry with 2
         * sorts first, and equal orders give 0.
         */
        public int compareOrder(GradeInfo cob) {
            return order - cob.order;
        }

        protected GradeInfo(Parcel in) {
            order = in.readInt();
            this.levelName = in.readString();
            this.cups = in.readString();
            this.gradeName = in.readString();
            this.photo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // order is written first, ahead of the four strings, matching the Parcel constructor,
            // which reads it first.
            dest.writeInt(order);
            dest.writeString(this.levelName);
            dest.writeString(this.cups);
            dest.writeString(this.gradeName);
            dest.writeString(this.photo);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only user and gradeList are written, so taskStatus and shieldHelpMark read as 0 on the
        // rebuilt object.
        dest.writeParcelable(this.user, 0);
        dest.writeTypedList(this.gradeList);
    }

    public OnlinePkArenaMainInfo() {
    }

    protected OnlinePkArenaMainInfo(Parcel in) {
        // Reads back in write order: user through UserInfo's class loader, then the list through
        // GradeInfo.CREATOR; a null gradeList written by writeTypedList comes back as null.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.gradeList = in.createTypedArrayList(GradeInfo.CREATOR);
    }

    public static final Parcelable.Creator<OnlinePkArenaMainInfo> CREATOR = new Parcelable.Creator<OnlinePkArenaMainInfo>() {
        @Override
        public OnlinePkArenaMainInfo createFromParcel(Parcel source) {
            return new OnlinePkArenaMainInfo(source);
        }

        @Override
        public OnlinePkArenaMainInfo[] newArray(int size) {
            return new OnlinePkArenaMainInfo[size];
        }
    };
}
