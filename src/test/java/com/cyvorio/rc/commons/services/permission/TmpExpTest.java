package com.cyvorio.rc.commons.services.permission;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class TmpExpTest {
    @Test
    public void exp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionServiceImpl service = new PermissionServiceImpl();
        service.getObserver().addListener(new PermissionRequestListener() {
            public void onPermissionGranted(String p) { System.out.println("EXP granted"); }
            public void onPermissionDenied(String p) { System.out.println("EXP denied"); }
        });
        for (int i = 0; i < 2; i++) {
            service.requestPermissions(activity, null, false, Manifest.permission.RECORD_AUDIO);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
            System.out.println("EXP req " + r + " code " + (r == null ? -1 : r.requestCode) + " frags " + activity.getSupportFragmentManager().getFragments());
            activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("EXP after frags " + activity.getSupportFragmentManager().getFragments());
        }
    }
}
