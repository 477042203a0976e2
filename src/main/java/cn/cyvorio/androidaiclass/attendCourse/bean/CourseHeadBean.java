/*
 * Builds the assistant header row that sits above today's lessons on the home list, with row type
 * 1. The JSON constructor turns assistantTime into milliseconds by multiplying by 1000 and formats
 * it as an HH:mm start time; showTime and time are left for OnlineMainCourseInfo to set.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * @explain 首页列表课程头部文案
 */
public class CourseHeadBean extends BaseCourseBean {
    private static final long serialVersionUID = -5724159221048996779L;
    //助教类型
    public int assistantType;
    //助教给定的时间点 10位时间戳
    public long assistantTime;
    //服务器给定的开始时间
    public String startTimeStr;

    //助教类型 0结课后，1，上课前x时间，2，订课本，3，完成后win不足
    public final static int ASSISTANT_TYPE_FINISH = 0;
    public final static int ASSISTANT_TYPE_REMIND_CLASS = 1;
    public final static int ASSISTANT_TYPE_REMIND_TASK = 2;
    public final static int ASSISTANT_TYPE_PLAY_BACK = 3;

    /**
     * Row with fixed values: showTime 今日, start time 08:00 and ASSISTANT_TYPE_FINISH.
     */
    public CourseHeadBean() {
        showTime = "今日";
        startTimeStr = "08:00";
        assistantType = ASSISTANT_TYPE_FINISH;
    }

    public CourseHeadBean(JSONObject jsonObject) {
        // A null object leaves assistantType at 0, which equals ASSISTANT_TYPE_FINISH, and
        // startTimeStr and showTime null.
        if (jsonObject != null) {
            assistantType = jsonObject.optInt("assistantType");
            assistantTime = jsonObject.optLong("assistantTime")*1000;
            startTimeStr = getStartTime(assistantTime);
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }

    /**
     * Pads hour and minute to two digits in the device's default time zone, so 9 h 5 min gives
     * 09:05 and 14 h 30 min gives 14:30.
     */
    public static String getStartTime(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        StringBuilder hourBuilder = new StringBuilder();
        if(hour < 10){
            hourBuilder.append("0");
        }
        hourBuilder.append(hour);

        StringBuilder minuteBuilder = new StringBuilder();
        if(minute < 10){
            minuteBuilder.append("0");
        }
        minuteBuilder.append(minute);
        StringBuffer startTime = new StringBuffer();
        startTime.append(hourBuilder.toString()).append(":").append(minuteBuilder.toString());
        return startTime.toString();
    }
}
