/*
 * Turns one config response into plain fields: everything is read from the nested data object, the
 * settings object is copied key by key into a string table, and the two photo-check objects become
 * small holder classes. Plain values are overwritten on each parse. The settings table and the
 * photo-check holders are only replaced when their JSON objects are present.
 */
package com.cyvorio.rc.commons.services.config;

import com.solsabex.framework.datacache.BaseObject;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;

/**
 * The online config: a table of plain settings, the manual (power) sync values, deeplinks and the
 * photo-check upload settings. Keys absent from the JSON leave 0, false, "" or null.
 */
public class OnlineConfigInfo extends BaseObject {

    /**
     * Null until a parse finds a settings object; each parse that has one builds a fresh table,
     * and a parse without one leaves the previous table as it was.
     */
    private Hashtable<String, String> settings;

    public boolean getMemberActInfo;
    public boolean vipEnabled;
    public int baseManualValue;
    public int diffManualValue;

    public String pkDeeplink;
    public String raceDeeplink;
    public String mathExerciseDeeplink;
    public String chineseExerciseDeeplink;
    public String englishExerciseDeeplink;
    public String chineseExercisePkDeeplink;
    public String englishExercisePkDeeplink;
    public String mathVideoDeeplink;

    public OcrPicConfig ocrPicConfig;
    public OcrChineseArticle ocrChineseArticle;

    /**
     * Returns the live table itself, not a copy, and null before any settings were parsed.
     */
    public Hashtable<String, String> getSettings() {
        return settings;
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        // Every value goes in through optString, so numbers and booleans are kept as their text;
        // optString never yields null, which a Hashtable would refuse.
        JSONObject settingsJson = data.optJSONObject("settings");
        if (settingsJson != null) {
            settings = new Hashtable<>();
            Iterator<String> keys = settingsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                settings.put(key, settingsJson.optString(key));
            }
        }
        getMemberActInfo = data.optBoolean("getMemberActInfo");
        vipEnabled = data.optBoolean("vipEnabled");
        baseManualValue = data.optInt("baseManualValue");
        diffManualValue = data.optInt("diffManualValue");
        pkDeeplink = data.optString("pkDeeplink");
        raceDeeplink = data.optString("raceDeeplink");
        mathExerciseDeeplink = data.optString("mathExerciseDeeplink");
        chineseExerciseDeeplink = data.optString("chineseExerciseDeeplink");
        englishExerciseDeeplink = data.optString("englishExerciseDeeplink");
        chineseExercisePkDeeplink = data.optString("chineseExercisePkDeeplink");
        englishExercisePkDeeplink = data.optString("englishExercisePkDeeplink");
        mathVideoDeeplink = data.optString("mathVideoDeeplink");
        // Built only when the object is in the JSON, so both photo-check fields may be null and
        // callers must check them before use.
        JSONObject pic = data.optJSONObject("ocrPicConfig");
        if (pic != null) {
            ocrPicConfig = new OcrPicConfig();
            ocrPicConfig.feedbackUrl = pic.optString("feedbackUrl");
            ocrPicConfig.uploadStrategy = pic.optInt("uploadStrategy");
        }
        JSONObject article = data.optJSONObject("ocrChineseArticle");
        if (article != null) {
            ocrChineseArticle = new OcrChineseArticle();
            ocrChineseArticle.uploadType = article.optInt("uploadType");
        }
    }

    public static class OcrPicConfig {
        public String feedbackUrl;
        public int uploadStrategy;
    }

    public static class OcrChineseArticle {
        public int uploadType;
    }

    public static class OcrBannerList {
        public int adId;
        public String imageUrl;
        public String linkUrl;

        /**
         * Reads one banner object directly, not from a data wrapper; missing keys give 0 and empty
         * strings.
         */
        public OcrBannerList(JSONObject json) {
            adId = json.optInt("adId");
            imageUrl = json.optString("imageUrl");
            linkUrl = json.optString("linkUrl");
        }
    }
}
