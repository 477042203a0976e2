/*
 * Runs QNUploadServiceImpl against a local LoopbackServer, with the token lookup replaced by a
 * fixed token and domain and the upload address pointed at that server. The server handler answers
 * 503 while failuresLeft is above zero and otherwise returns a key, so each test sets how many
 * attempts fail. The recorder listener logs started, success, retry and error events. runUntilDone
 * drains the main looper until the last event is a success or an error. The tests check the
 * request body, how many retries come before giving up, and that a missing file never reaches the
 * server.
 */
package com.cyvorio.base.service.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvorio.base.online.OnlineUploadInfo;
import com.solsabex.framework.LoopbackServer;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class QNUploadServiceImplTest {

    private LoopbackServer server;
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private final List<String> events = new ArrayList<String>();
    private QNUploadServiceImpl service;

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        server.on("/", (exchange, requestBody) -> {
            // getAndDecrement reads the count and then lowers it, so with 1 the first request
            // fails and the second succeeds. The count keeps falling below zero afterwards, which
            // still means success.
            boolean fail = failuresLeft.getAndDecrement() > 0;
            LoopbackServer.send(exchange, fail ? 503 : 200,
                    (fail ? "{\"error\":\"busy\"}" : "{\"key\":\"20240101/abc\"}").getBytes("UTF-8"));
        });
        final String uploadUrl = server.url("/");
        service = new QNUploadServiceImpl() {
            @Override
            public String getTokenUrl() {
                return "";
            }

            @Override
            public String getBackupTokenUrl() {
                return "";
            }

            @Override
            public OnlineUploadInfo fetchToken(UploadTask task) {
                OnlineUploadInfo info = new OnlineUploadInfo();
                // The token info is built in place, so no token request is made. Its token and
                // domain are what the tests look for in the request body and in the answered
                // address, which is the domain followed by the key the server returns.
                info.setErrorCode(1);
                info.mToken = "token-1";
                info.mDomain = "files.test";
                return info;
            }

            @Override
            protected String getUploadUrl() {
                return uploadUrl;
            }
        };
    }

    @After
    public void tearDown() {
        server.close();
    }

    private UploadListener recorder() {
        return new UploadListener() {
            public void onUploadStarted(UploadTask task) {
                events.add("started");
            }

            public void onUploadProgress(UploadTask task, double progress) {
            }

            public void onUploadSuccess(UploadTask task, String url) {
                events.add("success " + url);
            }

            public void onUploadError(UploadTask task, int code, String message, String detail) {
                events.add("error " + code);
            }

            public void onUploadRetry(UploadTask task, int code, String message, String detail) {
                events.add("retry " + code);
            }
        };
    }

    /**
     * Polls up to 500 rounds, about five seconds, draining the looper and sleeping 10 ms each
     * round, so that work outside the looper can finish. It returns as soon as the last event ends
     * the task. If the rounds run out it simply returns, and the assertions that follow fail.
     */
    private void runUntilDone() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = events.isEmpty() ? "" : events.get(events.size() - 1);
            if (last.startsWith("success") || last.startsWith("error")) return;
            Thread.sleep(10);
        }
    }

    private UploadTask taskWithFile() throws Exception {
        File file = File.createTempFile("upload", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("picture-bytes".getBytes("UTF-8"));
        }
        return new UploadTask(1, file.getAbsolutePath());
    }

    @Test
    public void uploadsFileWithTokenAndAnswersItsAddress() throws Exception {
        service.addTask(taskWithFile(), recorder());
        runUntilDone();

        assertEquals(2, events.size());
        assertEquals("started", events.get(0));
        assertEquals("success http://files.test/20240101/abc", events.get(1));
        assertTrue(server.requests.get(0).body.contains("token-1"));
        assertTrue(server.requests.get(0).body.contains("picture-bytes"));
    }

    @Test
    public void failedAttemptsAreRetriedThenGivenUp() throws Exception {
        failuresLeft.set(1);
        service.addTask(taskWithFile(), recorder());
        runUntilDone();
        assertEquals(3, events.size());
        assertEquals("retry 10002", events.get(1));
        assertTrue(events.get(2).startsWith("success"));

        events.clear();
        // MAX_RETRY + 1 failures make every attempt fail: one start, MAX_RETRY retries and a final
        // error, which gives MAX_RETRY + 2 events. With a single failure, as above, the count is
        // three: started, retry 10002, success.
        failuresLeft.set(QNUploadServiceImpl.MAX_RETRY + 1);
        service.addTask(taskWithFile(), recorder());
        runUntilDone();
        assertEquals(QNUploadServiceImpl.MAX_RETRY + 2, events.size());
        assertEquals("error 10002", events.get(events.size() - 1));
    }

    @Test
    public void missingFileFailsWithoutUploading() throws Exception {
        service.addTask(new UploadTask(1, "/no/such/file.jpg"), recorder());
        runUntilDone();
        assertEquals("error 10003", events.get(events.size() - 1));
        // A missing file is expected to end in error 10003 before any request reaches the server.
        assertEquals(0, server.requests.size());
    }
}
