/*
 * Stores SectionItem rows with one column per field and treats the section id as the lookup key.
 * querySectionItem finds a row by section id, and updateItem uses it to decide between rewriting
 * the matching rows and saving a new one. The course id and audio url are stored and read back,
 * but nothing here looks a row up by them.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvorio.rc.commons.database.bean.SectionItem;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * The last listening position of each course section.
 */
public class SectionTable extends BaseTable<SectionItem> {

    public static final String TABLE_NAME = "SECTION_TABLE";

    static final String COLUMN_COURSEID = "COURSEID";
    static final String COLUMN_SECTIONID = "SECTIONID";
    static final String COLUMN_AUDIOURL = "AUDIOURL";
    static final String COLUMN_POSITION = "POSITION";
    static final String COLUMN_UPDATETIME = "UPDATETIME";

    public SectionTable(DataBaseHelper dataBaseHelper) {
        super(TABLE_NAME, dataBaseHelper);
    }

    @Override
    public String getCreateSql() {
        // The type name long gives POSITION and UPDATETIME numeric affinity in SQLite, which keeps
        // whole numbers as integers for the getLong calls in parseCursor.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key ," + COLUMN_COURSEID + " varchar,"
                + COLUMN_SECTIONID + " varchar," + COLUMN_AUDIOURL + " varchar," + COLUMN_POSITION + " long,"
                + COLUMN_UPDATETIME + " long)";
    }

    @Override
    public ContentValues getContentValues(SectionItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_COURSEID, item.courseId);
        values.put(COLUMN_SECTIONID, item.sectionId);
        values.put(COLUMN_AUDIOURL, item.audioUrl);
        values.put(COLUMN_POSITION, item.position);
        values.put(COLUMN_UPDATETIME, item.updateTime);
        return values;
    }

    @Override
    public SectionItem parseCursor(Cursor cursor) {
        // Cursor values are passed in the constructor's argument order: course id, section id,
        // audio url, position, update time.
        return new SectionItem(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_COURSEID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SECTIONID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_AUDIOURL)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_POSITION)),
                cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPDATETIME)));
    }

    public SectionItem querySectionItem(String sectionId) {
        // A null section id returns null without touching the database.
        return sectionId == null ? null : querySingle(COLUMN_SECTIONID + " = ?", new String[]{sectionId}, null);
    }

    /**
     * Replaces the section's row, or adds it.
     */
    public void updateItem(SectionItem item) {
        // The existence check is needed because the table has no unique constraint on SECTIONID,
        // so calling save alone would add another row for the same section each time. A null
        // item.sectionId finds nothing, so such an item is always saved as a new row.
        if (querySectionItem(item.sectionId) != null) {
            // The where clause matches on section id alone, so any row with that section id is
            // rewritten from this item, whatever its course id.
            update(item, COLUMN_SECTIONID + " = ?", new String[]{item.sectionId});
        } else {
            save(item);
        }
    }
}
