/*
 * Tests the generic table layer against a Robolectric SQLite database. WordTable maps Word objects
 * to TEXT and SCORE columns, and open builds a BaseDataBaseHelper that registers it and installs
 * the helper in the DataBaseManager singleton, from which the tests fetch tables by class.
 * tearDown clears that helper, so each test works only on the helper it installs itself. The tests
 * cover parameterized save, query, update, delete and clearTables, and check that the framework's
 * cache and download tables exist next to the app's table and that the tables version is saved.
 */
package com.solsabex.framework.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import com.solsabex.framework.datacache.db.DataCacheTable;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseTableTest {

    static class Word {
        String text;
        int score;

        Word(String text, int score) {
            this.text = text;
            this.score = score;
        }
    }

    /**
     * getContentValues and parseCursor must agree on the column names TEXT and SCORE, or saved
     * rows would not read back.
     */
    static class WordTable extends BaseTable<Word> {
        WordTable(DataBaseHelper helper) {
            super("WORD_TABLE", helper);
        }

        @Override
        public String getCreateSql() {
            return "CREATE TABLE IF NOT EXISTS WORD_TABLE(_id integer primary key, TEXT varchar, SCORE integer)";
        }

        @Override
        public ContentValues getContentValues(Word data) {
            ContentValues values = new ContentValues();
            values.put("TEXT", data.text);
            values.put("SCORE", data.score);
            return values;
        }

        @Override
        public Word parseCursor(Cursor cursor) {
            // getColumnIndexOrThrow makes a missing column fail with an exception instead of
            // reading at index -1.
            return new Word(cursor.getString(cursor.getColumnIndexOrThrow("TEXT")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("SCORE")));
        }
    }

    /**
     * tablesVersion is the helper's fourth argument, and the second test reads it back from the
     * BASE_TABLE_VERSION preference. The database version stays 1.
     */
    private DataBaseHelper open(int tablesVersion) {
        DataBaseHelper helper = new BaseDataBaseHelper(BaseApp.getAppContext(), "words.db", 1, tablesVersion) {
            @Override
            public void addTables(DataBaseHelper helper) {
                // The table is registered under its class, which is the key that getTable looks
                // up.
                registerTable(WordTable.class, new WordTable(helper));
            }
        };
        DataBaseManager.getInstance().setHelper(helper);
        return helper;
    }

    @After
    public void tearDown() {
        DataBaseManager.getInstance().setHelper(null);
    }

    @Test
    public void rowsAreSavedQueriedUpdatedAndDeletedByParameters() {
        open(1);
        WordTable table = DataBaseManager.getInstance().getTable(WordTable.class);
        table.save(new Word("apple", 80));
        // The apostrophe would break SQL built by pasting text in, so this row shows that values
        // travel as bound parameters.
        table.save(new Word("it's", 60));

        // Only apple (80) passes SCORE > 70, because it's has 60.
        List<Word> high = table.queryByCase("SCORE > ?", new String[]{"70"}, null);
        assertEquals(1, high.size());
        assertEquals("apple", high.get(0).text);
        assertEquals(60, table.querySingle("TEXT = ?", new String[]{"it's"}, null).score);

        // update returns the affected row count. Raising it's to 95 puts it first under SCORE
        // DESC.
        assertEquals(1, table.update(new Word("it's", 95), "TEXT = ?", new String[]{"it's"}));
        assertEquals("it's", table.queryByCase(null, null, "SCORE DESC").get(0).text);

        table.delete("TEXT = ?", new String[]{"apple"});
        assertEquals(1, table.queryAll().size());
        // clearTables removes the rows, but the table object stays usable and queryAll then
        // returns an empty list.
        DataBaseManager.getInstance().clearTables();
        assertEquals(0, table.queryAll().size());
    }

    @Test
    public void theFrameworkTablesAreThereAndTheTablesVersionIsKept() {
        open(2);
        DataCacheTable cache = DataBaseManager.getInstance().getTable(DataCacheTable.class);
        cache.put("http://a/1", "{\"code\":\"0\"}");
        // The same URL is put twice, and the second put replaces the first: one row remains,
        // holding code 1.
        cache.put("http://a/1", "{\"code\":\"1\"}");

        assertEquals("{\"code\":\"1\"}", cache.query("http://a/1").content);
        assertEquals(1, cache.queryAll().size());
        // The download table exists even though addTables registers only WordTable; it is empty,
        // so querySingle returns null.
        assertNull(DataBaseManager.getInstance().getTable(DownloadTable.class).querySingle(null, null, null));
        assertEquals(2, AppPreferences.getIntValue("BASE_TABLE_VERSION", 0));
    }
}
