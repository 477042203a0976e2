/*
 * Holds one user's accompany-study state, parsed from a JSON object into string flags plus an
 * award and a product sub-object. parse reads every value with optString, so numbers arrive as
 * their text and missing keys yield optString's default rather than null.
 * ExerciseSecondaryHomePageInfo builds one of these from its giftInfo section.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 增值服务（陪同学习）信息
 */
public class ExerciseAccompanyInfo extends BaseObject implements Serializable {
    //红点控制
    public String isJoinInGroup;
    //红点控制(领取)
    public String isGetAward;
    //是否参与
    public String isAllowed;
    //是否陪同学习
    public String isAccompany;
    //能量余额（陪练余额）
    public String integralCnt;
    //领取的宝箱信息
    public AwardInfo awardInfo;
    //商品信息
    public ProductInfo productInfo;
    /**
     * The JSON key differs from the field name: this value is read from accompanyPayStatus.
     */
    public String payStatus;
    /**
     * Read from accompanyExpiredDay, not expiredDay.
     */
    public String expiredDay;

    @Override
    public void parse(JSONObject jsonObject) {
        // The base class parses first. The fields below are filled only for a non-null object.
        super.parse(jsonObject);
        // A null object leaves every field null, including awardInfo and productInfo, so callers
        // must check before reading them.
        if (jsonObject != null) {
            this.payStatus = jsonObject.optString("accompanyPayStatus");
            this.isJoinInGroup = jsonObject.optString("isJoinInGroup");
            this.isGetAward = jsonObject.optString("isGetAward");
            this.isAllowed = jsonObject.optString("isAllowed");
            this.isAccompany = jsonObject.optString("isAccompany");
            this.integralCnt = jsonObject.optString("integralCnt");
            this.expiredDay = jsonObject.optString("accompanyExpiredDay");
            JSONObject json = jsonObject.optJSONObject("awardInfo");
            // An empty object stands in when awardInfo is absent, so awardInfo is never null after
            // a non-null parse. Its counts then hold optString defaults.
            if (json == null) json = new JSONObject();
            awardInfo = new AwardInfo();
            awardInfo.pkCnt = json.optString("pkCnt");
            awardInfo.coinCnt = json.optString("coinCnt");
            awardInfo.healthCnt = json.optString("healthCnt");
            json = jsonObject.optJSONObject("productInfo");
            // Same substitution for productInfo: a parsed object always has one, even when the
            // response lacks the key.
            if (json == null) json = new JSONObject();
            productInfo = new ProductInfo();
            productInfo.productId = json.optString("productId");
            productInfo.title = json.optString("title");
            productInfo.subTitle = json.optString("subTitle");
            productInfo.productDesc = json.optString("productDesc");
            productInfo.withDiscount = json.optString("withDiscount");
            productInfo.vipPrice = json.optString("vipPrice");
            productInfo.couponPrice = json.optString("couponPrice");
            productInfo.applePrice = json.optString("applePrice");
            productInfo.discountPrice = json.optString("discountPrice");
        }
    }

    /**
     * Non-static, so each instance holds a reference to its enclosing ExerciseAccompanyInfo and
     * can only be made through one, as parse does.
     */
    public class AwardInfo implements Serializable {
        /**
         * 聪明豆
         */
        public String pkCnt;
        /**
         * 金豆
         */
        public String coinCnt;
        /**
         * 能量
         */
        public String healthCnt;
    }

    /**
     * Every price is kept as the server's string, not as a number, so callers must parse it
     * themselves before doing arithmetic.
     */
    public class ProductInfo implements Serializable {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
    }
}
