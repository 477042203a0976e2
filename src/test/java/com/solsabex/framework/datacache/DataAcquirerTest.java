/*
 * Drives DataAcquirer against a LoopbackServer started before each test and closed after it. get,
 * post and acquire fill a NameInfo bean from the reply, and the server's recorded requests show
 * the method, URI, content type and body that were sent. NameInfo reads the base fields first and
 * the name only when the reply counts as available, so a refused or broken reply leaves name null.
 * The tests cover success, form and raw-text POST, a refused code, a bad status, a non-JSON body,
 * no network, and caching through acquire, which needs a DataBaseManager helper that tearDown
 * clears.
 */
package com.solsabex.framework.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.solsabex.framework.LoopbackServer;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DataAcquirerTest {

    /** A bean as the app's are: fields are read only from a successful reply. */
    public static class NameInfo extends BaseObject {
        String name;

        @Override
        public void parse(JSONObject json) {
            // super.parse must run first, because it sets the code that isAvailable checks.
            super.parse(json);
            if (isAvailable()) {
                name = json.optJSONObject("data").optString("name");
            }
        }
    }

    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
    }

    @After
    public void tearDown() {
        server.close();
        DataBaseManager.getInstance().setHelper(null);
    }

    @Test
    public void getParsesTheReplyIntoTheBean() {
        server.on("/user", 200, "{\"code\":\"0\",\"data\":{\"name\":\"Lin\"}}");

        // The query string stays on the URL, and the server records it as part of the request URI.
        NameInfo info = new DataAcquirer<NameInfo>().get(server.url("/user?id=7"), new NameInfo());

        assertTrue(info.isAvailable());
        assertEquals("Lin", info.name);
        assertEquals("GET", server.requests.get(0).method);
        assertEquals("/user?id=7", server.requests.get(0).uri);
    }

    @Test
    public void postSendsAFormOrTheGivenText() {
        // Here the code is "success" rather than "0", and the bean still counts as available.
        server.on("/save", 200, "{\"code\":\"success\",\"data\":{\"name\":\"ok\"}}");

        // The pairs are form-encoded in order: the non-ASCII character becomes its UTF-8 bytes in
        // percent form, and the space becomes a plus sign.
        NameInfo form = new DataAcquirer<NameInfo>().post(server.url("/save"),
                Arrays.asList(new KeyValuePair("grade", "3"), new KeyValuePair("name", "林 a")),
                new NameInfo());
        // A String body is sent exactly as given.
        NameInfo text = new DataAcquirer<NameInfo>().post(server.url("/save"), "{\"a\":1}", new NameInfo());

        assertTrue(form.isAvailable());
        assertTrue(text.isAvailable());
        LoopbackServer.Request formRequest = server.requests.get(0);
        assertEquals("POST", formRequest.method);
        assertEquals("application/x-www-form-urlencoded", formRequest.contentType);
        assertEquals("grade=3&name=%E6%9E%97+a", formRequest.body);
        assertEquals("{\"a\":1}", server.requests.get(1).body);
    }

    @Test
    public void aRefusedReplyKeepsTheServersCodeAndMessage() {
        server.on("/user", 200, "{\"code\":\"10004\",\"message\":\"no such unit\"}");

        NameInfo info = new DataAcquirer<NameInfo>().get(server.url("/user"), new NameInfo());

        assertFalse(info.isAvailable());
        // The code string "10004" is parsed to a number for getErrorCode, getRawResult keeps the
        // string, and the server's message becomes the error description.
        assertEquals(10004, info.getErrorCode());
        assertEquals("10004", info.getRawResult());
        assertEquals("no such unit", info.getErrorDescription());
        assertEquals(null, info.name);
    }

    @Test
    public void aFailedRequestOrAReplyThatIsNoJsonLeavesTheBeanUnavailable() {
        // The 500 reply carries a body that would otherwise count as a success, so only the status
        // makes it fail.
        server.on("/down", 500, "{\"code\":\"0\"}");
        server.on("/html", 200, "<html>maintenance</html>");

        NameInfo badStatus = new DataAcquirer<NameInfo>().get(server.url("/down"), new NameInfo());
        NameInfo badJson = new DataAcquirer<NameInfo>().get(server.url("/html"), new NameInfo());
        ConnectivityManager connectivity = (ConnectivityManager) BaseApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the third call fails before any request is sent, so the server
        // records only the first two.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NameInfo offline = new DataAcquirer<NameInfo>().get(server.url("/user"), new NameInfo());

        assertFalse(badStatus.isAvailable());
        assertEquals(-3, badStatus.getErrorCode());
        assertEquals("", badStatus.getRawResult());
        assertFalse(badJson.isAvailable());
        // A body that is not JSON leaves the code at 0, yet the bean is still unavailable.
        assertEquals(0, badJson.getErrorCode());
        assertEquals(-7, offline.getErrorCode());
        assertEquals(2, server.requests.size());
    }

    @Test
    public void acquireAnswersFromTheCacheWithinCacheTime() {
        // acquire keeps replies in a cache table, so a helper must be installed. The empty
        // addTables relies on the base helper's own tables.
        DataBaseManager.getInstance().setHelper(new BaseDataBaseHelper(BaseApp.getAppContext(),
                "cache_test.db", 1, 1) {
            @Override
            public void addTables(DataBaseHelper helper) {
            }
        });
        server.on("/map", 200, "{\"code\":\"0\",\"data\":{\"name\":\"map1\"}}");
        String url = server.url("/map");

        // With 60000 ms the first call fetches and stores the reply, and the second is answered
        // from the cache. The third call, with -1, goes to the network, so the server counts two
        // requests in all.
        NameInfo first = new DataAcquirer<NameInfo>().acquire(url, new NameInfo(), 60000L);
        NameInfo cached = new DataAcquirer<NameInfo>().acquire(url, new NameInfo(), 60000L);
        NameInfo online = new DataAcquirer<NameInfo>().acquire(url, new NameInfo(), -1L);

        assertEquals("map1", first.name);
        assertEquals("map1", cached.name);
        assertTrue(online.isAvailable());
        assertEquals(2, server.requests.size());
    }
}
