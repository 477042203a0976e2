package cn.cyvorio.androidaiclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localbackend.BackendServer;
import localclassroom.ClassroomServer;

/**
 * The app's start (the README's start command), not a test: surefire runs it only when named,
 * {@code mvn -B test -Dtest=StartApp -Dtaps=...}. It does the phone's part: starts the backend
 * stand-in, launches the manifest's launcher activity as Android would (App as the application),
 * brings up the activities that the app starts and returns their results, grants the permissions
 * that the app asks, plays any media source, keeps the photos of the "photos" property in the
 * gallery, performs the taps of the "taps" property in order and writes a PNG of the screen after
 * the launch and after each tap to target/screens/. The README's "Start" tells the forms of a tap.
 * The tests drive the app through the same members. The app's packages run on the phone's one
 * clock (Robolectric's, set to the time of day at the launch), which the steps move: the time the
 * app reads (System.currentTimeMillis, Joda's) and the time of its delayed tasks move together.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = {"cn.cyvorio", "com.cyvorio", "com.solsabex",
        "com.lanvatia", "com.example.rapid", "org.joda.time"})
public class StartApp {

    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static final Pattern NTH = Pattern.compile("(.+)\\[(\\d+)]");

    /** An activity that the start brought up, who started it, and the request its result answers. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity starter;
        final int requestCode;
        boolean resumed;
        boolean stopped = true;
        boolean destroyed;

        Shown(ActivityController<? extends Activity> controller, Intent intent, Activity starter, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.starter = starter;
            this.requestCode = requestCode;
        }

        void pause() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void stop() {
            pause();
            if (!stopped && !destroyed) {
                controller.stop();
                stopped = true;
            }
        }

        void destroy() {
            stop();
            if (!destroyed) {
                controller.destroy();
                destroyed = true;
            }
        }

        void toFront() {
            if (stopped) {
                controller.restart();
                stopped = false;
            }
            if (!resumed) {
                controller.resume().topActivityResumed(true);
                resumed = true;
            }
        }
    }

    private final List<Shown> shown = new ArrayList<>();
    private Activity activity;
    private int screenCount;
    private int toastsSeen;
    private boolean galleryFilled;

    @Test
    public void start() throws Exception {
        launch();
        screenshot("launch");
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split("(?<!@\\d{1,5}),")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                screenshot(tap.trim());
            }
        }
    }

    /**
     * Sets the phone's clock to the time of day, starts the backend and classroom stand-ins, readies
     * the phone's media player and gallery, and starts the launcher activity of the manifest, and
     * lets it settle.
     */
    public Activity launch() throws Exception {
        long now = Clock.systemUTC().millis();
        if (SystemClock.uptimeMillis() < now) {
            SystemClock.setCurrentTimeMillis(now);
        }
        App app = (App) RuntimeEnvironment.getApplication();
        BackendServer.start(app.getString(R.string.api_host));
        ClassroomServer.start();
        playAnyMedia();
        if (!galleryFilled) {
            fillGallery(System.getProperty("photos", ""));
            galleryFilled = true;
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
        open(main, null, -1);
        settle();
        return activity;
    }

    /**
     * The phone's media player plays every source that the app gives it, as a media of a minute
     * (Robolectric's plays only the sources registered with it), and names those of an address.
     */
    public static void playAnyMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String named = ReflectionHelpers.getField(source, "dataSource");
            if (named.contains("://") || named.startsWith("/")) {
                System.out.println("start: the media player plays " + named);
            }
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
    }

    /**
     * Agrees to the terms, passes the splash and signs in with the shipped account on the phone and
     * password sign-in: the taps of the README's start example.
     */
    public void signIn() throws Exception {
        tap("tv_right_btn", "tv_agree", "tv_other_login", "et_phone_number=13800000000",
                "et_password=abc123", "tv_agreement", "login_submit_btn");
    }

    /**
     * The activity on top, the one that the screen shows.
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * Sends the current activity to the background, as the home key does.
     */
    public void leave() throws Exception {
        top().stop();
        settle();
    }

    /**
     * Brings the activity that {@link #leave()} sent to the background to the front again.
     */
    public void comeBack() throws Exception {
        top().toFront();
        settle();
    }

    private Shown top() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!shown.get(i).destroyed) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Brings up the activity of the intent over the top one, as Android does: the one below pauses,
     * and stops once the new one shows. An activity that finishes in onCreate is not started, but
     * destroyed, and the one below comes back with its result.
     */
    private void open(Intent intent, Activity starter, int requestCode) throws ClassNotFoundException {
        Shown below = top();
        if (below != null) {
            below.pause();
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Shown opened = new Shown(Robolectric.buildActivity(type, intent).create(), intent, starter, requestCode);
        shown.add(opened);
        if (opened.controller.get().isFinishing()) {
            finished(opened);
            return;
        }
        opened.controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        opened.stopped = false;
        opened.resumed = true;
        activity = opened.controller.get();
        if (below != null) {
            below.stop();
        }
    }

    /**
     * Takes off an activity that finished; where it was on top, the one below comes to the front
     * and gets its result first, else the result goes to its starter.
     */
    private void finished(Shown done) {
        boolean onTop = done == top();
        done.pause();
        Shown below = null;
        for (Shown each : shown) {
            if (each != done && !each.destroyed) {
                below = each;
            }
        }
        if (onTop && below != null) {
            if (below.stopped) {
                below.controller.restart();
                below.stopped = false;
            }
            returnResult(done);
            below.toFront();
            activity = below.controller.get();
        } else {
            returnResult(done);
        }
        done.destroy();
    }

    private static void returnResult(Shown done) {
        if (done.requestCode >= 0 && done.starter != null && !done.starter.isDestroyed()) {
            ShadowActivity result = shadowOf(done.controller.get());
            shadowOf(done.starter).receiveResult(done.intent, result.getResultCode(), result.getResultIntent());
        }
    }

    /**
     * Ends the activities it started, last first, and runs what they leave on the main looper, so
     * that nothing of this run is left for the next: as the app's process ends, so do the animations
     * still running (an endless one outlives its page), whose next frame the main looper's reset
     * drops, while nineoldandroids' list of them, kept per thread, would hold up every later start.
     */
    public void close() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).destroy();
        }
        shown.clear();
        run(0);
        ValueAnimator.clearAllAnimations();
    }

    /**
     * Lets the main looper run, with the time it takes, while the app's threads and the backend
     * answer; an activity that the app starts comes up as Android would bring it.
     */
    public void settle() throws Exception {
        long rounds = Long.getLong("settle.ms", 4000) / 100;
        for (int i = 0; i < rounds; i++) {
            step();
        }
    }

    /**
     * Lets the app run, as {@link #settle()} does, until the view that the name names (as a tap
     * names it) is shown, for at most the given time, of the app's clock and of real time alike
     * (a slow machine runs fewer steps in that real time); returns it, or null.
     */
    public View waitFor(String name, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        View view = findView(name);
        for (long steps = millis / 100; view == null && (steps > 0 || System.currentTimeMillis() < end); steps--) {
            step();
            view = findView(name);
        }
        return view;
    }

    private void step() throws Exception {
        run(100);
        Thread.sleep(50);
        bringUp();
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            StringBuilder text = new StringBuilder();
            if (toast.getView() == null) {
                text.append((String) ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            } else {
                for (View view : all(toast.getView())) {
                    if (view instanceof TextView) {
                        text.append(((TextView) view).getText());
                    }
                }
            }
            System.out.println("start: a toast says \"" + text + "\"");
        }
    }

    /** Brings up what the app started and takes off what finished. */
    private void bringUp() throws Exception {
        openStarted();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Shown each = shown.get(i);
            if (!each.destroyed && each.controller.get().isFinishing()) {
                finished(each);
            }
        }
    }

    /**
     * Runs the main looper's tasks in time order for the given time of the app's clock, a bounded
     * number of them, so that an endless animation or a task that posts itself again cannot hold
     * the step up; then the clock stands at the end of that time.
     */
    private static void run(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        long stop = System.nanoTime() + 2_000_000_000L;
        for (int budget = 10000; budget > 0 && System.nanoTime() < stop; budget--) {
            long next = looper.getNextScheduledTaskTime().toMillis();
            if (next == 0 || next > end) {
                break;
            }
            looper.runOneTask();
        }
        if (SystemClock.uptimeMillis() < end) {
            SystemClock.setCurrentTimeMillis(end);
        }
    }

    /**
     * Brings up the activities that the app started since the last step, in order. A permission
     * request is answered as a user tapping "allow" would; an intent that no activity of the app
     * takes is dropped, as on a phone with no app for it.
     */
    private void openStarted() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null; ) {
            shadow.getNextStartedActivity();
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult next : started) {
            Intent intent = next.intent;
            if (REQUEST_PERMISSIONS.equals(intent.getAction())) {
                allow(intent);
                continue;
            }
            if (intent.getComponent() == null) {
                ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
                if (info == null || !activity.getPackageName().equals(info.activityInfo.packageName)) {
                    System.out.println("start: no app on this phone opens " + intent);
                    continue;
                }
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            open(intent, activity, next.requestCode);
        }
    }

    /** Grants the permissions that the request asks and answers it, as the user tapping "allow". */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        shadowOf(activity.getApplication()).grantPermissions(names);
        Intent answer = new Intent().putExtra(PERMISSION_NAMES, names)
                .putExtra(PERMISSION_RESULTS, new int[names.length]);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /**
     * Performs the entries one after another, each as {@link #tap(String)} does.
     */
    public void tap(String... entries) throws Exception {
        for (String entry : entries) {
            tap(entry);
        }
    }

    /**
     * Performs one entry of the taps, as the README's "Start" describes: "back", "wait=N" (in
     * steps of a second of the app's time), a link (scheme://...) in the shown web
     * page, "@x,y" a finger at that point of the screen, "name=text" typed into a view, or a tap on
     * the view that the name names, once it shows (for at most 10 s).
     */
    public void tap(String entry) throws Exception {
        int eq = entry.indexOf('=');
        if (entry.equals("back")) {
            pressBack();
        } else if (entry.startsWith("wait=")) {
            long end = SystemClock.uptimeMillis() + Long.parseLong(entry.substring(5)) * 60_000;
            while (SystemClock.uptimeMillis() < end) {
                run(Math.min(1000, end - SystemClock.uptimeMillis()));
                Thread.sleep(50);
                bringUp();
            }
        } else if (entry.matches("[a-z]+://.*")) {
            follow(entry);
        } else if (entry.matches("@\\d+,\\d+")) {
            String[] at = entry.substring(1).split(",");
            touch(Integer.parseInt(at[0]), Integer.parseInt(at[1]));
        } else {
            View view = waitFor(eq < 0 ? entry : entry.substring(0, eq), 10000);
            if (view == null) {
                throw new IllegalArgumentException("No view named or showing \"" + entry + "\" on the screen");
            }
            if (eq < 0) {
                press(view);
            } else {
                ((TextView) view).setText(entry.substring(eq + 1));
            }
        }
        settle();
    }

    /**
     * A finger on the view: the nearest clickable view from it up takes the tap (nothing, where it
     * is disabled), or the list whose row holds it takes it as an item click.
     */
    private static void press(View view) {
        for (View at = view; at != null; ) {
            ViewParent parent = at.getParent();
            if (at.isClickable() || at.hasOnClickListeners()) {
                if (at.isEnabled()) {
                    at.performClick();
                }
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            at = parent instanceof View ? (View) parent : null;
        }
        System.out.println("start: nothing takes a tap on " + view);
    }

    /**
     * A finger down and up at a point of the screen (in its pixels, as the PNGs show it), handed to
     * the top window that takes it there, as the phone hands a touch on: a window takes those
     * inside it, and all of them unless it lets the others through (not touch-modal).
     */
    private void touch(int x, int y) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            Rect place = place(window);
            int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
            if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0 || (!place.contains(x, y) && i > 0
                    && !takesEveryTouch(window))) {
                continue;
            }
            long now = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(now, now, action, x - place.left, y - place.top, 0);
                event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                window.dispatchTouchEvent(event);
                event.recycle();
            }
            return;
        }
    }

    /**
     * Whether the window takes every touch, inside it or not, so that none reaches a window under
     * it: a touchable window that is touch-modal (a dialog, an activity), as the phone has it; one
     * that is not focusable is not touch-modal either (a popup that lets touches outside through).
     */
    private static boolean takesEveryTouch(View window) {
        return (((WindowManager.LayoutParams) window.getLayoutParams()).flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
    }

    /** The phone's back key, pressed and let go on the top window. */
    private void pressBack() {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            return;
        }
        View top = windows.get(windows.size() - 1);
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * A tap on a link in the shown web page: Robolectric's WebView runs no script and follows no
     * link, so the link goes to the page's client as the WebView would hand it on, and a link that
     * the client leaves is loaded.
     */
    private void follow(String url) {
        WebView page = shownPage();
        if (page == null) {
            throw new IllegalArgumentException("No web page on the screen for " + url);
        }
        Uri uri = Uri.parse(url);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return uri;
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request)) {
            page.loadUrl(url);
        }
    }

    /** The shown web page, the top one first, or null. */
    private WebView shownPage() {
        for (View view : findViews(null, false)) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
        }
        return null;
    }

    /**
     * The shown view that the name names, as a tap names it: an id name, "#tag", or the text it
     * shows (else a text that holds it), with "[n]" for the n-th of them; the top window and the
     * top page first.
     */
    public View findView(String name) {
        Matcher nth = NTH.matcher(name);
        int index = nth.matches() ? Integer.parseInt(nth.group(2)) - 1 : 0;
        name = nth.matches() ? nth.group(1) : name;
        List<View> found = findViews(name, false);
        if (found.isEmpty() && !name.startsWith("#") && idOf(name) == 0) {
            found = findViews(name, true);
        }
        return index < found.size() ? found.get(index) : null;
    }

    /**
     * The shown views that the name names (all shown views for null; texts that hold it for part)
     * in the order that a user finds them: the top window first, in it the top page first (of the
     * views in one frame the last, which covers the others), then in reading order; those on the
     * screen before those out of it, and none that a page over it covers, nor any under a window
     * that takes every touch (a dialog over the page).
     */
    private List<View> findViews(String name, boolean part) {
        int id = name == null || part ? 0 : idOf(name);
        List<View> found = new ArrayList<>();
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            collect(roots.get(i), name, id, part, found);
            if (takesEveryTouch(roots.get(i))) {
                break;
            }
        }
        List<View> onScreen = new ArrayList<>();
        for (Iterator<View> each = found.iterator(); each.hasNext(); ) {
            View view = each.next();
            if (covered(view)) {
                each.remove();
            } else if (view.getGlobalVisibleRect(new Rect())) {
                onScreen.add(view);
            }
        }
        found.removeAll(onScreen);
        onScreen.addAll(found);
        return onScreen;
    }

    /**
     * Whether something drawn later in the view's window (a sibling of the view or of one of its
     * parents: a page over it) lies over the view's middle, so that a user sees or reaches not it.
     */
    private static boolean covered(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + view.getWidth() / 2;
        int y = at[1] + view.getHeight() / 2;
        for (View child = view; child.getParent() instanceof ViewGroup; child = (View) child.getParent()) {
            ViewGroup parent = (ViewGroup) child.getParent();
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                if (hides(parent.getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the view or a view in it, at that point of the window, takes a tap or is drawn opaque
     * (a tinted, see-through layer hides nothing).
     */
    private static boolean hides(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth()
                || y >= at[1] + view.getHeight()) {
            return false;
        }
        if (view.isClickable() || (view.getBackground() != null
                && view.getBackground().getOpacity() == PixelFormat.OPAQUE)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hides(((ViewGroup) view).getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<View> all(View root) {
        List<View> views = new ArrayList<>();
        collect(root, null, 0, false, views);
        return views;
    }

    private int idOf(String name) {
        return name.startsWith("#") ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private static void collect(View view, String name, int id, boolean part, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : null;
        if (name == null || (part ? text != null && text.contains(name) : (id != 0 && view.getId() == id)
                || (name.startsWith("#") && view.getTag() != null && name.substring(1).equals(view.getTag().toString()))
                || name.equals(text))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean frame = group instanceof FrameLayout;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(frame ? group.getChildCount() - 1 - i : i), name, id, part, found);
            }
        }
    }

    /**
     * The shown text view whose text holds the given text (e.g. a row's title after its tag), or null.
     */
    public TextView findTextContaining(String text) {
        List<View> found = findViews(text, true);
        return found.isEmpty() ? null : (TextView) found.get(0);
    }

    /**
     * The windows of the current screen, bottom first: the top activity's, then its dialogs and
     * popups.
     */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = activity.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (int i = all.indexOf(decor); i >= 0 && i < all.size(); i++) {
            if (all.get(i).isAttachedToWindow() && all.get(i).getVisibility() == View.VISIBLE) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /**
     * Draws the screen (the top activity and the windows over it, each where its gravity puts it)
     * to target/screens/NN-name.png (the name's first 40 letters and digits), and names the shown
     * web page, which Robolectric's WebView does not draw.
     */
    public File screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A phone draws a frame after each change: a view animation that ended since the last
        // frame takes its views away in that one (the ticker's last line), so this draws it first.
        Canvas frame = new Canvas(Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888));
        for (View window : windows()) {
            // The frame's time, which a view animation is drawn at (its end, once it is over), as
            // the phone's drawing pass sets it.
            ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            window.draw(frame);
        }
        for (View window : windows()) {
            Rect place = place(window);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (window != decor && (params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
            }
            canvas.save();
            canvas.translate(place.left, place.top);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        String shortName = name.replaceAll("[^\\p{L}\\p{N}.-]", "_");
        File file = new File(dir, String.format("%02d-%s.png", screenCount++,
                shortName.substring(0, Math.min(40, shortName.length()))));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        WebView page = shownPage();
        if (page != null) {
            // Robolectric's WebView draws no page.
            System.out.println("start: a web page is shown, its last load " + shadowOf(page).getLastLoadedUrl());
        }
        return file;
    }

    /** Where the window lies on the screen: the activity's over all of it, another where its gravity puts it. */
    private Rect place(View window) {
        View decor = activity.getWindow().getDecorView();
        Rect place = new Rect(0, 0, window.getWidth(), window.getHeight());
        if (window != decor) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity, window.getWidth(),
                    window.getHeight(), new Rect(0, 0, decor.getWidth(), decor.getHeight()), params.x, params.y, place);
        }
        return place;
    }

    /**
     * Puts the image files of the list (comma-separated paths) in the phone's pictures folder and
     * its gallery, oldest first, as a phone's camera would have left them.
     */
    private static void fillGallery(String photos) throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Gallery gallery = Robolectric.buildContentProvider(Gallery.class).create(info).get();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        long now = System.currentTimeMillis() / 1000;
        String[] paths = photos.split(",");
        for (int i = 0; i < paths.length; i++) {
            if (paths[i].trim().isEmpty()) {
                continue;
            }
            File source = new File(paths[i].trim());
            File photo = new File(folder, source.getName());
            Files.copy(source.toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getPath(), size);
            String type = photo.getName().toLowerCase(Locale.ROOT).replaceAll(".*\\.", "");
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, photo.getPath());
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, photo.getName());
            row.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + (type.equals("jpg") ? "jpeg" : type));
            row.put(MediaStore.MediaColumns.SIZE, photo.length());
            row.put(MediaStore.MediaColumns.WIDTH, size.outWidth);
            row.put(MediaStore.MediaColumns.HEIGHT, size.outHeight);
            row.put(MediaStore.MediaColumns.DATE_ADDED, now - paths.length + i);
            row.put(MediaStore.MediaColumns.DATE_MODIFIED, now - paths.length + i);
            gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** The phone's gallery (the media store's images), a table of the photos on the phone. */
    public static class Gallery extends ContentProvider {
        private SQLiteDatabase files;

        @Override
        public boolean onCreate() {
            files = SQLiteDatabase.create(null);
            files.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, "
                    + "mime_type TEXT, _size INTEGER, width INTEGER, height INTEGER, date_added INTEGER, "
                    + "date_modified INTEGER, media_type INTEGER DEFAULT 1, orientation INTEGER DEFAULT 0)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return files.query("files", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, files.insert("files", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return files.delete("files", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return files.update("files", values, selection, args);
        }
    }
}
