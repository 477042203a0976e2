/*
 * Maps each Task to a row and back, one row per task id, so tasks outlive the process.
 * getContentValues turns a task's id, type, url, path, status, progress and total into column
 * values, and parseCursor builds a task from them. saveTask keeps a single row per id by updating
 * first and inserting only when nothing was updated.
 */
package com.solsabex.framework.download.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.download.Task;
import com.solsabex.framework.download.task.UrlTask;

/**
 * The download tasks, one row per task id, so that they outlive the process.
 */
public class DownloadTable extends BaseTable<Task> {

    public static final String TABLE_NAME = "DOWNLOAD_TABLE";

    private static final String COLUMN_TASK_ID = "TASK_ID";
    private static final String COLUMN_TYPE = "TYPE";
    private static final String COLUMN_URL = "URL";
    private static final String COLUMN_PATH = "PATH";
    private static final String COLUMN_STATUS = "STATUS";
    private static final String COLUMN_PROGRESS = "PROGRESS";
    private static final String COLUMN_TOTAL = "TOTAL";

    public DownloadTable(DataBaseHelper helper) {
        super(TABLE_NAME, helper);
    }

    @Override
    public String getCreateSql() {
        // TASK_ID is unique, so a second insert under the same id breaks the constraint; IF NOT
        // EXISTS lets the statement run again on a database that already has the table.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key, "
                + COLUMN_TASK_ID + " varchar unique, " + COLUMN_TYPE + " varchar, "
                + COLUMN_URL + " varchar, " + COLUMN_PATH + " varchar, "
                + COLUMN_STATUS + " integer, " + COLUMN_PROGRESS + " integer, "
                + COLUMN_TOTAL + " integer)";
    }

    @Override
    public ContentValues getContentValues(Task task) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TASK_ID, task.getTaskId());
        values.put(COLUMN_TYPE, task.getType());
        values.put(COLUMN_URL, task.getUrl());
        values.put(COLUMN_PATH, task.getFilePath());
        values.put(COLUMN_STATUS, task.getStatus());
        values.put(COLUMN_PROGRESS, task.getProgress());
        // The total is stored as the downloader sets it, so a total of -1 means the server gave no
        // length.
        values.put(COLUMN_TOTAL, task.getTotalLength());
        return values;
    }

    @Override
    public Task parseCursor(Cursor cursor) {
        // Every row comes back as a UrlTask with the stored url and path, whatever subclass was
        // saved; getColumnIndexOrThrow throws if a column is missing.
        Task task = new UrlTask(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TASK_ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TYPE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PATH)));
        task.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
        task.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_PROGRESS)));
        task.setTotalLength(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TOTAL)));
        return task;
    }

    /**
     * Writes the task's row, replacing the one stored under its id.
     */
    public void saveTask(Task task) {
        // When the update changes zero rows, no row holds this id yet, so the task is inserted;
        // the update comes first so that the unique TASK_ID column does not reject the write.
        if (update(task, COLUMN_TASK_ID + " = ?", new String[]{task.getTaskId()}) == 0) {
            save(task);
        }
    }

    public void deleteTask(String taskId) {
        delete(COLUMN_TASK_ID + " = ?", new String[]{taskId});
    }
}
