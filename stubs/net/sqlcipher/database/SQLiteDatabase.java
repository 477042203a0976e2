// Stand-in for SQLCipher's SQLiteDatabase. SQLCipher's native library cannot load off a device, so
// every call is handed on to the platform's android.database.sqlite.SQLiteDatabase. No passphrase
// is applied: the file is plain SQLite, and SQLCipher's own SQL (ATTACH ... KEY, sqlcipher_export)
// fails as an SQLiteException.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

public class SQLiteDatabase {
    public static final int OPEN_READWRITE = android.database.sqlite.SQLiteDatabase.OPEN_READWRITE;

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /** The platform's SQLite needs no native library of its own. */
    public static void loadLibs(Context context) {
    }

    /** The password is not applied (see the top of this file). */
    public static SQLiteDatabase openDatabase(String path, String password,
            android.database.sqlite.SQLiteDatabase.CursorFactory factory, int flags) {
        return new SQLiteDatabase(android.database.sqlite.SQLiteDatabase.openDatabase(path, factory, flags));
    }

    public void rawExecSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return new PlatformCursor(db.rawQuery(sql, selectionArgs));
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy) {
        return new PlatformCursor(db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy));
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db.delete(table, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public int getVersion() {
        return db.getVersion();
    }

    public void setVersion(int version) {
        db.setVersion(version);
    }

    public void close() {
        db.close();
    }

    private static final class PlatformCursor extends CursorWrapper implements Cursor {
        PlatformCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
