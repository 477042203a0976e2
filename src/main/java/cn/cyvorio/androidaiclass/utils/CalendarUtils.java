/*
 * Writes a calendar event with an alert reminder into the Android calendar provider.
 * addCalendarEvent first resolves a calendar id through getCalendarId. That method queries the
 * existing calendars and, when none is found, inserts a local calendar under this app's account
 * and queries again. The event row is then inserted, and a reminder row is inserted using the
 * event id parsed from the returned URI. A null context, no usable calendar or a failed event
 * insert each end the call silently.
 */
package cn.cyvorio.androidaiclass.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

public class CalendarUtils {
    /**
     * Account name, account type and calendar name are used only when insertCalendar creates this
     * class's own calendar.
     */
    private static String accountName = "aiclass";
    private static String accountType = "cn.cyvorio.androidaiclass";
    private static String calendarName = "aiclass";
    private static String displayName = "小盒课堂";
    /**
     * Points at the same table as CalendarContract.Calendars.CONTENT_URI and is read by
     * queryCalendarId.
     */
    private static String calendarsUri = "content://com.android.calendar/calendars";

    /**
     * 添加日历事件
     *
     * @param minutes   日历提醒提前的时间（分钟）
     */
    public static void addCalendarEvent(Context context, String title, long timeBegin, long timeEnd, long minutes) {
        if (context == null) {
            return;
        }
        // 检查是否有现有账户,没有则创建一个临时的
        int calendarId = getCalendarId(context);

        // 没日历账户,无法创建日程
        if (calendarId < 0) {
            return;
        }
        //添加日历事件
        ContentValues event = new ContentValues();
        // The title doubles as the description.
        event.put("title", title);
        event.put("description", title);
        event.put("calendar_id", calendarId);
        // Start and end are epoch milliseconds, as the provider expects for DTSTART and DTEND.
        event.put(CalendarContract.Events.DTSTART, timeBegin);
        event.put(CalendarContract.Events.DTEND, timeEnd);
        event.put(CalendarContract.Events.HAS_ALARM, 1);//设置有闹钟提醒
        // The event time zone is fixed here, while a calendar created by insertCalendar takes the
        // device's default zone.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai");
        Uri newEvent = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);

        if (newEvent == null) {
            return;
        }
        //事件提醒的设定
        ContentValues values = new ContentValues();
        //事件ID
        values.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent));
        // minutes是自定义的提醒时间
        values.put(CalendarContract.Reminders.MINUTES, minutes);
        // The reminder fires `minutes` before DTSTART as an alert. Its insert result is not
        // checked, so a failed reminder still leaves the event in place.
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, values);
	}

    /**
     * 获取日历id
     */
    private static int getCalendarId(Context context) {
        // Returns an existing calendar if there is one. Otherwise it inserts a calendar and reads
        // its id back through a second query, so -1 means no calendar could be found or made.
        int calId = -1;
        calId = queryCalendarId(context);
        if (calId >= 0) {
            return calId;
        }
        long id = insertCalendar(context);
        if (id >= 0) {
            calId = queryCalendarId(context);
        }
        return calId;
    }


    private static int queryCalendarId(Context context) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.parse(calendarsUri);
        // There is no projection, filter or sort order, so the cursor holds every calendar the
        // provider exposes.
        Cursor query = cr.query(uri, null, null, null, null);

        if (query != null && query.getCount() > 0) {
            // The first row is taken whichever account owns it, so events can go into a calendar
            // this class did not create.
            query.moveToFirst();
            int calendarId = query
                    .getInt(query.getColumnIndex(CalendarContract.Calendars._ID));
            query.close();
            return calendarId;
        } else {
            if (query != null) {
                query.close();
            }
            return -1;
        }
    }

    /**
     * 插入日历
     */
    private static long insertCalendar(Context context) {
        TimeZone timeZone = TimeZone.getDefault();
        boolean visible = true;
        boolean sync_Events = true;

        ContentValues value = new ContentValues();
        value.put(CalendarContract.Calendars.NAME, calendarName);
        // The account columns can only be written by a sync adapter, so the insert URI below
        // carries CALLER_IS_SYNCADAPTER with the same account name and type.
        value.put("account_name", accountName);
        value.put("account_type", accountType);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
        value.put(CalendarContract.Calendars.VISIBLE, visible ? 1 : 0);
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, sync_Events ? 1 : 0);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, accountName);
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        Uri url = CalendarContract.Calendars.CONTENT_URI
                .buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, accountName)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, accountType)
                .build();

        url = context.getContentResolver().insert(url, value);
        // parseId reads the new row id from the last segment of the URI. A null URI becomes -1,
        // which getCalendarId treats as failure.
        return url == null ? -1 : ContentUris.parseId(url);
    }
}
