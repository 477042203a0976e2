/*
 * Parses a homework correction from the "data" object of a JSON response into text, audio, a time
 * and image urls.
 */
package com.solsabex.live.bean.question;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 作业批改 **/
public class HomeWorkCommentInfo extends BaseObject implements Serializable {

    /** 文本 **/
    public String text;
    /** 音频 **/
    public String audio;
    /** 批改时间 **/
    public long commentTime;
    /** 图片 **/
    public List<String> image;

    /**
     * Returns false both when the list is null and when it holds no urls.
     */
    public boolean hasImage() {
        return image != null && image.size() > 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            // Any missing key or wrong type throws a JSONException, which is only printed. Fields
            // read before it keep their new values, and later ones keep their old ones.
            JSONObject dO = jsonObject.getJSONObject("data");
            text = dO.getString("text");
            audio = dO.getString("audio");
            commentTime = dO.getLong("commentTime");
            JSONArray jsonArray = dO.getJSONArray("image");
            int size = jsonArray.length();
            // The existing list is cleared and refilled rather than replaced, so anyone holding a
            // reference to it sees the new urls.
            if (image == null) {
                image = new ArrayList<>();
            } else {
                image.clear();
            }
            for (int i = 0; i < size; i++) {
                String url = jsonArray.getString(i);
                image.add(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
