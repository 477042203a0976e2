/*
 * Parses the course-list response. After the base parse, fastjson reads the data object into a
 * temporary CourseInfo, and its class list, banner list and filter options are copied onto this
 * instance. The nested static classes mirror the JSON shape: FilterItem holds lists of index and
 * name options, CourseItem holds one class entry with subject and class-type helpers, and
 * CourseBanner holds one banner.
 */
package cn.cyvorio.androidaiclass.bean;

import com.alibaba.fastjson.JSON;
import com.solsabex.live.bean.AIBaseObject;

import java.util.List;

import org.json.JSONObject;

public class CourseInfo extends AIBaseObject {
    public List<CourseItem> classList;
    public List<CourseBanner> bannerList;
    public FilterItem filter;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        // optJSONObject returns null when data is missing or is not an object, so in that case the
        // three fields keep their previous values.
        if (jSONObject.optJSONObject("data") != null) {
            JSONObject data = jSONObject.optJSONObject("data");
            // fastjson maps JSON keys onto the public fields by name. The temporary instance only
            // serves as a source, and only its three fields below are copied.
            CourseInfo courseInfo = JSON.parseObject(data.toString(), CourseInfo.class);
            classList = courseInfo.classList;
            bannerList = courseInfo.bannerList;
            filter = courseInfo.filter;
        }
    }

    public static class FilterItem {
        public List<IndexName> status;
        public List<IndexName> category;
        public List<IndexName> subject;
        public List<IndexName> classType;
    }

    public static class IndexName {
        public int index;
        public String name;
    }


    public static class CourseItem {
        public long classId;
        public long bigClassId;
        public long courseId;
        public long aiCourseId;
        public String courseName;
        public int courseType;
        public long startTime;
        public long endTime;
        public int status;
        public int subject;
        /**
         * Defaults to 1 when the JSON omits classType, because fastjson leaves the field
         * initializer's value in place.
         */
        public int classType = 1;//1-高端 ；2- 标准；3- 精品
        public int category;
        public int liveStatus;//1直播中 2回放中
        public Questionnaire questionnaire;
        public String classTime;
        public String className;
        public String iconUrl;//班级封面图
        public boolean hasLiveCourse;// 是否已开通直播课
        public String adviserAvatar;// 学管头像
        public String adviserName;//学管
        public String lectureName;// TA的前任直播老师
        public String lectureAvatar;// TA的前任直播老师头像

        /**
         * Maps the numeric subject code to a short label, so 20 gives 数. Codes 40 and 80 share 讲座,
         * and any unlisted code yields an empty string.
         */
        public String getSubjectName() {
            String subjectName = "";
            switch (subject) {
                case 10:
                    subjectName = "语";
                    break;
                case 20:
                    subjectName = "数";
                    break;
                case 30:
                    subjectName = "英";
                    break;
                case 40:
                case 80:
                    subjectName = "讲座";
                    break;
                case 50:
                    subjectName = "练习精讲";
                    break;
                case 60:
                    subjectName = "主题活动";
                    break;
                case 70:
                    subjectName = "辅导课堂";
                    break;
            }
            return subjectName;

        }

        /**
         * True only when classType is 3. CourseNodeBean bases its own isSpecial on courseType 11
         * instead.
         */
        public boolean isSpecial() {//是否是精品班
            return classType == 3;
        }
    }

    public static class CourseBanner {
        public int bannerId;
        public String source;
        public String imgUrl;
        public String jumpUrl;
    }
}
