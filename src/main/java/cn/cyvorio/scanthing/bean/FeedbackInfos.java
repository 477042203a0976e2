/*
 * Parses a response's "data" array, whose objects carry "index" and "text", into a list of
 * FeedbackInfo that the feedback list adapter shows.
 */
package cn.cyvorio.scanthing.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackInfos extends BaseObject {
    /**
     * Stays null when "data" is missing or empty, so readers must handle null.
     */
    public List<FeedbackInfo> feedbackInfos;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        JSONArray array = jSONObject.optJSONArray("data");
        if (array != null) {
            try {
                if (array.length() > 0) {
                    feedbackInfos = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        FeedbackInfo info = new FeedbackInfo();
                        // getJSONObject, getInt and getString throw when an entry or key is
                        // missing. The catch below then keeps the entries parsed so far and drops
                        // the rest.
                        JSONObject obj = array.getJSONObject(i);
                        info.index = obj.getInt("index");
                        info.text = obj.getString("text");
                        feedbackInfos.add(info);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * index is the value the adapter stores as the selection and that is sent as the chosen
     * reason.
     */
    public static class FeedbackInfo {
        public int index;
        public String text;
    }
}
