/*
 * Holds the uploaded learning-plan QR code's image address and its expiry time, read from the
 * response's data object after the base parse.
 */
package cn.cyvorio.androidaiclass.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 学习计划 上传二维码
 */
public class LearningPlanQRBean extends AIBaseObject implements Serializable {

    public String qrCodeUrl;
    public long expireTime;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            qrCodeUrl = data.optString("qrCodeUrl");
            // A missing expireTime reads as 0, and without a data object both fields keep their
            // earlier values.
            expireTime = data.optLong("expireTime");
        }
    }

}
