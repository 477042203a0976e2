/*
 * Shared base of the home list rows: each subclass returns its row type from getItemType (1 for
 * the assistant header, 2 for a lesson), and OnlineMainCourseInfo sets time and showTime on every
 * row it builds.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import com.cyvorio.rc.commons.recyclerview.recyclerviewadapter.entity.MultiItemEntity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class BaseCourseBean implements MultiItemEntity, Serializable {
    public String showTime;
    public long time;

    /**
     * Returns 今天 when CalendarUtil.isToday returns true, otherwise month and day, e.g. 03月05日.
     */
    public static String getItemDateStr(long time) {
        Date date = new Date(time);
        if (CalendarUtil.isToday(date)) {
            return "今天";
        } else {
            return new SimpleDateFormat("MM月dd日").format(date);
        }
    }
}
