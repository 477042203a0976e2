/*
 * Groups an MP4 and an HLS address set parsed from one JSON object, and resolves a single playable
 * address, preferring MP4 over HLS.
 */
package com.solsabex.live.bean.vod;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VodUrl implements Serializable {

    public Mp4 mp4;
    public HLS hls;
    public void parse(JSONObject jo) {
        if (jo == null) {
            return;
        }
        try {
            // Existing Mp4 and HLS objects are reused, so parsing again overwrites only the keys
            // the new JSON supplies.
            if (mp4 == null) {
                mp4 = new Mp4();
            }
            // If "mp4" is absent, the exception also skips the hls parse, leaving hls as it was.
            mp4.parse(jo.getJSONObject("mp4"));
            if (hls == null) {
                hls = new HLS();
            }
            hls.parse(jo.getJSONObject("hls"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True exactly when getVideoUrl would return a non-empty address.
     */
    public boolean hasVideoUrl() {
        if (mp4 != null && !TextUtils.isEmpty(mp4.getUrl())) {
            return true;
        }
        if (hls != null && !TextUtils.isEmpty(hls.getUrl())) {
            return true;
        }
        return false;
    }

    public String getVideoUrl() {
        if (mp4 != null && !TextUtils.isEmpty(mp4.getUrl())) {
            return mp4.getUrl();
        }
        // MP4 had no usable address at this point, and hls.getUrl may still return null.
        if (hls != null) {
            return hls.getUrl();
        }
        return null;
    }
}
