/*
 * Holds a poem's title, author, notes, picture and verses, each text with an audio url, and parse
 * fills them from a JSON string.
 */
package com.cyvorio.rc.commons.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A poem to listen to or read aloud: title, author, notes and its verses with their audio.
 */
public class OnlinePoetryInfo implements Serializable {

    public String title;
    public String titleAudio;
    public String author;
    public String authorAudio;
    public String imageUrl;
    public String notes;
    public List<PoetryItem> verses = new ArrayList<>();

    /**
     * Reads the poem from the "chinese_read" block of a question's JSON; text that is no JSON
     * leaves it empty.
     */
    public void parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject read = object.optJSONObject("chinese_read");
            if (read == null) {
                // With no chinese_read block, the fields are read from the top-level object
                // itself.
                read = object;
            }
            // Missing keys give empty strings, and a verse's missing type gives 0.
            title = read.optString("title");
            titleAudio = read.optString("titleAudio");
            author = read.optString("author");
            authorAudio = read.optString("authorAudio");
            imageUrl = read.optString("imageUrl");
            notes = read.optString("notes");
            JSONArray array = read.optJSONArray("verses");
            // Cleared before filling, so a second parse replaces the verses instead of adding to
            // them; entries that are not objects are skipped.
            verses.clear();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject verse = array.optJSONObject(i);
                    if (verse != null) {
                        PoetryItem item = new PoetryItem();
                        item.text = verse.optString("text");
                        item.audioUrl = verse.optString("audioUrl");
                        item.type = verse.optInt("type");
                        verses.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // Any error is printed and swallowed, and the fields keep whatever they held when it
            // was thrown.
            e.printStackTrace();
        }
    }

    public static class PoetryItem implements Serializable {
        public String text;
        public String audioUrl;
        public int type;
    }
}
