/*
 * Runs FSImagePicker against a host fragment in a bare FragmentActivity. A multi-pick starts an
 * ACTION_GET_CONTENT request for images. The test returns a result through
 * ShadowActivity.receiveResult, using the same request intent, and idles the main looper so the
 * picker's callback runs. The checks are that picks beyond the select limit are dropped and that
 * the one kept is copied into the app's files folder. The second test turns on activity checking,
 * so taking a picture finds no camera app, and expects no fs_image_picker child fragment to
 * remain. Before each test, FileProvider's static folder cache is cleared by reflection.
 */
package com.cyvorio.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvorio.fs.xutils.ImagePicker.FSImagePicker;
import com.cyvorio.fs.xutils.ImagePicker.bean.FSImageItem;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FSImagePickerTest {

    /** FileProvider keeps the folders of the first test that asked; each test has folders of its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field, so it is reached by reflection and cleared as a map;
        // this fails if the field is renamed.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Writes the given text into a temporary .jpg and returns its file Uri; the bytes are not an
     * image, only their content is compared later.
     */
    private static Uri file(String text) throws Exception {
        File file = File.createTempFile("picked", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return Uri.fromFile(file);
    }

    @Test
    public void pickedPicturesAreCopiedInAndHandedOnUpToTheLimit() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        // commitNow attaches the host at once, so the picker has an added fragment to start its
        // request from.
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();
        final List<FSImageItem> picked = new ArrayList<FSImageItem>();

        FSImagePicker picker = FSImagePicker.getInstance();
        // A limit of 1 against two returned items is what tests the trimming.
        picker.setSelectLimit(1);
        picker.pickMulti(host, FSImagePicker.SELECT_IMAGE, false, picked::addAll);

        ShadowActivity shadow = shadowOf(activity);
        // The picker's request shows up on the activity; the same intent is handed back to
        // receiveResult so the result is matched to it.
        Intent request = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());

        Intent result = new Intent();
        // Two items with an empty label; the first holds "first", the second "second".
        ClipData clip = ClipData.newRawUri("", file("first"));
        clip.addItem(new ClipData.Item(file("second")));
        result.setClipData(clip);
        shadow.receiveResult(request, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();

        // Only one of the two picks is handed on, because the limit is 1.
        assertEquals(1, picked.size());
        assertEquals(0, picked.get(0).type);
        // The path lies under the app's files folder, so the picture was copied in rather than
        // referenced where it was picked.
        assertTrue(picked.get(0).getPath().startsWith(activity.getFilesDir().getAbsolutePath()));
        // The copy holds "first", which shows that the first clip item is the one kept when
        // trimming to the limit.
        assertEquals("first", new String(Files.readAllBytes(new File(picked.get(0).getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void withNoCameraAppTakingAPictureLeavesNoPendingPick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With activity checking on, starting an activity that nothing resolves throws, which is
        // what a device with no camera app does.
        shadowOf(activity.getApplication()).checkActivities(true);
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commitNow();

        FSImagePicker.getInstance().takePicture(host, 1431, false);
        shadowOf(Looper.getMainLooper()).idle();
        // No fs_image_picker fragment is left behind after the failed start, so no pick is left
        // pending.
        assertNull(host.getChildFragmentManager().findFragmentByTag("fs_image_picker"));
    }
}
