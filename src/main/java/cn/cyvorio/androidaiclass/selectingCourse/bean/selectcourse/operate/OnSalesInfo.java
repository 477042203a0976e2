/*
 * Holds one on-sale item, parsed from a flat JSON object: its type, prices, title, image, button
 * text, link, progress, remaining quota and tags. moduleName is not read here; OnSalesModuleInfo
 * fills it in after parse. A missing required numeric key throws and ends the parse early, while
 * the string fields fall back to empty text.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnSalesInfo extends AIBaseObject {
    public int type; // 商品类型
    public int price; // 商品价格
    public int oriPrice; // 原价
    public String title; // 标题
    public String picUrl; // 商品图片
    public String buttonName; // 按钮名称
    public String url; // 跳转url
    public int progressBar; // 进度
    public List<String> tags; // 标签列表
    public String id; // 商品id
    public int leftQuota; // 剩余名额

    // 所属模块名称
    public String moduleName;

    /**
     * Only the exact string "null" becomes ""; any other text, even text containing null, passes
     * through unchanged.
     */
    private static String nullToEmpty(String value) {
        return "null".equals(value) ? "" : value;
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            // type, price and oriPrice are read first, so if any of them is missing, every string
            // field and the tags stay unset.
            type = dataObj.getInt("type");
            price = dataObj.getInt("price");
            oriPrice = dataObj.getInt("oriPrice");
            title = nullToEmpty(dataObj.optString("title"));
            picUrl = nullToEmpty(dataObj.optString("picUrl"));
            leftQuota = dataObj.getInt("leftQuota");
            url = nullToEmpty(dataObj.optString("url"));
            progressBar = dataObj.getInt("progressBar");
            id = dataObj.optString("id");
            // The default button text applies only when the key is absent. The replace then strips
            // literal "null" text, so a JSON null gives an empty name.
            buttonName = dataObj.optString("buttonName", "抢占名额").replace("null", "");
            // Reusing the list and clearing it stops tags from an earlier parse from piling up.
            if (tags == null) {
                tags = new ArrayList<>();
            } else {
                tags.clear();
            }
            JSONArray tagsArray;
            // A missing or non-array tags value yields an empty list, and blank entries are
            // skipped below.
            if (dataObj.optJSONArray("tags") != null) {
                tagsArray = dataObj.getJSONArray("tags");
            } else {
                tagsArray = new JSONArray();
            }
            int length = tagsArray.length();
            if (length > 0) {
                for (int i = 0; i < length; i++) {
                    String content = tagsArray.optString(i).replace("null", "");
                    if (!TextUtils.isEmpty(content)) {
                        tags.add(content);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
