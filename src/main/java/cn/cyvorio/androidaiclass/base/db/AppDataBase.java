/*
 * Defines the app's SQLCipher database with one fixed name and version, registers the log and user
 * tables, and checks the stored user table when migrating from version 0. addTables keeps the
 * helper it receives, and onMigrate and getHelperDatabase then reach the database through it. If
 * the user table lacks a USERID column, it is dropped and recreated empty. The public
 * userTableRebuilt flag records that this happened.
 */
package cn.cyvorio.androidaiclass.base.db;

import android.text.TextUtils;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.db.LogTable;
import com.cyvorio.rc.commons.database.tables.UserTable;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class AppDataBase extends BaseDataBaseHelper {

    private DataBaseHelper helper;

    private static final String DATABASE_NAME = "aiclass.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Set to true only by onMigrate when it drops and recreates HOME_USER_TABLE; nothing here
     * resets it, so it stays true for the rest of the process.
     */
    public static boolean userTableRebuilt;

    public AppDataBase() {
        super(BaseApp.getAppContext(), DATABASE_NAME, DATABASE_VERSION, DATABASE_VERSION);
        LogUtil.info("AppDataBase", "init");
    }

    @Override
    public void addTables(DataBaseHelper dataBaseHelper) {
        // Kept so onMigrate and getHelperDatabase use the same helper that registered the tables.
        helper = dataBaseHelper;

        // Both tables get an empty onUpgrade, so any schema change between versions has to be made
        // in onMigrate.
        this.registerTable(LogTable.class, new LogTable(dataBaseHelper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // no per-table upgrade
            }
        });
        this.registerTable(UserTable.class, new UserTable(dataBaseHelper) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // no per-table upgrade
            }
        });
    }

    @Override
    protected void onMigrate(int oldVersion, int newVersion) {
        super.onMigrate(oldVersion, newVersion);

        LogUtil.info("AppDataBase", "upgradeVersionImpl");
        if (oldVersion == 0) {
            try {
                SQLiteDatabase db = getHelperDatabase();
                LogUtil.info("AppDataBase", "check user table");
                if (db != null) {
                    // LIMIT 0 returns no rows but still reports the column list, so the USERID
                    // check reads no data; if the table does not exist, rawQuery throws and the
                    // catch below logs the failure.
                    Cursor cursor = db.rawQuery("select * from HOME_USER_TABLE LIMIT 0", null);
                    LogUtil.info("AppDataBase", "get user table info");

                    if (cursor == null || cursor.getColumnIndex("USERID") == -1) {
                        userTableRebuilt = true;
                        // Dropping loses every stored user row; the table is rebuilt empty from
                        // UserTable's own create statement, built with the helper saved in
                        // addTables.
                        db.execSQL("DROP TABLE HOME_USER_TABLE;");
                        String userTableSql = new UserTable(helper).getCreateSql();
                        LogUtil.info("AppDataBase", "drop old user table");
                        if (!TextUtils.isEmpty(userTableSql)) {
                            db.execSQL(userTableSql);
                            LogUtil.info("AppDataBase", "create user table");
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } catch (Exception e) {
                LogUtil.errorWithThrowable("AppDataBase", "upgrade fail", e);
            }

        }
    }

    public SQLiteDatabase getHelperDatabase() {
        // Falls back to the manager's shared helper when addTables has not run yet, and returns
        // null if neither exists, so callers must check for null.
        if (helper != null) {
            return helper.getDatabase();
        } else {
            DataBaseHelper dataBaseHelper = DataBaseManager.getInstance().getHelper();
            if (dataBaseHelper == null) {
                return null;
            }
            return dataBaseHelper.getDatabase();
        }
    }
}
