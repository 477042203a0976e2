package cn.cyvorio.androidaiclass;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localbackend.BackendServer;
import localclassroom.ClassroomServer;

/**
 * The app's start (the README's start command), not a test: surefire runs it only when named,
 * {@code mvn -B test -Dtest=StartApp -Dtaps=...}. It starts the backend stand-in, launches the
 * manifest's launcher activity as Android would (App as the application), performs the taps of the
 * "taps" property in order and writes a PNG of the screen after the launch and after each tap to
 * target/screens/. A tap names a view by its id name or by the text it shows; "name=text" types
 * the text into that view instead. The tests drive the app through the same members.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private Activity activity;
    private int screenCount;

    @Test
    public void start() throws Exception {
        launch();
        screenshot("launch");
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
                screenshot(tap.trim());
            }
        }
    }

    /**
     * Starts the backend and classroom stand-ins and the launcher activity of the manifest, and lets
     * it settle.
     */
    public Activity launch() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        BackendServer.start(app.getString(R.string.api_host));
        ClassroomServer.start();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        main.setComponent(new ComponentName(app, launchers.get(0).activityInfo.name));
        activity = startActivity(main);
        settle();
        return activity;
    }

    /**
     * Agrees to the terms, passes the splash and signs in with the shipped account on the phone and
     * password sign-in: the taps of the README's start example.
     */
    public void signIn() throws Exception {
        for (String tap : new String[]{"tv_right_btn", "tv_agree", "tv_other_login", "et_phone_number=13800000000",
                "et_password=abc123", "tv_agreement", "login_submit_btn"}) {
            tap(tap);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Sends the current activity to the background, as the home key does.
     */
    public void leave() throws Exception {
        controllerOf(activity).pause().stop();
        settle();
    }

    /**
     * Brings the activity that {@link #leave()} sent to the background to the front again.
     */
    public void comeBack() throws Exception {
        controllerOf(activity).restart().resume().topActivityResumed(true);
        settle();
    }

    private ActivityController<? extends Activity> controllerOf(Activity shown) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == shown) {
                return controller;
            }
        }
        throw new IllegalStateException("Not started here: " + shown);
    }

    private Activity startActivity(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
        if (controller.get().isFinishing()) {
            // As Android does, an activity that finishes in onCreate is not started, but destroyed.
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        controllers.add(controller);
        return controller.get();
    }

    /**
     * Ends the activities it started, last first, and runs what they leave on the main looper, so
     * that nothing of this run is left for the next.
     */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = controllers.get(i);
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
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
     * Lets the app run, as {@link #settle()} does, until the view that the name names (id name or
     * shown text) is shown, for at most the given real time; returns it, or null.
     */
    public View waitFor(String name, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        View view = findView(name);
        while (view == null && System.currentTimeMillis() < end) {
            step();
            view = findView(name);
        }
        return view;
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            activity = startActivity(next);
        }
    }

    /**
     * Taps the view that the entry names (id name or shown text), or types into it for "name=text".
     */
    public void tap(String entry) throws Exception {
        int eq = entry.indexOf('=');
        View view = findView(eq < 0 ? entry : entry.substring(0, eq));
        if (view == null) {
            throw new IllegalArgumentException("No view named or showing \"" + entry + "\" on the screen");
        }
        if (eq < 0) {
            view.performClick();
        } else {
            ((TextView) view).setText(entry.substring(eq + 1));
        }
        settle();
    }

    /**
     * The shown view that the name names, as an id name or as its text, in the top window first.
     */
    public View findView(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = id != 0 ? roots.get(i).findViewById(id) : null;
            if (found == null || !found.isShown()) {
                found = findByText(roots.get(i), name);
            }
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    private static View findByText(View view, String text) {
        return findByText(view, text, false);
    }

    /**
     * The shown text view whose text holds the given text (e.g. a row's title after its tag), or null.
     */
    public TextView findTextContaining(String text) {
        for (View root : windows()) {
            View found = findByText(root, text, true);
            if (found != null) {
                return (TextView) found;
            }
        }
        return null;
    }

    private static View findByText(View view, String text, boolean part) {
        if (view instanceof TextView && view.isShown()) {
            String shown = ((TextView) view).getText().toString();
            if (part ? shown.contains(text) : shown.equals(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The windows of the current screen, bottom first: the activity's, then its dialogs.
     */
    private List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View decor = activity.getWindow().getDecorView();
        List<View> shown = new ArrayList<>();
        for (int i = Math.max(0, all.indexOf(decor)); i < all.size(); i++) {
            if (all.get(i).isAttachedToWindow() && all.get(i).getVisibility() == View.VISIBLE) {
                shown.add(all.get(i));
            }
        }
        return shown;
    }

    /**
     * Draws the screen (the activity and the dialogs over it) to target/screens/NN-name.png.
     */
    public File screenshot(String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            if (window != decor) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb((int) (255 * params.dimAmount), 0, 0, 0));
                }
            }
            canvas.save();
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                    window == decor ? 0 : (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", screenCount++, name.replaceAll("[^\\w.-]", "_")));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
        return file;
    }
}
