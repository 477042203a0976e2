/*
 * Parses one course group from JSON, turning each entry of the list array into a CourseInfo
 * stamped with the group's title.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分组信息
 */
public class CourseGroupInfo extends AIBaseObject {
    public List<CourseInfo> courseList;

    public String title;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            title = jsonObject.getString("title");
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            int len = jsonArray.length();
            if (len > 0) {
                // The list is reused across parse calls by clearing it; an empty list array leaves
                // courseList as it was, either null or holding the previous courses.
                if (courseList == null) {
                    courseList = new ArrayList<>(len);
                } else {
                    courseList.clear();
                }

                for (int i = 0; i < len; i++) {
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.parse(jsonArray.getJSONObject(i));
                    courseInfo.groupTitle = title;
                    courseList.add(courseInfo);
                }
            }
        } catch (JSONException e) {
            // A missing title or list key stops parsing here, and the fields already set are kept.
            e.printStackTrace();
        }
    }
}
