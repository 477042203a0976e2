/*
 * Holds the HLS stream addresses under three quality keys read from a JSON object, and picks one
 * of them for playback.
 */
package com.solsabex.live.bean.vod;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class HLS implements Serializable {

    public String FD;
    public String LD;
    public String SD;

    /**
     * Keys are read in the order FD, LD, SD. A missing key throws on that read, so the fields
     * before it are set and the later ones keep their previous values.
     */
    public void parse(JSONObject jo) {
        try {
            FD = jo.getString("FD");
            LD = jo.getString("LD");
            SD = jo.getString("SD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        // Preference is SD, then LD, then FD. The result is null when all three are null or empty.
        if (!TextUtils.isEmpty(SD)) {
            return SD;
        } else if (!TextUtils.isEmpty(LD)) {
            return LD;
        } else if (!TextUtils.isEmpty(FD)) {
            return FD;
        } else {
            return null;
        }
    }
}
