/*
 * Parses a named group of on-sale items and copies the group name onto each item, so an item still
 * knows its module after it is taken out of the group.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.operate;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnSalesModuleInfo extends AIBaseObject {
    public String moduleName;
    public List<OnSalesInfo> list;

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            moduleName = dataObj.getString("moduleName");
            // Both moduleName and list are required. A missing one throws a JSONException, which
            // is caught below, so list stays as it was.
            JSONArray onSaleArrays = dataObj.getJSONArray("list");
            int length = onSaleArrays.length();
            if (length > 0) {
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                for (int i = 0; i < length; i++) {
                    // A non-object element throws and stops the loop, keeping the items already
                    // added.
                    JSONObject resObj = onSaleArrays.getJSONObject(i);
                    OnSalesInfo info = new OnSalesInfo();
                    info.parse(resObj);
                    info.moduleName = moduleName;
                    list.add(info);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
