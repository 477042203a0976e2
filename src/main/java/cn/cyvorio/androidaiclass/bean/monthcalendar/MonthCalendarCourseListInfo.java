/*
 * Reads the day's course list from a response: it takes the array data.courseList, builds one
 * MonthCalendarCourseInfo per element through that class's parse, and keeps them in order in
 * courseList. hasCourseList tells callers whether anything was loaded.
 */
package cn.cyvorio.androidaiclass.bean.monthcalendar;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc: 月历当天课程列表的实体类
 */
public class MonthCalendarCourseListInfo extends AIBaseObject {

    public List<MonthCalendarCourseInfo> courseList;//当天课程的List

    public boolean hasCourseList() {
        return courseList != null && courseList.size() > 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        // has() only checks that the key exists; if data is not an object, getJSONObject throws
        // and the catch below ends parsing.
        if (jsonObject.has("data")) {
            try {
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray courseArray = data.optJSONArray("courseList");
                // A missing or empty array returns before the list is cleared, so a reused
                // instance keeps the courses from its last parse.
                if (courseArray == null || courseArray.length() == 0) {
                    return;
                }
                int length = courseArray.length();
                if (courseList == null) {
                    courseList = new ArrayList<>();
                } else {
                    courseList.clear();
                }
                for (int i = 0; i < length; i++) {
                    MonthCalendarCourseInfo courseInfo = new MonthCalendarCourseInfo();
                    // A non-object element makes getJSONObject throw; the loop then stops, and the
                    // items added so far stay in the list.
                    courseInfo.parse(courseArray.getJSONObject(i));
                    courseList.add(courseInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
