/*
 * Holds one collapsed course row. parse reads the course's own fields and its list of non-empty
 * to-do strings. The class id, big class id, name and subject are not read here; CourseSectionInfo
 * assigns them before calling parse. isSameTime compares two courses by their formatted start
 * times, which the class page uses to hide repeated time labels.
 */
package cn.cyvorio.androidaiclass.bean.section;

import android.text.TextUtils;

import cn.cyvorio.androidaiclass.utils.DateUtils;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc: 不展开的课程
 */

public class CourseSectionUnExpandInfo extends AIBaseObject {

    public String bigClassId;
    public String classId;
    public String className;
    public String coinCount;//学币
    public int subject;
    public String courseId;
    public String courseName;
    public String aiCourseId;
    public long startTime;
    public long endTime;
    public int courseType;
    public String miniClassLessonNumber;
    public List<String> todoList;
    /**
     * Defaults to true; only the class page's grouping pass sets it to false.
     */
    public boolean isShowTime = true;//是否显示上课时间


    /**
     * 是否是同时的课程
     */
    public boolean isSameTime(CourseSectionUnExpandInfo other) {
        // Compares strings from DateUtils.formatDate rather than raw millis, so two start times
        // that format alike count as the same even if they differ underneath.
        return TextUtils.equals(DateUtils.formatDate(other.startTime),
                DateUtils.formatDate(startTime));
    }

    public boolean hasToDoList() {
        return todoList != null && todoList.size() > 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        courseId = jsonObject.optString("courseId");
        courseName = jsonObject.optString("courseName");
        aiCourseId = jsonObject.optString("aiCourseId");
        miniClassLessonNumber = jsonObject.optString("miniClassLessonNumber");
        startTime = jsonObject.optLong("startTime");
        endTime = jsonObject.optLong("endTime");
        courseType = jsonObject.optInt("courseType");
        JSONArray todoArray = jsonObject.optJSONArray("todoList");
        // A missing or empty array clears any earlier items, so a reused instance shows no stale
        // to-dos.
        if (todoArray == null || todoArray.length() == 0) {
            if (hasToDoList()) {
                todoList.clear();
            }
            return;
        }
        if (todoList == null) {
            todoList = new ArrayList<>();
        } else {
            todoList.clear();
        }
        int length = todoArray.length();
        for (int i = 0; i < length; i++) {
            String todoItem = todoArray.optString(i);
            // Empty strings are skipped, so a non-empty array holding only blanks still leaves
            // hasToDoList false.
            if (TextUtils.isEmpty(todoItem)) {
                continue;
            }
            todoList.add(todoItem);
        }
    }
}
