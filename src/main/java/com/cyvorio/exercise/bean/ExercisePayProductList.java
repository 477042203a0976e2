/*
 * Parses the pay page product list from the response's "data" object: VIP flag, online count, pay
 * status, a banner image and jump URL, and one Product per productList element. Product reads
 * prices as strings, coupon times as longs and an optional award list. It also turns the loosely
 * typed withDiscount value into a boolean.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExercisePayProductList extends BaseObject {
    public int isVip;
    public String onlineCount;
    public int payStatus;
    public String img;
    public String jumpUrl;

    /**
     * Appended to by parse and never cleared, keeping the JSON array's order.
     */
    public ArrayList<Product> productList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (null != jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (null == data) {
                return;
            }
            isVip = data.optInt("isVip");
            onlineCount = data.optString("onlineCnt");
            payStatus = data.optInt("payStatus");
            img = data.optString("img");
            jumpUrl = data.optString("jumpUrl");

            // Read only when the key exists. Each element must be a JSON object, because it is
            // cast before Product reads it.
            if (data.has("productList")) {
                JSONArray arr = data.optJSONArray("productList");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = (JSONObject) arr.opt(i);
                    Product product = new Product(obj);
                    productList.add(product);
                }
            }

        }
    }

    public class Product {
        /**
         * Per-product VIP flag kept as a raw string, separate from the list-level int isVip.
         */
        public String isVip;
        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        public String vipPrice;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
        public String cardApplePrice;
        public String cardCouponPrice;
        public String cardDiscountPrice;
        public String cardVipPrice;
        public boolean withDiscount;
        public int originPrice;
        public long couponExpiredTime;
        public long couponExpiredDiff;
        public AwardList awardList;

        public Product(JSONObject object) {
            isVip = object.optString("isVip");
            productId = object.optString("productId");
            title = object.optString("title");
            subTitle = object.optString("subTitle");
            productDesc = object.optString("productDesc");
            productType = object.optString("productType");
            vipPrice = object.optString("vipPrice");
            // Matches substrings of the text form. Anything containing "1" or "true" gives true;
            // otherwise anything containing "0" or "false" gives false. Example: JSON true becomes
            // "true" and gives true, and "10" gives true because it contains "1". A missing key
            // yields "" and leaves the default false.
            String withDisc = object.optString("withDiscount");
            if (withDisc.contains("1") || withDisc.contains("true")) {
                withDiscount = true;
            } else if (withDisc.contains("0") || withDisc.contains("false")) {
                withDiscount = false;
            }
            couponPrice = object.optString("couponPrice");
            // Both coupon times read as 0 when missing or not numeric.
            couponExpiredTime = object.optLong("couponExpiredTime");
            couponExpiredDiff = object.optLong("couponExpiredDiff");
            applePrice = object.optString("applePrice");
            discountPrice = object.optString("discountPrice");
            // originPrice is the only int price. optInt gives 0 when it is missing or non-numeric.
            originPrice = object.optInt("originPrice");

            cardApplePrice = object.optString("cardApplePrice");
            cardCouponPrice = object.optString("cardCouponPrice");
            cardDiscountPrice = object.optString("cardDiscountPrice");
            cardVipPrice = object.optString("cardVipPrice");


            // awardList stays null unless the product has an awardList object.
            if (object.optJSONObject("awardList") != null) {
                awardList = new AwardList();
                JSONObject listObj = object.optJSONObject("awardList");
                awardList.healthCount = listObj.optInt("healthCnt");
                awardList.coinCount = listObj.optInt("coinCnt");
                awardList.mallCount = listObj.optInt("mallCnt");
                awardList.pkCount = listObj.optInt("pkCnt");
                awardList.headFrameCount = listObj.optInt("headFrameCnt");
            }
        }

        public class AwardList {
            public int healthCount;
            public int coinCount;
            public int mallCount;
            public int pkCount;
            public int headFrameCount;
        }
    }
}
