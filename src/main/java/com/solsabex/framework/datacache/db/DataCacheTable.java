/*
 * Maps each url to its last reply text and the time it was written. put removes any row for the
 * url and inserts a fresh one stamped with the current time. query reads the single row for a url,
 * and the caller compares its time against its own cache lifetime.
 */
package com.solsabex.framework.datacache.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * Replies kept by DataAcquirer.acquire: one row per url, with the time it was stored.
 */
public class DataCacheTable extends BaseTable<DataCacheTable.CacheItem> {

    public static final String TABLE_NAME = "DATA_CACHE_TABLE";

    private static final String COLUMN_URL = "URL";
    private static final String COLUMN_CONTENT = "CONTENT";
    private static final String COLUMN_TIME = "TIME";

    public static class CacheItem {
        public String url;
        public String content;
        /** When it was stored, in milliseconds since the epoch. */
        public long time;
    }

    public DataCacheTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS lets onUpgrade run this statement on every upgrade without failing; the
        // unique URL column backs the one-row-per-url rule.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key, "
                + COLUMN_URL + " varchar unique, " + COLUMN_CONTENT + " text, "
                + COLUMN_TIME + " integer)";
    }

    @Override
    public ContentValues getContentValues(CacheItem data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_URL, data.url);
        values.put(COLUMN_CONTENT, data.content);
        values.put(COLUMN_TIME, data.time);
        return values;
    }

    @Override
    public CacheItem parseCursor(Cursor cursor) {
        CacheItem item = new CacheItem();
        // Columns are looked up by name, so their order in the create statement does not matter; a
        // missing column throws IllegalArgumentException.
        item.url = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL));
        item.content = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
        item.time = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
        return item;
    }

    public CacheItem query(String url) {
        // The url is bound as a parameter, so its characters match literally; querySingle gives
        // null when nothing is stored for it.
        return querySingle(COLUMN_URL + " = ?", new String[]{url}, null);
    }

    /**
     * Stores the reply for url, replacing an older one, stamped with the current time.
     */
    public void put(String url, String content) {
        CacheItem item = new CacheItem();
        item.url = url;
        item.content = content;
        item.time = System.currentTimeMillis();
        // Deletes first because the unique URL column would reject a second insert; if save then
        // returns -1, the url simply has no entry.
        delete(COLUMN_URL + " = ?", new String[]{url});
        save(item);
    }
}
