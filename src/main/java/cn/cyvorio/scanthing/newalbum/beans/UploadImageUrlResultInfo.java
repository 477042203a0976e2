package cn.cyvorio.scanthing.newalbum.beans;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

/**
 * The answer to registering an uploaded photo for checking: the ids under which the check result
 * is then asked for.
 */
public class UploadImageUrlResultInfo extends BaseObject {
    public int imgId;
    public int taskId;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            imgId = data.optInt("imgId");
            taskId = data.optInt("taskId");
        }
    }
}
