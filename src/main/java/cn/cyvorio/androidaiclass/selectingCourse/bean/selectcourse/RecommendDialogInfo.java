/*
 * Reads dialog fields from the nested data.response object of a reply and reports the dialog as
 * unusable when its id or jump URL is empty. A parse failure is printed and swallowed, so any
 * field not yet reached keeps its earlier value.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import org.json.JSONObject;

public class RecommendDialogInfo extends AIBaseObject {
    public String pictureUrl;
    public String jumpUrl;
    public String dialogId;
    public String ucUrl;

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            JSONObject resObj = dataObj.getJSONObject("data").getJSONObject("response");
            // If "picUrl" is missing, optString gives "". A JSON null, read as "null", ends up
            // as "".
            pictureUrl = resObj.optString("picUrl").replaceAll("^null$","");
            jumpUrl = resObj.optString("url").replaceAll("^null$","");
            dialogId = resObj.optString("id");
            ucUrl = resObj.optString("ucUrl").replace("null", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a dialog whose parse failed before these
     * fields were set also counts as invalid.
     */
    public boolean isInvalid(){
        return TextUtils.isEmpty(dialogId) || TextUtils.isEmpty(jumpUrl);
    }
}
