/*
 * Checks that ShareSDKService, given a title and a link, answers a Wechat share through the
 * listener's onError even after the Wechat package is installed in Robolectric's package manager,
 * and that it starts no activity. The listener turns each callback into a string, so the single
 * expected error, including its action code and message, can be compared in one assertion at the
 * end.
 */
package com.cyvorio.base.service.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKServiceTest {

    @Test
    public void aShareIsAnsweredNotAvailableEvenWithThePlatformsAppInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback appends one entry here. The final check wants exactly one entry, so a
        // completion or cancel alongside the error would also fail the test.
        final List<String> heard = new ArrayList<String>();
        ShareListener listener = new ShareListener() {
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                heard.add("complete");
            }

            public void onError(Platform platform, int action, Throwable throwable) {
                heard.add("error " + action + " " + throwable.getMessage());
            }

            public void onCancel(Platform platform, int action) {
                heard.add("cancel");
            }
        };
        ShareContent content = new ShareContent();
        content.title = "Lesson";
        content.url = "http://share.test/1";
        ShareSDKService service = new ShareSDKService();

        // The check runs both before and after the install. That way the failed share cannot be
        // put down to the app being absent.
        assertFalse(service.isPlatformInstalled(activity, "Wechat"));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = ShareSDKService.PACKAGE_WECHAT;
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        assertTrue(service.isPlatformInstalled(activity, "Wechat"));
        service.shareToWechat(activity, content, listener);

        assertEquals(Collections.singletonList("error 9 share not available: Wechat"), heard);
        // No started activity shows the service did not pass the share on to the installed app
        // either.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
