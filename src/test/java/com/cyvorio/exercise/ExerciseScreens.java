package com.cyvorio.exercise;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.commons.database.tables.UserTable;
import com.cyvorio.rc.commons.player.keyboard.KeyBoardViewsForTest;
import com.cyvorio.rc.commons.services.CommonServiceManager;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.activity.bean.BasicUserInfo;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.BaseDataBaseHelper;
import com.solsabex.framework.database.DataBaseHelper;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.service.ServiceProvider;
import com.solsabex.framework.utils.BaseApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import localbackend.BackendServer;

/**
 * The exercise module as the app runs it: its services, a signed-in pupil (id 42) with a row in
 * the user table, the module registered under "exercise" and the backend stand-in's data. Screens
 * open through the module manager as the app's exercise entries open them.
 */
final class ExerciseScreens {

    final NavigateActivity activity;
    final BaseUIFragment<?> entry;
    final ModuleManager modules;

    private ExerciseScreens(NavigateActivity activity, BaseUIFragment<?> entry, ModuleManager modules) {
        this.activity = activity;
        this.entry = entry;
        this.modules = modules;
    }

    static ExerciseScreens start() throws IOException, InterruptedException {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        CommonServiceManager services = new CommonServiceManager();
        ServiceProvider.getServiceProvider().setServiceManager(services);
        services.registerService("com.cyvorio.questionType", KeyBoardViewsForTest.questionTypes());
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
        DataBaseHelper helper = new BaseDataBaseHelper(app, "aiclass.db", 1, 1) {
            @Override
            public void addTables(DataBaseHelper helper) {
                registerTable(UserTable.class, new UserTable(helper));
            }
        };
        DataBaseManager.getInstance().setHelper(helper);
        ModuleManager modules = (ModuleManager) app.getSystemService("com.cyvorio.module_manager");
        modules.registerModule("exercise", new ExerciseModule());
        return signIn(app, modules);
    }

    /**
     * The same in the app's own App (the manifest's application), which has registered the
     * services, the tables and the modules itself.
     */
    static ExerciseScreens startInApp() throws IOException, InterruptedException {
        BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();
        return signIn(app, (ModuleManager) app.getSystemService("com.cyvorio.module_manager"));
    }

    private static ExerciseScreens signIn(BaseApp app, ModuleManager modules) throws IOException, InterruptedException {
        BackendServer.start(app.getString(R.string.api_host));
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        BasicUserInfo user = new BasicUserInfo();
        user.userId = "42";
        app.onLogin(activity, user);
        UserItem pupil = new UserItem();
        pupil.userId = "42";
        pupil.userName = "小明";
        DataBaseManager.getInstance().getTable(UserTable.class).save(pupil);
        BaseUIFragment<?> entry = BaseUIFragment.newFragment(activity, BaseUIFragment.class);
        activity.showFragment(entry);
        settle();
        return new ExerciseScreens(activity, entry, modules);
    }

    static void stop() {
        CommonOnlineServices.setEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
        DataBaseManager.getInstance().setHelper(null);
    }

    /**
     * Opens a scene of the exercise module (null: its first page) over the entry screen and waits
     * for its data.
     */
    View open(String scene, Bundle args) throws InterruptedException {
        BaseUIFragment<?> page = modules.openFragment(entry, "exercise", scene, args);
        assertNotNull(scene, page);
        settle();
        return page.getView();
    }

    View top() {
        return ((BaseUIFragment<?>) activity.getTopFragment()).getView();
    }

    Object topFragment() {
        return activity.getTopFragment();
    }

    /** Taps the view and lets the screens answer, with their requests and animations. */
    View tap(View view) throws InterruptedException {
        assertNotNull(view);
        view.performClick();
        settle();
        return top();
    }

    /**
     * Lets the screens answer: runs the main thread's tasks one at a time in time order, moving its
     * clock along by up to two seconds (so short animations end but no question runs out of time),
     * for at least two seconds of real time in which the requests run on their own threads, and on
     * until the tasks of those two seconds have run however slow the machine. (Running all due tasks
     * at once would not end: a frame of an endless animation schedules the next one.)
     */
    static void settle() throws InterruptedException {
        long until = SystemClock.uptimeMillis() + 2000;
        long end = System.currentTimeMillis() + 2000;
        while (true) {
            long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
            boolean due = next != 0 && next <= until;
            if (!due && System.currentTimeMillis() >= end) {
                return;
            }
            if (due) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(1);
            } else {
                Thread.sleep(10);
            }
        }
    }

    /** The first shown view under root whose tag is the given one (a key's value, a choice's code). */
    static View withTag(View root, Object tag) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (tag.equals(root.getTag())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withTag(((ViewGroup) root).getChildAt(i), tag);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the shown key whose face is tagged with the value, as the keyboards tag them. */
    static void press(View root, String value) {
        View key = withTag(root, value);
        assertNotNull("no key " + value, key);
        while (!key.hasOnClickListeners()) {
            key = (View) key.getParent();
        }
        key.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
