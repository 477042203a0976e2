/*
 * Holds static helpers that turn the question's strings into lists. buildTitle and parseContents
 * split a content string between the title and the slots, and parseAnswers reads an answer into
 * one list of choice keys per slot. Every method gives an empty result rather than null for null
 * or empty input.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the parts of an arrange question. Its content is a JSON array of slots,
 * [{"drop_id":1,"content":"text before the slot"}, ...]; plain text is one slot with id 1. An
 * answer is a JSON array [{"drop_id":1,"result":"A|C"}, ...] of the choice keys in each slot.
 */
public class ArrangUtil {

    public static class ContentInfo {
        public int dropId;
        public String content;
    }

    public static class AnswerInfo implements Comparable<AnswerInfo> {
        public int dropId;
        public List<String> answers = new ArrayList<String>();

        @Override
        public int compareTo(AnswerInfo other) {
            // Orders by drop id, smallest first.
            return dropId - other.dropId;
        }
    }

    /**
     * The title, with the slot texts on the lines below when the content is plain text.
     */
    public static String buildTitle(String title, String content) {
        StringBuilder builder = new StringBuilder(title == null ? "" : title);
        // Content that starts with "[" after trimming is taken as JSON and left out of the title.
        // Title "Q" with content "abc" gives "Q\nabc", and a null title with "abc" gives "abc".
        if (!TextUtils.isEmpty(content) && !content.trim().startsWith("[")) {
            if (builder.length() > 0) {
                builder.append("\n");
            }
            builder.append(content);
        }
        return builder.toString();
    }

    public static List<ContentInfo> parseContents(String content) {
        List<ContentInfo> contents = new ArrayList<ContentInfo>();
        // Null or empty content gives no slot at all.
        if (TextUtils.isEmpty(content)) {
            return contents;
        }
        try {
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                // Array entries that are not objects are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    ContentInfo info = new ContentInfo();
                    // A missing drop_id falls back to the position plus one, so
                    // [{"content":"a"},{"content":"b"}] gives ids 1 and 2.
                    info.dropId = item.optInt("drop_id", i + 1);
                    info.content = item.optString("content");
                    contents.add(info);
                }
            }
        } catch (JSONException e) {
            // The slot gets empty content, and plain text reaches the screen through buildTitle,
            // which appends any content that is not JSON to the title.
            ContentInfo info = new ContentInfo();
            info.dropId = 1;
            info.content = "";
            contents.add(info);
        }
        return contents;
    }

    public static List<AnswerInfo> parseAnswers(String answer) {
        List<AnswerInfo> answers = new ArrayList<AnswerInfo>();
        if (TextUtils.isEmpty(answer)) {
            return answers;
        }
        try {
            JSONArray array = new JSONArray(answer);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                AnswerInfo info = new AnswerInfo();
                // An entry without drop_id gets 0.
                info.dropId = item.optInt("drop_id");
                String result = item.optString("result");
                if (!TextUtils.isEmpty(result)) {
                    // The bar is escaped because split takes a regular expression; "A|C" gives [A,
                    // C], and split drops trailing empty pieces, so "A|" gives [A]. An empty
                    // result still adds the slot with no keys.
                    info.answers.addAll(Arrays.asList(result.split("\\|")));
                }
                answers.add(info);
            }
        } catch (JSONException e) {
            // Only the array constructor can throw here, since the opt methods do not, so an
            // answer that is not a JSON array gives an empty list.
            e.printStackTrace();
        }
        return answers;
    }
}
