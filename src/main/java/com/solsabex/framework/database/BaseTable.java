package com.solsabex.framework.database;

import android.content.ContentValues;
import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the app's database, holding rows of type T. Subclasses give the create statement
 * and the mapping between T and a row; queries take their values as parameters.
 */
public abstract class BaseTable<T> {

    private final String tableName;
    private final DataBaseHelper helper;

    public BaseTable(String tableName, DataBaseHelper helper) {
        this.tableName = tableName;
        this.helper = helper;
    }

    public abstract String getCreateSql();

    public abstract ContentValues getContentValues(T data);

    public abstract T parseCursor(Cursor cursor);

    public final void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Creates the table when it is missing; an existing table is left as it is.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(getCreateSql());
    }

    protected SQLiteDatabase getDatabase() {
        return helper.getDatabase();
    }

    /**
     * Inserts a row; its id, or -1 when it could not be written.
     */
    public long save(T data) {
        SQLiteDatabase db = getDatabase();
        return db == null ? -1 : db.insert(tableName, null, getContentValues(data));
    }

    /**
     * Writes data over the rows that match; the number of rows changed.
     */
    public int update(T data, String where, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        return db == null ? 0 : db.update(tableName, getContentValues(data), where, whereArgs);
    }

    /**
     * Deletes the rows that match; every row when where is null.
     */
    public int delete(String where, String[] whereArgs) {
        SQLiteDatabase db = getDatabase();
        return db == null ? 0 : db.delete(tableName, where, whereArgs);
    }

    /**
     * The rows that match, in the given order (null for any order); every row when where is null.
     */
    public List<T> queryByCase(String where, String[] whereArgs, String orderBy) {
        List<T> items = new ArrayList<T>();
        SQLiteDatabase db = getDatabase();
        if (db == null) {
            return items;
        }
        Cursor cursor = db.query(tableName, null, where, whereArgs, null, null, orderBy);
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                items.add(parseCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The first row that matches, or null.
     */
    public T querySingle(String where, String[] whereArgs, String orderBy) {
        List<T> items = queryByCase(where, whereArgs, orderBy);
        return items.isEmpty() ? null : items.get(0);
    }

    public List<T> queryAll() {
        return queryByCase(null, null, null);
    }
}
