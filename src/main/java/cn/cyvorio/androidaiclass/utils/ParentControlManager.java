/*
 * Enforces two parental limits while teenager mode and the current user's parent control flag are
 * both on: a daily usage budget and a night window from 22:00 to 06:59. Activity lifecycle
 * callbacks run a session clock: a start records a start time in ParentControlService, and a stop
 * adds the elapsed time to the stored spend time. Each start, and each
 * "parent_control_switch_change" action that turns the switch on, posts two delayed checks on the
 * UI thread handler. outTimeRunnable is timed for when the budget runs out, and periodRunnable for
 * the next 22:00. A firing check may show ParentControlTimeUnLockDialog over the top fragment of
 * the last resumed NavigateActivity; the callbacks arrive only once this instance is registered
 * with the Application.
 */
package cn.cyvorio.androidaiclass.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.cyvorio.androidaiclass.base.services.ParentControlService;
import cn.cyvorio.androidaiclass.userHomepage.dialog.ParentControlTimeUnLockDialog;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.service.action.ActionInterceptor;
import com.solsabex.framework.service.action.ActionService;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.commons.xutils.DateUtil;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.lang.ref.WeakReference;
import java.util.Calendar;

import org.joda.time.DateTime;

/**
 * 家长时间管控管理类
 */
public class ParentControlManager implements Application.ActivityLifecycleCallbacks {
    private static final String logTag = ParentControlManager.class.getSimpleName();

    /**
     * Last resumed NavigateActivity, from whose top fragment the dialog is shown; held weakly so
     * it doesn't keep a finished activity alive.
     */
    private static WeakReference<NavigateActivity> currentActivity;

    /**
     * Activities started and not yet stopped; onActivityStopped uses it to decide whether the
     * clock keeps running.
     */
    private int startedActivityCount;
    // Whether the session clock runs: set by a start with control on, cleared once no activity is
    // started or control is found off.
    private boolean clockRunning;

    private static ParentControlManager instance;

    /**
     * Creates the single instance on the first call; the constructor registers the action
     * interceptor, so that registration happens once.
     */
    public static ParentControlManager getInstance() {
        if (instance == null) {
            instance = new ParentControlManager();
        }
        return instance;
    }

    private ParentControlManager() {
        getActionService().addInterceptor(new ActionInterceptor() {
            @Override
            public boolean onAction(String s, Bundle bundle) {
                // Both pending checks are removed first, so turning the switch off leaves none
                // scheduled; an on value then posts both of them fresh.
                if ("parent_control_switch_change".equals(s)) {
                    UiThreadHandler.getHandler().removeCallbacks(outTimeRunnable);
                    UiThreadHandler.getHandler().removeCallbacks(periodRunnable);
                    if (bundle.getBoolean("key_parent_control_switch_on")) {
                        // Restarts the session clock from now without touching the stored spend
                        // time, so time used before the switch change still counts.
                        getParentControlService().setStartAtTime(System.currentTimeMillis());
                        clockRunning = true;
                        long left = getTimeLimit() - getParentControlService().getSpendTime();
                        LogUtil.debug(logTag, "开关状态变化，剩余时间： " + DateUtil.formatSeconds(left / 1000));
                        // A budget already used up is checked after 3 seconds instead of a zero or
                        // negative delay. For example, a 120-minute limit (7,200,000 ms) with
                        // 7,300,000 ms spent gives left = -100,000, so 3000 is used.
                        scheduleTask(left <= 0 ? 3000 : left, outTimeRunnable);
                        if (isNightPeriod()) {
                            scheduleTask(3000, periodRunnable);
                        } else {
                            // Outside the night window the period check waits until today's 22:00;
                            // at 21:00 that delay is 3,600,000 ms.
                            scheduleTask(getNightStartTime() - System.currentTimeMillis(), periodRunnable);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * isOutOfTime re-checks the budget when this fires, counting the running session too, so a
     * check that fires before the limit is passed does nothing and posts nothing further.
     */
    private Runnable outTimeRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(logTag, "------mOutTimeRunnable Running------");
            if (isOutOfTime()) {
                if (DateUtils.isSameDay(System.currentTimeMillis()/1000, AppPreferences.getLongValue("parent_control_limit_day")/1000)) {
                    getInstance().getParentControlService().setSpendTime(0);
                } else {
                    showAlarmDialog(0);
                }

            }
        }
    };

    /**
     * During the night window this shows the period dialog (type 1) unless the
     * "parent_control_period_at_time" preference falls on today. Outside the window it does
     * nothing and is not posted again until the next start or switch change.
     */
    private Runnable periodRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.debug(logTag, "------mPeriodRunnable Running------");
            if (isNightPeriod()) {
                if (!DateUtils.isSameDay(System.currentTimeMillis()/1000 , AppPreferences.getLongValue("parent_control_period_at_time")/1000)) {
                    showAlarmDialog(1);
                }
            }
        }
    };

    /**
     * 获取时间限制的毫秒数
     */
    private long getTimeLimit() {
        if (Utils.getCurrentUser() == null) {
            return 120;
        }
        // The limit is stored in minutes under a key built from the user's mobile number and
        // returned in milliseconds: the default 120 gives 7,200,000, and a stored 45 gives
        // 2,700,000.
        return AppPreferences.getIntValue(String.format("sp_parent_control_time_limit_%s", Utils.getCurrentUser().mobile), 120) * 60 * 1000;
    }

    /**
     * 检查当前是否处于夜间时段（22点之后或7点之前）
     */
    public boolean isNightPeriod() {
        // Uses the device's default time zone. Hours 22, 23 and 0 through 6 count as night, so
        // 06:59 is night and 07:00 is not.
        DateTime now = DateTime.now();
        int nowHourOfDay = now.hourOfDay().get();

        return nowHourOfDay >= 22 || nowHourOfDay <= 6;
    }

    /**
     * 检查是否超出时间限制
     */
    public boolean isOutOfTime() {
        long spendTime = getParentControlService().getSpendTime();
        // Adds the running session, measured from the last start time, to the stored spend time; a
        // total exactly equal to the limit is not yet out of time.
        return spendTime + getUsedDuration() > getTimeLimit();
    }

    /**
     * 获取当天22:00的时间戳
     */
    public static long getNightStartTime() {
        // Today's 22:00 in the default time zone. After 22:00 this lies in the past, but callers
        // use it only outside the night window (07:00 to 21:59), where the resulting delay is
        // positive.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 22);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 安排一个任务
     */
    private synchronized void scheduleTask(long delayMillis, Runnable runnable) {
        UiThreadHandler.replacePostDelayed(runnable, delayMillis);
    }

    private BaseFragment getCurrentFragment() {
        // Returns null, with an error log, when no NavigateActivity was last resumed or the
        // reference has been cleared.
        if (currentActivity == null || currentActivity.get() == null) {
            LogUtil.error(logTag, "current activity is null");
            return null;
        }
        return currentActivity.get().getTopFragment();
    }

    private void showAlarmDialog(int type) {
        // The switch is checked again at the moment the dialog would appear. Type 0 is used for
        // the time limit and 1 for the night period, and the dialog can't be closed by touching
        // outside it or pressing back. Any exception while building or showing it, such as from a
        // null top fragment, is caught, so no dialog appears and nothing is retried.
        if (isSwitchOn()) {
            try {
                ParentControlTimeUnLockDialog dialog = (ParentControlTimeUnLockDialog) FrameDialog.createCenterDialog(getCurrentFragment().getActivity(),
                        ParentControlTimeUnLockDialog.class, 20);
                dialog.setUnlockType(type);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setEnableCancelOnBackPressed(false);
                dialog.show(null);
            } catch (Exception e) { }
            LogUtil.debug(logTag, "showAlarmDialog");
        }
    }

    public boolean isSwitchOn() {
        // Teenager mode is a single global preference; both it and the per-user flag must be true.
        boolean teenagerMode = AppPreferences.getBoolValue("key_teenager_mode_status", false);
        // Reads false when no user is logged in. The key is built from the user's mobile number.
        boolean isParentControlOn = Utils.getCurrentUser() == null ? false : AppPreferences.getBoolValue(String.format("sp_parent_control_on_%s", Utils.getCurrentUser().mobile), false);
        return teenagerMode && isParentControlOn;
    }

    public ParentControlService getParentControlService() {
        // Both services are looked up by name on the application context at each call.
        return (ParentControlService) BaseApp.getAppContext().getSystemService("cn.cyvorio.parent.control");
    }
    public ActionService getActionService() {
        return (ActionService) BaseApp.getAppContext().getSystemService("action_event_srv");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtil.debug("zhangsan", "---------------------->onActivityStarted");
        startedActivityCount++;
        // A start restarts the session clock unless it is running; each one posts both checks again,
        // in place of any still pending (scheduleTask replaces an earlier post).
        if (Utils.isLoggedIn() && isSwitchOn()) {
            LogUtil.debug(logTag, "Utils.isLoggedIn()： " + Utils.isLoggedIn() + ",isSwitchOn() ： " + isSwitchOn());
            // When one activity starts another, the new one starts before the old one stops, so
            // the clock is already running and its start time is kept rather than reset.
            if (!clockRunning) {
                getParentControlService().setStartAtTime(System.currentTimeMillis());
                clockRunning = true;
            }
            // Compares only the stored spend time, not the running session; an exhausted budget is
            // checked after 3 seconds.
            if (getParentControlService().getSpendTime() >= getTimeLimit()) {
                LogUtil.debug(logTag, "超时，应该弹出");
                scheduleTask(3000, outTimeRunnable);
            } else {
                long left = getTimeLimit() - getParentControlService().getSpendTime();
                LogUtil.debug(logTag, "时间锁还剩时间---------------------->" + DateUtil.formatSeconds(left / 1000));
                // Example: a 120-minute limit with 7,000,000 ms spent posts the check 200,000 ms
                // ahead.
                scheduleTask(left, outTimeRunnable);
            }

            if (isNightPeriod()) {
                scheduleTask(3000, periodRunnable);
            } else {
                long left = getNightStartTime() - System.currentTimeMillis();
                LogUtil.debug(logTag, "时段锁还剩时间---------------------->" + DateUtil.formatSeconds(left / 1000));
                scheduleTask(left, periodRunnable);
            }
        } else {
            // With the clock stopped, the next start with control on restarts it from that moment.
            clockRunning = false;
            LogUtil.debug(logTag, "未登录或开关关闭");
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof NavigateActivity) {
            // Any other activity clears the reference, so a check that fires meanwhile finds no
            // fragment and shows no dialog.
            currentActivity = new WeakReference<>((NavigateActivity) activity);
        } else {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtil.debug(logTag, "---------------------->onActivityStarted");
        startedActivityCount--;
        // While the clock runs, adds the time since the last recorded start time to the stored
        // spend time and restarts the clock, so no interval counts twice.
        if (clockRunning && Utils.isLoggedIn() && isSwitchOn()) {
            LogUtil.debug(logTag, "总开关---------------------->" + isSwitchOn());
            long duration = getUsedDuration();
            long total = getParentControlService().getSpendTime() + duration;
            getParentControlService().setSpendTime(total);
            getParentControlService().setStartAtTime(System.currentTimeMillis());
            // The clock keeps running only while another activity is still started. A count
            // dropping from 2 to 1 keeps it running, and one dropping from 1 to 0 stops it, so the
            // next start resets the start time.
            clockRunning = startedActivityCount > 0;
            LogUtil.debug(logTag, "本次用时: " + duration + "毫秒,总共用时: " + total + "毫秒");
        } else {
            clockRunning = false;
            LogUtil.debug(logTag, "是否登录---------------------->" + Utils.isLoggedIn());
        }
    }

    public long getUsedDuration() {
        // Time since the start time stored in ParentControlService, whether or not the clock is
        // running.
        return System.currentTimeMillis() - getParentControlService().getStartAtTime();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
