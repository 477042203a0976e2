/*
 * Checks HttpHelper.downloadFile against a LoopbackServer. The body is written to a file under the
 * cache directory, and a ProgressListener records the total length, each progress step and the
 * final result as strings. A success reports the total, one progress step and finish true. A
 * failed write reports the total and then finish false. An error status reports only finish false
 * and leaves no file.
 */
package com.solsabex.framework.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class HttpHelperTest {

    private final List<String> events = new ArrayList<>();
    private LoopbackServer server;
    private File file;

    private final HttpHelper.ProgressListener listener = new HttpHelper.ProgressListener() {
        @Override
        public void onTotalLength(long totalLength) {
            events.add("total " + totalLength);
        }

        @Override
        public void onProgress(long currLength, long totalLength) {
            events.add(currLength + "/" + totalLength);
        }

        @Override
        public void onFinish(boolean success) {
            events.add("finish " + success);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new LoopbackServer();
        file = new File(BaseApp.getAppContext().getCacheDir(), "gif/a.gif");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void downloadFileWritesTheBodyAndReportsProgress() throws Exception {
        // The text is 14 bytes in UTF-8, so the total is 14.
        byte[] gif = "GIF89a-picture".getBytes("UTF-8");
        server.serveFile("/a.gif", gif);

        assertTrue(HttpHelper.downloadFile(server.url("/a.gif"), file.getAbsolutePath(), listener));

        assertArrayEquals(gif, Files.readAllBytes(file.toPath()));
        // The whole 14-byte body arrives as a single progress step of 14/14.
        assertEquals("[total 14, 14/14, finish true]", events.toString());
    }

    @Test
    public void aChunkTheDiskCannotTakeFailsTheDownload() throws Exception {
        server.serveFile("/a.gif", "GIF89a-picture".getBytes("UTF-8"));
        // A full disk: the file is a link to /dev/full, which refuses every write.
        file.getParentFile().mkdirs();
        // downloadFile writes through this link. This needs a system that provides /dev/full.
        Files.createSymbolicLink(file.toPath(), new File("/dev/full").toPath());

        assertFalse(HttpHelper.downloadFile(server.url("/a.gif"), file.getAbsolutePath(), listener));

        // The total is reported before writing starts, and no progress follows because the first
        // write fails.
        assertEquals("[total 14, finish false]", events.toString());
    }

    @Test
    public void aFailedDownloadLeavesNoFile() {
        server.on("/a.gif", 404, "gone");

        assertFalse(HttpHelper.downloadFile(server.url("/a.gif"), file.getAbsolutePath(), listener));

        // A 404 leaves no file at the target path.
        assertFalse(file.exists());
        // No total is reported for an error status, only the failed finish.
        assertEquals("[finish false]", events.toString());
    }
}
