/*
 * Turns a JSON response into the exercise home page model: membership state, profile strings,
 * counters, a list of modules, content counts, an auto window with a rank pop-up, gift info and an
 * optional medal. parse reads everything from the response's "data" object and fills the public
 * fields in place. The inner holders are filled field by field inside parse, except MedalInfo,
 * which reads its own JSON in its constructor. The gift's accompany data is handed on to
 * ExerciseAccompanyInfo.parse, so that class decides how its part is read.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseSecondaryHomePageInfo extends BaseObject implements Serializable {
    public int payStatus; //会员状态
    public boolean isFree; //是否是免费体验阶段
    public String expiredTime; //到期时间
    public int expiredDay; //剩余有效期
    public String headPhoto;
    public String nickName;
    public String pkNum;
    public String coins;
    public int integral;
    public int gradeId;
    public int type;

    /**
     * Created empty with the object, and parse only appends to it, so a second parse into the same
     * instance adds its modules after the first parse's modules.
     */
    public ArrayList<Module> moduleList = new ArrayList<>();
    public Content content;
    public AutoWindowInfo autoWindowInfo;
    public GiftInfo giftInfo;
    public boolean isShowTaskRedPoint;
    public MedalInfo medalInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        // super.parse runs before the null check and so receives the object even when it is null;
        // the check below only guards this class's own reading.
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        // Without "data" the same holds. With it, its children "moduleList", "content",
        // "autoWindowInfo", "rankListWindow" and "giftInfo" are assumed present. Only "medalInfo"
        // is treated as optional.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return;
        }

        payStatus = data.optInt("payStatus");
        // Only a value that optInt reads as 1 gives true: "isFree": 1 or "1" gives true, while 0,
        // 2, a missing key or a non-numeric value gives false.
        isFree = data.optInt("isFree") == 1;
        expiredTime = data.optString("expiredTime");
        expiredDay = data.optInt("expiredDay");
        headPhoto = data.optString("headPhoto");
        nickName = data.optString("nickName");
        pkNum = data.optString("pkNum");
        coins = data.optString("coins");
        integral = data.optInt("integral");
        gradeId = data.optInt("gradeId");
        type = data.optInt("type");

        // Each array element becomes one Module in array order; Module.index is copied from the
        // element's "index" key, not from its position in the array, so list position and index
        // can differ.
        JSONArray moduleListArray = data.optJSONArray("moduleList");
        for (int i = 0; i < moduleListArray.length(); i++) {
            Module module = new Module();
            JSONObject moduleObject = moduleListArray.optJSONObject(i);
            module.index = moduleObject.optInt("index");
            module.title = moduleObject.optString("title");
            module.subtitle = moduleObject.optString("subtitle");
            module.shortVideoUnitId = moduleObject.optInt("shortVideoUnitId");
            module.errorNum = moduleObject.optInt("errorNum");
            module.correctNum = moduleObject.optInt("correctNum");
            module.sumNum = moduleObject.optInt("sumNum");
            moduleList.add(module);
        }

        JSONObject contentObject = data.optJSONObject("content");
        // Once "data" exists, content, autoWindowInfo and giftInfo are each replaced with a new
        // holder, so after a parse that gets this far they are non-null.
        content = new Content();
        content.coinCnt = contentObject.optInt("coinCnt");
        content.pkCnt = contentObject.optInt("pkCnt");
        content.healthCnt = contentObject.optInt("healthCnt");

        JSONObject autoWindowObject = data.optJSONObject("autoWindowInfo");
        autoWindowInfo = new AutoWindowInfo();
        autoWindowInfo.showWindow = autoWindowObject.optInt("showWindow");
        // The rank pop-up is read from inside the auto window object, not from "data", and is
        // stored under autoWindowInfo in the same way.
        JSONObject rankListWindowObject = autoWindowObject.optJSONObject("rankListWindow");
        autoWindowInfo.rankListWindow = new RankListWindow();
        autoWindowInfo.rankListWindow.isShowWin = rankListWindowObject.optInt("isShowWin");
        autoWindowInfo.rankListWindow.showType = rankListWindowObject.optInt("showType");
        autoWindowInfo.rankListWindow.pkCnt = rankListWindowObject.optInt("pkCnt");
        autoWindowInfo.rankListWindow.coinCnt = rankListWindowObject.optInt("coinCnt");
        autoWindowInfo.rankListWindow.healthCnt = rankListWindowObject.optInt("healthCnt");
        autoWindowInfo.rankListWindow.isShowSchool = rankListWindowObject.optInt("isShowSchool");
        autoWindowInfo.rankListWindow.isShowProvince = rankListWindowObject.optInt("isShowProvince");
        autoWindowInfo.rankListWindow.isProvince = rankListWindowObject.optInt("isProvince");
        autoWindowInfo.rankListWindow.isShowCountry = rankListWindowObject.optInt("isShowCountry");
        autoWindowInfo.rankListWindow.schoolRank = rankListWindowObject.optInt("schoolRank");
        autoWindowInfo.rankListWindow.provinceRank = rankListWindowObject.optInt("provinceRank");
        autoWindowInfo.rankListWindow.countryRank = rankListWindowObject.optInt("countryRank");
        // awardType is the only rank window value kept as a string; all the other values in this
        // block are read with optInt and default to 0.
        autoWindowInfo.rankListWindow.awardType = rankListWindowObject.optString("awardType");

        // Uses the same rule as isFree: true only when the value reads as 1.
        isShowTaskRedPoint = data.optInt("isShowTaskRedPoint") == 1;


        JSONObject giftObject = data.optJSONObject("giftInfo");
        giftInfo = new GiftInfo();
        giftInfo.showWindow = giftObject.optInt("showWindow");
        // The gift object's "accompanyInfo" child is parsed by ExerciseAccompanyInfo itself, and
        // the result is attached to giftInfo after parsing.
        ExerciseAccompanyInfo accompanyInfo = new ExerciseAccompanyInfo();
        accompanyInfo.parse(giftObject.optJSONObject("accompanyInfo"));
        giftInfo.accompanyInfo = accompanyInfo;

        // When "medalInfo" is absent or not an object, medalInfo keeps its earlier value, which is
        // null on a fresh instance.
        if (data.optJSONObject("medalInfo") != null) {
            JSONObject medalObject = data.optJSONObject("medalInfo");
            medalInfo = new MedalInfo(medalObject);
        }
    }

    /**
     * Non-static, so each Module is tied to an enclosing instance. errorNum, correctNum and sumNum
     * are copied as sent, with no check that they add up.
     */
    public class Module implements Serializable {
        public int index;
        public String title;
        public String subtitle;
        public int shortVideoUnitId;
        public int errorNum;
        public int correctNum;
        public int sumNum;
    }

    public class Content implements Serializable {
        public int coinCnt;
        public int pkCnt;
        public int healthCnt;
    }

    public class AutoWindowInfo implements Serializable {
        public int showWindow;
        public RankListWindow rankListWindow;
    }


    public class GiftInfo implements Serializable {
        public int showWindow;
        public ExerciseAccompanyInfo accompanyInfo;
    }


    /**
     * Flag-like values such as isShowWin, isShowSchool and isShowCountry stay raw ints here,
     * unlike the booleans on the outer class, so readers compare them against the server's codes
     * themselves.
     */
    public class RankListWindow implements Serializable {
        public int isShowWin;
        public int showType;
        public int pkCnt;
        public int coinCnt;
        public int healthCnt;
        public int isShowSchool;
        public int isShowProvince;
        public int isProvince;
        public int isShowCountry;
        public int schoolRank;
        public int provinceRank;
        public int countryRank;
        public String awardType;
    }

    /**
     * Unlike the other holders it is static and fills itself from the object passed to its
     * constructor; parse only builds it when "medalInfo" is an object.
     */
    public static class MedalInfo implements Serializable {
        public int medalLevel; //奖牌等级
        public int star; //获得公里数
        public String name; //名称
        public String subtitle; //副标题
        public String url; //图片url
        public String status; //状态
        public String createTime; //完成时间

        public MedalInfo(JSONObject medalObject) {
            medalLevel = medalObject.optInt("medalLevel");
            star = medalObject.optInt("star");
            name = medalObject.optString("name");
            subtitle = medalObject.optString("subtitle");
            url = medalObject.optString("url");
            status = medalObject.optString("status");
            createTime = medalObject.optString("createTime");
        }
    }
}
