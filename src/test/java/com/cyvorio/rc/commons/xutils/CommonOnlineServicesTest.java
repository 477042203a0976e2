/*
 * Checks how CommonOnlineServices builds request urls from the environment set by setEnv. In
 * online mode the boolean picks https or http before the host taken from the api_host resource.
 * Develop mode gives the php shark url plain http even when https is asked, and custom mode reads
 * the host from preferences. The environment is a static setting that every test shares, so
 * resetEnv puts it back to online after each test.
 */
package com.cyvorio.rc.commons.xutils;

import static org.junit.Assert.assertEquals;

import com.cyvorio.rc.commons.xutils.CommonOnlineServices.OnlineApiEnv;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CommonOnlineServicesTest {

    @After
    public void resetEnv() {
        CommonOnlineServices.setEnv(OnlineApiEnv.mode_online);
    }

    @Test
    public void urlsGoToTheConfiguredHostHttpsButInDevelopment() {
        // api_host is "://localhost:<port>", the port that the build's setting gives
        String host = BaseApp.getAppContext().getString(com.solsabex.framework.R.string.api_host);
        CommonOnlineServices.setEnv(OnlineApiEnv.mode_online);
        assertEquals("https" + host + "/prop/power/card-use", CommonOnlineServices.getPowerCardUseUrl());
        // the web pages' paths start without "/": their host ends in it
        assertEquals("http" + host + "/", CommonOnlineServices.getWebUrl(false));

        CommonOnlineServices.setEnv(OnlineApiEnv.mode_develop);
        // In develop mode getPhpSharkUrl(true) still yields http, so here the mode wins over the
        // requested scheme.
        assertEquals("http" + host, CommonOnlineServices.getPhpSharkUrl(true));
        // the listening host's develop environment is not forced to http
        assertEquals("https" + host, CommonOnlineServices.getBukeListeningSharkUrl(true));

        CommonOnlineServices.setEnv(OnlineApiEnv.mode_custom);
        AppPreferences.setStringValue("user_http_location_shark", "://shark.test");
        AppPreferences.setStringValue("user_http_location_pay", "://pay.test");
        assertEquals("https://shark.test", CommonOnlineServices.getPhpSharkUrl(true));
        assertEquals("http://pay.test", CommonOnlineServices.getPhpPayUrl(false));
        // An unknown environment code falls back to mode_online.
        assertEquals(OnlineApiEnv.mode_online, OnlineApiEnv.fromCode(99));
    }
}
