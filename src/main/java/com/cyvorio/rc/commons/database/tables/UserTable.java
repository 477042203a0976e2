/*
 * Persists UserItem rows. getContentValues copies seventeen of the item's fields into columns,
 * parseCursor reads the same seventeen back, and getUserById and queryByLoginName find a row by
 * user id or by login name. Fields without a column, such as parentId, npssUserId, the VIP flags,
 * loginInfo and the member-sale texts, are never stored, so an item read from this table has them
 * null or zero. Adding a stored field means changing its constant, the create statement,
 * getContentValues and parseCursor together.
 */
package com.cyvorio.rc.commons.database.tables;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvorio.rc.commons.database.bean.UserItem;
import com.solsabex.framework.database.BaseTable;
import com.solsabex.framework.database.DataBaseHelper;

/**
 * The users who logged in on this device, one row per user id.
 */
public class UserTable extends BaseTable<UserItem> {

    public static final String TABLE_NAME = "HOME_USER_TABLE";

    static final String COLUMN_USERID = "USERID";
    static final String COLUMN_LOGINNAME = "LOGINNAME";
    static final String COLUMN_PASSWORD = "PASSWORD";
    static final String COLUMN_USERNAME = "USERNAME";
    static final String COLUMN_TOKEN = "TOKEN";
    static final String COLUMN_STUDENTID = "STUDENTID";
    static final String COLUMN_MOBILE = "MOBILE";
    static final String COLUMN_SEX = "SEX";
    static final String COLUMN_BIRTHDAY = "BIRTHDAY";
    static final String COLUMN_GRADE = "GRADE";
    static final String COLUMN_SCHOOL = "SCHOOL";
    static final String COLUMN_HEADPHOTO = "HEADPHOTO";
    static final String COLUMN_HEADPHOTOFRAME = "HEADPHOTOFRAME";
    static final String COLUMN_INTEGRAL = "INTEGRAL";
    static final String COLUMN_VIPTYPE = "VIPTYPE";
    static final String COLUMN_USERSTATE = "USERSTATE";
    static final String COLUMN_MEMBERURL = "MEMBERURL";

    public UserTable(DataBaseHelper dataBaseHelper) {
        super(TABLE_NAME, dataBaseHelper);
    }

    @Override
    public String getCreateSql() {
        // Because of IF NOT EXISTS, a table that already exists keeps its old columns. A column
        // added to this statement appears only in databases created afresh, while getContentValues
        // would already try to write it into the older table.
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(_id integer primary key ,"
                + COLUMN_USERID + " varchar," + COLUMN_LOGINNAME + " varchar," + COLUMN_PASSWORD + " varchar,"
                + COLUMN_USERNAME + " varchar," + COLUMN_TOKEN + " varchar," + COLUMN_STUDENTID + " varchar,"
                + COLUMN_MOBILE + " varchar," + COLUMN_SEX + " varchar," + COLUMN_BIRTHDAY + " varchar,"
                + COLUMN_GRADE + " integer," + COLUMN_SCHOOL + " varchar," + COLUMN_HEADPHOTO + " varchar,"
                + COLUMN_HEADPHOTOFRAME + " varchar," + COLUMN_INTEGRAL + " integer," + COLUMN_VIPTYPE + " integer,"
                + COLUMN_USERSTATE + " integer," + COLUMN_MEMBERURL + " varchar)";
    }

    @Override
    public ContentValues getContentValues(UserItem item) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_USERID, item.userId);
        values.put(COLUMN_LOGINNAME, item.loginName);
        values.put(COLUMN_PASSWORD, item.password);
        values.put(COLUMN_USERNAME, item.userName);
        values.put(COLUMN_TOKEN, item.token);
        values.put(COLUMN_STUDENTID, item.studentId);
        values.put(COLUMN_MOBILE, item.mobile);
        values.put(COLUMN_SEX, item.sex);
        values.put(COLUMN_BIRTHDAY, item.birthday);
        // grade, integral, vipType and userState go into integer columns. The other fields are put
        // as strings, including those that are null.
        values.put(COLUMN_GRADE, item.grade);
        values.put(COLUMN_SCHOOL, item.school);
        values.put(COLUMN_HEADPHOTO, item.headPhoto);
        values.put(COLUMN_HEADPHOTOFRAME, item.headPhotoFrame);
        values.put(COLUMN_INTEGRAL, item.integral);
        values.put(COLUMN_VIPTYPE, item.vipType);
        values.put(COLUMN_USERSTATE, item.userState);
        values.put(COLUMN_MEMBERURL, item.memberUrl);
        return values;
    }

    @Override
    public UserItem parseCursor(Cursor cursor) {
        UserItem item = new UserItem();
        // Each getColumnIndexOrThrow throws if the cursor lacks that column, so a query that
        // selects fewer than these seventeen columns fails here.
        item.userId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERID));
        item.loginName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOGINNAME));
        item.password = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PASSWORD));
        item.userName = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_USERNAME));
        item.token = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TOKEN));
        item.studentId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_STUDENTID));
        item.mobile = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOBILE));
        item.sex = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SEX));
        item.birthday = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BIRTHDAY));
        item.grade = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_GRADE));
        item.school = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_SCHOOL));
        item.headPhoto = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HEADPHOTO));
        item.headPhotoFrame = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HEADPHOTOFRAME));
        item.integral = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_INTEGRAL));
        item.vipType = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_VIPTYPE));
        item.userState = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_USERSTATE));
        item.memberUrl = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MEMBERURL));
        return item;
    }

    /**
     * @return the user of that id, or null
     */
    public UserItem getUserById(String userId) {
        // A null id returns null without a query. Otherwise the id is bound as a selection
        // argument against the USERID column.
        return userId == null ? null : querySingle(COLUMN_USERID + " = ?", new String[]{userId}, null);
    }

    public UserItem queryByLoginName(String loginName) {
        // Works like getUserById, but matches on the LOGINNAME column.
        return loginName == null ? null : querySingle(COLUMN_LOGINNAME + " = ?", new String[]{loginName}, null);
    }
}
