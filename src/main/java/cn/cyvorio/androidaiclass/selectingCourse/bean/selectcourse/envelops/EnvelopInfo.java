/*
 * Holds one gift package's amount and type, parsed from a flat object, and formats the amount for
 * display through ParentUtils.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops;

import cn.cyvorio.androidaiclass.utils.ParentUtils;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class EnvelopInfo extends AIBaseObject {
    public int money;
    public String type;


    public String getMoneyText() {
        return ParentUtils.formatRatio(money);
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            // A missing money key throws before type is read, leaving money at 0, which
            // EnvelopModuleInfo then filters out.
            money = dataObj.getInt("money");
            type = dataObj.getString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
