/*
 * Tests how BaseUIFragment binds annotated fields, looks up services and runs its load cycle.
 * setUp installs a fresh BaseServiceManager in the global ServiceProvider, with a StringBuilder
 * registered as "test_service", before the activity and fragment are built. Screen builds content
 * holding text1 and refresh_header views for the view annotations, and overrides the load
 * callbacks to log pre, process and get/fail events. load() sets the result the worker will return
 * and starts a first-page load. It then waits on a latch for onProcess and idles the main looper
 * until loading ends, so the result callback has run.
 */
package com.solsabex.framework.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.R;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.service.BaseServiceManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseUIFragmentTest {

    public static class Screen extends BaseUIFragment<BaseUIFragmentHelper> {
        @AttachViewId(android.R.id.text1)
        private TextView title;
        @AttachViewStrId("refresh_header")
        private View header;
        @SystemService("test_service")
        private StringBuilder service;

        final List<String> events = new ArrayList<String>();
        /**
         * Released once by onProcess, which runs on a worker thread, so load() can block until the
         * work has actually happened.
         */
        final CountDownLatch processed = new CountDownLatch(1);
        /**
         * Returned by onProcess; load() replaces it before each run so the error code decides
         * which callback follows.
         */
        BaseObject result;
        Thread processThread;

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            FrameLayout content = new FrameLayout(getActivity());
            TextView text = new TextView(getActivity());
            text.setId(android.R.id.text1);
            content.addView(text);
            View view = new View(getActivity());
            // The test expects the field bound by the string name "refresh_header" to be this
            // view.
            view.setId(R.id.refresh_header);
            content.addView(view);
            return content;
        }

        @Override
        public void onPreAction(int action, int pageNo) {
            // Calls super first so the base handling still runs next to the logged event.
            super.onPreAction(action, pageNo);
            events.add("pre " + action + "/" + pageNo);
        }

        @Override
        public BaseObject onProcess(int action, int pageNo, Object... params) {
            // Saved so the test can check that processing ran off the main thread.
            processThread = Thread.currentThread();
            events.add("process " + params[0]);
            processed.countDown();
            return result;
        }

        @Override
        public void onGet(int action, int pageNo, BaseObject result, Object... params) {
            super.onGet(action, pageNo, result, params);
            events.add("get " + result.getErrorCode());
        }

        @Override
        public void onFail(int action, int pageNo, BaseObject result, Object... params) {
            super.onFail(action, pageNo, result, params);
            events.add("fail " + result.getErrorCode());
        }
    }

    private final StringBuilder service = new StringBuilder();
    private Screen screen;

    @Before
    public void setUp() {
        // The registry is built and the test service added before the activity exists, so the
        // fragment created afterwards finds it.
        BaseServiceManager manager = new BaseServiceManager();
        manager.initServices();
        manager.registerService("test_service", service);
        ServiceProvider.getServiceProvider().setServiceManager(manager);
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        screen = BaseUIFragment.newFragment(activity, Screen.class);
        activity.showFragment(screen);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(int errorCode) throws InterruptedException {
        screen.result = new BaseObject();
        screen.result.setErrorCode(errorCode);
        // The expected event "pre 0/1" shows this call arriving as action 0 on page 1, with "p" as
        // the first param.
        screen.loadDefaultData(BaseUIFragment.PAGE_FIRST, "p");
        // The 5 second bound makes a stuck worker fail the test instead of hanging it.
        assertTrue(screen.processed.await(5, TimeUnit.SECONDS));
        // Polls up to 100 times at 10 ms, about one second, idling the main looper each round so
        // the result posted from the worker is delivered; it stops as soon as isLoading() turns
        // false.
        for (int i = 0; i < 100 && screen.isLoading(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void annotatedFieldsAreBoundToTheContentAndTheServices() {
        assertSame(screen.getContentView().findViewById(android.R.id.text1), screen.title);
        assertSame(screen.getContentView().findViewById(R.id.refresh_header), screen.header);
        assertSame(service, screen.service);
    }

    @Test
    public void servicesComeFromTheRegistryBeforeThePlatform() {
        assertSame(service, screen.getSystemService("test_service"));
        // Names missing from the registry fall through to the platform, and unknown names give
        // null.
        assertTrue(screen.getSystemService("layout_inflater") instanceof LayoutInflater);
        assertNull(screen.getSystemService("no_such_service"));
    }

    @Test
    public void anAvailableResultGoesToOnGetAfterWorkOffTheMainThread() throws InterruptedException {
        // Error code 1 is expected to count as an available result and reach onGet; load(500)
        // below goes to onFail.
        load(1);
        assertEquals("[pre 0/1, process p, get 1]", screen.events.toString());
        assertNotSame(Looper.getMainLooper().getThread(), screen.processThread);
        // After a successful load the loading view must be gone.
        assertEquals(View.GONE, screen.getLoadingView().getVisibility());
    }

    @Test
    public void anUnavailableResultGoesToOnFailAndShowsTheError() throws InterruptedException {
        load(500);
        assertEquals("[pre 0/1, process p, fail 500]", screen.events.toString());
        // A failed load must leave the empty view showing.
        assertEquals(View.VISIBLE, screen.getEmptyView().getVisibility());
    }
}
