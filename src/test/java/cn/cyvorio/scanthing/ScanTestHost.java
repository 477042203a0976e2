/*
 * Sets up the process-wide state that the photo-check pages need, then opens a host screen that a
 * test shows its own page on. The constructor first registers the services on the ServiceProvider
 * singleton, grants the permission, starts the backend and sets the develop environment. Only then
 * does it build the activity, log in and show the screen, so each page finds its services ready.
 * waitFor and idle advance the main looper by hand, because work the pages post runs only when the
 * looper is advanced. close must be called after each test so that the next one starts with the
 * online environment and no service manager.
 */
package cn.cyvorio.scanthing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.cyvorio.rc.commons.services.permission.PermissionServiceImpl;
import com.cyvorio.rc.commons.xutils.BoxViewBuilder;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.commons.xutils.CommonUIFragmentHelper;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.app.fragment.ViewBuilder;
import com.solsabex.framework.service.navigate.UIHelperService;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import localbackend.BackendServer;

/**
 * A signed-in pupil's screen that the photo check's pages open on, with the common services, the
 * storage permission and the backend stand-in (over plain http). close() undoes the settings.
 */
public class ScanTestHost {

    /**
     * The activity the test pages are shown in.
     */
    public final NavigateActivity activity;
    /**
     * An empty fragment on which tests call showFragment to open the page under test.
     */
    public final BaseUIFragment<?> screen;

    public ScanTestHost() throws Exception {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        CommonServiceManager services = new CommonServiceManager();
        // The two services are registered under the string keys they are looked up by.
        services.registerService("service_permission", new PermissionServiceImpl());
        // The app's pages are built with the Box views (title bar with its menu text).
        services.registerService("ui_helper_svs", new UIHelperService() {
            @Override
            public <T extends BaseUIFragmentHelper> T getUIFragmentHelper(BaseFragment fragment) {
                // Each fragment gets a CommonUIFragmentHelper whose view builder is replaced by
                // BoxViewBuilder, which is what makes the title bar a BoxTitleBar.
                return (T) new CommonUIFragmentHelper((BaseUIFragment) fragment) {
                    @Override
                    public ViewBuilder createViewBuilder() {
                        return new BoxViewBuilder();
                    }
                };
            }
        });
        // This replaces the manager for the whole process, which is why close clears it again.
        ServiceProvider.getServiceProvider().setServiceManager(services);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BackendServer.start(app.getString(R.string.api_host));
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);

        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BasicUserInfo user = new BasicUserInfo();
        user.userId = "42";
        // The login happens after the activity exists, because onLogin is given that activity.
        app.onLogin(activity, user);
        screen = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(screen);
        // Runs the fragment transaction, so the screen is attached when the constructor returns.
        idle();
    }

    public void close() {
        // Restores the online environment so the develop setting does not carry into later tests.
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        ServiceProvider.getServiceProvider().setServiceManager(null);
    }

    public interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Condition condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. The looper is idled each round so that
        // replies posted from other threads get handled.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            idle();
            Thread.sleep(50);
        }
        // A last idle and then the assert, so a condition that never held fails the test rather
        // than returning quietly.
        idle();
        assertTrue(condition.holds());
    }

    public static void idle() {
        // Runs every task already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
