/*
 * Checks the static accessors of AppPreferences. A value written under one method name must read
 * back through its other names, a missing key must give the caller's default or else 0 or null,
 * and put must choose the store by the value's type, with null removing the key. The last read
 * shows that the accessors share the SharedPreferences returned by getPreferences.
 */
package com.solsabex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class AppPreferencesTest {

    @Test
    public void eachTypeComesBackUnderAnyOfItsNames() {
        AppPreferences.setIntValue("grade", 3);
        // This value is larger than any int, so it reads back whole only if it is stored as a
        // long.
        AppPreferences.putLong("last.start.time", 1234567890123L);
        AppPreferences.setBoolValue("isPushOn", true);
        AppPreferences.putString("current_account", "token-1");

        assertEquals(3, AppPreferences.getInt("grade", -1));
        assertEquals(3, AppPreferences.getIntValueWithDefault("grade", 0));
        assertEquals(1234567890123L, AppPreferences.getLongValue("last.start.time"));
        assertTrue(AppPreferences.getBoolean("isPushOn", false));
        assertTrue(AppPreferences.getBooleanValue("isPushOn", false));
        assertEquals("token-1", AppPreferences.getStringValue("current_account"));
        assertEquals("token-1", AppPreferences.getPreferences().getString("current_account", null));
    }

    @Test
    public void missingKeysReadAsTheDefault() {
        assertEquals(-1, AppPreferences.getIntValue("sp_user_grade", -1));
        // Without a default argument, a missing int reads as 0.
        assertEquals(0, AppPreferences.getIntValue("activity_flag"));
        assertEquals(0L, AppPreferences.getLong("none"));
        assertFalse(AppPreferences.getBoolValue("none", false));
        // A missing string reads as null, not as an empty string.
        assertNull(AppPreferences.getString("none"));
    }

    @Test
    public void putStoresAValueByItsTypeAndNullRemovesIt() {
        // An Integer passed to put is stored as an int, so getIntValue reads it back.
        AppPreferences.put("config_password_safe", 1);
        AppPreferences.setValue("is_first_login", true);
        AppPreferences.put("current_account", "t2");

        assertEquals(1, AppPreferences.getIntValue("config_password_safe"));
        assertTrue(AppPreferences.getBoolean("is_first_login", false));
        assertEquals("t2", AppPreferences.getValue("current_account"));

        // Putting null removes the key, so getValue then returns null.
        AppPreferences.put("current_account", null);
        assertNull(AppPreferences.getValue("current_account"));
    }
}
