/*
 * Tracks continuous foreground study time and shows a ProtectEyesDialog each time 30 minutes pass,
 * as long as the user is logged in and protect mode is on. As activity lifecycle callbacks, it
 * calls resumeTiming when an activity starts, records a stop time when one stops, and remembers
 * the latest NavigateActivity to show the dialog over. Session start, last stop and last reminder
 * times are stored in AppPreferences. A single checkTask posted on the UI thread handler drives
 * the reminders. A protect_eye_switch_change action cancels the pending check and, when switching
 * on, reschedules it.
 */
package cn.cyvorio.androidaiclass.protectEye;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.cyvorio.androidaiclass.utils.Utils;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.ref.WeakReference;

public class ProtectEyesManager implements Application.ActivityLifecycleCallbacks {

    // 30 minutes between reminders
    private static final long REMIND_INTERVAL = 1800000L;
    // extra delay added when rescheduling the check
    private static final long FREQUENCY = 10000L;
    /**
     * When true, resumeTiming keeps the current session even after a gap of more than 5 minutes.
     */
    private static final String KEY_COME_UNITY = "key_protect_eye_come_unity";
    /**
     * Read by isProtectModeOn with a default of false; turnOffProtectMode writes false here.
     */
    private static final String KEY_PROTECT_MODE = "key_protect_eye_mode_status";

    private static ProtectEyesManager instance;

    private ProtectEyesManager() {
        // The interceptor is registered once, when the single instance is first built, and returns
        // false for every action it sees.
        getActionService().addInterceptor(new ActionInterceptor() {
            @Override
            public boolean onAction(String action, Bundle args) {
                if ("protect_eye_switch_change".equals(action)) {
                    UiThreadHandler.getHandler().removeCallbacks(checkTask);
                    if (args.getBoolean("key_protect_eye_switch_on")) {
                        // With 40 minutes elapsed, the delay is 30 − (40 mod 30) = 20 minutes
                        // plus 10 s, just past the 60-minute mark.
                        scheduleCheck(REMIND_INTERVAL - getElapsedMillis() % REMIND_INTERVAL + FREQUENCY);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Created lazily on first access, so the first call also registers the action interceptor.
     */
    public static ProtectEyesManager getInstance() {
        if (instance == null) {
            instance = new ProtectEyesManager();
        }
        return instance;
    }

    /**
     * Runs on each activity start while the user is logged in and protect mode is on. More than 5
     * minutes since the last recorded stop, with the flag unset, starts a new session: the start
     * time resets, listeners get protect_eye_time_change, and the first check comes 30 minutes
     * later. For example, returning after 3 minutes keeps the old start, while returning after 6
     * minutes restarts the count.
     */
    public void resumeTiming() {
        boolean comeUnity = AppPreferences.getBoolean(KEY_COME_UNITY, false);

        if (System.currentTimeMillis() - getLastStopTime() > 5 * 60 * 1000 && !comeUnity) {
            recordStartTime();
            getActionService().sendAction("protect_eye_time_change", null);
            scheduleCheck(REMIND_INTERVAL);
            AppPreferences.setBoolean(KEY_COME_UNITY, false);
        } else {
            // If the session is already past 30 minutes and no reminder came in the last 30, the
            // reminder is shown now instead of being scheduled.
            if (getElapsedMillis() > REMIND_INTERVAL
                    && System.currentTimeMillis() - AppPreferences.getLong("last.remind.time") > REMIND_INTERVAL) {
                showReminder();
                getActionService().sendAction("protect_eye_time_change", null);
            } else {
                // Example: elapsed 65 minutes with a reminder 10 minutes ago gives 30 − (65 mod
                // 30) = 25 minutes, plus 10 seconds.
                long delay = REMIND_INTERVAL - getElapsedMillis() % REMIND_INTERVAL;
                scheduleCheck(delay + FREQUENCY);
            }
        }
    }


    public boolean isProtectModeOn() {
        return AppPreferences.getBoolean(KEY_PROTECT_MODE, false);
    }

    /**
     * The broadcast goes through the same action service, so this manager's own interceptor
     * removes the pending checkTask and does not reschedule it.
     */
    public void turnOffProtectMode() {
        AppPreferences.setBoolean(KEY_PROTECT_MODE, false);
        Bundle args = new Bundle();
        args.putBoolean("key_protect_eye_switch_on", false);
        ProtectEyesManager.getInstance().getActionService().sendAction("protect_eye_switch_change", args);
    }

    public ActionService getActionService() {
        return (ActionService) BaseApp.getAppContext().getSystemService("action_event_srv");
    }

    /**
     * Integer division truncates, so 89,999 ms reads as 1 minute; ProtectEyesDialog relies on
     * these whole minutes.
     */
    public long getElapsedMinutes() {
        return getElapsedMillis() / 60000;
    }

    /**
     * Measured from the stored session start, so it keeps growing while the app is in the
     * background.
     */
    public long getElapsedMillis() {
        return System.currentTimeMillis() - getLastStartTime();
    }

    private long getLastStartTime() {
        return AppPreferences.getLong("last.start.time");
    }

    public void recordStartTime() {
        AppPreferences.setLong("last.start.time", System.currentTimeMillis());
    }

    public long getLastStopTime() {
        return AppPreferences.getLong("last.stop.time");
    }

    private void recordStopTime() {
        AppPreferences.setLong("last.stop.time", System.currentTimeMillis());
    }

    /**
     * Returns quietly if no NavigateActivity has been seen yet or protect mode is off, and in that
     * case nothing further is scheduled. Otherwise the next check lands just past the next
     * 30-minute mark. For example, a call at 30 min 10 s gives 30 min − 10 s + 10 s = 30 min, so
     * the next check runs at 60 min 10 s.
     */
    private void showReminder() {
        if (activityRef == null) return;
        if (isProtectModeOn()) {
            ProtectEyesDialog dialog = FrameDialog.createCenterDialog(activityRef.get(),
                    ProtectEyesDialog.class, 20);
            dialog.show(null);
            AppPreferences.setLong("last.remind.time", System.currentTimeMillis());
            scheduleCheck(REMIND_INTERVAL - getElapsedMillis() % REMIND_INTERVAL + FREQUENCY);
        }
    }

    /**
     * Every scheduling path posts this one checkTask instance, which is also the one the switch
     * interceptor removes.
     */
    private synchronized void scheduleCheck(long delay) {
        UiThreadHandler.replacePostDelayed(checkTask, delay);
    }

    /**
     * Does nothing, and schedules nothing, until the session exceeds 30 minutes; afterwards each
     * reminder schedules the next one through showReminder.
     */
    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (getElapsedMillis() > REMIND_INTERVAL) {
                showReminder();
                getActionService().sendAction("protect_eye_time_change", null);
            }
        }
    };

    /**
     * A weak reference, so the manager does not keep the activity alive. It follows the
     * NavigateActivity last started or resumed, so that the splash's finishing leaves the reminder
     * a screen to show over.
     */
    private static WeakReference<NavigateActivity> activityRef;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The reference is updated before resumeTiming, so a reminder shown at once appears over
        // the activity being started.
        if (activity instanceof NavigateActivity) {
            activityRef = new WeakReference<NavigateActivity>((NavigateActivity) activity);
        }
        LogUtil.debug("ProtectEyesManager", "onActivityStarted--------------------------" + activity);
        if (Utils.isLoggedIn() &&
                isProtectModeOn()) {
            resumeTiming();
            LogUtil.debug("ProtectEyesManager", "foreground");
        } else {
            LogUtil.debug("ProtectEyesManager", "未登录或开关关闭");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.debug("ProtectEyesManager", "onActivityResumed--------------------------" + activity);
        if (activity instanceof NavigateActivity) {
            activityRef = new WeakReference<NavigateActivity>((NavigateActivity) activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop time is recorded only under the same login and mode conditions, so the 5-minute
        // gap in resumeTiming is measured from the last stop recorded that way.
        if (Utils.isLoggedIn() &&
                isProtectModeOn()) {
            recordStopTime();
            LogUtil.debug("ProtectEyesManager", "backgroud");
        } else {
            LogUtil.debug("ProtectEyesManager", "未登录或开关关闭");
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
