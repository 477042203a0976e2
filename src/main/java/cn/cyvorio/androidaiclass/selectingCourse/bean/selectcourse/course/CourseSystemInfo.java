/*
 * Reads a titled list of courses from data.response and builds one CourseInfo per list element. It
 * falls back to a default heading when no title came through. The course list starts empty and is
 * cleared before each refill.
 */
package cn.cyvorio.androidaiclass.selectingCourse.bean.selectcourse.course;

import android.text.TextUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSystemInfo extends AIBaseObject {
    private String title;
    public List<CourseInfo> courseList = new ArrayList<>();

    /**
     * A missing or empty title, including one left unset because parse failed early, shows the
     * default heading.
     */
    public String getTitle(){
        return !TextUtils.isEmpty(title) ? title : "课程";
    }

    public boolean hasCourses(){
        return courseList != null && courseList.size()>0;
    }

    @Override
    public void parse(JSONObject dataObj) {
        super.parse(dataObj);
        try {
            JSONObject resObj = dataObj.getJSONObject("data").getJSONObject("response");
            // getString throws when title is absent, which skips the list below and leaves
            // courseList as it was.
            title = resObj.getString("title");
            JSONArray itemObjs = resObj.getJSONArray("list");
            if (itemObjs != null) {
                courseList.clear();
                for (int i = 0; i < itemObjs.length(); i++) {
                    JSONObject itemObj = itemObjs.optJSONObject(i);
                    CourseInfo courseInfo = new CourseInfo(itemObj);
                    courseList.add(courseInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
