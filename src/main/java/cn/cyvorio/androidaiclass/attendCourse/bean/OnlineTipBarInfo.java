/*
 * Turns the tip-bar response into TipsBarBean objects and then into display strings. parse walks
 * the "data" array in order and builds one bean per element. getStringList maps each bean's type
 * and count to a message, so it returns an empty list until parse has run.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTipBarInfo extends AIBaseObject implements Serializable {
    public List<TipsBarBean> tipsBarBeanList = new ArrayList<TipsBarBean>();

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // Expects "data" to be a JSON array. Entries are appended and the list is never cleared,
        // so a second parse adds to the first.
        if(object.has("data")){
            JSONArray array = object.optJSONArray("data");
            int size = array.length();
            for(int i = 0;i<size;i++){
                JSONObject tipObject = array.optJSONObject(i);
                TipsBarBean bean = new TipsBarBean(tipObject);
                tipsBarBeanList.add(bean);
            }
        }
    }

    public List<String> getStringList(){
        List<String> strings = new ArrayList<String>();
        for(TipsBarBean bean : tipsBarBeanList){
            // A type other than 1, 2 or 3 keeps this empty string, so the result has exactly one
            // entry per bean.
            String tipStr = "";
            switch (bean.type){
                case 1:
                    tipStr = "您有" + bean.count + "堂课程未学习";
                    break;
                case 2:
                    tipStr = "您有" + bean.count + "次课堂测验未完成";
                    break;
                case 3:
                    tipStr = "邀请你填写课程调研问卷";
                    break;
            }
            strings.add(tipStr);
        }
        return strings;
    }
}
