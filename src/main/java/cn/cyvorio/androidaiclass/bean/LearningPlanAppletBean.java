/*
 * Holds the mini-program launch settings for the learning plan, read from the response's data
 * object after the base parse.
 */
package cn.cyvorio.androidaiclass.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 学习计划获取小程序配置
 */
public class LearningPlanAppletBean extends AIBaseObject implements Serializable {


    public String schema;
    public String userName;
    public String path;//参数形式，比如 pagesCode=shanghujingying,id=xx
    public String appId;//小程序appId
    public int miniprogramType;// 0-正式版；1-测试版；2-体验版；

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object every field keeps its earlier value, so on a fresh instance
        // miniprogramType stays 0.
        if (data != null) {
            schema = data.optString("schema");
            userName = data.optString("userName");
            path = data.optString("path");
            appId = data.optString("appId");
            miniprogramType = data.optInt("miniprogramType");
        }
    }
}
