package com.cyvorio.base.service.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvorio.base.service.log.db.LogTable;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.utils.BaseApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BoxLogServerImplTest {

    private HttpServer server;
    private final List<String> bodies = Collections.synchronizedList(new ArrayList<String>());
    private String logUrl;
    private LogTable table;
    private BoxLogServerImpl service;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/log", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            bodies.add(body.toString("UTF-8"));
            byte[] reply = "{\"code\":\"0\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        DataBaseHelper helper = new DataBaseHelper(BaseApp.getAppContext(), "log-test.db", 1) {
            @Override
            public void onCreateTables(DataBaseHelper helper) {
                registerTable(LogTable.class, new LogTable(helper));
            }
        };
        DataBaseManager.getInstance().setHelper(helper);
        table = helper.getTable(LogTable.class);
        service = new BoxLogServerImpl() {
            public String a() {
                return "u1";
            }

            public String b() {
                return "8";
            }

            public String c() {
                return "student";
            }

            public String d() {
                return logUrl;
            }
        };
        service.executor = Runnable::run;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void offlineEventsWaitInTheTableAndLeaveWithTheNextOnlineOne() throws Exception {
        logUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/log";
        service.logOffline("e1", "{\"page\":\"home\"}", null, null);
        assertEquals(1, table.queryAll().size());

        service.logOnline("e2", "{}", "lesson", "7");

        assertEquals(0, table.queryAll().size());
        JSONObject body = new JSONObject(bodies.get(0));
        assertEquals(2, body.getJSONArray("logs").length());
        JSONObject first = body.getJSONArray("logs").getJSONObject(0);
        assertEquals("e1", first.getString("eventId"));
        assertEquals("home", first.getJSONObject("ext").getString("page"));
        assertEquals("u1", first.getString("userNumber"));
        assertEquals("7", body.getJSONArray("logs").getJSONObject(1).getString("lesson"));
    }

    @Test
    public void onlineEventIsKeptWhenItCannotBeSent() {
        logUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing";
        service.logOnline("e1", "{}", null, null);
        logUrl = "";
        service.logOnline("e2", "{}", null, null);

        List<LogTable.LogRecord> rows = table.queryByCase(null, null, "_id");
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).content.contains("\"e1\""));
        assertTrue(rows.get(1).content.contains("\"e2\""));
    }
}
