/*
 * Abstract base for course list items. It carries a millisecond timestamp and a display string,
 * and formats dates as 今天 or as month and day.
 */
package cn.cyvorio.androidaiclass.bean;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseCourseBean implements MultiItemEntity, Serializable {
    public long time;
    public String showTime;


    /**
     * 统一返回课程的时间 显示格式 ：若为当天则显示今天，否则显示**月**日
     *
     * @param time
     * @return
     */
    public static String getItemDateStr(long time) {
        Date currentDate = new Date(time);
        if (CalendarUtil.isToday(currentDate)) {
            return "今天";
        } else {
            // Any date other than today is formatted with the device's default locale and time
            // zone, so March 5 becomes 03月05日. A new formatter is built on every call.
            String dateStr = (new SimpleDateFormat("MM月dd日")).format(currentDate);
            return dateStr;
        }
    }
}
