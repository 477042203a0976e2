/*
 * Reads a class ranking reply: a date, two lists of record strings, the ranked students and a
 * cover student. parse lets BaseObject read first, then fills the lists from data, building each
 * student through StudentInfoItem. StudentInfoItem in turn builds HonorObject decorations and tags
 * each with its kind. The lists start empty and parse only appends to them.
 */
package com.cyvorio.rc.commons.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineClassRankInfo extends BaseObject implements Serializable {

    public String date;
    public List<String> recordDates = new ArrayList<>();
    public List<String> recordDetails = new ArrayList<>();
    public List<StudentInfoItem> students = new ArrayList<>();
    public StudentInfoItem coverStudent;

    @Override
    public void parse(JSONObject jsonObject) {
        // jsonObject must not be null, since data is read from it directly.
        super.parse(jsonObject);
        // Without data, such as in an error reply, every field keeps its default.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }
        date = data.optString("date");

        JSONArray dates = data.optJSONArray("recordDate");
        if (dates != null) {
            for (int i = 0; i < dates.length(); i++) {
                // optString turns non-string entries into text, so a number such as 5 is kept as
                // "5".
                recordDates.add(dates.optString(i));
            }
        }

        JSONArray details = data.optJSONArray("recordDetail");
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                recordDetails.add(details.optString(i));
            }
        }

        JSONArray jsonArray = data.optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object entry gives a StudentInfoItem with every field at its default,
                // still added to students, so students grows by the full array length.
                StudentInfoItem item = new StudentInfoItem(jsonArray.optJSONObject(i));
                students.add(item);
            }
        }

        JSONObject cover = data.optJSONObject("coverInfo");
        // coverStudent is always set: without coverInfo it is an empty item, so callers test its
        // fields rather than null.
        coverStudent = new StudentInfoItem(cover);

    }
    /**
     * One student entry; a null object leaves every field at its default, with bothHaveFlag true.
     */
    public static class StudentInfoItem implements Serializable {
        public String studentId;

        public String userId;

        public String userName;

        public int sex;

        public String level;

        public boolean isPresident;

        /**
         * Starts true so that an item built from null still reports true.
         */
        public boolean bothHaveFlag = true;

        /**
         * 当前总分.
         */
        public int integral;

        /**
         * 头像信息
         */
        public String headPhoto;
        /**
         * 头像框信息
         */
        public String headPhotoFrame;
        /**
         *背景信息
         */
        public String backgroundUrl;

        public int winCount;

        public double rightRate;

        /**
         * 目前所在的学校
         */
        public String school;

        public boolean isVip;
        public int vipType;

        public String frameAnimation;
        /**
         * 背景动画
         */
        public String backgroundAnimation;

        public String themeUrl;
        public String themeAnimation;
        public String title;
        public String subHeading;
        /**
         * 差距的分数.
         */
        public String differenceScore;

        public HonorObject frameObj;
        public HonorObject backgroundObj;
        public HonorObject themeObj;


        public StudentInfoItem(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }

            // 基本信息
            studentId = jsonObject.optString("studentID");
            userId = jsonObject.optString("userID");
            userName = jsonObject.optString("userName");
            sex = jsonObject.optInt("sex");
            level = jsonObject.optString("level");
            isPresident = jsonObject.optInt("isPresident") == 1;
            integral = jsonObject.optInt("integral");

            headPhoto = jsonObject.optString("headPhoto");
            headPhotoFrame = jsonObject.optString("headPhotoFrame");
            backgroundUrl = jsonObject.optString("backgroundUrl");
            winCount = jsonObject.optInt("winCount");
            // A missing rightRate becomes NaN through optDouble, not 0.
            rightRate = jsonObject.optDouble("rightRate");
            school = jsonObject.optString("school");
            // The flag is inverted: bothHave 0 or absent gives true, bothHave 1 gives false.
            bothHaveFlag = jsonObject.optInt("bothHave", 0) == 0;
            isVip = jsonObject.optInt("isVip") == 1;
            vipType = jsonObject.optInt("vipType");
            frameAnimation = jsonObject.optString("frameAnimation");
            backgroundAnimation = jsonObject.optString("backgroundAnimation");
            themeUrl = jsonObject.optString("themeUrl");
            themeAnimation = jsonObject.optString("themeAnimation");
            title = jsonObject.optString("title");
            subHeading = jsonObject.optString("subHeading");
            differenceScore = jsonObject.optString("differenceScore");
            // 装扮类型：1 头像框，3 背景，2 主题
            if (jsonObject.optJSONObject("frameObj") != null) {
                // Each decoration is built only when its key holds an object, so absent ones stay
                // null.
                frameObj = new HonorObject(jsonObject.optJSONObject("frameObj"));
                frameObj.type = 1;
            }

            if (jsonObject.optJSONObject("backgroundObj") != null) {
                backgroundObj = new HonorObject(jsonObject.optJSONObject("backgroundObj"));
                backgroundObj.type = 3;
            }

            if (jsonObject.optJSONObject("themeObj") != null) {
                themeObj = new HonorObject(jsonObject.optJSONObject("themeObj"));
                themeObj.type = 2;
            }
        }


    }
    /**
     * One decoration; its type is not read from JSON and is set by StudentInfoItem after
     * construction.
     */
    public static class HonorObject implements Cloneable, Serializable{

        public int type;
        public int tabId;
        public int status;

        /**
         * 荣誉的图片url
         */
        public String imgUrl;

        /**
         * 荣誉的动画url
         */
        public String animation;

        /**
         * 荣誉的名字
         */
        public String name;

        public String desc;

        public String condition;

        public int decorationId;

        /**
         * object must not be null; StudentInfoItem checks for this before calling.
         */
        public HonorObject(JSONObject object) {
            imgUrl = object.optString("imgUrl");
            animation = object.optString("animation");
            name = object.optString("name");
            desc = object.optString("desc");
            condition = object.optString("condition");
            status = object.optInt("status");
            tabId = object.optInt("tabId");
            decorationId = object.optInt("decorationId");

        }
        /**
         * Object.clone copies every field as is, and all of them are numbers or Strings, so the
         * copy shares nothing mutable with the source.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
