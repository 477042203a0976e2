/*
 * Adds the framework's data-cache and download tables to every helper. It runs a table migration
 * whenever the tables version passed in differs from the one stored in preferences. The migration
 * upgrades both framework tables and then calls onMigrate inside one transaction, and the new
 * version is stored only when every step completed.
 */
package com.solsabex.framework.database;

import android.content.Context;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.db.DataCacheTable;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.utils.AppPreferences;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseDataBaseHelper extends DataBaseHelper {

    private boolean mMigrated;

    public BaseDataBaseHelper(Context context, String name,
                              int databaseVersion, int tablesVersion) {
        super(context, name, databaseVersion);
        // Example: a stored 0 and a tablesVersion of 2 run migrate(0, 2); equal values skip
        // migration entirely.
        int old_tables_version = AppPreferences.getIntValue("BASE_TABLE_VERSION", 0);
        if (old_tables_version != tablesVersion) {
            migrate(old_tables_version, tablesVersion);
            // Stored only if migrate succeeded, so a failed migration is retried next time.
            if (mMigrated) {
                AppPreferences.setIntValue("BASE_TABLE_VERSION", tablesVersion);
            }
        }
    }

    @Override
    public final void onCreateTables(DataBaseHelper helper) {
        registerTable(DataCacheTable.class, new DataCacheTable(helper));
        registerTable(DownloadTable.class, new DownloadTable(helper));
        addTables(helper);
    }

    private void migrate(int oldVersion, int newVersion) {
        SQLiteDatabase db = getDatabase();
        // Without a database the method returns before any upgrade, leaving mMigrated false.
        if (db == null) {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
            return;
        }

        try {
            db.beginTransaction();
            getTable(DataCacheTable.class).upgrade(db, oldVersion, newVersion);
            getTable(DownloadTable.class).upgrade(db, oldVersion, newVersion);
            onMigrate(oldVersion, newVersion);
            db.setTransactionSuccessful();
            mMigrated = true;
        } catch (Exception e) {
            LogUtil.errorWithStack("", e);
        } finally {
            try {
                db.endTransaction();
            } catch (Exception e) {

            }
        }

    }


    /**
     * 数据库迁移接口
     *
     * @param oldVersion 老版本
     * @param newVersions 新版本
     */
    protected void onMigrate(int oldVersion,int newVersions){

    }


    /**
     * Runs from the DataBaseHelper constructor through onCreateTables, before this subclass's
     * field initializers and constructor body, so it must not rely on their values.
     */
    public abstract void addTables(DataBaseHelper helper);
}
