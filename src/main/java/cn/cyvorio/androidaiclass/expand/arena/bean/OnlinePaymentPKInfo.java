/*
 * Parses a payment response into a remaining-time string, a VIP flag and a list of product items.
 * Each item is built from one element of the "list" array under "data".
 */
package cn.cyvorio.androidaiclass.expand.arena.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinePaymentPKInfo extends BaseObject implements Serializable{

    public String remainTime;
    public boolean vip;
    public List<PaymentPKItemInfo> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject objectData = jsonObject.optJSONObject("data");
        // A missing or non-object "data" is treated as empty, so every field falls back to the
        // org.json defaults of empty strings and false.
        if (objectData == null) {
            objectData = new JSONObject();
        }
        remainTime = objectData.optString("remainTime");
        vip = objectData.optBoolean("isVip");
        JSONArray jsonArray = objectData.optJSONArray("list");
        // items is replaced with a fresh list on every parse. It is therefore never null
        // afterwards, and it is empty when "list" is absent.
        items = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                PaymentPKItemInfo itemInfo = new PaymentPKItemInfo(object);
                items.add(itemInfo);
            }
        }
    }

    public static class PaymentPKItemInfo implements Serializable {
        public String productId;
        public String title;
        public String subTitle;
        public String desc;
        public String price;
        public String vipPrice;
        public String couponPrice;
        public boolean withDiscount;
        public int flag;

        public PaymentPKItemInfo(JSONObject object) {
            productId = object.optString("productId");
            title = object.optString("title");
            subTitle = object.optString("subTitle");
            desc = object.optString("desc");
            price = object.optString("price");
            vipPrice = object.optString("vipPrice");
            // Only the number 1 counts as a discount. A missing key reads as 0, which makes
            // withDiscount false.
            withDiscount = object.optInt("withDiscount") == 1;
            couponPrice = object.optString("couponPrice");
            flag = object.optInt("flag");
        }
    }


}
