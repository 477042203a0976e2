/*
 * Turns the server's calendar entries into the lists the calendar marks. parse adds a
 * CalendarTipsBean with the lesson count for every entry, then puts the same day into
 * haveCourseList when remindType is 1 or into invalisdList when it is 2; any other type lands only
 * in the detail list.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;
import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineCalendarInfo extends AIBaseObject implements Serializable{

    public List<LocalDate> haveCourseList = new ArrayList<>();
    public List<CalendarTipsBean> haveCourseDetailList = new ArrayList<>();
    public List<LocalDate> invalisdList = new ArrayList<>();

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.has("data")) {
            // The lists are never cleared, so a second parse appends to the entries of the first.
            JSONArray dataArray = jSONObject.optJSONArray("data");
            int size = dataArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject item = dataArray.optJSONObject(i);
                //1:有课，2:因为考试无课
                int remindType = item.optInt("remindType");
                // dateTime is multiplied by 1000 before millisToLocalDate, so the server value is
                // taken as seconds.
                long dateTime = item.optInt("dateTime");
                //每天的课程数量
                int lessonCount = item.optInt("lessonCount");
                LocalDate localDate = CalendarUtil.millisToLocalDate(dateTime * 1000);
                CalendarTipsBean calendarTipsBean = new CalendarTipsBean(localDate,lessonCount);
                haveCourseDetailList.add(calendarTipsBean);
                if(remindType == 1){//有课
                    haveCourseList.add(localDate);
                }else if (remindType == 2){//因为考试无课
                    invalisdList.add(localDate);
                }
            }
        }
    }
}
