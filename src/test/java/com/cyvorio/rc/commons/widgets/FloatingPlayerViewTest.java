/*
 * Checks that a FloatingPlayerView removed from its parent no longer follows the app-wide floating
 * player service. The service is registered with ServiceProvider under a fixed name, and the test
 * fetches it back through the application context's getSystemService using the same name. The view
 * is attached and told playback stopped, then detached and told playback started. Finally its
 * iv_play is expected to be visible.
 */
package com.cyvorio.rc.commons.widgets;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.services.FloatingPlayerService;
import com.cyvorio.rc.commons.services.FloatingPlayerServiceImpl;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FloatingPlayerViewTest {

    @Test
    public void aViewTakenOffItsScreenNoLongerFollowsTheAppWidePlayer() {
        ServiceProvider.getServiceProvider().getServiceManager().registerService(
                "com.knownbox.parent_floating_player_service", new FloatingPlayerServiceImpl());
        // The cast relies on getSystemService returning the object registered just above under the
        // same name.
        FloatingPlayerService service = (FloatingPlayerService) BaseApp.getAppContext()
                .getSystemService("com.knownbox.parent_floating_player_service");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        FloatingPlayerView view = new FloatingPlayerView(activity, null);
        content.addView(view);
        // This notice is sent while the view is attached to the activity's content.
        service.getObserver().notifyPlaying(false);

        content.removeView(view);
        // This notice is sent only after the view has left its parent.
        service.getObserver().notifyPlaying(true);

        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_play).getVisibility());
    }
}
