/*
 * Runs UpdateServiceImpl.startUpdate end to end against a local zip reached through a file URI,
 * with temporary folders for the download area and the unpack target. The same archive is offered
 * three times. The first call gets a checksum other than md5Of(zip), the second gets md5Of(zip),
 * and the third gets none after version "7" has been stored. Each call reports one status to the
 * listener, so told ends with three entries.
 */
package com.cyvorio.rc.commons.services.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class UpdateServiceImplTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aResourceIsCheckedUnpackedAndKeptAtItsVersion() throws Exception {
        File zip = folder.newFile("template.zip");
        // The archive holds one entry inside a subfolder, so a successful unpack has to create
        // math/choice.html under the target.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("math/choice.html"));
            out.write("<p>choice</p>".getBytes("UTF-8"));
            out.closeEntry();
        }
        String url = zip.toURI().toString();
        String temp = folder.newFolder("temp").getPath();
        // The target directory is not created here, so its existence after a call shows the
        // service unpacked into it.
        File target = new File(folder.getRoot(), "template");
        UpdateServiceImpl service = new UpdateServiceImpl();
        final List<Integer> told = new ArrayList<>();
        service.getUpdateObserver().addUpdateListener(new UpdateListener() {
            @Override
            public void onUpdateStatusChanged(int status, int reason, UpdateListener listener) {
                told.add(status);
            }
        });

        // This call is expected to fail and to leave the target absent.
        assertEquals(UpdateService.STATUS_FAILED, service.startUpdate(temp, target.getPath(), url,
                "00000000000000000000000000000000", "local", "remote", "7", 0));
        assertFalse(target.exists());

        assertEquals(UpdateService.STATUS_UPDATED, service.startUpdate(temp, target.getPath(), url,
                UpdateServiceImpl.md5Of(zip), "local", "remote", "7", 0));
        assertEquals("<p>choice</p>", new String(Files.readAllBytes(new File(target, "math/choice.html").toPath()), "UTF-8"));
        // On success the version is saved under both preference keys passed in, and the download
        // area is left empty.
        assertEquals("7", AppPreferences.getStringValue("local"));
        assertEquals("7", AppPreferences.getStringValue("remote"));
        assertTrue(new File(temp).list().length == 0);

        // No checksum is given here. With "7" already stored, the call is expected to report
        // STATUS_CURRENT, and that is the last status the listener hears.
        assertEquals(UpdateService.STATUS_CURRENT, service.startUpdate(temp, target.getPath(), url,
                null, "local", "remote", "7", 0));
        assertEquals(3, told.size());
        assertEquals(UpdateService.STATUS_CURRENT, (int) told.get(2));
    }
}
