/*
 * Maps AIUser objects to rows of HOME_USER_TABLE in an SQLCipher database through the BaseTable
 * hooks. getCreateSql defines an integer _id key plus ten text columns, getContentValues writes
 * the ten user fields into those columns, and parseCursor rebuilds an AIUser from the same
 * columns. All three must therefore name the same set of columns. getUserByToken looks up a stored
 * user by token.
 */
package cn.cyvorio.androidaiclass.base;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.live.base.AIUser;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class AIUserTable extends BaseTable<AIUser> {
    public static final String TABLE_NAME = "HOME_USER_TABLE";

    /**
     * Column names are shared by the create statement, the write map and the cursor reader;
     * renaming one means changing all three, and CREATE TABLE IF NOT EXISTS will not alter a table
     * that already exists.
     */
    final static String COLUMN_BIRTHDAY = "BIRTHDAY";
    final static String COLUMN_GRADE = "GRADE";
    final static String COLUMN_HEADPHOTO = "HEADPHOTO";
    final static String COLUMN_JSON = "JSON";
    final static String COLUMN_MOBILE = "MOBILE";
    final static String COLUMN_NAME = "NAME";
    final static String COLUMN_SCHOOLID = "SCHOOLID";
    final static String COLUMN_SCHOOLNAME = "SCHOOLNAME";
    final static String COLUMN_SEX = "SEX";
    final static String COLUMN_TOKEN = "TOKEN";

    public AIUserTable(DataBaseHelper dataBaseHelper) {
        super(TABLE_NAME, dataBaseHelper);
    }

    /**
     * Produces CREATE TABLE IF NOT EXISTS HOME_USER_TABLE(_id integer primary key ,BIRTHDAY
     * varchar, … ,TOKEN varchar), with the ten data columns in the order they are appended.
     */
    @Override
    public String getCreateSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE_NAME);
        builder.append("(");
        builder.append("_id");
        builder.append(" integer primary key ,");
        builder.append(COLUMN_BIRTHDAY);
        builder.append(" varchar,");
        builder.append(COLUMN_GRADE);
        builder.append(" varchar,");
        builder.append(COLUMN_HEADPHOTO);
        builder.append(" varchar,");
        builder.append(COLUMN_JSON);
        builder.append(" varchar,");
        builder.append(COLUMN_MOBILE);
        builder.append(" varchar,");
        builder.append(COLUMN_NAME);
        builder.append(" varchar,");
        builder.append(COLUMN_SCHOOLID);
        builder.append(" varchar,");
        builder.append(COLUMN_SCHOOLNAME);
        builder.append(" varchar,");
        builder.append(COLUMN_SEX);
        builder.append(" varchar,");
        builder.append(COLUMN_TOKEN);
        builder.append(" varchar)");
        return builder.toString();
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
    }

    /**
     * _id is not written, so on insert SQLite assigns it as the row id; userName is stored in the
     * NAME column.
     */
    @Override
    public ContentValues getContentValues(AIUser data) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_BIRTHDAY, data.birthday);
        values.put(COLUMN_GRADE, data.grade);
        values.put(COLUMN_HEADPHOTO, data.headPhoto);
        values.put(COLUMN_JSON, data.json);
        values.put(COLUMN_MOBILE, data.mobile);
        values.put(COLUMN_NAME, data.userName);
        values.put(COLUMN_SCHOOLID, data.schoolId);
        values.put(COLUMN_SCHOOLNAME, data.schoolName);
        values.put(COLUMN_SEX, data.sex);
        values.put(COLUMN_TOKEN, data.token);
        return values;
    }

    @Override
    public AIUser parseCursor(Cursor cursor) {
        return cursorToUser(cursor);
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of the ten
     * columns, so queries must select all of them; _id is not read back.
     */
    public AIUser cursorToUser(Cursor cursor) {
        AIUser data = new AIUser();
        data.birthday = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BIRTHDAY));
        data.grade = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_GRADE));
        data.headPhoto = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HEADPHOTO));
        data.json = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_JSON));
        data.mobile = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOBILE));
        data.userName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME));
        data.schoolId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCHOOLID));
        data.schoolName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCHOOLNAME));
        data.sex = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEX));
        data.token = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TOKEN));
        return data;
    }

    /**
     * Returns the first matching user, or null when token is null or nothing matches. The where
     * clause names the column in lower case, which SQLite still matches to TOKEN because column
     * names are case-insensitive. The token is bound as an argument rather than placed in the SQL
     * text.
     */
    public AIUser getUserByToken(String token) {
        if (token != null) {
            List<AIUser> users = queryByCase("token = ?", new String[]{token}, null);
            if (users != null && users.size() > 0) {
                return users.get(0);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


}
