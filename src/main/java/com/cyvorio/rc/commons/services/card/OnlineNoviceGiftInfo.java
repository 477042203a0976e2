/*
 * Parses a server reply whose data object holds gift-pack and study-card flags, study-card counts
 * as strings, a product with an optional award and an optional popup. Flags in data are true only
 * for the value 1, and missing strings become empty. Nested objects are built by their own
 * constructors from optional sub-objects.
 */
package com.cyvorio.rc.commons.services.card;

import android.text.TextUtils;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;

import org.json.JSONObject;

public class OnlineNoviceGiftInfo extends BaseObject implements Serializable {
    public boolean showNoviceGiftPacks; //是否显示礼包
    public boolean showReceiveStudyCard;//送学习卡
    public boolean newActivity;
    public String studyCards;//总学习卡张数
    public String cardGiveNum;//赠送的学习卡张数
    public String cardBuyNum;//自己花钱买的学习卡张数
    public ProductBean product;
    public Pop pop;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The reply must carry a data object, since its fields are read without a null check.
        JSONObject data = jsonObject.optJSONObject("data");
        // optInt yields 0 for a missing key, so absent flags read as false.
        showReceiveStudyCard = data.optInt("isShowReceiveStudyCard") == 1;
        showNoviceGiftPacks = data.optInt("isShowNoviceGiftPacks") == 1;
        newActivity = data.optInt("newActivity") == 1;
        studyCards = data.optString("studyCards");
        cardGiveNum = data.optString("cardGiveNum");
        cardBuyNum = data.optString("cardBuyNum");
        // The product is always built; with no product object, its productId is empty and its
        // other fields stay null.
        product = new ProductBean(data.optJSONObject("product"));
        // Without a pop key, pop stays null.
        if(data.has("pop")) {
            pop = new Pop(data.optJSONObject("pop"));
        }
    }

    public static class ProductBean {
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public boolean withDiscount;
        public String couponPrice;
        public String vipPrice;
        public String applePrice;
        public String discountPrice;
        public AwardBean awardList;

        public ProductBean(JSONObject data) {
            productId = data == null ? "" : data.optString("productId");
            // An empty productId skips every other field, so test it before reading them.
            if(!TextUtils.isEmpty(productId)) {
                title = data.optString("title");
                subTitle = data.optString("subTitle");
                productDesc = data.optString("productDesc");
                // Any value except exactly "0" counts as a discount, including a missing key,
                // which reads as an empty string.
                withDiscount = !"0".equals(data.optString("withDiscount"));
                vipPrice = data.optString("vipPrice");
                couponPrice = data.optString("couponPrice");
                applePrice = data.optString("applePrice");
                discountPrice = data.optString("discountPrice");
                // A missing awardList gives a day and count of 0.
                awardList = new AwardBean(data.optJSONObject("awardList"));
            }
        }

        public static class AwardBean {
            public int day;
            public int count;

            public AwardBean(JSONObject data) {
                if (data != null) {
                    day = data.optInt("day");
                    count = data.optInt("count");
                }
            }
        }
    }

    /**
     * An inner class, so each Pop holds a reference to the OnlineNoviceGiftInfo that built it in
     * parse.
     */
    public class Pop {
        public String id;
        public boolean isShow;
        public String background;
        public String title;
        public String text;
        public String buttonText;
        public int redirectType;
        public String nativeRedirect;
        public String h5Redirect;
        public String unityRedirect;

        public Pop(JSONObject data) {
            // Only the string "1" shows the popup; optString turns a numeric 1 into "1" as well.
            isShow = "1".equals(data.optString("isShow"));
            id = data.optString("id");
            // The key is read exactly as spelled here.
            background = data.optString("backgroud");
            title = data.optString("title");
            text = data.optString("text");
            buttonText = data.optString("buttonText");
            // A missing redirectType reads as 0.
            redirectType = data.optInt("redirectType");
            nativeRedirect = data.optString("nativeRedirect");
            h5Redirect = data.optString("h5Redirect");
            unityRedirect = data.optString("unityRedirect");
        }
    }
}
