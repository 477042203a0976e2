/*
 * Holds one full-attendance reward item: a cup level, a banana count and a claim status, read from
 * JSON with 0 for missing keys. Helpers turn these into a cup image resource, a cup label, a
 * status label and a "+n" banana string for display.
 */
package cn.cyvorio.androidaiclass.bean.section;

import cn.cyvorio.androidaiclass.R;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

/**
 * desc: 满勤奖子产品
 */
public class FinishRewardChildInfo extends AIBaseObject {

    public int cup;
    public int banana;
    public int status;

    /**
     * 金银铜杯子展示
     *
     * @return id
     */
    public int getCupId() {
        // Codes without a case fall back to the copper cup image, while getCupString returns an
        // empty label for the same code.
        switch (cup) {
            case 0:
                return R.mipmap.cu_cup;
            case 1:
                return R.mipmap.ag_cup;
            case 2:
                return R.mipmap.gold_cup;
            default:
                return R.mipmap.cu_cup;
        }
    }

    public String getCupString() {
        switch (cup) {
            case 0:
                return "铜奖杯";
            case 1:
                return "银奖杯";
            case 2:
                return "金奖杯";
            default:
                return "";
        }

    }

    /**
     * 当前的状态
     *
     * @return 状态文案
     */
    public String getStatusString() {
        // Status 0 from a missing key, like any code other than 1, 2 or 3, gives an empty label.
        switch (status) {
            case 1:
                return "待领取";
            case 2:
                return "已领取";
            case 3:
                return "已失效";
            default:
                return "";
        }
    }

    public String getBananaString() {
        // Always adds a plus sign to the number: 5 becomes "+5", and -5 becomes "+-5".
        return "+" + banana;
    }


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        cup = jsonObject.optInt("cup");
        banana = jsonObject.optInt("banana");
        status = jsonObject.optInt("status");
    }

}
