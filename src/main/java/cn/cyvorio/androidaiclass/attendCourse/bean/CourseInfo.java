/*
 * Holds the student's class list and the filter options offered for it. parse runs the base parse,
 * then, when the response has data, lets fastjson build a temporary CourseInfo and keeps its
 * classList and filter, so each CourseItem and FilterItem is filled by key matching rather than by
 * hand.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.base.AIBaseObject;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONObject;

public class CourseInfo extends AIBaseObject  {

    public List<CourseItem> classList;
    public FilterItem filter;
    public static class CourseItem {
        public String classId;

        public String bigClassId;

//        班级类别	1：系统班(直营班)，2: 自定义班（代理商：班长，助教）3：试听班(助教)
        public int type;
//        //班级类别（1直营，2代理）
        public int category;
//        1:未开始 2：进行中（教学中
//        ）-> 结课审批中->
//               结课->结课审批驳回
//        ->教学中
        public int status;

        public int hasCourseToday;

        public int hasTodo;

        //        10，语文，20数学，30英语
        public int subject;

//        班级名
        public String className;

        public String adviserAvatar;

        public String adviserName;
//        每周几上课时间
        public String weeklyTime;
//        上课星期（（0-周日，1-周一，10…周六） 如：04 代表周四和周日）
        public String weeklyDay;
//        开班时间
        public long startTime;

        public long endTime;

        public String adviserQRCode;

        public String lectureAvatar;

        public String lectureName;

        public Questionnaire questionnaire;
    }

    /**
     * Pairs an int index with a name; FilterItem keeps one list of these for each filter group.
     */
    public static class IndexName {
        public int index;
        public String name;
    }

    public static class FilterItem{
        public List<IndexName> category;
        public List<IndexName> status;
        public List<IndexName> subject;
        public List<IndexName> courseType;
    }

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        if (jSONObject.has("data")) {
            // A key absent from data leaves the matching field null; without data both fields keep
            // their earlier values.
            CourseInfo courseInfo = JSON.parseObject(jSONObject.optJSONObject("data").toString(),CourseInfo.class);
            classList = courseInfo.classList;
            filter = courseInfo.filter;
        }
    }
}
