/*
 * Parses a purchasable product list from a reply's data object: the remaining slot count, the VIP
 * flag, the pay status, and each product with its prices and nested award counts. The shape is
 * required: data, productList, every element, and each element's awardList must all be present
 * objects.
 */
package cn.cyvorio.androidaiclass.expand.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class ExercisePayProductList extends BaseObject {
    
    /**
     * Only appended to, so a second parse on the same instance adds the products after those
     * already held.
     */
    public ArrayList<Product> products = new ArrayList<>();
    /*
     * 剩余名额
     * */
    public String onlineCnt;
    /*
     * 是否是vip
     * */
    public int isVip;
    /*
     * 支付状态
     * */
    public int payStatus;

    public class Product {
        public class AwardList {
            public int healthCnt;
            public int coinCnt;
            public int mallCnt;
            public int pkCnt;
            public int headFrameCnt;
        }

        public String productId;
        public String title;
        public String subTitle;
        public String productDesc;
        public String productType;
        public String vipPrice;
        public int withDiscount;
        public String couponPrice;
        public String applePrice;
        public String discountPrice;
        public int originPrice;
        /**
         * Created with each product, so the award counts default to 0 until parse fills them.
         */
        public AwardList awardList = new AwardList();

    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject != null) {
            // data and productList are used without null checks, so a non-null reply must contain
            // both.
            JSONObject obj = jsonObject.optJSONObject("data");
            onlineCnt = obj.optString("onlineCnt");
            isVip = obj.optInt("isVip");
            payStatus = obj.optInt("payStatus");
            JSONArray array = obj.optJSONArray("productList");
            for (int i = 0; i < array.length(); i++) {
                Product product = new Product();
                // The cast requires every productList element to be a JSON object.
                JSONObject json = (JSONObject) array.opt(i);
                product.productId = json.optString("productId");
                product.title = json.optString("title");
                product.subTitle = json.optString("subTitle");
                product.productDesc = json.optString("productDesc");
                product.productType = json.optString("productType");
                product.vipPrice = json.optString("vipPrice");
                product.withDiscount = json.optInt("withDiscount");
                product.couponPrice = json.optString("couponPrice");
                product.applePrice = json.optString("applePrice");
                product.discountPrice = json.optString("discountPrice");
                product.originPrice = json.optInt("originPrice");
                // json is reassigned to the nested award object here, so all of the product's
                // top-level fields must be read before this line.
                json = json.optJSONObject("awardList");
                product.awardList.healthCnt = json.optInt("healthCnt");
                product.awardList.coinCnt = json.optInt("coinCnt");
                product.awardList.mallCnt = json.optInt("mallCnt");
                product.awardList.pkCnt = json.optInt("pkCnt");
                product.awardList.headFrameCnt = json.optInt("headFrameCnt");

                products.add(product);
            }
        }
    }
}
