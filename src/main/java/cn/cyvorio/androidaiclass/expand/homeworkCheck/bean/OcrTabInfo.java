/*
 * Reads the "adList" array under "data" into bannerList, making one OcrBannerList per entry.
 * bannerList stays null when data or adList is missing. Otherwise it is replaced with a new list,
 * which may be empty.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

import com.solsabex.framework.datacache.BaseObject;
import com.cyvorio.rc.commons.services.config.OnlineConfigInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OCR tab的广告列表
 */
public class OcrTabInfo extends BaseObject implements Serializable {
    public List<OnlineConfigInfo.OcrBannerList> bannerList;

    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        JSONObject obj = response.optJSONObject("data");
        if(obj!=null&&obj.optJSONArray("adList")!=null){
            try {
                bannerList=new ArrayList<>();
                JSONArray adlist=obj.optJSONArray("adList");
                if (adlist != null && adlist.length() > 0) {
                    for (int i = 0; i < adlist.length(); i++) {
                        // getJSONObject throws for an entry that is not an object, which ends the
                        // loop in the catch; entries read before it stay in the list.
                        OnlineConfigInfo.OcrBannerList bannerLists = new OnlineConfigInfo.OcrBannerList(adlist.getJSONObject(i));
                        bannerList.add(bannerLists);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }

        }
    }
}
