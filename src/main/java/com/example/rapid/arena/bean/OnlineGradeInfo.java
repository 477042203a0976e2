/*
 * Parses the grade list response, reading from the top-level object rather than a data member:
 * manual values, coins, the grade list, ad pictures and savant study entries. parse first clears
 * the four hasIndex flags, savantPlan and savantList, then builds gradeList and advList as new
 * lists, so those two are never null after a completed parse. The flags, savantPlan and savantList
 * are set only from the savantList array of the same response. An ad whose url holds a JSON object
 * is opened up, and a miniprogram source sets that ad's type to 3.
 */
package com.example.rapid.arena.bean;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGradeInfo extends BaseObject implements Serializable {

    public int manualValue;
    /**
     * The initializers 1 and 5 last only until parse runs, since parse assigns these with optInt,
     * which gives 0 for an absent key.
     */
    public int recoveryManualValue = 1;
    public int recoveryInterval = 5;
    public int maxManualValue;
    public int goldenCoins;
    public int integral;
    public int gradeID;
    /**
     * 师者是否有返回师者计划
     */
    public boolean hasSavantPlan;
    /**
     * 师者计划信息
     */
    public SelfStudyInfo savantPlan;

    public boolean hasIndexThreeStudy = false;
    public boolean hasIndexFourStudy = false;
    public boolean hasIndexFiveStudy = false;
    public boolean hasIndexSevenStudy = false;
    public List<GradeInfo> gradeList;

    public List<AdvInfo> advList;

    public List<SelfStudyInfo> savantList;

    //是否显示期中考，默认false
    public boolean showMidterm = false;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Cleared first so the flags and savant fields reflect only the savantList of this response.
        hasIndexThreeStudy = false;
        hasIndexFourStudy = false;
        hasIndexFiveStudy = false;
        hasIndexSevenStudy = false;
        savantPlan = null;
        savantList = null;

        manualValue = json.optInt("manualValue");
        maxManualValue = json.optInt("maxManualValue");
        recoveryInterval = json.optInt("recoveryInterval");
        recoveryManualValue = json.optInt("recoveryManualValue");
        integral = json.optInt("integral");
        goldenCoins = json.optInt("goldenCoins");
        gradeID = json.optInt("gradeID");
        // hasSavantPlan comes from its own key and any nonzero value sets it; it is independent of
        // whether savantPlan ends up non-null.
        hasSavantPlan = json.optInt("hasSavantPlan") != 0;

        // showMidterm needs exactly 1; any other value or a missing key gives false.
        showMidterm = json.optInt("isShowMidterm") == 1;

        gradeList = new ArrayList<>();
        JSONArray list = json.optJSONArray("list");

        // Null elements of list are skipped, so gradeList can be shorter than the array.
        if (list != null) {
            for (int i = 0; i < list.length(); ++i) {
                JSONObject object = list.optJSONObject(i);
                if (object != null) {
                    GradeInfo info = new GradeInfo();
                    info.grade = object.optString("grade");
                    info.gradeName = object.optString("gradeName");
                    info.gameEra = object.optString("gameEra");
                    info.passSectionNum = object.optInt("passSectionNum");
                    info.totalSectionNum = object.optInt("totalSectionNum");
                    gradeList.add(info);
                }
            }
        }


        // 广告
        advList = new ArrayList<AdvInfo>();
        JSONArray advInfos = json.optJSONArray("picList");

        if (advInfos != null) {
            for (int i = 0; i < advInfos.length(); i++) {
                JSONObject object = advInfos.optJSONObject(i);
                AdvInfo info = new AdvInfo();
                info.picUrl = object.optString("pic");
                info.url = object.optString("url");
                info.title = object.optString("title");
                info.type = object.optInt("type");
                // Only a url beginning with { is read as JSON; a plain address is kept as url,
                // with source, appId and the mini program fields left null.
                if (!TextUtils.isEmpty(info.url) && info.url.startsWith("{")) {
                    try {
                        JSONObject jsonObject = new JSONObject(info.url);
                        info.source = jsonObject.optString("source");
                        // For source miniprogram, appId, userName and path from that JSON are
                        // copied and type becomes 3, replacing the type from the response; other
                        // sources keep their original type.
                        if (TextUtils.equals(info.source, "miniprogram")) {
                            //type=3 跳转小程序的呢
                            info.appId = jsonObject.optString("appId");
                            info.miniProgramUserName = jsonObject.optString("userName");
                            info.miniProgramPath = jsonObject.optString("path");
                            info.type = 3;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                advList.add(info);
            }
        }

        // savantList stays null when the array is absent but becomes an empty list for an empty
        // array.
        JSONArray savantJsonArray = json.optJSONArray("savantList");
        if (savantJsonArray != null) {
            savantList = new ArrayList<>();
            for (int i = 0; i < savantJsonArray.length(); i++) {
                JSONObject object = savantJsonArray.optJSONObject(i);
                if (object != null) {
                    SelfStudyInfo info = new SelfStudyInfo();
                    info.index = object.optInt("index");
                    // A flag is set once any entry has that index; more entries with the same
                    // index change nothing for the flags.
                    if (info.index == 3) {
                        hasIndexThreeStudy = true;
                    }
                    info.group = object.optString("group");
                    info.name = object.optString("name");
                    info.tips = object.optString("tips");
                    info.news = object.optString("news");
                    info.background = object.optString("background");
                    info.studentNum = object.optInt("studentNum");
                    info.thawTime = object.optInt("thawTime");
                    info.imFresh = object.optInt("imFresh");
                    info.grade = object.optString("grade");
                    info.jiaocaiId = object.optInt("jiaocaiID");
                    // withCoins is true only for exactly 1, while isArena keeps the raw int.
                    info.withCoins = object.optInt("withCoins") == 1;
                    info.isArena = object.optInt("isArena");

                    // An index 4 entry also becomes savantPlan; when several entries have index 4,
                    // the last one in the array wins.
                    if (info.index == 4) {
                        hasIndexFourStudy = true;
                        savantPlan = info;
                    }

                    if (info.index == 5) {
                        hasIndexFiveStudy = true;
                    }

                    if (info.index == 7) {
                        hasIndexSevenStudy = true;
                    }

                    savantList.add(info);
                }
            }
        }

    }

    public static class GradeInfo implements Serializable {

        private static final long serialVersionUID = 3159319837912958994L;

        public String grade;
        public String gradeName;
        public String gameEra;
        public int passSectionNum;
        public int totalSectionNum;

        @Override
        public boolean equals(Object o) {
            if (o == null)
                return false;

            if (this == o)
                return true;

            // Only grade is compared, so two entries with the same grade but different names or
            // section counts are equal.
            if (o instanceof GradeInfo)
                return ((GradeInfo) o).grade.equals(grade);
            else
                return false;
        }
    }

    public static class AdvInfo implements Serializable {
        private static final long serialVersionUID = 7488406807079285800L;
        public String picUrl;
        public String title;
        public String url;
        public int type = 0; //type=1 PC url， type=2 弹窗url， type=0 url
        public String source;
        public String appId;
        public String miniProgramUserName;
        public String miniProgramPath;
    }

    public static class SelfStudyInfo implements Serializable {
        public int index;
        public String group;
        public String name;
        public String tips;
        public String news;
        public String background;
        public int studentNum;
        public int thawTime;
        public int imFresh;
        public String grade;
        public int jiaocaiId;
        public boolean withCoins;
        //是否是竞技场，如果取到了1，就显示竞技场，否则原始
        public int isArena;
    }
}
