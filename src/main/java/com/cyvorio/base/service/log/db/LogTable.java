/*
 * Maps log events to rows of one SQLite table through the framework's BaseTable: getCreateSql
 * gives the schema, getContentValues turns a LogRecord into a row for writing, and parseCursor
 * turns a row back into a LogRecord. The id column autoincrements, so each insert gets a larger id
 * than any before it.
 */
package com.cyvorio.base.service.log.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * Log events waiting to be sent, oldest first by id. CONTENT holds the event as JSON text.
 */
public class LogTable extends BaseTable<LogTable.LogRecord> {

    public static final String TABLE_NAME = "BOX_LOG_TABLE";

    static final String COLUMN_ID = "_id";
    static final String COLUMN_CONTENT = "CONTENT";
    static final String COLUMN_TIME = "TIME";

    public static class LogRecord {
        public long id;
        public String content;
        public long time;
    }

    public LogTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // IF NOT EXISTS lets the statement run again on a database that already has the table
        // without failing; TIME is a plain integer in whatever unit the caller puts in
        // LogRecord.time.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + COLUMN_ID + " integer primary key autoincrement,"
                + COLUMN_CONTENT + " varchar," + COLUMN_TIME + " integer)";
    }

    /**
     * The id is left to SQLite.
     */
    @Override
    public ContentValues getContentValues(LogRecord record) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_CONTENT, record.content);
        values.put(COLUMN_TIME, record.time);
        return values;
    }

    @Override
    public LogRecord parseCursor(Cursor cursor) {
        LogRecord record = new LogRecord();
        // Columns are found by name, so the query must select all three; getColumnIndexOrThrow
        // throws IllegalArgumentException when one is missing.
        record.id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID));
        record.content = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT));
        record.time = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TIME));
        return record;
    }
}
