/*
 * Parses a secondary home page reply. From its data object it reads profile and balance fields,
 * then the module list, the content counts, the auto-popup info with its nested rank popup, the
 * task red-point flag, and the gift info holding an ExerciseAccompanyInfo. parse reads these
 * sections in that order and dereferences each one without a check, so a non-null reply must
 * contain data, moduleList, content, autoWindowInfo with rankListWindow, and giftInfo. Only the
 * nested accompanyInfo may be missing.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 二级入口主页信息
 */
public class ExerciseSecondaryHomePageInfo extends BaseObject implements Serializable {
    
    public int payStatus;
    //过期时间文字
    public String expiredTime;
    //过期天数
    public int expiredDay;
    //头像地址
    public String headPhoto;
    //昵称
    public String nickName;
    //聪明豆
    public String pkNum;
    //金币
    public String coins;
    //体力值
    public int integral;
    //年级
    public int gradeId;
    public int type;
    public Content content;
    /**
     * Derived from the integer isShowTaskRedPoint rather than read directly.
     */
    public boolean showTaskRedPoint;
    //页面中的单元信息
    public ArrayList<Module> modules = new ArrayList<>();
    //自动弹窗相关内容
    public AutoWindowInfo autoWindowInfo;
    //礼包信息
    public GiftInfo giftInfo;

    /**
     * Inner classes such as this one are non-static, so they are created through the parsed object
     * and serialized along with it.
     */
    public class Content implements Serializable {
        //聪明豆
        public int pkCnt;
        //金币
        public int coinCnt;
        //能量
        public int healthCnt;
    }

    public class AutoWindowInfo implements Serializable {
        //是否显示
        public int showWindow;
        //庆典PK赛
        public RankListWindow rankListWindow;
    }

    /**
     * 庆典pk赛弹窗相关信息
     */
    public class RankListWindow implements Serializable {
        //是否显示弹窗
        public int isShowWin;
        public int showType;
        //排名奖励信息
        public int pkCnt;
        public int coinCnt;
        public int healthCnt;
        //是否展示排名
        public int isShowSchool;
        public int isShowProvince;
        public int isShowCountry;
        //是否是本省用户
        public int isProvince;
        public int schoolRank;
        public int provinceRank;
        public int countryRank;
        public String awardType;
    }

    /**
     * 礼包信息
     */
    public class GiftInfo implements Serializable {
        public int showWindow;
        public ExerciseAccompanyInfo accompanyInfo;
    }

    /**
     * 模块信息
     */
    public class Module implements Serializable {
        public int index;
        public String title;
        public String subtitle;
        public int shortVideoUnitId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject != null) {
            JSONObject obj = jsonObject.optJSONObject("data");
            // data is used without a check, so a non-null reply must carry it.
            payStatus = obj.optInt("payStatus");
            expiredTime = obj.optString("expiredTime");
            expiredDay = obj.optInt("expiredDay");
            headPhoto = obj.optString("headPhoto");
            nickName = obj.optString("nickName");
            pkNum = obj.optString("pkNum");
            coins = obj.optString("coins");
            integral = obj.optInt("integral");
            gradeId = obj.optInt("gradeId");
            type = obj.optInt("type");

            JSONArray array = obj.optJSONArray("moduleList");
            // moduleList and each of its elements must be present objects. Modules keep the
            // array's order.
            for (int i = 0; i < array.length(); i++) {
                Module module = new Module();
                JSONObject json = array.optJSONObject(i);
                module.index = json.optInt("index");
                module.title = json.optString("title");
                module.subtitle = json.optString("subtitle");
                module.shortVideoUnitId = json.optInt("shortVideoUnitId");
                this.modules.add(module);
            }

            JSONObject json = obj.optJSONObject("content");
            content = new Content();
            // content must be present. Missing counts inside it read as 0.
            content.coinCnt = json.optInt("coinCnt");
            content.pkCnt = json.optInt("pkCnt");
            content.healthCnt = json.optInt("healthCnt");

            // json is reused and now holds autoWindowInfo, which must be present along with its
            // rankListWindow.
            json = obj.optJSONObject("autoWindowInfo");
            autoWindowInfo = new AutoWindowInfo();
            autoWindowInfo.showWindow = json.optInt("showWindow");
            // rankJson holds the rank window nested inside autoWindowInfo.
            JSONObject rankJson = json.optJSONObject("rankListWindow");
            autoWindowInfo.rankListWindow = new RankListWindow();
            autoWindowInfo.rankListWindow.isShowWin = rankJson.optInt("isShowWin");
            autoWindowInfo.rankListWindow.showType = rankJson.optInt("showType");
            autoWindowInfo.rankListWindow.pkCnt = rankJson.optInt("pkCnt");
            autoWindowInfo.rankListWindow.coinCnt = rankJson.optInt("coinCnt");
            autoWindowInfo.rankListWindow.healthCnt = rankJson.optInt("healthCnt");
            autoWindowInfo.rankListWindow.isShowSchool = rankJson.optInt("isShowSchool");
            autoWindowInfo.rankListWindow.isShowProvince = rankJson.optInt("isShowProvince");
            autoWindowInfo.rankListWindow.isProvince = rankJson.optInt("isProvince");
            autoWindowInfo.rankListWindow.isShowCountry = rankJson.optInt("isShowCountry");
            autoWindowInfo.rankListWindow.schoolRank = rankJson.optInt("schoolRank");
            autoWindowInfo.rankListWindow.provinceRank = rankJson.optInt("provinceRank");
            autoWindowInfo.rankListWindow.countryRank = rankJson.optInt("countryRank");
            autoWindowInfo.rankListWindow.awardType = rankJson.optString("awardType");

            // Only the value 1 turns the red point on. For example, 0, 2 or a missing key all give
            // false.
            showTaskRedPoint = obj.optInt("isShowTaskRedPoint") == 1;

            // json now holds giftInfo, which must be present.
            json = obj.optJSONObject("giftInfo");
            giftInfo = new GiftInfo();
            giftInfo.showWindow = json.optInt("showWindow");
            ExerciseAccompanyInfo accompanyInfo = new ExerciseAccompanyInfo();
            // If accompanyInfo is absent, parse receives null and, after its base call, sets none
            // of its fields, leaving its awardInfo and productInfo null.
            accompanyInfo.parse(json.optJSONObject("accompanyInfo"));
            giftInfo.accompanyInfo = accompanyInfo;
        }
    }
}
