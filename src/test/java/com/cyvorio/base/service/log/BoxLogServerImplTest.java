/*
 * Checks how BoxLogServerImpl stores and sends events, against a local HTTP server and a fresh
 * LogTable database. setUp points the DataBaseManager singleton at a helper that registers
 * LogTable. It also subclasses the service to give a fixed user, product, source and URL, and
 * makes its executor run tasks on the calling thread, so each send finishes before the asserts.
 * The first test shows that an offline event waits in the table and is sent with the next online
 * event, in one request, after which the table is empty. The second shows that online events stay
 * in the table, in order, when they cannot be sent.
 */
package com.cyvorio.base.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.LoopbackServer;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BoxLogServerImplTest {

    private LoopbackServer server;
    private String logUrl;
    private LogTable table;
    private BoxLogServerImpl service;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        // Only /log has a reply set, an HTTP 200 whose body has code "0".
        server.on("/log", 200, "{\"code\":\"0\"}");
        DataBaseHelper helper = new DataBaseHelper(BaseApp.getAppContext(), "log-test.db", 1) {
            @Override
            public void onCreateTables(DataBaseHelper helper) {
                registerTable(LogTable.class, new LogTable(helper));
            }
        };
        DataBaseManager.getInstance().setHelper(helper);
        table = helper.getTable(LogTable.class);
        // The log URL comes from the field, so each test can choose where events go before it
        // logs.
        service = new BoxLogServerImpl() {
            public String currentUserNumber() {
                return "u1";
            }

            public String productId() {
                return "8";
            }

            public String sourceName() {
                return "student";
            }

            public String logServerUrl() {
                return logUrl;
            }
        };
        // The executor runs each task right away on the calling thread.
        service.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void offlineEventsWaitInTheTableAndLeaveWithTheNextOnlineOne() throws Exception {
        logUrl = server.url("/log");
        // An offline event is only stored, so the table holds one row.
        service.logOffline("e1", "{\"page\":\"home\"}", null, null);
        assertEquals(1, table.queryAll().size());

        service.logOnline("e2", "{}", "lesson", "7");

        assertEquals(0, table.queryAll().size());
        // The body's logs array holds the stored event first and then the new one, so both left in
        // one request.
        JSONObject body = new JSONObject(server.requests.get(0).body);
        assertEquals(2, body.getJSONArray("logs").length());
        JSONObject first = body.getJSONArray("logs").getJSONObject(0);
        assertEquals("e1", first.getString("eventId"));
        // The ext string given as JSON arrives as a nested object, along with the user number the
        // service supplies.
        assertEquals("home", first.getJSONObject("ext").getString("page"));
        assertEquals("u1", first.getString("userNumber"));
        // The last two arguments of logOnline become a key and its value on the sent event.
        assertEquals("7", body.getJSONArray("logs").getJSONObject(1).getString("lesson"));
    }

    @Test
    public void onlineEventIsKeptWhenItCannotBeSent() {
        // No reply is set for this path. The empty URL that follows is a second way a send can
        // fail.
        logUrl = server.url("/missing");
        service.logOnline("e1", "{}", null, null);
        logUrl = "";
        service.logOnline("e2", "{}", null, null);

        // Ordered by _id, so the rows come back in the order the events were logged.
        List<LogTable.LogRecord> rows = table.queryByCase(null, null, "_id");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).content.contains("\"e1\""));
        assertTrue(rows.get(1).content.contains("\"e2\""));
    }
}
