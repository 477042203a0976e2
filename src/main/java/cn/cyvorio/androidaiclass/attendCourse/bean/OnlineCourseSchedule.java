/*
 * Parses the data array into Schedule entries with course name, start and end time, replacing the
 * list a previous parse built.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineCourseSchedule extends AIBaseObject implements Serializable {

    public List<Schedule> schedules = new ArrayList<>();

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject != null && jSONObject.has("data")){
            // Clearing only happens when data is present; a null or data-less response keeps the
            // old schedules.
            schedules.clear();
            JSONArray jsonArray = jSONObject.optJSONArray("data");
            for (int i=0;i<jsonArray.length();i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                Schedule schedule = new Schedule();
                schedule.courseName = item.optString("courseName");
                schedule.startTime = item.optLong("startTime");
                schedule.endTime = item.optLong("endTime");
                schedules.add(schedule);
            }
        }
    }

    /**
     * Schedule is a non-static inner class, so each one holds its enclosing OnlineCourseSchedule
     * and Java serialization writes that too.
     */
    public class Schedule implements Serializable {

        public String courseName;
        public long startTime;
        public long endTime;

        /**
         * Joins name and start time, so 语文 at 100 gives 语文100.
         */
        public String getKey(){
            return (courseName + startTime);
        }
    }
}
