/*
 * Drives UpgradeServiceImpl's version check with a subclass whose fetchVersion parses a JSON reply
 * that each test sets, and records what the registered CheckVersionListener hears. The check
 * helper stores the reply, clears earlier events, runs a manual check and drains the main looper
 * before it reads the first event. A versionCode above the installed one is expected to be offered
 * and saved under the version_ifs preference. An equal code should give result code 1 and clear
 * that preference, and a negative code or a failed reply should give code 2.
 */
package com.cyvorio.base.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvorio.base.online.Version;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UpgradeServiceImplTest {

    private String reply;
    private final List<String> heard = new ArrayList<String>();

    private final UpgradeServiceImpl<Version> service = new UpgradeServiceImpl<Version>() {
        @Override
        public Version fetchVersion() {
            Version version = new Version();
            try {
                version.parse(new JSONObject(reply));
            } catch (Exception e) {
                // A reply that fails to parse ends the test at once instead of yielding an empty
                // Version.
                throw new AssertionError(e);
            }
            return version;
        }

        @Override
        public void releaseAll() {
        }
    };

    private final CheckVersionListener listener = new CheckVersionListener() {
        public void onNewVersion(boolean manual, Version version) {
            heard.add("new " + version.getVersionCode());
        }

        public void onCheckResult(boolean manual, int code) {
            heard.add("code " + code);
        }
    };

    private String check(String json) {
        reply = json;
        heard.clear();
        service.checkVersion(true, null);
        // the results reach the listeners on the UI thread
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first event counts; an empty string means the listener heard nothing.
        return heard.isEmpty() ? "" : heard.get(0);
    }

    @Test
    public void newerVersionIsOfferedAndKeptUntilCurrent() throws Exception {
        service.getObserver().addCheckVersionListener(listener);
        int installed = VersionUtils.getVersionCode(BaseApp.getAppContext());

        // The offered code is built from the installed one, so the test holds whatever version the
        // test app reports; for example, installed 3 gives an offer of 8.
        String newer = "{\"code\":\"0\",\"data\":{\"versionCode\":" + (installed + 5) + "}}";
        assertEquals("new " + (installed + 5), check(newer));
        assertEquals(installed + 5, new JSONObject(AppPreferences.getStringValue("version_ifs")).optInt("versionCode"));

        assertEquals("code 1", check("{\"code\":\"0\",\"data\":{\"versionCode\":" + installed + "}}"));
        assertEquals("", AppPreferences.getStringValue("version_ifs"));
    }

    @Test
    public void negativeCodeOrFailedReplyMeansNoUpdate() {
        service.getObserver().addCheckVersionListener(listener);
        assertEquals("code 2", check("{\"code\":\"0\",\"data\":{\"versionCode\":-1}}"));
        assertEquals("code 2", check("{\"code\":\"500\",\"message\":\"busy\"}"));
    }
}
