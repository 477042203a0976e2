/*
 * Parses a term from JSON: each entry of courseList becomes a CourseGroupInfo in groups, and every
 * group's courses are also appended, in order, to the flat courses list.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学期信息
 */
public class TermInfo extends AIBaseObject {
    public List<CourseInfo> courses;
    public List<CourseGroupInfo> groups;

    public String term;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        try {
            term = jsonObject.getString("term");
            JSONArray jsonArray = jsonObject.getJSONArray("courseList");
            int len = jsonArray.length();
            if (len > 0) {
                // Both lists are created together, so checking groups alone is enough before
                // clearing both. An empty courseList array leaves the lists from any earlier parse
                // untouched.
                if (groups == null) {
                    groups = new ArrayList<>();
                    courses = new ArrayList<>();
                } else {
                    groups.clear();
                    courses.clear();
                }

                for (int i = 0; i < len; i++) {
                    CourseGroupInfo groupInfo = new CourseGroupInfo();
                    groupInfo.parse(jsonArray.getJSONObject(i));
                    groups.add(groupInfo);

                    // A group whose list key was empty or missing adds no courses but still stays
                    // in groups.
                    if (groupInfo.courseList != null) {
                        courses.addAll(groupInfo.courseList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
