/*
 * Represents one course node in a timeline list, built from a JSON object with org.json opt
 * getters, so missing keys become 0, empty strings or null. The constructor also derives display
 * strings. The title joins the course-type label with the formatted start time, and the subtitle
 * joins the subject label, the class name and the unit name. Unless the JSON is null, an
 * AiExercise is created from either a nested aiExercise object or the node itself. getItemType
 * returns 2, which separates nodes from other BaseCourseBean items in a multi-type list.
 */
package cn.cyvorio.androidaiclass.bean;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import org.json.JSONObject;

//课程节点 实体类
public class CourseNodeBean extends BaseCourseBean {

    /**
     * Constants for bg_type. Nothing in this class assigns bg_type, so callers set it after
     * construction.
     */
    public static final int BG_TYPE_TOP = 1;
    public static final int BG_TYPE_MIDDLE = 2;
    public static final int BG_TYPE_BOTTOM = 3;
    public static final int BG_TYPE_ALL_HEADER = 4;
    public static final int BG_TYPE_ALL = 5;
    /**
     * A fixed serial version, since BaseCourseBean makes instances Serializable.
     */
    private static final long serialVersionUID = -5724159221048996779L;

    public String classId;
    public String bigClassId;
    public String courseId;
    public int subject;
    public int inClass;// 是否上课中 (1上课中 2结束)
    public int isLowPrice;//是否低价直播课用户
    public int courseType;// 5：课前（含预约直播课） 6：课中（含预约直播课） 7：课后（含预约直播课） 8：直播已回访 9：无直播 11：重点课
    public int reCourseType; //预习课类型 0:预习课作业 1:预习复盘课
    public int buttonStatus;// 按钮状态 （0：去预习 1：去预习 ；2:去复盘；5：上预习复盘;）
    public int homeworkId;//作业id
    public String className;
    public String courseName;
    public String unitName;
    public long startTime;
    public String titleName;
    public String subTitle;
    public String reportPageUrl;
    public JSONObject reCourseInfo;//课中没有预习复盘课（buttonStatus = 5） 的情况。之前预习课 复习课 均已上课
    public AiExercise aiExercise;//预复习课id 课节id 用于上报 aiExercise 一定不为空 预复习在alr1用到
    public String miniClassLessonNumber;//经典小班课程节id 后端返回空 则经典班开关到点调用服务
    public String aiCourseId;//ai课id 轻课志愿课ai课报告
    public int homeworkStatus;// 作业提交状态，1：待完成  2：已完成
    public int bg_type;//背景类型 1 顶部 2 中间 3 底部 4 全透明 5 头部有标题
    public boolean isShowDateStr = false;//是否展示时间

    public CourseNodeBean(JSONObject jsonObject) {
        // With a null source every field stays at its default: aiExercise stays null, titleName
        // and subTitle are unset, and the inherited time and showTime are untouched.
        if (jsonObject == null) {
            return;
        }
        // optString yields an empty string for a missing key.
        classId = jsonObject.optString("classId");
        bigClassId = jsonObject.optString("bigClassId");
        courseId = jsonObject.optString("courseId");
        subject = jsonObject.optInt("subject");
        inClass = jsonObject.optInt("inClass");
        isLowPrice = jsonObject.optInt("isLowPrice");
        courseType = jsonObject.optInt("courseType");
        reCourseType = jsonObject.optInt("reCourseType");
        reCourseInfo = jsonObject.optJSONObject("reCourseInfo");
        buttonStatus = jsonObject.optInt("buttonStatus");
        homeworkId = jsonObject.optInt("homeworkId");
        homeworkStatus = jsonObject.optInt("homeworkStatus");
        aiCourseId = jsonObject.optString("aiCourseId");
        miniClassLessonNumber = jsonObject.optString("miniClassLessonNumber");
        className = jsonObject.optString("className");
        courseName = jsonObject.optString("courseName");
        unitName = jsonObject.optString("unitName");
        startTime = jsonObject.optLong("startTime");
        reportPageUrl = jsonObject.optString("reportPageUrl");
        // Example: courseType 5 gives 轻课, then two spaces, then the text from
        // CalendarUtil.formatTime. An unmapped courseType makes the title begin with the two
        // spaces.
        titleName = getCourseName(courseType) + " " + " " + CalendarUtil.formatTime(startTime);
        // Example: subject 20, className A and unitName U give 数学.A.U. An unknown subject leaves
        // the subtitle starting with a dot.
        subTitle = getSubjectName(subject) + "." + className + "." + unitName;
        // the fields below come from the nested object, or from the top level when it is absent
        JSONObject exerciseJson = jsonObject.optJSONObject("aiExercise");
        // Either way aiExercise is non-null after construction; any absent keys read as 0 or as an
        // empty string.
        if (exerciseJson == null) {
            exerciseJson = jsonObject;
        }
        aiExercise = new AiExercise();
        // Only the progress fields are filled here; name, status and cup keep their defaults.
        aiExercise.aiExerciseId = exerciseJson.optLong("aiExerciseId");
        aiExercise.inProgress = exerciseJson.optInt("inProgress");
        aiExercise.currentNodeName = exerciseJson.optString("currentNodeName");
        aiExercise.lastProgressTime = exerciseJson.optLong("lastProgressTime");
        aiExercise.nodeCount = exerciseJson.optInt("nodeCount");
        aiExercise.currentNodeIndex = exerciseJson.optInt("currentNodeIndex");
    }


    /**
     * True only for courseType 11. getCourseName has no label for 11, so such nodes get an empty
     * prefix in titleName.
     */
    public boolean isSpecial() {//是否是精品课
        return courseType == 11;
    }

    @Override
    public int getItemType() {
        return 2;
    }

    /**
     * Maps courseType to a label. 0, 1, 3 and 8 give 直播课; 5 and 6 give 轻课; 7 and 9 give 精品课;
     * anything else gives an empty string.
     */
    public static String getCourseName(int courseType) {
        String courseName = "";
        switch (courseType) {
            case 0:
            case 1:
                courseName = "直播课";
                break;
            case 5://（5：课前 （含预约直播课）
            case 6://6：课中 （含预约直播课）
                courseName = "轻课";
                break;
            case 3:
                courseName = "直播课";
                break;
            case 7://7：课后 （含预约直播课）
            case 9:
                courseName = "精品课";
                break;
            case 8://直播已回放
                courseName = "直播课";
                break;
        }
        return courseName;
    }

    /**
     * 课类型 ：10：语文 20数学 30英语 40讲座 50练习 60活动 70辅导
     *
     * @param subject
     * @return
     */
    public static String getSubjectName(int subject) {
        // Unlisted codes such as 80 return an empty string. This differs from
        // CourseInfo.CourseItem.getSubjectName, which maps 80 to 讲座 and uses one-character labels.
        String courseName = "";
        switch (subject) {
            case 10:
                courseName = "语文";
                break;
            case 20:
                courseName = "数学";
                break;
            case 30:
                courseName = "英语";
                break;
            case 40:
                courseName = "讲座";
                break;
            case 50:
                courseName = "练习";
                break;
            case 60:
                courseName = "活动";
                break;
            case 70:
                courseName = "辅导";
                break;
        }
        return courseName;
    }
}
