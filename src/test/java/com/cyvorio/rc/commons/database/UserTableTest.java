/*
 * Runs UserTable and SectionTable against an SQLite database built by a BaseDataBaseHelper that
 * registers only those two tables and is installed in the DataBaseManager singleton. The test
 * checks user save, update by USERID and lookups by id and by login name. It checks that
 * HOME_USER_TABLE has a USERID column. It also checks that a second updateItem for the same
 * section leaves a single row holding the newer position.
 */
package com.cyvorio.rc.commons.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.cyvorio.rc.commons.database.bean.SectionItem;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.SectionTable;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UserTableTest {

    @After
    public void tearDown() {
        // DataBaseManager is a singleton that outlives a single test, so the helper is removed to
        // keep it from leaking into later tests.
        DataBaseManager.getInstance().setHelper(null);
    }

    @Test
    public void usersAndSectionsAreFoundByTheirKeysAndTheUserTableHasItsUserIdColumn() {
        // The helper must be installed before getTable is called, because getTable looks tables up
        // among those registered in addTables.
        DataBaseHelper helper = new BaseDataBaseHelper(BaseApp.getAppContext(), "aiclass.db", 1, 1) {
            @Override
            public void addTables(DataBaseHelper helper) {
                registerTable(UserTable.class, new UserTable(helper));
                registerTable(SectionTable.class, new SectionTable(helper));
            }
        };
        DataBaseManager.getInstance().setHelper(helper);
        UserTable users = DataBaseManager.getInstance().getTable(UserTable.class);
        UserItem user = new UserItem();
        user.userId = "42";
        user.loginName = "13800000000";
        user.integral = 120;
        users.save(user);
        user.integral = 150;
        // Exactly one row matches USERID 42, which shows that the earlier save inserted a single
        // row.
        assertEquals(1, users.update(user, "USERID = ?", new String[]{user.userId}));
        assertEquals(150, users.getUserById("42").integral);
        assertEquals("42", users.queryByLoginName("13800000000").userId);
        // An id that was never saved yields null rather than an empty item.
        assertNull(users.getUserById("7"));

        // LIMIT 0 returns no rows but still exposes the table's columns, so getColumnIndex can
        // check the schema; -1 would mean the column is missing.
        Cursor cursor = helper.getDatabase().rawQuery("select * from HOME_USER_TABLE LIMIT 0", null);
        assertNotEquals(-1, cursor.getColumnIndex("USERID"));
        cursor.close();

        SectionTable sections = DataBaseManager.getInstance().getTable(SectionTable.class);
        sections.updateItem(new SectionItem("c1", "s1", "http://localhost/1.mp3", 3000, 1));
        // The same section s1 is written again with position 9000. querySectionItem then reads
        // 9000 and queryAll finds one row, so updateItem replaced the row rather than adding a
        // second one.
        sections.updateItem(new SectionItem("c1", "s1", "http://localhost/1.mp3", 9000, 2));
        assertEquals(9000, sections.querySectionItem("s1").position);
        assertEquals(1, sections.queryAll().size());
    }
}
