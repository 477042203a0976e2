/*
 * Reads an advertisement response: the fields inside "data" fill this object, and each entry of
 * "data.screenList" becomes a child AdvertiseInfo in screenList. Integer flags become booleans by
 * comparing them with 1.
 */
package cn.cyvorio.androidaiclass.login.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertiseInfo extends BaseObject implements Serializable {

    public String picUrl;      //开屏图片
    public String linkUrl;      //打开跳转Url
    public boolean cycleShow; //  是否循环展示
    public boolean abFlag;      //是否AB测试
    public String openWindowName;       //跳转页面名称
    public String openWindowId;         //跳转页面id
    public int maxHotStartTimes;     //多次热启动 显示最大次数

    /**
     * Child entries carry only picture, link, window name, window id and the cycle flag. Their
     * abFlag and maxHotStartTimes stay false and 0, and their own screenList stays empty.
     */
    public ArrayList<AdvertiseInfo> screenList;

    public AdvertiseInfo() {
        screenList = new ArrayList<>();
    }


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject jsonData = jsonObject.optJSONObject("data");
        if (jsonData != null) {
            picUrl = jsonData.optString("pic");
            linkUrl = jsonData.optString("url");
            openWindowName = jsonData.optString("openWindowName");
            openWindowId = jsonData.optString("openWindowID");
            // An "isCycleShow" of 1 gives true; 0, 2 or a missing key give false.
            cycleShow = jsonData.optInt("isCycleShow") == 1;
            abFlag = jsonData.optInt("abFlag") == 1;
            maxHotStartTimes = jsonData.optInt("maxHotStartTimes");

            JSONArray screenListJson = jsonData.optJSONArray("screenList");
            // The list is cleared only when the response brings a non-empty array, so a missing or
            // empty "screenList" leaves entries from an earlier parse in place.
            if (null != screenListJson && screenListJson.length() > 0) {
                screenList.clear();
                int size = screenListJson.length();

                for (int i = 0; i < size; i++) {
                    JSONObject jsonItem = screenListJson.optJSONObject(i);
                    AdvertiseInfo info = new AdvertiseInfo();
                    info.picUrl = jsonItem.optString("pic");
                    info.linkUrl = jsonItem.optString("url");
                    info.openWindowName = jsonItem.optString("openWindowName");
                    info.openWindowId = jsonItem.optString("openWindowID");
                    info.cycleShow = jsonItem.optInt("isCycleShow") == 1;
                    screenList.add(info);
                }
            }
        }
    }
}
