/*
 * Covers the three outcomes PermissionServiceImpl reports through its observer: granted, denied
 * and denied forever. Each test starts from a fresh FragmentActivity and one listener that appends
 * one line per report to events, so the order of the lines shows the order of the reports.
 * Robolectric does not answer permission requests by itself. The answer helper finds the request
 * the service made and feeds a result back into the activity.
 */
package com.cyvorio.rc.commons.services.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class PermissionServiceImplTest {

    private FragmentActivity activity;
    private PermissionServiceImpl service;
    /**
     * Each report adds "granted", "denied" or "forever" followed by the permission name.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        service = new PermissionServiceImpl();
        service.getObserver().addListener(new PermissionRequestListener() {
            @Override
            public void onPermissionGranted(String permission) {
                events.add("granted " + permission);
            }

            @Override
            public void onPermissionDenied(String permission) {
                events.add("denied " + permission);
            }

            @Override
            public void onPermissionDeniedForever(String permission) {
                events.add("forever " + permission);
            }
        });
    }

    /**
     * Idling first lets the service's request reach the activity, and the shadow then exposes the
     * last request. Its code and permissions are echoed back with a single grant value, so the
     * helper only fits single-permission requests. Idling again runs any callback the service
     * posts. The helper always reads the current activity field, which is why the second test
     * reassigns it.
     */
    private void answer(int grant) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{grant});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGrantedPermissionIsReportedAtOnceAndAnAnsweredRequestByItsAnswer() {
        // The permission is already granted, so the listener is told at once and no request is
        // left for answer to reply to.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        service.requestPermissions(activity, null, false, Manifest.permission.CAMERA);
        assertEquals("granted " + Manifest.permission.CAMERA, events.get(0));

        service.requestPermissions(activity, null, false, Manifest.permission.RECORD_AUDIO);
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals("granted " + Manifest.permission.RECORD_AUDIO, events.get(1));
    }

    @Test
    public void aRefusalIsDeniedOrDeniedForeverAsTheSystemWouldAskAgain() {
        // When a rationale would be shown, a refusal counts as an ordinary denial.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        service.requestPermissions(activity, null, false, Manifest.permission.RECORD_AUDIO);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("denied " + Manifest.permission.RECORD_AUDIO, events.get(0));

        // An answer handed straight to onRequestPermissionsResult leaves the activity's request
        // open, so the next request goes through another activity.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Without a rationale, the same refusal is reported as denied forever. The size check
        // shows each answer produced exactly one event.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        service.requestPermissions(activity, null, false, Manifest.permission.RECORD_AUDIO);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("forever " + Manifest.permission.RECORD_AUDIO, events.get(1));
        assertEquals(2, events.size());
    }
}
