package com.solsabex.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class, qualifiers = "xhdpi")
public class FileAndSizeUtilsTest {

    @Test
    public void writeFileCreatesFoldersAndAppendsOnRequest() throws Exception {
        File file = new File(BaseApp.getAppContext().getCacheDir(), "restore/a/h9.restore");

        assertTrue(FileUtils.writeFile(file, "{\"answer\":", false));
        assertTrue(FileUtils.writeFile(file, "\"对\"}", true));
        InputStream in = new FileInputStream(file);
        String text = new String(FileUtils.readBytes(in), "UTF-8");
        in.close();

        assertEquals("{\"answer\":\"对\"}", text);
        assertEquals(new File(BaseApp.getAppContext().getCacheDir(), "Pictures/x.jpg"),
                FileUtils.getFile(BaseApp.getAppContext().getCacheDir().getPath(), "Pictures/x.jpg"));
        assertTrue(new File(BaseApp.getAppContext().getCacheDir(), "Pictures").isDirectory());
    }

    @Test
    public void dpAreRoundedToTheNearestPixel() {
        assertEquals(3, UIUtils.dip2px(1.5f));
        assertEquals(1, UIUtils.dipToPx(0.3f));
        assertEquals(-130, UIUtils.dip2px(-65));
        assertEquals(0, UIUtils.dip2px(0));
    }
}
