/*
 * Parses the exercise home page response, reading every value from the nested "data" object. That
 * covers pay status and expiry, avatar, frame and nickname, PK and coin counts, sales count, the
 * activity flag, and the sprint page URL and deadline. When an accompanyInfo entry exists,
 * AccompanyInfo parses it, and that class builds a ProductInfo with an optional award list in
 * turn. Unlike ExerciseAccompanyInfo, flags and counts here are ints, and nested objects stay null
 * when their key is absent.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ExerciseHomePageInfo extends BaseObject {
    public int payStatus;
    public String expiredTime;
    public int expiredDay;
    public String headPhoto;
    public String headFrameUrl;
    public String nickName;
    public String pkNum;
    public String coins;
    public AccompanyInfo accompanyInfo;
    public String sellNum;
    public int exerciseActivityFlag;
    public String sprintH5Url;
    public long sprintDeadline;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (null != jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            // A response without a data object leaves every field at its default: 0 for numbers,
            // null for strings and accompanyInfo.
            if (null == data) return;
            payStatus = data.optInt("payStatus");
            expiredTime = data.optString("expiredTime");
            expiredDay = data.optInt("expiredDay");
            headPhoto = data.optString("headPhoto");
            headFrameUrl = data.optString("headFrameUrl");
            nickName = data.optString("nickName");
            pkNum = data.optString("pkNum");
            coins = data.optString("coins");
            sellNum = data.optString("sellNum");
            // accompanyInfo stays null when the key is absent, so readers must check it before
            // use.
            if (data.has("accompanyInfo")) {
                accompanyInfo = new AccompanyInfo(data.optJSONObject("accompanyInfo"));
            }
            exerciseActivityFlag = data.optInt("exerciseActivityFlag");
            sprintH5Url = data.optString("sprintH5Url");
            // optLong gives 0 when sprintDeadline is missing or not numeric.
            sprintDeadline = data.optLong("sprintDeadline");
        }
    }

    /**
     * Product offer nested in accompanyInfo. withDiscount is read with optInt, so missing or
     * non-numeric values become 0.
     */
    public class ProductInfo {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public int withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String discountPrice;
        public String applePrice;
        public AwardList awardList;

        /**
         * object must be non-null, because the constructor reads from it directly.
         */
        public ProductInfo(JSONObject object) {
            productId = object.optString("productId");
            title = object.optString("title");
            subTitle = object.optString("subTitle");
            productDesc = object.optString("productDesc");
            withDiscount = object.optInt("withDiscount");
            vipPrice = object.optString("vipPrice");
            couponPrice = object.optString("couponPrice");
            discountPrice = object.optString("discountPrice");
            applePrice = object.optString("applePrice");

            // awardList stays null when the product carries no awardList object.
            JSONObject obj = object.optJSONObject("awardList");
            if (obj != null) {
                awardList = new AwardList();
                awardList.pkCount = obj.optInt("pkCnt");
                awardList.coinCount = obj.optInt("coinCnt");
                awardList.mallCount = obj.optInt("mallCnt");
                awardList.healthCount = obj.optInt("healthCnt");
                awardList.headFrameCount = obj.optInt("headFrameCnt");
            }
        }

        public class AwardList {
            public int pkCount;
            public int coinCount;
            public int mallCount;
            public int healthCount;
            public int headFrameCount;
        }
    }

    /**
     * Reads the same keys as ExerciseAccompanyInfo, but holds flags and counts as ints. The award
     * counts, including mall, sit directly on this object.
     */
    public class AccompanyInfo implements Serializable {
        public int payStatus;
        public String joinedGroup;
        public int awardGot;
        public int allowed;
        public int accompany;
        public int integralCount;
        public int pkCount;
        public int coinCount;
        public int mallCount;
        public int healthCount;
        public int accompanyExpiredDay;
        public ProductInfo productInfo;

        /**
         * object must be non-null. Missing int keys read as 0, and a missing isJoinInGroup reads
         * as "".
         */
        public AccompanyInfo(JSONObject object) {
            payStatus = object.optInt("accompanyPayStatus");
            joinedGroup = object.optString("isJoinInGroup");
            awardGot = object.optInt("isGetAward");
            allowed = object.optInt("isAllowed");
            accompany = object.optInt("isAccompany");
            integralCount = object.optInt("integralCnt");
            accompanyExpiredDay = object.optInt("accompanyExpiredDay");
            // Award counts are read only when awardInfo exists. Otherwise they stay 0.
            if (object.has("awardInfo")) {
                JSONObject obj = object.optJSONObject("awardInfo");
                pkCount = obj.optInt("pkCnt");
                coinCount = obj.optInt("coinCnt");
                mallCount = obj.optInt("mallCnt");
                healthCount = obj.optInt("healthCnt");
            }

            // productInfo stays null when the key is absent.
            if (object.has("productInfo")) {
                productInfo = new ProductInfo(object.optJSONObject("productInfo"));
            }
        }

    }
}
