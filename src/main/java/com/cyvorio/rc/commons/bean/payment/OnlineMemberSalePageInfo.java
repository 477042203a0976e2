/*
 * Builds the online member sale page model from a response's "data" object: member status, user
 * id, a card list, a product list and an optional activity entry. parse fills the top-level fields
 * first. It then rebuilds each list only when its key is present, so a later parse without that
 * key keeps the earlier entries. The preselected index read up front is used after the product
 * list is built, to flag one product as selected.
 */
package com.cyvorio.rc.commons.bean.payment;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineMemberSalePageInfo extends BaseObject implements Serializable {

    public ArrayList<MemberCardInfo> memberCardList = new ArrayList<MemberCardInfo>();
    public ArrayList<MemberProductInfo> memberProductList = new ArrayList<MemberProductInfo>();
    public MemeberActInfo memberActInfo;

    public boolean isMember;
    public String userId;
    public int indexSelected;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // A "data" object must be present, since every following read goes through dataObj.
        JSONObject dataObj = jsonObject.optJSONObject("data");
        // Only the integer 1 counts as a member; a missing key reads as 0, so false.
        isMember = dataObj.optInt("isMember") == 1;
        userId = dataObj.optString("userId");
        indexSelected = dataObj.optInt("indexSelected");
        if (dataObj.has("memberCardList")) {
            memberCardList.clear();
            JSONArray cardListArray = dataObj.optJSONArray("memberCardList");
            for (int idx = 0; idx < cardListArray.length(); idx++) {
                MemberCardInfo memberCardInfo = new MemberCardInfo(cardListArray.optJSONObject(idx));
                memberCardList.add(memberCardInfo);
            }
        }
        if (dataObj.has("memberProductList")) {
            memberProductList.clear();
            JSONArray productListArray = dataObj.optJSONArray("memberProductList");
            for (int idx = 0; idx < productListArray.length(); idx++) {
                MemberProductInfo memberProductInfo = new MemberProductInfo(productListArray.optJSONObject(idx));
                memberProductList.add(memberProductInfo);
            }

            // The bounds check keeps the index inside the list: with three products, indexSelected
            // 2 flags the third, while 3 or -1 flags none.
            if (memberProductList.size() > indexSelected && indexSelected >= 0) {
                memberProductList.get(indexSelected).selected = true;
            }
        }

        if (dataObj.has("memberActInfo")) {
            memberActInfo = new MemeberActInfo(dataObj.optJSONObject("memberActInfo"));
        }
    }

    /**
     * One member card entry; a null JSON object leaves every field at its default.
     */
    public static class MemberCardInfo implements Serializable {

        public String id;
        public int type;
        public String title;

        public MemberCardInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                id = jsonObject.optString("id");
                type = jsonObject.optInt("type");
                title = jsonObject.optString("title");
            }
        }
    }

    public static class MemberProductInfo implements Serializable {

        public String productId;
        public String title;
        public int productType;
        public double originPrice;
        public double discountPrice;
        public boolean isPureSign;
        public boolean isPromotion;
        /**
         * Not read from JSON; the outer parse sets it for the product at indexSelected.
         */
        public boolean selected;
        public ArrayList<String> productDescList = new ArrayList<String>();

        /**
         * Prices come from optDouble, so a missing price is NaN; the flag fields are true only for
         * the integer 1, and each "productDesc" element is stored in its string form.
         */
        public MemberProductInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                productId = jsonObject.optString("productId");
                title = jsonObject.optString("title");
                productType = jsonObject.optInt("productType");
                originPrice = jsonObject.optDouble("originPrice");
                discountPrice = jsonObject.optDouble("discountPrice");
                isPureSign = jsonObject.optInt("isPureSign") == 1;
                isPromotion = jsonObject.optInt("isPromotion") == 1;
                JSONArray productDescArray = jsonObject.optJSONArray("productDesc");
                if (productDescArray != null) {
                    productDescList.clear();
                    for (int idx = 0; idx < productDescArray.length(); idx++) {
                        productDescList.add(productDescArray.optString(idx));
                    }
                }
            }
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing page object; its
     * constructor reads from the JSON object without a null check, unlike the two static holders.
     */
    public class MemeberActInfo {

        public String id;
        public boolean isShow;
        public String tag;
        public String desc;
        public String buttonName;
        public String jumpUrl;


        public MemeberActInfo(JSONObject jsonObject) {
            id = jsonObject.optString("id");
            isShow = jsonObject.optInt("isShow") == 1;
            tag = jsonObject.optString("tag");
            desc = jsonObject.optString("desc");
            buttonName = jsonObject.optString("buttonName");
            jumpUrl = jsonObject.optString("jumpUrl");
        }
    }
}
