/*
 * Relays two broadcast actions to in-process local broadcasts through MsgCenter. The home
 * live-course refresh is forwarded as a bare intent. The single-course refresh is forwarded with
 * the incoming extras, such as the course id that LearningPlanItemView puts in when it schedules
 * its alarm.
 */
package cn.cyvorio.androidaiclass.attendCourse.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solsabex.framework.utils.MsgCenter;

/**
 * 监听直播时间到的时候广播，发出刷新学习界面的消息
 */
public class LiveCourseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cyvorio.rc.action.REFRESH_HOME_LIVE_COURSE_ACTION".equals(action)) {
            MsgCenter.sendLocalBroadcast(new Intent("com.cyvorio.rc.action.REFRESH_HOME_LIVE_COURSE_ACTION"));
        } else if ("com.cyvorio.rc.action.REFRESH_SINGLE_COURSE_ITEM_ACTION".equals(action)) {
            final Intent sendIntent = new Intent("com.cyvorio.rc.action.REFRESH_SINGLE_COURSE_ITEM_ACTION");
            sendIntent.putExtras(intent.getExtras());
            MsgCenter.sendLocalBroadcast(sendIntent);
        }
    }
}
