/*
 * Parses a response whose "data" is an array into a flat list of textbook entries, each with a
 * name and an id. parse appends one VerticalBookInfo per element, in array order, and each entry
 * reads its own two fields in its constructor.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExerciseVerticalBookListInfo extends BaseObject {
    public List<VerticalBookInfo> bookList = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        // A missing or non-array "data" leaves bookList as it was; an empty array adds nothing.
        // Entries are appended, not replaced.
        if (jsonObject.optJSONArray("data") == null) {
            return;
        }
        JSONArray bookListArray = jsonObject.optJSONArray("data");
        if (bookListArray != null && bookListArray.length() > 0) {
            VerticalBookInfo bookInfo;
            JSONObject bookObject;
            for (int i = 0; i < bookListArray.length(); i++) {
                bookObject = bookListArray.optJSONObject(i);
                bookInfo = new VerticalBookInfo(bookObject);
                bookList.add(bookInfo);
            }
        }
    }

    public static class VerticalBookInfo implements Serializable{
        private static final long serialVersionUID = -1289759136717050926L;
        public String textbookName; //教辅书名
        public int textbookId;

        /**
         * The id is read with optInt, so a missing or non-numeric "textbookId" gives 0, while the
         * name comes through as a string.
         */
        public VerticalBookInfo(JSONObject bookObject) {
            this.textbookName = bookObject.optString("textbookName");
            this.textbookId = bookObject.optInt("textbookId");
        }
    }
}
