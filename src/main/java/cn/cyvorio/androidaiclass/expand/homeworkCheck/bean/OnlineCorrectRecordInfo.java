/*
 * Runs the "data" string through EncryptUtils.decrypt, parses the result and stores the object
 * back under "data" for the parent parse. If parsing fails, the parent finds no data object and
 * records stays empty.
 */
package cn.cyvorio.androidaiclass.expand.homeworkCheck.bean;

import com.cyvorio.rc.commons.xutils.EncryptUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineCorrectRecordInfo extends OnlineOcrCorrectRecordInfo {

    @Override
    public void parse(JSONObject response) {
        String data = response.optString("data");
        data = EncryptUtils.decrypt(data);
        try {
            JSONObject obj = new JSONObject(data);
            response.putOpt("data", obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parse(response);
    }
}
