/*
 * Parses one class's course page. It reads the header fields and then three lists from data:
 * teachers, function entries and courses. Each course is first seeded with the class-level id,
 * name and subject and then parses its own fields. The course list is then sorted by startTime,
 * and each course whose formatted start time matches the course before it has isShowTime cleared,
 * so a shared time label appears only once per run. Any exception, including a missing data
 * object, is caught and printed, and the fields filled before it stay set.
 */
package cn.cyvorio.androidaiclass.bean.section;

import com.solsabex.live.bean.AIBaseObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc: 课程信息
 */
public class CourseSectionInfo extends AIBaseObject {

    public String bigClassId;
    public String classId;
    public String className;
    public int subject;
    public String classTime;
    public List<TeacherInfo> teacherList;//老师列表
    public List<JumpFunctionInfo> jumpFunctionList;
    public List<CourseSectionUnExpandInfo> courseList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }
        try {
            // getJSONObject throws when data is missing or not an object; the catch below turns
            // that into an early exit with only the fields from the base parse set.
            JSONObject data = jsonObject.getJSONObject("data");
            bigClassId = data.optString("bigClassId");
            classId = data.optString("classId");
            className = data.optString("className");
            subject = data.optInt("subject");
            classTime = data.optString("classTime");
            JSONArray teacherArray = data.optJSONArray("teacherList");
            // A missing or empty array leaves the existing teacherList untouched rather than
            // clearing it; the other two lists follow the same rule.
            if (teacherArray != null && teacherArray.length() > 0) {
                if (teacherList == null) {
                    teacherList = new ArrayList<>();
                } else {
                    teacherList.clear();
                }
                for (int i = 0; i < teacherArray.length(); i++) {
                    TeacherInfo teacherInfo = new TeacherInfo();
                    teacherInfo.parse(teacherArray.getJSONObject(i));
                    teacherList.add(teacherInfo);
                }
            }
            JSONArray functionArray = data.optJSONArray("jumpFunctionList");
            if (functionArray != null && functionArray.length() > 0) {
                if (jumpFunctionList == null) {
                    jumpFunctionList = new ArrayList<>();
                } else {
                    jumpFunctionList.clear();
                }
                for (int i = 0; i < functionArray.length(); i++) {
                    JumpFunctionInfo jumpFunctionInfo = new JumpFunctionInfo();
                    jumpFunctionInfo.parse(functionArray.getJSONObject(i));
                    jumpFunctionList.add(jumpFunctionInfo);
                }
            }
            JSONArray courseArray = data.optJSONArray("courseList");
            if (courseArray != null && courseArray.length() > 0) {
                if (courseList == null) {
                    courseList = new ArrayList<>();
                } else {
                    courseList.clear();
                }
                for (int i = 0; i < courseArray.length(); i++) {
                    CourseSectionUnExpandInfo sectionUnExpandInfo = new CourseSectionUnExpandInfo();
                    // The class-level fields are set before the course's parse; that parse does
                    // not read these keys, so the values survive.
                    sectionUnExpandInfo.classId = classId;
                    sectionUnExpandInfo.bigClassId = bigClassId;
                    sectionUnExpandInfo.className = className;
                    sectionUnExpandInfo.subject = subject;
                    sectionUnExpandInfo.parse(courseArray.getJSONObject(i));
                    courseList.add(sectionUnExpandInfo);
                }
                //按照时间进行排序
                Collections.sort(courseList, new Comparator<CourseSectionUnExpandInfo>() {
                    @Override
                    public int compare(CourseSectionUnExpandInfo o1, CourseSectionUnExpandInfo o2) {
                        if (o1.startTime < o2.startTime) {
                            return -1;
                        } else if (o1.startTime > o2.startTime) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                int size = courseList.size();
                if (size == 1) {
                    //如果只有一个的话就不再需要处理时间相同了
                    return;
                }
                // After sorting, courses with matching formatted times sit next to each other, so
                // comparing each one with its predecessor is enough. Only the first course in a
                // run keeps isShowTime true. For example, for A 9:00, B 9:00 and C 10:00, only B
                // is hidden. Fresh course objects start with isShowTime true, so no reset is
                // needed.
                for (int i = 1; i < size; i++) {
                    CourseSectionUnExpandInfo sectionUnExpandInfo = courseList.get(i);
                    CourseSectionUnExpandInfo lastSectionUnExpandInfo = courseList.get(i - 1);
                    boolean sameTime = sectionUnExpandInfo.isSameTime(lastSectionUnExpandInfo);
                    if (sameTime) {
                        sectionUnExpandInfo.isShowTime = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据主题返回课程显示的内容
     *
     * @return 课程的显示名字
     */
    public String getSubjectString() {
        // Unlike the month-calendar course's version, this one returns full subject names for 10,
        // 20 and 30; the other cases are the same.
        switch (subject) {
            case 10:
                return "语文";
            case 20:
                return "数学";
            case 30:
                return "英语";
            case 40:
            case 80:
                return "讲座";
            case 50:
                return "练习精讲";
            case 60:
                return "主题活动";
            case 70:
                return "辅导课堂";
            default:
                return "";
        }
    }


    public boolean hasTeacherList() {
        return teacherList != null && teacherList.size() > 0;
    }

    /**
     * Checks jumpFunctionList, the function-entry list.
     */
    public boolean hasDataList() {
        return jumpFunctionList != null && jumpFunctionList.size() > 0;
    }

    public boolean hasCourseList() {
        return courseList != null && courseList.size() > 0;
    }


}
