/*
 * Turns a month's reminder entries into dates. It reads backgroundImage and then walks
 * data.monthlyCalendar. Each entry's dateTime, in seconds, is converted to milliseconds and then
 * to a LocalDate through CalendarUtil. The entry's remindType decides whether the date goes into
 * haveCourseList or unCompletedList. Any exception is caught and printed, so a partly read month
 * keeps the dates gathered up to that point.
 */
package cn.cyvorio.androidaiclass.bean.monthcalendar;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc: 月历信息对象
 */
public class MonthCalendarInfo extends AIBaseObject {

    public String backgroundImage;//月历背景
    public List<LocalDate> haveCourseList;//有课的日期列表
    public List<LocalDate> unCompletedList;//有未完成作业的日期列表

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        try {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data == null) {
                return;
            }
            backgroundImage = data.optString("backgroundImage");
            JSONArray calendarArray = data.optJSONArray("monthlyCalendar");
            // Returning before the lists are cleared leaves a reused instance with last month's
            // dates when the new array is missing or empty.
            if (calendarArray == null || calendarArray.length() == 0) {
                return;
            }
            if (haveCourseList == null) {
                haveCourseList = new ArrayList<>();
            } else {
                haveCourseList.clear();
            }
            if (unCompletedList == null) {
                unCompletedList = new ArrayList<>();
            } else {
                unCompletedList.clear();
            }
            int length = calendarArray.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for a non-object element; the next call then throws,
                // and the catch ends the loop.
                JSONObject jsonObjectItem = calendarArray.optJSONObject(i);
                int remindType = jsonObjectItem.optInt("remindType");//1有课 ；2未完成
                int dateTime = jsonObjectItem.optInt("dateTime");//秒级时间戳
                // The cast to long happens before multiplying, so the product is computed in long.
                // For example, 1,700,000,000 seconds times 1000 would overflow int but fits in
                // long.
                LocalDate convertDateTime = CalendarUtil.millisToLocalDate((long) dateTime * 1000);
                // Entries with any other remindType, including 0 from a missing key, are dropped.
                if (remindType == 1) {
                    haveCourseList.add(convertDateTime);
                } else if (remindType == 2) {
                    unCompletedList.add(convertDateTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
