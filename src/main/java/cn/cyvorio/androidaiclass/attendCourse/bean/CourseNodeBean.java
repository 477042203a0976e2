/*
 * Builds one lesson row of the home course list, row type 2, from a lesson JSON object. The JSON
 * constructor copies the raw fields, derives the title from the course type and start time and the
 * subtitle from subject, class and unit names, and builds an AiExercise. isShowDateStr, bg_type,
 * time and showTime are left for OnlineMainCourseInfo, which picks them from the row's place in
 * the day's list.
 */
package cn.cyvorio.androidaiclass.attendCourse.bean;

import cn.cyvorio.androidaiclass.widgets.calendar.utils.CalendarUtil;

import org.json.JSONObject;

public class CourseNodeBean extends BaseCourseBean {
    private static final long serialVersionUID = -5724159221048996779L;
    /**
     * Background shapes; OnlineMainCourseInfo assigns one to each row by its position among the
     * day's lessons.
     */
    public static final int BG_TYPE_TOP = 1;
    public static final int BG_TYPE_MIDDLE = 2;
    public static final int BG_TYPE_BOTTOM = 3;
    public static final int BG_TYPE_ALL_HEADER = 4;
    public static final int BG_TYPE_ALL = 5;
    //该课程是否展示日期
    public boolean isShowDateStr = false;
    //按钮 1预习，2听课，3上课，4回顾，5报告
    public int buttonStatus;
//    1顶部item 2中间 3底部 4单个上下都有圆角 5全部item
    public int bg_type;
//    大标题
    public String titleName;
//    小标题
    public String subTitle;
//    班级名
    public String className;

    public String classId;
    public String bigClassId;
    public String courseId;
    //        10，语文，20数学，30英语
    public int subject;
    public int inClass;
    public int isLowPrice;
    //      课程类型，名称见 getCourseName
    public int courseType;
//    0.无复习
//            10 ，还有一堂好评课
//            20 ，课程复习对他不利
    public int reCourseType;
//    reCourseType为10时key为courseId 值为classId
//    reCourseType为20时key为 courseId 值为工作台课程
    public JSONObject reCourseInfo;
    public int homeworkId;
//    //homeworkId>0 且homeworkStatus==0 ==>写作业  ,homeworkStatus==1==>查看答案  ,homeworkStatus==2==>老师批改中
    public int homeworkStatus;
//  unionId 新课程id,源自面向老师课程id	
    public String aiCourseId;
//    微班内课程id ,用于赠送课时,
    public String miniClassLessonNumber;
    public String courseName;
    public String unitName;
    public long startTime;

    public String reportPageUrl;

    public AiExercise aiExercise;

    /**
     * Fills the title, subtitle and class name with fixed text rather than server data, for the
     * given button, background type and date flag.
     */
    public CourseNodeBean(int showBtn, int bgType, boolean isShowDateStr) {
        showTime = "今日";
        buttonStatus = showBtn;
        this.isShowDateStr = isShowDateStr;
        bg_type = bgType;
        titleName = "AI课堂 下午16：00";
        subTitle = "英语.寒假体系课.unite5";
        className = "学而时习之，不亦悦乎,有朋自远方来";
    }

    @Override
    public int getItemType() {
        return 2;
    }

    public CourseNodeBean(JSONObject jsonObject){
        // A null object leaves every field at its default, including a null aiExercise and
        // titleName.
        if (jsonObject == null){
            return;
        }
        // optString gives an empty string and optInt or optLong give 0 for a missing key, so
        // absent fields do not become null here, except reCourseInfo, which optJSONObject returns
        // as null.
        classId = jsonObject.optString("classId");
        bigClassId = jsonObject.optString("bigClassId");
        courseId = jsonObject.optString("courseId");
        subject = jsonObject.optInt("subject");
        inClass = jsonObject.optInt("inClass");
        isLowPrice= jsonObject.optInt("isLowPrice");
        courseType =  jsonObject.optInt("courseType");
        reCourseType =  jsonObject.optInt("reCourseType");
        reCourseInfo = jsonObject.optJSONObject("reCourseInfo");
        buttonStatus = jsonObject.optInt("buttonStatus");
        homeworkId = jsonObject.optInt("homeworkId");
        homeworkStatus = jsonObject.optInt("homeworkStatus");
        aiCourseId = jsonObject.optString("aiCourseId");
        miniClassLessonNumber = jsonObject.optString("miniClassLessonNumber");

        className = jsonObject.optString("className");
        courseName = jsonObject.optString("courseName");
        unitName = jsonObject.optString("unitName");
        startTime=jsonObject.optLong("startTime");
        reportPageUrl= jsonObject.optString("reportPageUrl");
        // For example, courseType 1 gives "直播课  " followed by the result of
        // CalendarUtil.formatTime(startTime).
        titleName = getCourseName(courseType) +"  "+ CalendarUtil.formatTime(startTime);
        // For example, subject 30, className 三班 and unitName Unit5 give 英语.三班.Unit5; a missing
        // class name leaves an empty part, as in 英语..Unit5.
        subTitle = getSubjectName(subject)+"."+className+"."+unitName;

        // The fields below come from the nested object, or from the top level when it is absent.
        JSONObject exerciseJson=jsonObject.optJSONObject("aiExercise");
        if (exerciseJson == null){
            exerciseJson=jsonObject;
        }
        // aiExercise is created even when neither level carries exercise keys, giving zeros and
        // empty strings; status, cup and name are never set here, so they stay 0 and null.
        aiExercise=new AiExercise();
        aiExercise.aiExerciseId=exerciseJson.optLong("aiExerciseId");

        aiExercise.inProgress=exerciseJson.optInt("inProgress");

        aiExercise.currentNodeName=exerciseJson.optString("currentNodeName");

        aiExercise.lastProgressTime=exerciseJson.optLong("lastProgressTime");

        aiExercise.nodeCount=exerciseJson.optInt("nodeCount");

        aiExercise.currentNodeIndex=exerciseJson.optInt("currentNodeIndex");
    }

    /**
     * Codes 0, 1, 3, 7 and 8 give 直播课, 5 and 6 give 轻课, and any other value, such as 2 or 4, gives
     * 未知.
     */
    public static String getCourseName(int type){
        switch (type){
            case 0:
            case 1:
            case 3:
                return "直播课";
            case 5:
            case 6:
                return "轻课";
            case 7:
            case 8:
                return "直播课";
            default:
                return "未知";
        }
    }

    /**
     * Accepts only 10, 20 and 30; any other subject, including 0 from a missing key, gives 未知.
     */
    public static String getSubjectName(int subject){
        if(subject==20){
            return "数学";
        }
        if(subject==10){
            return "语文";
        }
        if(subject==30){
            return "英语";
        }
        return "未知";
    }
}
