/*
 * Posts push notifications and opens the app's notification settings. showNotification builds a
 * high-priority notification with buildNotification and posts it under the fixed id 2, so each new
 * one replaces the one still showing. Tapping the notification brings MainActivity forward with
 * the push item attached. openNotificationSettings tries the app notification settings screen
 * first and falls back to the app details screen.
 */
package cn.cyvorio.androidaiclass.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import cn.cyvorio.androidaiclass.MainActivity;
import cn.cyvorio.androidaiclass.R;
import cn.cyvorio.androidaiclass.base.PushInfoItem;

import com.solsabex.framework.utils.BaseApp;

/**
 * 推送相关工具类
 */
public class NotificationUtils {

    /**
     * 跳转到通知设置页面
     */
    public static void openNotificationSettings(Context context) {
        // One intent is reused: if the first startActivity throws, the catch changes its action
        // and adds package data, keeping the extras already set.
        Intent intent = new Intent();
        try {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);

            // The same package and uid also go in under the plain keys app_package and app_uid.
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            context.startActivity(intent);
        } catch (Exception e) {
            // A second failure here is not caught and propagates to the caller.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.putExtra("package", context.getPackageName());
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * 显示通知
     *
     * @param title
     * @param content
     */
    public static void showNotification(String title, String content, Bitmap bitmap, PushInfoItem pushInfoItem) {
        NotificationCompat.Builder notification = buildNotification(title, content, bitmap, pushInfoItem);
        NotificationManager mNotificationManager = (NotificationManager) BaseApp.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed id 2, notify updates a notification already showing under that id instead
        // of adding another.
        mNotificationManager.notify(2, notification.build());
    }

    private static NotificationCompat.Builder buildNotification(String title, String content, Bitmap bitmap, PushInfoItem pushInfoItem) {
        // Uses the channel id "cyvorio.ai"; on Android 8.0 and later, a notification shows only if
        // a channel with this id exists.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(BaseApp.getAppContext(), "cyvorio.ai");
        //设置图标
        nb.setSmallIcon(R.mipmap.ic_launcher);
        // Without a supplied bitmap, the launcher icon is decoded and used as the large icon.
        if (bitmap == null) {
            nb.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getAppContext().getResources(), R.mipmap.ic_launcher));
        } else {
            nb.setLargeIcon(bitmap);
        }
        //设置标题
        nb.setTicker(title);
        //设置通知栏标题(单行)
        nb.setContentTitle(title);
        //设置通知栏简介(单行)
        nb.setContentText(content);

        // DEFAULT_ALL turns on the default sound, vibration and lights.
        nb.setDefaults(Notification.DEFAULT_ALL);
        nb.setPriority(Notification.PRIORITY_HIGH);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        //设置通知栏标题(展开多行)
        bigTextStyle.setBigContentTitle(title);
        //设置通知栏简介(展开多行)
        bigTextStyle.bigText(content);
        nb.setStyle(bigTextStyle);
        //设置点击后，通知栏自动取消
        nb.setAutoCancel(true);
        //设置通知的时间
        nb.setWhen(System.currentTimeMillis());
        //设置通知的跳转
        Intent intent = new Intent(BaseApp.getAppContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity: activities above it are cleared
        // and the intent goes to onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // pushInfoItem travels as the "pushInfo" extra, so its type must be Parcelable or
        // Serializable.
        intent.putExtra("pushInfo", pushInfoItem);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest push.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.getAppContext(), 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        nb.setContentIntent(pendingIntent);
        return nb;
    }
}
