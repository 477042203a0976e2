package cn.cyvorio.androidaiclass.bean;

import com.solsabex.live.bean.AIBaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tipbar信息
 */
public class OnlineTipBarInfo extends AIBaseObject implements Serializable {

    /**
     * Starts empty and parse never clears it, so parsing twice appends the second list after the
     * first.
     */
    public List<TipsBarBean> tipsBarBeanList = new ArrayList<>();

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.has("data")) {
            JSONObject data = jSONObject.optJSONObject("data");
            if (data != null) {
                JSONArray jSONArray = data.optJSONArray("todoList");
                if (jSONArray != null) {
                    int count = jSONArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject object = jSONArray.optJSONObject(i);
                        // A non-object element still produces a bean, with type and count 0, which
                        // getStringList maps to "".
                        TipsBarBean bean = new TipsBarBean(object);
                        tipsBarBeanList.add(bean);
                    }
                }
            }
        }
    }

    /**
     * Returns a list the same length as tipsBarBeanList, so positions match: type 1 reports
     * unlearned lessons using count, type 2 unfinished quizzes, type 3 a survey invitation, any
     * other type an empty string; for example type 2 with count 3 gives the quiz message
     * containing 3.
     */
    public List<String> getStringList() {

        List<String> stringList = new ArrayList<>();

        for(TipsBarBean tipsBarBean:tipsBarBeanList){
            String s = "";

            switch (tipsBarBean.type){
                case 1:
                    s = "您有"+tipsBarBean.count+"堂课程未学习";
                    break;
                case 2:
                    s = "您有"+tipsBarBean.count+"次课堂测验未完成";
                    break;
                case 3:
                    s = "邀请你填写课程调研问卷";
                    break;
                default:
                    s = "";
                    break;
            }
            stringList.add(s);
        }
        return stringList;

    }
}
