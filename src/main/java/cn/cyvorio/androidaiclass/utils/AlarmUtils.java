package cn.cyvorio.androidaiclass.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solsabex.framework.utils.BaseApp;

/**
 * Alarms that send a broadcast (e.g. to LiveCourseReceiver when a live course begins).
 */
public class AlarmUtils {

    /**
     * Sends the intent as a broadcast after the delay; the request code tells alarms apart.
     *
     * @return the pending broadcast, which cancelAlarm takes back
     */
    public static PendingIntent setAlarm(int requestCode, long delayMillis, Intent intent) {
        Context context = BaseApp.getAppContext();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
        return pendingIntent;
    }

    public static void cancelAlarm(PendingIntent pendingIntent) {
        AlarmManager alarmManager = (AlarmManager) BaseApp.getAppContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }
}
