/*
 * Checks FSImagePicker's camera launch, its pick reports and its listener cleanup on Robolectric
 * activities built from Host, which answers the permission service name with its own
 * PermissionServiceImpl. Captures are counted by draining the activity's for-result starts, each
 * of which has to be an image-capture intent. FSImagePicker is a singleton shared by every test,
 * so each test sets up what it checks itself: camera grant, a resolvable camera activity, the
 * listener, the selected images. FileProvider's static folder cache is cleared before each test.
 */
package cn.cyvorio.androidaiclass.utils.ImagePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.utils.ImagePicker.bean.FSImageItem;

import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FSImagePickerCameraTest {

    /** An activity that offers the permission service, as the app's activities do. */
    public static class Host extends FragmentActivity {
        /**
         * Kept per activity and handed out by getSystemService, so a test can call it directly to
         * stand for another page's request.
         */
        final PermissionServiceImpl permissions = new PermissionServiceImpl();

        @Override
        public Object getSystemService(String name) {
            // Only this exact name returns the permission service; any other name goes to the
            // platform.
            return "service_permission".equals(name) ? permissions : super.getSystemService(name);
        }
    }

    /** FileProvider keeps the folders of the first test that asked; each test has folders of its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // Found by name through reflection, so if the library renames this private field, the
        // setup throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Drains the queue of started-for-result intents, so a later call counts only the starts made
     * since; any intent that is not a capture fails the assertion.
     */
    private static int capturesStarted(ShadowActivity shadow) {
        int count = 0;
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
            count++;
        }
        return count;
    }

    @Test
    public void eachOpeningStartsOneCaptureAndALaterCameraGrantNone() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // With the camera already granted, openCamera can start the capture at once, without
        // waiting for a permission answer.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment grid = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(grid, "grid").commitNow();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers an activity that resolves the capture intent; the second test shows that
        // without one, no capture starts.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowActivity shadow = shadowOf(activity);

        FSImagePicker.getInstance().openCamera(grid, 1);
        FSImagePicker.getInstance().openCamera(grid, 1);
        // Two openings give two captures, so a second opening is not swallowed by the first.
        assertEquals(2, capturesStarted(shadow));

        // Another page asks for the camera, which is held: its grant is told to every listener.
        activity.permissions.requestPermissions(activity, null, false, Manifest.permission.CAMERA);
        // No new start: the earlier openings left no listener that turns this grant into another
        // capture.
        assertEquals(0, capturesStarted(shadow));
    }

    @Test
    public void withNoCameraAppNoCaptureStarts() {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With activity checking on and no camera resolver registered, a capture intent has no
        // activity to handle it.
        shadowOf(activity.getApplication()).checkActivities(true);
        Fragment grid = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(grid, "grid").commitNow();

        FSImagePicker.getInstance().openCamera(grid, 1);
        // The listener's fields are set by hand, so the grant path runs as a permission callback
        // would run it.
        CameraLaunchListener launch = new CameraLaunchListener();
        launch.picker = FSImagePicker.getInstance();
        launch.activity = activity;
        launch.onPermissionGranted(Manifest.permission.CAMERA);
        // Neither the direct opening nor the grant callback started a capture.
        assertEquals(0, capturesStarted(shadowOf(activity)));
    }

    @Test
    public void eachReportCarriesItsOwnOriginalImageChoice() {
        final List<FSImageItem> reported = new ArrayList<>();
        FSImagePicker picker = FSImagePicker.getInstance();
        picker.setOnImagePickCompleteListener(new FSImagePicker.OnImagePickCompleteListener() {
            @Override
            public void onImagePicked(FSImageItem item) {}

            @Override
            public void onImagesPicked(List<FSImageItem> images) {
                reported.clear();
                reported.addAll(images);
            }
        });
        // Clears the selection that the singleton may still hold from earlier tests.
        picker.clearSelectedImages();
        picker.addSelectedImageItem(0, new FSImageItem("/a.jpg", "a"));
        picker.addSelectedImageItem(1, new FSImageItem("/b.jpg", "b"));
        // Two reports in a row; the later one, with false, leaves its items unmarked, so the flag
        // is set on each report and not kept from the first.
        picker.notifyPickComplete(true);
        picker.notifyPickComplete(false);
        assertFalse(reported.get(0).selected);

        // In the preview of the picked pictures, the user marks original images and deletes one.
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // The preview shows the picker's current selection; marking the original and then deleting
        // one picture each send a new report to the listener.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FSImagePreviewFragment()).commitNow();
        activity.findViewById(R.id.iv_img_origin).performClick();
        activity.findViewById(R.id.btn_delete).performClick();
        // One picture is left after the delete, and it carries the original mark set in the
        // preview.
        assertEquals(1, reported.size());
        assertTrue(reported.get(0).selected);
    }

    @Test
    public void aClosedGridPageLeavesNoListenerOnThePicker() throws Exception {
        Host activity = Robolectric.buildActivity(Host.class).setup().get();
        // The private listener list is read by reflection and kept as one object, so its size
        // after the page is removed can be read from the same reference.
        Field field = FSImagePicker.class.getDeclaredField("selectedChangeListeners");
        field.setAccessible(true);
        FSImageGridFrameFragment page = new FSImageGridFrameFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        List<?> listeners = (List<?>) field.get(FSImagePicker.getInstance());
        // Counts with the page open rather than assuming the list started empty, since the
        // singleton may hold listeners from other tests.
        int open = listeners.size();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Runs anything posted to the main looper, so any cleanup queued by the removal has run
        // before counting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(open - 1, listeners.size());
    }
}
