/*
 * Maps ListenDownloadItem objects to rows of one table and back. getContentValues writes the url,
 * task id and file path into columns of the same names, parseCursor reads them back, and queryItem
 * finds a download by its url. The _id column is never filled here, so SQLite assigns it as the
 * integer primary key.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvorio.rc.commons.database.bean.ListenDownloadItem;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * Which download task fetched each listening audio, and to which file.
 */
public class ListenDownloadTable extends BaseTable<ListenDownloadItem> {

    public static final String TABLE_NAME = "LISTEN_DOWNLOAD_TABLE";

    static final String COLUMN_URL = "URL";
    static final String COLUMN_TASKID = "TASKID";
    static final String COLUMN_FILEPATH = "FILEPATH";

    public ListenDownloadTable(DataBaseHelper dataBaseHelper) {
        super(TABLE_NAME, dataBaseHelper);
    }

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS lets the statement run again on an existing database without failing. The
        // column names must stay equal to the constants that getContentValues and parseCursor use.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key ," + COLUMN_URL + " varchar,"
                + COLUMN_TASKID + " varchar," + COLUMN_FILEPATH + " varchar)";
    }

    @Override
    public ContentValues getContentValues(ListenDownloadItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, item.url);
        values.put(COLUMN_TASKID, item.taskId);
        values.put(COLUMN_FILEPATH, item.filePath);
        return values;
    }

    @Override
    public ListenDownloadItem parseCursor(Cursor cursor) {
        ListenDownloadItem item = new ListenDownloadItem();
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks the column,
        // so every query feeding this method must select all three columns.
        item.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL));
        item.taskId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TASKID));
        item.filePath = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FILEPATH));
        return item;
    }

    public ListenDownloadItem queryItem(String url) {
        // A null url returns null without a query. Otherwise the url is bound as a selection
        // argument, not pasted into the SQL, so quotes in it need no escaping.
        return url == null ? null : querySingle(COLUMN_URL + " = ?", new String[]{url}, null);
    }
}
