/*
 * Holds MP4 addresses under five quality keys parsed from JSON, and returns the first non-empty
 * one in a fixed preference order.
 */
package com.solsabex.live.bean.vod;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Mp4 implements Serializable {

    public String FD;
    public String LD;
    public String HD;
    public String SD;
    public String OD;

    /**
     * Keys are read FD, LD, HD, SD, OD, and a missing key stops the rest. For example, JSON
     * without "HD" updates only FD and LD.
     */
    public void parse(JSONObject jo) {
        try {
            FD = jo.getString("FD");
            LD = jo.getString("LD");
            HD = jo.getString("HD");
            SD = jo.getString("SD");
            OD = jo.getString("OD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUrl() {
        // Preference differs from the read order: SD, HD, LD, FD, then OD. So with only FD and OD
        // set, FD is returned.
        if (!TextUtils.isEmpty(SD)) {
            return SD;
        } else if (!TextUtils.isEmpty(HD)) {
            return HD;
        } else if (!TextUtils.isEmpty(LD)) {
            return LD;
        } else if (!TextUtils.isEmpty(FD)) {
            return FD;
        } else if (!TextUtils.isEmpty(OD)) {
            return OD;
        } else {
            return null;
        }
    }
}
