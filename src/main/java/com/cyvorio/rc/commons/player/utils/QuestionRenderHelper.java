package com.cyvorio.rc.commons.player.utils;

import android.text.TextUtils;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.blocks.CYBlock;
import com.cyvorio.base.coretext.QuestionTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Colours a read-aloud text by its scored reading.
 */
public class QuestionRenderHelper {
    public static final int COLOR_GOOD = 0xff3fbf6a;
    public static final int COLOR_FAIR = 0xffff9f2e;
    public static final int COLOR_POOR = 0xfff2643d;

    public static int colorOfScore(int score) {
        return score >= 80 ? COLOR_GOOD : score >= 60 ? COLOR_FAIR : COLOR_POOR;
    }

    /**
     * colorNote is the scored units in reading order, [{"text":..,"score":..}, ...]. Each unit
     * colours the next words of the page that make it up: character by character when byChar,
     * else word by word. Only words that occur in readText (when given) are counted, so that a
     * title or note around the reading stays as it is.
     */
    public static void renderColorNote(QuestionTextView textView, String readText, boolean byChar, String colorNote) {
        if (textView == null || textView.getPageBlock() == null || TextUtils.isEmpty(colorNote)) {
            return;
        }
        List<ColorTextBlock> words = new ArrayList<ColorTextBlock>();
        collect(textView.getPageBlock(), readText, words);
        try {
            JSONArray units = new JSONArray(colorNote);
            int next = 0;
            for (int i = 0; i < units.length() && next < words.size(); i++) {
                JSONObject unit = units.optJSONObject(i);
                if (unit == null) {
                    continue;
                }
                String text = unit.optString("text").trim();
                int color = colorOfScore(unit.optInt("score"));
                int covered = 0;
                int length = byChar ? text.replaceAll("\\s", "").length() : text.split("\\s+").length;
                while (next < words.size() && covered < Math.max(length, 1)) {
                    ColorTextBlock word = words.get(next++);
                    word.setTextColor(color);
                    covered += byChar ? word.getText().trim().length() : 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        textView.invalidate();
    }

    private static void collect(CYPageView page, String readText, List<ColorTextBlock> words) {
        for (CYBlock block : page.getBlocks()) {
            if (block instanceof ColorTextBlock) {
                String text = ((ColorTextBlock) block).getText().trim();
                if (text.length() > 0 && (TextUtils.isEmpty(readText) || readText.contains(text))) {
                    words.add((ColorTextBlock) block);
                }
            }
        }
    }
}
