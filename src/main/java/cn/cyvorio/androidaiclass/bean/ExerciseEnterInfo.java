/*
 * Parses the exercise-area entry list. Each object in the response's data array becomes one
 * OnlineExerciseEnterInfo, which reads its index, title, badge, tips, background and jump address.
 */
package cn.cyvorio.androidaiclass.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief 做题区数据接口
 */
public class ExerciseEnterInfo extends BaseObject {

    public static class OnlineExerciseEnterInfo implements Serializable {
        public int index;
        public String name;//模块名称 ，标题:一轮扫描结果，一轮测试反馈
        public String news;//徽标 （原消息）
        public String tips;//标题下辅助说明文字
        public String background;//背景图片
        public String jumpUrl;//跳转地址

        /**
         * Expects a non-null object; parse skips null elements before it calls this constructor.
         */
        public OnlineExerciseEnterInfo(JSONObject jsonObject) {
            index = jsonObject.optInt("index");
            name = jsonObject.optString("name");
            tips = jsonObject.optString("tips");
            news = jsonObject.optString("news");
            background = jsonObject.optString("background");
            jumpUrl = jsonObject.optString("jumpUrl");
        }
    }

    public List<OnlineExerciseEnterInfo> mInfoList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray dataArray = jsonObject.optJSONArray("data");
        // The list is recreated on every parse. It is empty rather than null when data is absent,
        // and repeated parses do not pile up entries.
        mInfoList = new ArrayList<>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonData = dataArray.optJSONObject(i);
                // Array elements that are not objects are dropped, so list positions may not match
                // array indices.
                if (jsonData != null) {
                    mInfoList.add(new OnlineExerciseEnterInfo(jsonData));
                }
            }
        }
    }
}
