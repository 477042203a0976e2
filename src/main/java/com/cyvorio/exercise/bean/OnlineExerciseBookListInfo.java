/*
 * Parses textbook choices grouped into rows: "data.textBookList" is an array of arrays, and each
 * inner array becomes one List of BookInfo. bookLists therefore keeps the server's grouping and
 * order, e.g. [[a,b],[c]] gives two lists of sizes 2 and 1. The textbook string is read from
 * "data" alongside.
 */
package com.cyvorio.exercise.bean;

import com.solsabex.framework.datacache.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineExerciseBookListInfo extends BaseObject {
    /**
     * Stays null unless "textBookList" is a non-empty array, so null and an empty list are
     * different states here.
     */
    public List<List<BookInfo>> bookLists;
    public String textbook;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null) {
            return;
        }
        textbook = dataObject.optString("textbook");
        JSONArray bookListsArray = dataObject.optJSONArray("textBookList");
        if (bookListsArray != null && bookListsArray.length() > 0) {
            // Created anew on each parse that finds groups, so an earlier parse's groups are
            // replaced rather than added to.
            bookLists = new ArrayList<>();
            for (int i = 0; i < bookListsArray.length(); i++) {
                JSONArray bookListArray = bookListsArray.optJSONArray(i);
                List<BookInfo> bookInfoList = new ArrayList<>();
                BookInfo bookInfo;
                JSONObject bookObject;
                // Each inner element becomes a BookInfo even when it is not an object, so each
                // group's size matches its JSON array.
                for (int j = 0; j < bookListArray.length(); j++) {
                    bookObject = bookListArray.optJSONObject(j);
                    bookInfo = new BookInfo(bookObject);
                    bookInfoList.add(bookInfo);
                }
                bookLists.add(bookInfoList);
            }
        }
    }

    public static class BookInfo implements Serializable {

        private static final long serialVersionUID = -1289759136717042926L;
        public int teachingAssistId;
        public String textbookName;

        public BookInfo(JSONObject bookObject) {
            // A null element gives a BookInfo with id 0 and a null name instead of being skipped.
            if (bookObject == null) {
                return;
            }
            teachingAssistId = bookObject.optInt("teachingAssistId");
            textbookName = bookObject.optString("textbookName");
        }
    }
}
