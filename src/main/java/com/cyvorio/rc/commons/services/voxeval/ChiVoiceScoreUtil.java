/*
 * Both public entry points end in fill; the English one first writes missing unit words into the
 * result JSON itself, so the caller's object is changed.
 */
package com.cyvorio.rc.commons.services.voxeval;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the per-unit scores of the speech engine's result block into a VoxResult: the units are
 * the result's "details", each with its text ("char" or "word") and "score".
 */
public class ChiVoiceScoreUtil {

    public static void parseChineseResult(JSONObject result, VoxResult voxResult) {
        fill(result, voxResult);
    }

    /**
     * An English unit without a word of its own takes the reference text's word at its place.
     */
    public static void parseEnglishResult(String refText, JSONObject result, VoxResult voxResult) {
        // Splits on runs of whitespace, so "I  like it" gives 3 words; a null text gives none, and
        // no unit is filled.
        String[] words = refText == null ? new String[0] : refText.trim().split("\\s+");
        JSONArray details = result.optJSONArray("details");
        if (details != null) {
            // Stops at the shorter of units and words, so units past the last word keep no text.
            for (int i = 0; i < details.length() && i < words.length; i++) {
                JSONObject unit = details.optJSONObject(i);
                // Units that already carry a char or word are left as they are.
                if (unit != null && !unit.has("word") && !unit.has("char")) {
                    try {
                        unit.put("word", words[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        fill(result, voxResult);
    }

    private static void fill(JSONObject result, VoxResult voxResult) {
        JSONArray note = new JSONArray();
        JSONArray details = result.optJSONArray("details");
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                JSONObject unit = details.optJSONObject(i);
                // Entries that are not objects are skipped, so the note may hold fewer items than
                // details.
                if (unit == null) {
                    continue;
                }
                JSONObject item = new JSONObject();
                try {
                    // char wins over word; a unit with neither gets "" as its text.
                    item.put("text", unit.has("char") ? unit.optString("char") : unit.optString("word"));
                    item.put("score", unit.optInt("score"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                note.put(item);
            }
        }
        voxResult.colorNote = note.toString();
        // A result without an audioCheck block leaves audioCheck null.
        voxResult.audioCheck = AudioCheck.parse(result.optJSONObject("audioCheck"));
        // A missing overall reads as 0 and gets the lowest comment.
        voxResult.appraise = appraise(result.optInt("overall"));
    }

    static String appraise(int overall) {
        // Thresholds from the top: 85 and above gets the first text, 60 to 84 the second (72 lands
        // here), anything lower the third.
        if (overall >= 85) {
            return "\u8bfb\u5f97\u771f\u68d2";
        } else if (overall >= 60) {
            return "\u8bfb\u5f97\u4e0d\u9519\uff0c\u518d\u63a5\u518d\u5389";
        }
        return "\u518d\u8bd5\u4e00\u6b21\u5427";
    }
}
