/*
 * Feeds OnlineConfigServiceImpl.applyConfig a config parsed from a literal JSON reply. An
 * anonymous subclass empties loadOnlineConfig, so applyConfig is the only thing that changes the
 * service. When it is told, the listener records both the service's setting and the stored
 * preference, so the expected "7/7" shows both were written before notification.
 */
package com.cyvorio.rc.commons.services.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class OnlineConfigServiceImplTest {

    @Test
    public void anAppliedConfigIsStoredBeforeEachListenerIsToldOnce() throws Exception {
        final OnlineConfigServiceImpl service = new OnlineConfigServiceImpl() {
            @Override
            public void loadOnlineConfig() {
            }
        };
        final List<String> seen = new ArrayList<>();
        OnlineConfigChangeListener listener = new OnlineConfigChangeListener() {
            @Override
            public void onConfigChanged() {
                seen.add(service.getSetting("templateVersion") + "/" + AppPreferences.getStringValue("templateVersion"));
            }
        };
        // The listener is added twice on purpose: seen has a single entry after applyConfig, which
        // shows a repeated listener is told only once.
        service.getObserver().addListener(listener);
        service.getObserver().addListener(listener);
        // Before any config is applied, the service has no settings and a lookup gives null.
        assertNull(service.getSetting("templateVersion"));
        assertFalse(service.hasSettings());

        OnlineConfigInfo info = new OnlineConfigInfo();
        info.parse(new JSONObject("{\"code\":0,\"data\":{\"vipEnabled\":true,\"baseManualValue\":30,"
                + "\"settings\":{\"templateVersion\":\"7\"}}}"));
        service.applyConfig(info);

        assertEquals(1, seen.size());
        assertEquals("7/7", seen.get(0));
        assertTrue(service.isVipEnabled());
        assertEquals(30, service.getConfigInfo().baseManualValue);

        // One removal is enough. The second applyConfig adds nothing to seen, so no second copy of
        // the listener was kept.
        service.getObserver().removeListener(listener);
        service.applyConfig(info);
        assertEquals(1, seen.size());
    }
}
