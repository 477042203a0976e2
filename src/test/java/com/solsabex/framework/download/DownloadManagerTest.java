/*
 * Runs the DownloadManager singleton against a LoopbackServer that serves 50,000 patterned bytes,
 * with a throwaway database helper holding its task table. A listener added in setUp records the
 * ready, start and complete events and releases a one-shot latch on completion. download adds a
 * task and waits up to ten seconds on that latch. tearDown removes the listener so that tasks in
 * later tests do not report into it. The tests check a full fetch and its stored record, resuming
 * a part file with a Range request, and a missing file that ends failed.
 */
package com.solsabex.framework.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.LoopbackServer;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.download.db.DownloadTable;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DownloadManagerTest {

    /**
     * This array is the content that /video.mp4 serves.
     */
    private final byte[] data = new byte[50000];
    private final List<String> events = new ArrayList<>();
    /**
     * Count of one, because each test waits for a single completion.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private LoopbackServer server;
    private DownloadManager manager;
    private File file;

    private final Task.TaskListener listener = new Task.TaskListener() {
        @Override
        public void onReady(Task task) {
            events.add("ready");
        }

        @Override
        public void onStart(Task task, long completed, long total) {
            events.add("start " + completed + "/" + total);
        }

        @Override
        public void onProgress(Task task, long completed, long total) {
        }

        @Override
        public void onComplete(Task task, int result) {
            events.add("complete " + result);
            done.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < data.length; i++) {
            // i*31 wraps in a byte, so the content varies (i=9 gives 279, stored as 23); a
            // misplaced chunk would show up in the byte comparison.
            data[i] = (byte) (i * 31);
        }
        server = new LoopbackServer();
        server.serveFile("/video.mp4", data);
        DataBaseManager.getInstance().setHelper(new BaseDataBaseHelper(BaseApp.getAppContext(),
                "download_test.db", 1, 1) {
            @Override
            public void addTables(DataBaseHelper helper) {
            }
        });
        manager = DownloadManager.getInstance();
        manager.addTaskListener(listener);
        // Every test uses the same target path; the part-file test writes to it before
        // downloading.
        file = new File(BaseApp.getAppContext().getCacheDir(), "dl/video.mp4");
    }

    @After
    public void tearDown() {
        manager.removeTaskListener(listener);
        server.close();
        DataBaseManager.getInstance().setHelper(null);
    }

    private Task download(String path) throws Exception {
        String url = server.url(path);
        String taskId = manager.getTaskId(url);
        Task task = manager.addTask(taskId, "video_live", url, file.getAbsolutePath());
        // A completion that never comes fails the test after ten seconds instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return task;
    }

    @Test
    public void aTaskFetchesTheFileAndIsKeptFinished() throws Exception {
        Task task = download("/video.mp4");

        assertEquals(Task.STATUS_FINISHED, task.getStatus());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        // On success, start reports 0 of 50000 bytes done and completion reports result 0.
        assertEquals("[ready, start 0/50000, complete 0]", events.toString());
        // The finished task stays in the manager under its id, and its row stays in the download
        // table.
        assertEquals(task, manager.getTask(task.getTaskId()));
        Task stored = DataBaseManager.getInstance().getTable(DownloadTable.class).queryAll().get(0);
        assertEquals(Task.STATUS_FINISHED, stored.getStatus());
        assertEquals(file.getAbsolutePath(), stored.getFilePath());
    }

    @Test
    public void aPartFileIsContinuedWithARangeRequest() throws Exception {
        // Writes the first 20,000 bytes beforehand, so the manager finds a part file of that
        // length.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data, 0, 20000);
        out.close();

        download("/video.mp4");

        // The request asks for everything from byte 20000. Because the final file equals the whole
        // array, the rest was appended and not written over the start.
        assertEquals("bytes=20000-", server.requests.get(0).range);
        assertEquals("start 20000/50000", events.get(1));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingFileEndsFailed() throws Exception {
        Task task = download("/missing.mp4");

        assertEquals(Task.STATUS_FAILED, task.getStatus());
        // A failed download ends with completion result 1.
        assertEquals("complete 1", events.get(events.size() - 1));
    }
}
