/*
 * Reads homework details from "ocrInfo" under "data": group, content, id, title, and lists of page
 * and image strings. Nothing is set when data or ocrInfo is missing. The lists are created with
 * the object and only appended to, so parsing the same instance twice adds the entries again.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineOcrPushHomeWorkInfo extends BaseObject {


    public int groupId;
    public String groupName;
    public String homeworkContent;
    public String homeworkId;
    public String title;

    public List<String> pages = new ArrayList<>();
    public List<String> imgs = new ArrayList<>();


    @Override
    public void parse(JSONObject response) {
        super.parse(response);
        if(response != null) {
            JSONObject data = response.optJSONObject("data");
            JSONObject ocrInfo = data == null ? null : data.optJSONObject("ocrInfo");
            if (ocrInfo == null) {
                return;
            }
            groupId = ocrInfo.optInt("groupId");
            groupName = ocrInfo.optString("groupName");
            homeworkContent = ocrInfo.optString("homeworkContent");
            // The id is read as an integer and turned into text, so a missing or non-numeric id
            // becomes "0".
            homeworkId = String.valueOf(ocrInfo.optInt("homeworkId"));
            title = ocrInfo.optString("title");
            JSONArray pagesArray = ocrInfo.optJSONArray("pages");
            if(pagesArray != null) {
                for (int i = 0; i < pagesArray.length(); i++) {
                    // Page numbers become strings, so [3, 4] gives "3" and "4".
                    pages.add("" + pagesArray.optInt(i));
                }
            }

            JSONArray imgsArray = ocrInfo.optJSONArray("imgs");
            if(imgsArray != null) {
                for (int i = 0; i < imgsArray.length(); i++) {
                    imgs.add(imgsArray.optString(i));
                }
            }
        }
    }
}
