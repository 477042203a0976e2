/*
 * Holds one envelope module: its status, validity, seconds left before expiry and the gift
 * packages it offers. parse reads the scalar fields, then turns each envelops element into an
 * EnvelopInfo and keeps only those with a positive amount. The remaining time is shown either as a
 * whole-day count or through DateUtils.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.envelops;

import cn.cyvorio.androidaiclass.utils.DateUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnvelopModuleInfo extends AIBaseObject {
    public String ownerId;
    public String title;
    public String url;
    public int status; // 1-可用
    public int validDate; // 有效期
    public int time; // 剩余多久过期，单位秒
    public List<EnvelopInfo> envelops; // 金额大于0的礼包列表

    public boolean isAvailable(){
        return status==1;
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            title = dataObj.optString("title");
            // getInt throws on a missing status, validDate or time and ends the parse, while title
            // and url use optString and never stop it.
            status = dataObj.getInt("status");
            validDate = dataObj.getInt("validDate");
            time = dataObj.getInt("time");
            url = dataObj.optString("url");
            // getJSONArray requires the envelops key. When the array is empty the list is left
            // untouched, which means it stays null on first use.
            JSONArray redArray = dataObj.getJSONArray("envelops");
            int length = redArray.length();
            if (length > 0) {
                if (envelops == null) {
                    envelops = new ArrayList<>(length);
                } else {
                    envelops.clear();
                }
                for (int i = 0; i < length; i++) {
                    JSONObject resObj = redArray.getJSONObject(i);
                    EnvelopInfo info = new EnvelopInfo();
                    info.parse(resObj);
                    // Packages with money of 0 or below are dropped, including ones whose parse
                    // failed before money was set.
                    if (info.money > 0) {
                        envelops.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer division rounds down: a time of 172800 gives 2天, while 3600 gives day 0 and falls
     * through to the 1天 floor, as does any time of 0 or less.
     */
    public String getRemainingDays(){
        if (time>0) {
            long day = time / 86400;
            if (day >= 1) {
                return day + "天";
            }
        }
        return "1天";
    }

    /**
     * 显示一下过期时间
     */
    public String getTimeText(){
        return DateUtils.formatDate(time);
    }
}
