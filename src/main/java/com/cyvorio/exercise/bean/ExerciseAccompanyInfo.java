/*
 * Holds an accompany-training status record parsed from a JSON object. Top-level flags and counts
 * are kept as raw strings, next to a nested award summary and a product offer that has its own
 * award counts. One parse call fills everything. Whenever parse gets a non-null object, awardInfo
 * and productInfo are created even if their JSON is missing, so readers get empty strings rather
 * than null.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 陪练信息类
 */

public class ExerciseAccompanyInfo extends BaseObject implements Serializable {
    public ProductInfo productInfo;
    public String accompanyPayStatus;
    public String joinedGroup;
    public String awardGot;
    public String allowed;
    public String accompany;
    public String integralCount;
    public String accompanyExpiredDay;
    public AwardInfo awardInfo;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (null != jsonObject) {
            accompanyPayStatus = jsonObject.optString("accompanyPayStatus");
            // JSON keys differ from field names: isJoinInGroup goes to joinedGroup, isGetAward to
            // awardGot, isAllowed to allowed, isAccompany to accompany, and integralCnt to
            // integralCount.
            joinedGroup = jsonObject.optString("isJoinInGroup");
            awardGot = jsonObject.optString("isGetAward");
            allowed = jsonObject.optString("isAllowed");
            accompany = jsonObject.optString("isAccompany");
            integralCount = jsonObject.optString("integralCnt");
            accompanyExpiredDay = jsonObject.optString("accompanyExpiredDay");

            JSONObject awardObject = jsonObject.optJSONObject("awardInfo");
            // A missing or non-object awardInfo is swapped for an empty object, so each award
            // field reads as "" from optString.
            if (null == awardObject) awardObject = new JSONObject();
            awardInfo = new AwardInfo();
            awardInfo.pkCount = awardObject.optString("pkCnt");
            awardInfo.coinCount = awardObject.optString("coinCnt");
            awardInfo.healthCount = awardObject.optString("healthCnt");

            JSONObject object1 = jsonObject.optJSONObject("productInfo");
            // productInfo gets the same empty-object fallback, so its price and title fields
            // become "" when the key is absent.
            if (null == object1) object1 = new JSONObject();
            productInfo = new ProductInfo();
            productInfo.productId = object1.optString("productId");
            productInfo.title = object1.optString("title");
            productInfo.subTitle = object1.optString("subTitle");
            productInfo.productDesc = object1.optString("productDesc");
            productInfo.withDiscount = object1.optString("withDiscount");
            productInfo.vipPrice = object1.optString("vipPrice");
            productInfo.couponPrice = object1.optString("couponPrice");
            productInfo.applePrice = object1.optString("applePrice");
            productInfo.discountPrice = object1.optString("discountPrice");
            // The counts are overwritten only when awardList is present. Otherwise the AwardList
            // built with ProductInfo keeps its zero counts.
            JSONObject popupAwardObject = object1.optJSONObject("awardList");
            if (null != popupAwardObject) {
                productInfo.awardList.pkCount = popupAwardObject.optInt("pkCnt");
                productInfo.awardList.coinCount = popupAwardObject.optInt("coinCnt");
                productInfo.awardList.mallCount = popupAwardObject.optInt("mallCnt");
                productInfo.awardList.healthCount = popupAwardObject.optInt("healthCnt");
                productInfo.awardList.headFrameCount = popupAwardObject.optInt("headFrameCnt");
            }


        }
    }

    /**
     * Prices and withDiscount stay as the raw JSON strings. awardList is never null, because the
     * field initializer creates it.
     */
    public class ProductInfo implements Serializable {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String withDiscount;
        public String vipPrice;
        public String couponPrice;
        public String discountPrice;
        public String applePrice;
        public AwardList awardList = new AwardList();

        /**
         * Counts come from optInt, so missing or non-numeric values become 0.
         */
        public class AwardList implements Serializable {
            public int pkCount;
            public int coinCount;
            public int mallCount;
            public int healthCount;
            public int headFrameCount;
        }

    }

    /**
     * Award counts held as strings, without the mall and head-frame entries that AwardList has.
     */
    public class AwardInfo implements Serializable {
        public String pkCount;
        public String coinCount;
        public String healthCount;
    }
}
