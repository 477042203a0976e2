/*
 * Parses the data.response block of an operations reply into an activity number, a list of banners
 * and grouped on-sale modules. Each module's items are also appended to onSaleItems, giving one
 * flat list across all modules in the order the modules arrive. Banners are parsed before the
 * on-sale data, so a failure there leaves the module lists untouched.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorInfo extends AIBaseObject {
    public List<BannersInfo> banners;
    public String activityNumber;
    // 抢占模块
    public List<OnSalesModuleInfo> onSaleModules;// 在售商品集合
    // 所有在售的商品
    public List<OnSalesInfo> onSaleItems;

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            JSONObject resObj = dataObj.getJSONObject("data").getJSONObject("response");
            activityNumber = resObj.getString("activityNumber");
            // A value of "0" means there is no activity number and is stored as empty text.
            if (TextUtils.equals("0",activityNumber)){
                activityNumber = "";
            }
            JSONArray bannerArray = resObj.getJSONArray("banners");
            int length = bannerArray.length();
            // With an empty banners array, the previous banner list is kept rather than cleared.
            if (length > 0) {
                if (banners == null) {
                    banners = new ArrayList<>(length);
                } else {
                    banners.clear();
                }
                for (int i = 0; i < length; i++) {
                    JSONObject banner = bannerArray.getJSONObject(i);
                    BannersInfo info = new BannersInfo();
                    info.parse(banner);
                    banners.add(info);
                }
            }

            JSONArray onSaleArray = resObj.getJSONArray("onsale");
            int onSaleLength = onSaleArray.length();
            if (onSaleLength > 0) {
                // onSaleModules and onSaleItems are always created together and cleared together
                // here, so both are built or reset as a pair.
                if (onSaleModules == null) {
                    onSaleModules = new ArrayList<>(onSaleLength);
                    onSaleItems = new ArrayList<>();
                } else {
                    onSaleModules.clear();
                    onSaleItems.clear();
                }
                for (int i = 0; i < onSaleLength; i++) {
                    JSONObject onSaleModuleObj = onSaleArray.getJSONObject(i);
                    OnSalesModuleInfo info = new OnSalesModuleInfo();
                    info.parse(onSaleModuleObj);
                    onSaleModules.add(info);
                    // A module whose own list was empty leaves list null, so it adds no items but
                    // still appears in onSaleModules.
                    if (info.list != null) {
                        onSaleItems.addAll(info.list);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
