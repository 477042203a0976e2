/*
 * Opens an SQLCipher database with a passphrase from the framework config and keeps a registry of
 * table objects keyed by their class. Subclasses fill the registry from onCreateTables during
 * construction. SQLiteOpenHelper then calls onCreate or onUpgrade when getDatabase opens the file,
 * and those run each table's create SQL or upgrade step. getDatabase also re-encrypts an existing
 * database file with the key when opening it with the key fails.
 */
package com.solsabex.framework.database;

import android.content.Context;
import android.text.TextUtils;

import com.solsabex.framework.config.FrameworkConfig;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public abstract class DataBaseHelper extends SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private Hashtable<Class<? extends BaseTable<?>>, BaseTable<?>> tables;
    //db秘钥
    private String key;

    public DataBaseHelper(Context context, String name, int databaseVersion) {
        super(context, name, null, databaseVersion);
        this.context = context;
        this.name = name;

        //数据库加密
        key = FrameworkConfig.getConfig().getDbKey();

        // The native libraries must be loaded before any database call, and the map must exist
        // before onCreateTables registers into it; that call runs before any subclass constructor
        // body.
        SQLiteDatabase.loadLibs(context);
        tables = new Hashtable<Class<? extends BaseTable<?>>, BaseTable<?>>();
        onCreateTables(this);
    }

    public abstract void onCreateTables(DataBaseHelper helper);

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        upgradeTables(db, oldVersion, newVersion);
    }

    public void registerTable(Class<? extends BaseTable<?>> clazz,
                              BaseTable<?> table) {
        tables.put(clazz, table);
    }

    public Hashtable<Class<? extends BaseTable<?>>, BaseTable<?>> getTables() {
        return tables;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTable<?>> T getTable(Class<T> type) {
        return (T) getTables().get(type);
    }

    /**
     * Hashtable iteration order is unspecified, so no table's create SQL may depend on another
     * being created first; tables with empty SQL are skipped.
     */
    private void createTables(SQLiteDatabase db) {
        if (null != tables) {
            for (Class<? extends BaseTable<?>> item : tables.keySet()) {
                String sql = tables.get(item).getCreateSql();
                if (!TextUtils.isEmpty(sql)) {
                    db.execSQL(sql);
                }
            }
        }
    }

    public void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (null != tables) {
            for (Class<? extends BaseTable<?>> item : tables.keySet()) {
                tables.get(item).upgrade(db, oldVersion, newVersion);
            }
        }
    }

    public void clearTables() {
        if (null != tables) {
            for (Class<? extends BaseTable<?>> item : tables.keySet()) {
                tables.get(item).delete(null, null);
            }
        }
    }

    //***********************************************
    //以下关于db加密代码
    public synchronized SQLiteDatabase getDatabase() {
        // Any failure to open with the key leads to one encryption attempt and a second open. An
        // IOException from that attempt is printed and null is returned, while other exceptions
        // from the retry propagate.
        try {
            return super.getWritableDatabase(key);
        } catch (Exception e) {
            try {
                encryptExistingDatabase(context, name, key);
                return super.getWritableDatabase(key);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    public static void encryptExistingDatabase(Context context, String name, String passphrase)
            throws IOException {
        File originalFile = context.getDatabasePath(name);
        if (!originalFile.exists()) {
            return;
        }

        // The encrypted copy is built in a temporary file in the cache directory and moved over
        // the original only after it is complete.
        File newFile = File.createTempFile("sqlcipherutils", "tmp",
                context.getCacheDir());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null,
                SQLiteDatabase.OPEN_READWRITE);
        int version;
        try {
            String sql = String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';",
                    newFile.getAbsolutePath(),
                    passphrase);
            db.rawExecSQL(sql);
            // The version is read here and set on the new file below, so the converted database
            // keeps the version that SQLiteOpenHelper compares against.
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted;");
            version = db.getVersion();
        } catch (RuntimeException e) {
            newFile.delete();
            throw e;
        } finally {
            db.close();
        }
        SQLiteDatabase encrypteddb = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(),
                passphrase, null, SQLiteDatabase.OPEN_READWRITE);
        encrypteddb.setVersion(version);
        encrypteddb.close();
        originalFile.delete();
        newFile.renameTo(originalFile);
    }
}
